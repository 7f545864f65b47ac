/*
 * Shows the settings screen for the one switch device picked by the shared index
 * SimpleListCardsActivity.tokenNum, reading and writing that device's slot in the static
 * androidList and tokenList and in PreferenceHelper. onCreate sets up the toolbar, loads the
 * preferences and wires listeners: name and token edits are written to the database under
 * androidList/tokenList/sub, and the scan, share, upload and connect entries open other screens. A
 * scan comes back through the static fields fromScan and stringFromScan, which onResume checks by
 * recomputing MD5-based tokens. onResume then attaches a database listener that onPause, onStop
 * and onDestroy detach by rebuilding the same path.
 */
package com.lanvotro.switchiot;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.mateware.snacky.Snacky;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Extends PreferenceActivity and gets a Toolbar app bar through a privately created
 * AppCompatDelegate.
 */
public class AppSettingsActivity extends PreferenceActivity {

    /**
     * Read in onResume and reset to false there after handling, so each scan result is processed
     * once; nothing in this class sets it to true.
     */
    public static boolean fromScan = false;
    /**
     * Scanned text; onResume only checks it when it is longer than 12 characters, and treats its
     * first 12 characters as the device prefix.
     */
    public static String stringFromScan = "";
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int ZXING_CAMERA_PERMISSION = 1;
    Preference adPref;
    TokenPreference tokenPref;
    Preference scanPref;
    EditTextPreference namePref;
    Preference uploadPref;
    Preference connectPref;
    Preference sharePref;
    PreferenceScreen pPreferenceScreen;
    String titleToolbar;
    /**
     * Screen to open once camera permission is granted; it is set only on the path that has to ask
     * for permission.
     */
    private Class<?> mClss;
    /**
     * Kept in a field so the registered listener stays strongly referenced, because
     * SharedPreferences holds change listeners only weakly.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mListener;
    /**
     * Created lazily by getDelegate and used by the private setSupportActionBar and
     * getSupportActionBar helpers.
     */
    private AppCompatDelegate mDelegate;
    private ZXingScannerView mScannerView;
    private int settingNum;
    /**
     * Listener attached in onResume; onPause, onStop and onDestroy remove it from the same
     * database path.
     */
    private ValueEventListener velMain;
    AdRequest request;
    AdView mAdView;

    /**
     * Latest device data read from the database; it is replaced on each onDataChange.
     */
    devicePacketData SWITCH = new devicePacketData();

    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Root reference; every path used here is built as androidList[tokenNum], then
     * tokenList[tokenNum], then the sub node.
     */
    DatabaseReference mDatabaseRef = database.getReference();

    /**
     * Collects the tokens built by getDefToken; being a set, it ignores duplicates, so repeated
     * calls with the same prefix add nothing new.
     */
    Set<String> generatedTokens = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mScannerView = new ZXingScannerView(this);

        // followings are needed to put toolbar to app bar
        Intent intent = getIntent();
        // Device name from the caller; it becomes the toolbar title and the initial value and
        // summary of the name preference.
        titleToolbar = intent.getStringExtra("name");
        intent.getStringExtra("token");

