/*
 * Edits one repeating timer of the selected device and saves it to the Firebase Realtime Database.
 * onCreate copies the shared device packet and online flag out of the SimpleListCardsActivity slot
 * chosen by tokenNum, then fills the date pickers, duration labels, toggles and checkbox from that
 * packet. Pickers, toggles and the HourFragment dialogs change this activity's working fields.
 * Save writes those fields under the device's "sub" node, but only while ONLINE is true. Between
 * onResume and onPause, two live listeners refresh the packet and the online flag and copy both
 * back into the shared slot.
 */
package com.lanvotro.switchiot;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.nex3z.togglebuttongroup.SingleSelectToggleGroup;
import com.shawnlin.numberpicker.NumberPicker;

import de.mateware.snacky.Snacky;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static com.lanvotro.switchiot.SimpleListCardsActivity.ONLINE0;
import static com.lanvotro.switchiot.SimpleListCardsActivity.ONLINE1;
import static com.lanvotro.switchiot.SimpleListCardsActivity.ONLINE2;
import static com.lanvotro.switchiot.SimpleListCardsActivity.ONLINE3;
import static com.lanvotro.switchiot.SimpleListCardsActivity.ONLINE4;
import static com.lanvotro.switchiot.SimpleListCardsActivity.ONLINE5;
import static com.lanvotro.switchiot.SimpleListCardsActivity.ONLINE_DELAY;
import static com.lanvotro.switchiot.SimpleListCardsActivity.SWITCH0;
import static com.lanvotro.switchiot.SimpleListCardsActivity.SWITCH1;
import static com.lanvotro.switchiot.SimpleListCardsActivity.SWITCH2;
import static com.lanvotro.switchiot.SimpleListCardsActivity.SWITCH3;
import static com.lanvotro.switchiot.SimpleListCardsActivity.SWITCH4;
import static com.lanvotro.switchiot.SimpleListCardsActivity.SWITCH5;
import static com.lanvotro.switchiot.SimpleListCardsActivity.androidList;
import static com.lanvotro.switchiot.SimpleListCardsActivity.tokenList;
import static com.lanvotro.switchiot.SimpleListCardsActivity.tokenNum;

/**
 * Implements HourFragment.OnCompleteListener so the duration dialogs opened from the two time
 * labels can report back through onComplete.
 */
public class LooptimerActivity extends AppCompatActivity implements HourFragment.OnCompleteListener {

    private static final String TAG = "LooptimerActivity";

    /**
     * Root reference of the default database. Every read and write below builds a path from here
     * as androidList.get(tokenNum) / tokenList.get(tokenNum) / child key.
     */
    FirebaseDatabase  database = FirebaseDatabase.getInstance();
    DatabaseReference mDatabaseRef = database.getReference();

    Toolbar toolbar;
    AdView mAdView;
    AdRequest request;

    /**
     * Pickers for the start moment. Their values are mirrored as zero-padded strings in
     * strYear..strMinute, which getEpochFromDate parses into EPOCHTIME.
     */
    NumberPicker npYear, npMonth, npDay, npHour, npMinute;
    SingleSelectToggleGroup tbgStart, tbgAfter;
    TextView tvCycleTime, tvAfterTime;
    LinearLayout llAfterAction;
    CheckBox cbAfter;
    Button btnCancel, btnSave;

    /**
     * Live listeners registered in onResume. They are kept so onPause can detach exactly these
     * instances from their nodes.
     */
    private ValueEventListener velMain, velaLasEpo;

    /**
     * Working copy of the device packet. It starts as the shared slot object for tokenNum and is
     * replaced whenever the "sub" node changes.
     */
    devicePacketData SWITCH = new devicePacketData();
    /**
     * Online flag used to gate saving; presetOnlineStatus recomputes it from the device's
     * last-seen epoch.
     */
    boolean          ONLINE;

    /**
     * Values written on save. They start from the packet and are then changed only by the matching
     * controls or the duration dialogs.
     */
    boolean            STATE_START         = false;
    boolean            STATE_AFTER         = false;
    boolean            ENABLE_AFTER        = false;
    /**
     * Start moment in seconds since the Unix epoch, not milliseconds.
     */
    long               EPOCHTIME           = 0;
    /**
     * Both durations are in seconds; getElapsedTime turns them into HH:mm text for the labels.
     */
    long               ELAPSED_CYCLE       = 0;
    long               ELAPSED_AFTER       = 0;
    /**
     * Suffix appended to every saved key. It starts at 0 and nothing in this class changes it, so
     * save targets the keys ending in 0.
     */
    int                loopTimerNum        = 0;

    /**
     * Two-digit, zero-padded date and time parts (four digits for the year) kept in step with the
     * pickers, so one picker change can rebuild the whole date string.
     */
    String strYear = "", strMonth = "", strDay = "", strHour = "", strMinute= "";

    /**
     * Builds the screen in a set order: ads, view lookup, slot selection, reading the packet,
     * initView, then listeners. Listeners are attached only after initView, so the values initView
     * puts into the controls do not fire them; that is why initView sets the flags itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_looptimer);

        toolbar = findViewById(R.id.my_awesome_toolbar);
        toolbar.setTitle(R.string.looptimer);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The banner stays in the layout in every case. The branch below either loads it or hides
        // it, depending on the subscription state held by SimpleListCardsActivity.bp.
        mAdView = findViewById(R.id.adView);

        request = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("812F5F07993C4FC786DB5B05AA4783C0")
                .addTestDevice("D6A9DEA4F6C32D642B6A4EBEDDE14FA8")
                .addTestDevice("53CE913F030A29C450F329D13C6A47C2")
                .build();

        // Show ads only when the user has no subscription.
        if (!SimpleListCardsActivity.bp.isSubscribed("subscription.switchiot")) {
            // The banner becomes visible only after an ad actually loads, and it collapses to GONE
            // on failure so it takes no space.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                    Log.d("inapp comment", "adview visible");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d("inapp comment", "advie gone");
                    mAdView.setVisibility(View.GONE);
                }
            });
            // Load an ad into the AdMob banner view.
            mAdView.loadAd(request);

            Log.d("inapp comment","iklan dipasang #1");
            // Stores the outcome of the subscription check in a shared static flag, which other
            // screens can read.
            SimpleListCardsActivity.READY_TO_PURCHASE = false;
        } else {
            /*
             * User has purchased the subscription
             */
            SimpleListCardsActivity.READY_TO_PURCHASE = true;
            Log.d("inapp comment","tidak pasang iklan");
            mAdView.setVisibility(View.GONE);
        }

        npYear = findViewById(R.id.np_looptimer_year);
        npMonth = findViewById(R.id.np_looptimer_month);
        npDay = findViewById(R.id.np_looptimer_day);
        npHour = findViewById(R.id.np_looptimer_hour);
        npMinute = findViewById(R.id.np_looptimer_min);
        tbgStart = findViewById(R.id.group_choices_start);
        tbgAfter = findViewById(R.id.group_choices_after);
        tvCycleTime = findViewById(R.id.tv_looptimer_cycle_time);
        tvAfterTime = findViewById(R.id.tv_looptimer_after_time);
        llAfterAction = findViewById(R.id.ll_looptimer_after_action);
        cbAfter = findViewById(R.id.cb_after);
        btnCancel = findViewById(R.id.btn_looptimer_cancel);
        btnSave = findViewById(R.id.btn_looptimer_save);

        // tokenNum is a shared static, so overwriting it here from preferences also changes which
        // device the other screens index.
        tokenNum = PreferenceHelper.getTokenNum(LooptimerActivity.this);

        // Picks the shared slot for the selected device. For a tokenNum outside 0..5 no branch
        // runs: SWITCH stays the empty packet created above and ONLINE stays false, so save only
        // shows the connection error.
        if (tokenNum == 0) {
            SWITCH = SWITCH0;
            ONLINE = ONLINE0;
        }
        if (tokenNum == 1) {
            SWITCH = SWITCH1;
            ONLINE = ONLINE1;
        }
        if (tokenNum == 2) {
            SWITCH = SWITCH2;
            ONLINE = ONLINE2;
        }
        if (tokenNum == 3) {
            SWITCH = SWITCH3;
            ONLINE = ONLINE3;
        }
        if (tokenNum == 4) {
            SWITCH = SWITCH4;
            ONLINE = ONLINE4;
        }
        if (tokenNum == 5) {
            SWITCH = SWITCH5;
            ONLINE = ONLINE5;
        }

        // Seeds the editable fields from the packet. These are the values saved if the user
        // touches no control.
        STATE_START = SWITCH.getlss0();
        STATE_AFTER = SWITCH.getlas0();
        ENABLE_AFTER = SWITCH.getlan0();
        EPOCHTIME = SWITCH.getle0();
        ELAPSED_CYCLE = SWITCH.getlse0();
        ELAPSED_AFTER = SWITCH.getlae0();

        // Must run after SWITCH is chosen, because it reads the stored epoch, the durations and
        // the flags from it.
        initView();

        // Each picker rewrites only its own string part, then reparses all five, so EPOCHTIME
        // always reflects the full current picker state.
        npYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal){
                strYear = String.valueOf(newVal);
                getEpochFromDate(strYear, strMonth, strDay, strHour, strMinute);
            }
        });

        npMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal){
                // Pads to two digits to match the MM/dd/HH/mm fields of the parse pattern; for
                // example, 7 becomes "07".
                strMonth = (newVal < 10) ? "0" + newVal : String.valueOf(newVal);
                getEpochFromDate(strYear, strMonth, strDay, strHour, strMinute);
            }
        });

        npDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal){
                strDay = (newVal < 10) ? "0" + newVal : String.valueOf(newVal);
                getEpochFromDate(strYear, strMonth, strDay, strHour, strMinute);
            }
        });

        npHour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal){
                strHour = (newVal < 10) ? "0" + newVal : String.valueOf(newVal);
                getEpochFromDate(strYear, strMonth, strDay, strHour, strMinute);
            }
        });

        npMinute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal){
                strMinute = (newVal < 10) ? "0" + newVal : String.valueOf(newVal);
                getEpochFromDate(strYear, strMonth, strDay, strHour, strMinute);
            }
        });

        // Opens the duration dialog with the current cycle length. The tag passed to it comes back
        // in onComplete and selects which field gets updated.
        tvCycleTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                HourFragment hourFragment = HourFragment.newInstance(SWITCH.getlse0(), "cycle_time");
                hourFragment.show(fm, "cycle_time");
            }
        });

        tvAfterTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                HourFragment hourFragment = HourFragment.newInstance(SWITCH.getlae0(), "after_time");
                hourFragment.show(fm, "after_time");
            }
        });

        // A single-select group where only the On and Off ids change the flag; any other id leaves
        // it as it was.
        tbgStart.setOnCheckedChangeListener(new SingleSelectToggleGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SingleSelectToggleGroup group, int checkedId) {
                if (checkedId == R.id.tbgOn_start) STATE_START = true;
                if (checkedId == R.id.tbgOff_start) STATE_START = false;
            }
        });

        tbgAfter.setOnCheckedChangeListener(new SingleSelectToggleGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SingleSelectToggleGroup group, int checkedId) {
                if (checkedId == R.id.tbgOn_after) STATE_AFTER = true;
                if (checkedId == R.id.tbgOff_after) STATE_AFTER = false;
            }
        });

        // Unchecking only hides the second-period controls. The ELAPSED_AFTER value is kept and
        // still saved, together with ENABLE_AFTER = false.
        cbAfter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ENABLE_AFTER = true;
                    tvAfterTime.setAlpha(1);
                    tvAfterTime.setEnabled(true);
                    llAfterAction.setVisibility(View.VISIBLE);
                } else {
                    ENABLE_AFTER = false;
                    // Alpha 0 makes the label invisible but keeps its place in the layout, while
                    // GONE on the action row removes the row entirely.
                    tvAfterTime.setAlpha(0);
                    tvAfterTime.setEnabled(false);
                    llAfterAction.setVisibility(View.GONE);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Save first starts a one-time read of the device's last-seen epoch. That reply arrives
        // later, so the ONLINE test below reads the value as last set by onCreate or the live
        // listener.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pressing the save button will force preset the ONLINE status
                // and will be used to determine server conditions.
                mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.alasepo))
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                Log.d("qwer-" + TAG, "btnSave-single-aLasEpo");
                                // A missing node gives 0, which presetOnlineStatus treats as
                                // offline for any ONLINE_DELAY smaller than the current epoch.
                                long aLasEpo = dataSnapshot.exists() ? dataSnapshot.getValue(long.class) : 0;
                                presetOnlineStatus(aLasEpo);
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {

                            }
                        });

                // While offline nothing is written; only the connection snackbar is shown.
                if (ONLINE) {
                    // When used, the second period must be strictly shorter than the cycle. For
                    // example, a cycle of 3600 s with a second period of 3600 s is refused.
                    if (ENABLE_AFTER && SWITCH.getlae0() >= SWITCH.getlse0()) {
                        Snacky.builder()
                                .setActivity(LooptimerActivity.this)
                                .setBackgroundColor(getResources().getColor(R.color.red30))
                                .setText(getString(R.string.second_shorter_first_time))
                                .setDuration(Snacky.LENGTH_SHORT)
                                .setIcon(R.drawable.ic_error)
                                .build()
                                .show();
                    } else {
                        // Writes the six values as separate children of "sub" with no completion
                        // callback. Any exception from building a path, such as a tokenNum beyond
                        // the lists, is logged, and the activity still finishes.
                        try {
                            mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.looepo) + loopTimerNum).setValue(EPOCHTIME, null);
                            mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.loostaepo) + loopTimerNum).setValue(ELAPSED_CYCLE, null);
                            mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.looaftepo)+ loopTimerNum).setValue(ELAPSED_AFTER, null);
                            mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.loostasta)+ loopTimerNum).setValue(STATE_START, null);
                            mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.looaftsta)+ loopTimerNum).setValue(STATE_AFTER, null);
                            mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.looaftena)+ loopTimerNum).setValue(ENABLE_AFTER, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Runs right after the writes are queued, without waiting for the database
                        // to confirm them.
                        finish();
                    }
                } else {
                    Snacky.builder()
                            .setActivity(LooptimerActivity.this)
                            .setBackgroundColor(getResources().getColor(R.color.red30))
                            .setText(getString(R.string.connection_error))
                            .setDuration(Snacky.LENGTH_SHORT)
                            .setIcon(R.drawable.ic_wifi_off)
                            .build()
                            .show();
                }
            }
        });
    }

    /**
     * Loads the stored start moment into the pickers and the stored durations and flags into their
     * controls, then computes EPOCHTIME once by hand, because the picker listeners are not
     * attached yet.
     */
    private void initView() {

        Calendar calendar = Calendar.getInstance();
        // The packet stores seconds, so the value is multiplied by 1000 for Calendar. The fields
        // are read in the device's default time zone, and MONTH is zero-based, hence the +1.
        calendar.setTimeInMillis(SWITCH.getle0()*1000);
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH)+1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int mi = calendar.get(Calendar.MINUTE);

        strYear = String.valueOf(y);
        strMonth = (m < 10) ? "0" + m : String.valueOf(m);
        strDay = (d < 10) ? "0" + d : String.valueOf(d);
        strHour = (h < 10) ? "0" + h : String.valueOf(h);
        strMinute = (mi < 10) ? "0" + mi : String.valueOf(mi);

        // The year picker covers the current year plus ten. A stored moment from an earlier year
        // could not be shown, so the pickers and strings are reset to the present instead. For
        // example, a stored year two years back shows today's date and time.
        int year = Calendar.getInstance().get(Calendar.YEAR);

        npYear.setMinValue(year);
        npYear.setMaxValue(year+10);
        npYear.setWrapSelectorWheel(false);

        if (y < year) {
            calendar = Calendar.getInstance();
            y = calendar.get(Calendar.YEAR);
            m = calendar.get(Calendar.MONTH)+1;
            d = calendar.get(Calendar.DAY_OF_MONTH);
            h = calendar.get(Calendar.HOUR_OF_DAY);
            mi = calendar.get(Calendar.MINUTE);

            strYear = String.valueOf(y);
            strMonth = (m < 10) ? "0" + m : String.valueOf(m);
            strDay = (d < 10) ? "0" + d : String.valueOf(d);
            strHour = (h < 10) ? "0" + h : String.valueOf(h);
            strMinute = (mi < 10) ? "0" + mi : String.valueOf(mi);

            npYear.setValue(y);
            npMonth.setValue(m);
            npDay.setValue(d);
            npHour.setValue(h);
            npMinute.setValue(mi);
        } else {
            npYear.setValue(y);
            npMonth.setValue(m);
            npDay.setValue(d);
            npHour.setValue(h);
            npMinute.setValue(mi);
        }

        // Makes EPOCHTIME match the pickers even if the user changes nothing. When the year was
        // reset above, this replaces the stored epoch with the current minute.
        getEpochFromDate(strYear, strMonth, strDay, strHour, strMinute);

        // The labels show hours and minutes within one day; see getElapsedTime.
        tvCycleTime.setText(getElapsedTime(SWITCH.getlse0()));
        tvAfterTime.setText(getElapsedTime(SWITCH.getlae0()));

        // Restores the On/Off selections from the packet, so the toggles agree with STATE_START
        // and STATE_AFTER as seeded in onCreate.
        if (SWITCH.getlss0()) tbgStart.check(R.id.tbgOn_start);
        else tbgStart.check(R.id.tbgOff_start);
        if (SWITCH.getlas0()) tbgAfter.check(R.id.tbgOn_after);
        else tbgAfter.check(R.id.tbgOff_after);
        // The checkbox listener is not attached yet, so the flag and visibility are applied
        // directly here instead of relying on it.
        cbAfter.setChecked(SWITCH.getlan0());
        if (SWITCH.getlan0()) {
            ENABLE_AFTER = true;
            tvAfterTime.setAlpha(1);
            tvAfterTime.setEnabled(true);
            llAfterAction.setVisibility(View.VISIBLE);
        } else {
            ENABLE_AFTER = false;
            tvAfterTime.setAlpha(0);
            tvAfterTime.setEnabled(false);
            llAfterAction.setVisibility(View.GONE);
        }

    }

    /**
     * Formats a duration given in seconds as zero-padded "HH:mm". Whole days are dropped by the
     * modulo and leftover seconds are truncated. For example, 5400 s becomes 5,400,000 ms, which
     * is 1 hour and 30 minutes, so "01:30"; 90000 s (25 h) gives "01:00".
     */
    private String getElapsedTime(long timeElapsed) {
        timeElapsed = timeElapsed * 1000;
        long v_hour = (timeElapsed % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long v_minute = ((timeElapsed % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60);
        String v_hour_head, v_minute_head;
        v_hour_head = (v_hour < 10) ? "0" + v_hour : String.valueOf(v_hour);
        v_minute_head = (v_minute < 10) ? "0" + v_minute : String.valueOf(v_minute);

        return v_hour_head + ":" + v_minute_head;
    }

    /**
     * Parses the five parts with seconds fixed at :00 in the default time zone and stores the
     * result in EPOCHTIME as whole seconds. On a parse failure EPOCHTIME keeps its previous value.
     * The parser is lenient by default, so a day 31 in a 30-day month rolls into the first day of
     * the next month instead of failing.
     */
    private void getEpochFromDate(String strYear, String strMonth, String strDay, String strHour, String strMinute) {
        String str = strYear + "-" + strMonth + "-" + strDay + " " + strHour + ":" + strMinute + ":00";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date mDate = null;
        try {
            mDate = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (mDate != null) {
            EPOCHTIME = mDate.getTime() / 1000;
        }
    }

    /**
     * Attaches two live listeners each time the screen comes to the foreground; onPause detaches
     * both, so only one pair is registered at a time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Listens to the device's last-seen epoch while the screen is in the foreground. The
        // reported epoch decides, and the shared slot then gets the new ONLINE.
        velaLasEpo = mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.alasepo))
                .addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Each last-seen update recomputes ONLINE and publishes it, together with the
                // current packet, to the shared slot so other screens see the same state.
                long aLasEpo = snapshot.exists() ? snapshot.getValue(long.class) : 0;
                Log.d("qwer-"+TAG, "onResume-single-aLasEpo");
                presetOnlineStatus(aLasEpo);
                reloadDataSwitch();
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

        // Listens to the whole "sub" node of the device. Each change replaces the working packet
        // with the decoded snapshot, but the pickers, labels and editable fields already on screen
        // are not refreshed from it.
        velMain = mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child( getString(R.string.sub)).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Log.d("qwer-"+TAG, "onResume-main");
                SWITCH = snapshot.getValue(devicePacketData.class);
                reloadDataSwitch();
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }

    /**
     * Copies the working packet and online flag back into the shared slot for tokenNum. A tokenNum
     * outside 0..5 writes nothing.
     */
    private void reloadDataSwitch() {
        if (tokenNum == 0) {
            SWITCH0 = SWITCH;
            ONLINE0 = ONLINE;
        }
        if (tokenNum == 1) {
            SWITCH1 = SWITCH;
            ONLINE1 = ONLINE;
        }
        if (tokenNum == 2) {
            SWITCH2 = SWITCH;
            ONLINE2 = ONLINE;
        }
        if (tokenNum == 3) {
            SWITCH3 = SWITCH;
            ONLINE3 = ONLINE;
        }
        if (tokenNum == 4) {
            SWITCH4 = SWITCH;
            ONLINE4 = ONLINE;
        }
        if (tokenNum == 5) {
            SWITCH5 = SWITCH;
            ONLINE5 = ONLINE;
        }
    }

    /**
     * ONLINE is true only when the last-seen epoch is newer than now minus ONLINE_DELAY seconds.
     * With a delay of 60, a device seen 30 s ago counts as online and one seen 90 s ago as
     * offline; a value exactly at the boundary counts as offline.
     */
    private void presetOnlineStatus(long aLasEpo) {
        long nowEpo = System.currentTimeMillis()/1000;
        if (nowEpo - ONLINE_DELAY < aLasEpo) {
            ONLINE = true;
        } else {
            ONLINE = false;
        }
    }

    /**
     * The toolbar's Up arrow behaves like the back key and closes the screen without saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        switch (item.getItemId()) {

            case android.R.id.home: // Id of the Up button.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives the seconds chosen in HourFragment. It updates the value to save, the label, and
     * the packet; the packet copy is what the save check compares and what the dialog opens with
     * next time. An unknown tag changes nothing.
     */
    @Override
    public void onComplete(long seconds, String tag) {
        if (tag.equals("cycle_time")) {
            ELAPSED_CYCLE = seconds;
            tvCycleTime.setText(getElapsedTime(seconds));
            SWITCH.setlse0(seconds);
        }
        if (tag.equals("after_time")) {
            ELAPSED_AFTER = seconds;
            tvAfterTime.setText(getElapsedTime(seconds));
            SWITCH.setlae0(seconds);
        }
    }

    /**
     * Detaches only the "sub" listener here and in onStop; the last-seen listener is detached in
     * onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (velMain != null) {
            mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child( getString(R.string.sub)).removeEventListener(velMain);
        }
        Log.d("qwer-"+TAG, "onDestroy");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (velMain != null) {
            mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child( getString(R.string.sub)).removeEventListener(velMain);
        }
        Log.d("qwer-"+TAG, "onStop");
    }

    /**
     * Detaches both live listeners when the screen leaves the foreground, pairing with their
     * registration in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (velMain != null) {
            mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child( getString(R.string.sub)).removeEventListener(velMain);
        }
        if (velaLasEpo != null) {
            mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.alasepo)).removeEventListener(velaLasEpo);
        }
        Log.d("qwer-"+TAG, "onPause");
    }

}