        // The layout must contain the toolbar looked up next, and that toolbar has to be installed
        // before getSupportActionBar is called below.
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        // Goes through the delegate helper, because PreferenceActivity has no app bar support of
        // its own.
        setSupportActionBar(toolbar);
        toolbar.setTitle(titleToolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.md_white_1000));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // followings are needed for settings
        addPreferencesFromResource(R.layout.settings);
        // Called here with the whole preference manager, and later with a single key from the
        // change listener.
        PreferenceHelper.sync(getPreferenceManager());

        // Tints the up arrow white to match the title; this relies on the up arrow enabled above
        // having given the toolbar a navigation icon.
        toolbar.getNavigationIcon().setColorFilter(
                getResources().getColor(R.color.md_white_1000),
                PorterDuff.Mode.SRC_ATOP);

        // prepare for ads initialization
        request = new AdRequest
                .Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("812F5F07993C4FC786DB5B05AA4783C0")
                .addTestDevice("D6A9DEA4F6C32D642B6A4EBEDDE14FA8")
                .addTestDevice("53CE913F030A29C450F329D13C6A47C2")
                .build();

        // Sets the shared READY_TO_PURCHASE flag from the subscription state held by
        // SimpleListCardsActivity's billing object: false when the subscription is not active,
        // true when it is.
        if (!SimpleListCardsActivity.bp.isSubscribed("subscription.switchiot")) {
            Log.d("inapp comment", "iklan dipasang #1");
            Log.d("inapp comment", "iklan dipasang #1");

            SimpleListCardsActivity.READY_TO_PURCHASE = false;
        } else {
            SimpleListCardsActivity.READY_TO_PURCHASE = true;
            Log.d("inapp comment", "tidak pasang iklan");
        }

        // Reloads the shared index from stored preferences; every list lookup and database path
        // below depends on it, so it must lie within the bounds of tokenList and androidList.
        SimpleListCardsActivity.tokenNum = PreferenceHelper.getTokenNum(this);

        pPreferenceScreen = (PreferenceScreen) findPreference("preferenceScreen");
        adPref = findPreference(getString(R.string.pref_adview));
        pPreferenceScreen.addPreference(adPref);

            uploadPref = findPreference(getString(R.string.pref_upload));
            connectPref = findPreference(getString(R.string.pref_connect));

            namePref = (EditTextPreference) findPreference(getString(R.string.pref_name));
            namePref.setSummary(titleToolbar);
            namePref.setText(titleToolbar);
            tokenPref = (TokenPreference) findPreference(getString(R.string.pref_token));
            // Shows the stored token of the selected device as both the summary and the edit text.
            tokenPref.setSummary(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum));
            tokenPref.setText(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum));
            scanPref = findPreference(getString(R.string.pref_scan));
            sharePref = findPreference(getString(R.string.pref_share));

            // implementation of shared preference change listener
            mListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

                    // Copies only the changed key back into the screen.
                    PreferenceHelper.sync(getPreferenceManager(), key);

                    if(key.equals(getString(R.string.pref_name))) {
                        // this is for name preference
                        EditTextPreference changedPref = (EditTextPreference) findPreference(key);
                        changedPref.setSummary(changedPref.getSummary());
                        changedPref.setText(changedPref.getText());

                    } else if(key.equals(getString(R.string.pref_token))) {
                        // this is for token preference
                        EditTextPreference changedPref = (EditTextPreference) findPreference(key);
                        changedPref.setSummary(changedPref.getSummary());
                        changedPref.setText(changedPref.getText());

                    }
                }
            };
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(mListener);


            // implementation of name preference listener
            namePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // this is for switch name preference //
                    mDatabaseRef.child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                            .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                            .child(getString(R.string.sub))
                            .child(getString(R.string.aname))
                            .setValue(newValue.toString(), null);

                    toolbar.setTitle(newValue.toString());
                    namePref.setSummary(newValue.toString());

                    // Only indices 0 to 5 have a local name setter; for example, tokenNum 2 stores
                    // through setSiotName2, and other indices update only the database and the UI.
                    if (SimpleListCardsActivity.tokenNum == 0) {
                        PreferenceHelper.setSiotName0(AppSettingsActivity.this, newValue.toString());
                    }
                    if (SimpleListCardsActivity.tokenNum == 1) {
                        PreferenceHelper.setSiotName1(AppSettingsActivity.this, newValue.toString());
                    }
                    if (SimpleListCardsActivity.tokenNum == 2) {
                        PreferenceHelper.setSiotName2(AppSettingsActivity.this, newValue.toString());
                    }
                    if (SimpleListCardsActivity.tokenNum == 3) {
                        PreferenceHelper.setSiotName3(AppSettingsActivity.this, newValue.toString());
                    }
                    if (SimpleListCardsActivity.tokenNum == 4) {
                        PreferenceHelper.setSiotName4(AppSettingsActivity.this, newValue.toString());
                    }
                    if (SimpleListCardsActivity.tokenNum == 5) {
                        PreferenceHelper.setSiotName5(AppSettingsActivity.this, newValue.toString());
                    }

                    // Returning true lets the preference save the new value, which in turn fires
                    // the shared-preference listener above.
                    return true;
                }
            });

            // implementation of token preference listener
            tokenPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                // Writes the edited token to the sub/atoken node under the current path; tokenList
                // is left unchanged, so the path used elsewhere stays the same.
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // this is for token preference //
                    mDatabaseRef.child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                            .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                            .child(getString(R.string.sub))
                            .child(getString(R.string.atoken))
                            .setValue(newValue.toString(), null);

                    // The title is re-read from the name preference because this change concerns
                    // only the token.
                    toolbar.setTitle(namePref.getText());
                    tokenPref.setSummary(newValue.toString());
                    return true;
                }
            });

            // implementation of scan preference listener
            scanPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // start scanning QR here
                    if(ContextCompat.checkSelfPermission(AppSettingsActivity.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                        mClss = SimpleScannerActivity.class;
                        ActivityCompat.requestPermissions(AppSettingsActivity.this,
                                new String[]{Manifest.permission.CAMERA}, ZXING_CAMERA_PERMISSION);
                    } else {
                        Intent scanIntent = new Intent(AppSettingsActivity.this, SimpleScannerActivity.class);
                        startActivity(scanIntent);
                    }



                    // Returning false leaves the default click handling in place.
                    return false;
                }
            });

            // implementation for share button
            sharePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Toast.makeText(AppSettingsActivity.this, R.string.share_warning, Toast.LENGTH_LONG).show();
                    // Builds a plain-text message holding the device name and the token that
                    // getDefToken returns for the current index.
                    String shareBody = "Get app https://play.google.com/store/apps/details?id=com.lanvotro.switchiot" +
                            "\n\n" +
                            titleToolbar +
                            "\ntoken: " +
                            getDefToken(SimpleListCardsActivity.tokenNum) +
                            "\n" +
                            "\n" +
                            "\n" +
                            "**note: Please share this token with care because it is permanent and cannot be changed";
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Token of SwitchIoT device");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    // A chooser makes the user pick the receiving app each time.
                    startActivity(Intent.createChooser(sharingIntent, "Share token"));
                    return false;
                }
            });

            uploadPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // Opens the upload screen; the current device is not passed in the intent.
                    Intent uploadIntent = new Intent(getApplicationContext(), UploadActivity.class);
                    startActivity(uploadIntent);

                    return false;
                }
            });

            connectPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // Opens the connect screen; like upload, it passes no extras.
                    Intent connectIntent = new Intent(getApplicationContext(), ConnectActivity.class);
                    startActivity(connectIntent);

                    return false;
                }
            });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the camera request code is handled; other codes fall through without action.
        switch (requestCode){
            case ZXING_CAMERA_PERMISSION:
                // An empty results array means the request was interrupted, so it is handled like
                // a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(mClss != null) {
                        Intent i = new Intent(AppSettingsActivity.this, mClss);
                        // Uses request code 100, but this class has no onActivityResult and reads
                        // scan results only from the static fields in onResume.
                        startActivityForResult(i, 100);
                    }
                } else {
                    Toast.makeText(this, "Please grant camera permission to use the QR Scanner",
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Forwards to the delegate so that this PreferenceActivity can use a Toolbar as its action
     * bar.
     */
    private void setSupportActionBar(@Nullable Toolbar toolbarTop) {
        getDelegate().setSupportActionBar(toolbarTop);
    }

    @Nullable
    private ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Creates the delegate on first use, with no callback, and reuses it afterwards.
     */
    private AppCompatDelegate getDelegate() {
        if (mDelegate == null) {
            mDelegate = AppCompatDelegate.create(this, null);
        }
        return mDelegate;
    }

    /**
     * Rebuilds the six candidate tokens for this phone's stored prefix: for i from 0 to 5, the
     * token is the prefix plus the first 20 hex digits of MD5(prefix + i). Each token is added to
     * generatedTokens, then the set is copied to a list and the entry at settingNum is returned.
     * The list order is the set's iteration order, and settingNum must be below the list size.
     */
    private String getDefToken(int settingNum) {
        String androidFull = PreferenceHelper.getAndroid(this);
        for (int i = 0; i < 6; i++) {
            String seed = androidFull + i;

            // generate token
            MessageDigest md = null;
            try {
                md = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            if (md != null) {
                md.update(seed.getBytes());
            }

            byte byteData[] = md.digest();

            //convert the byte to hex format method
            StringBuilder sb = new StringBuilder();
            for (byte aByteData : byteData) {
                // Adding 0x100 before formatting forces three hex digits, and substring(1) keeps
                // the last two; for example, byte 0x0a gives "10a" and then "0a". The 16-byte
                // digest therefore becomes 32 hex characters.
                sb.append(Integer.toString((aByteData & 0xff) + 0x100, 16).substring(1));
            }
            // Token length is the prefix length plus 20; a 12-character prefix gives a
            // 32-character token.
            String token = androidFull + sb.toString().substring(0, 20);
            generatedTokens.add(token);
        }

        ArrayList<String> tokens = new ArrayList<>(generatedTokens);
        return tokens.get(settingNum);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (fromScan) {

            // check the scanned token against the tokens derived from its prefix
            boolean tokenRight = false;
            // Needs more than 12 characters so that a 12-character prefix can be cut off and a
            // suffix remains.
            if (!stringFromScan.equals("") && stringFromScan.length() > 12) {
                // Accepts the scan only if it equals the prefix plus the first 20 hex digits of
                // MD5(prefix + i) for some i from 0 to 5, which is the rule getDefToken uses. Only
                // a 32-character scan can match.
                for (int i = 0; i < 6; i++) {
                    String seed = stringFromScan.substring(0, 12) + i;

                    // generate token
                    MessageDigest md = null;
                    try {
                        md = MessageDigest.getInstance("MD5");
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    if (md != null) {
                        md.update(seed.getBytes());
                    }

                    byte byteData[] = md.digest();

                    //convert the byte to hex format method
                    StringBuilder sb = new StringBuilder();
                    for (byte aByteData : byteData) {
                        sb.append(Integer.toString((aByteData & 0xff) + 0x100, 16).substring(1));
                    }
                    String token = stringFromScan.substring(0, 12) + sb.toString().substring(0, 20);
                    if (stringFromScan.equals(token)) {
                        tokenRight = true;
                    }
                }
            }
            // On a match, the prefix and the token are saved through the per-slot setters, which
            // exist only for indices 0 to 5. After that, the shared lists and the token preference
            // are updated for the current slot.
            if (tokenRight) {
                if (SimpleListCardsActivity.tokenNum == 0) {
                    PreferenceHelper.setAndroidlist0(this, stringFromScan.substring(0, 12));
                    PreferenceHelper.setTokenlist0(this, stringFromScan);
                }
                if (SimpleListCardsActivity.tokenNum == 1) {
                    PreferenceHelper.setAndroidlist1(this, stringFromScan.substring(0, 12));
                    PreferenceHelper.setTokenlist1(this, stringFromScan);
                }
                if (SimpleListCardsActivity.tokenNum == 2) {
                    PreferenceHelper.setAndroidlist2(this, stringFromScan.substring(0, 12));
                    PreferenceHelper.setTokenlist2(this, stringFromScan);
                }
                if (SimpleListCardsActivity.tokenNum == 3) {
                    PreferenceHelper.setAndroidlist3(this, stringFromScan.substring(0, 12));
                    PreferenceHelper.setTokenlist3(this, stringFromScan);
                }
                if (SimpleListCardsActivity.tokenNum == 4) {
                    PreferenceHelper.setAndroidlist4(this, stringFromScan.substring(0, 12));
                    PreferenceHelper.setTokenlist4(this, stringFromScan);
                }
                if (SimpleListCardsActivity.tokenNum == 5) {
                    PreferenceHelper.setAndroidlist5(this, stringFromScan.substring(0, 12));
                    PreferenceHelper.setTokenlist5(this, stringFromScan);
                }
                // The shared lists are updated before the listener below is attached, so the new
                // database path takes effect during this same resume.
                SimpleListCardsActivity.androidList.set(SimpleListCardsActivity.tokenNum, stringFromScan.substring(0, 12));
                SimpleListCardsActivity.tokenList.set(SimpleListCardsActivity.tokenNum, stringFromScan);
                tokenPref.setSummary(stringFromScan);
                tokenPref.setText(stringFromScan);
                Toast.makeText(this, stringFromScan, Toast.LENGTH_SHORT).show();
            } else {
                Snacky.builder()
                        .setActivity(AppSettingsActivity.this)
                        .setBackgroundColor(getResources().getColor(R.color.red30))
                        .setText(getString(R.string.token_not_valid))
                        .setDuration(Snacky.LENGTH_SHORT)
                        .setIcon(R.drawable.ic_error)
                        .build()
                        .show();
            }
            // Cleared whether or not the token was accepted, so the same result is not handled
            // again.
            fromScan = false;
            stringFromScan = "";
        }


            // read database here
            // main
            velMain = mDatabaseRef.child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                    .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                    .child(getString(R.string.sub))
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            Log.d("qwer-AppSetting", "onResume-main");

                            // Maps the sub node to devicePacketData; a missing node yields null,
                            // and that null is stored in the slot.
                            SWITCH = dataSnapshot.getValue(devicePacketData.class);

                            // Copies the result into the static SWITCH slot that matches tokenNum,
                            // covering 0 to 11; for example, tokenNum 3 goes to SWITCH3.
                            if (SimpleListCardsActivity.tokenNum == 0) {
                                SimpleListCardsActivity.SWITCH0 = SWITCH;
                            }
                            if (SimpleListCardsActivity.tokenNum == 1) {
                                SimpleListCardsActivity.SWITCH1 = SWITCH;
                            }
                            if (SimpleListCardsActivity.tokenNum == 2) {
                                SimpleListCardsActivity.SWITCH2 = SWITCH;
                            }
                            if (SimpleListCardsActivity.tokenNum == 3) {
                                SimpleListCardsActivity.SWITCH3 = SWITCH;
                            }
                            if (SimpleListCardsActivity.tokenNum == 4) {
                                SimpleListCardsActivity.SWITCH4 = SWITCH;
                            }
                            if (SimpleListCardsActivity.tokenNum == 5) {
                                SimpleListCardsActivity.SWITCH5 = SWITCH;
                            }
                            if (SimpleListCardsActivity.tokenNum == 6) {
                                SimpleListCardsActivity.SWITCH6 = SWITCH;
                            }
                            if (SimpleListCardsActivity.tokenNum == 7) {
                                SimpleListCardsActivity.SWITCH7 = SWITCH;
                            }
                            if (SimpleListCardsActivity.tokenNum == 8) {
                                SimpleListCardsActivity.SWITCH8 = SWITCH;
                            }
                            if (SimpleListCardsActivity.tokenNum == 9) {
                                SimpleListCardsActivity.SWITCH9 = SWITCH;
                            }
                            if (SimpleListCardsActivity.tokenNum == 10) {
                                SimpleListCardsActivity.SWITCH10 = SWITCH;
                            }
                            if (SimpleListCardsActivity.tokenNum == 11) {
                                SimpleListCardsActivity.SWITCH11 = SWITCH;
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal rebuilds the path from the current lists, so it reaches the attached listener
        // only while androidList and tokenList at tokenNum are unchanged since onResume.
        if (velMain != null) {

            mDatabaseRef.child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                    .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                    .child(getString(R.string.sub))
                    .removeEventListener(velMain);
        }
        Log.d("qwer-AppSetting", "onDestroy");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (velMain != null) {
            // Repeats the same removal as onPause, using the path rebuilt from the current lists.
            mDatabaseRef.child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                    .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                    .child(getString(R.string.sub))
                    .removeEventListener(velMain);
        }

        Log.d("qwer-AppSetting", "onStop");
    }

    @Override
    public void onPause() {
        super.onPause();

        if (velMain != null) {
            // Pairs with the attach in onResume, so no updates arrive while the activity is not in
            // front.
            mDatabaseRef.child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                    .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                    .child(getString(R.string.sub))
                    .removeEventListener(velMain);
        }

        Log.d("qwer-AppSetting", "onPause");
    }

}
