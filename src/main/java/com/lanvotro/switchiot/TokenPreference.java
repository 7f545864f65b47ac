/*
 * Extends the edit-text preference so its dialog checks a typed token before keeping it, and can
 * fill in a token built from the device's stored value. A candidate is valid when it is longer
 * than 12 characters and equals its first 12 characters followed by the first 20 hex digits of the
 * MD5 of those characters plus one digit from 0 to 5. On a match, the token and its 12-character
 * prefix go into the PreferenceHelper slot and into SimpleListCardsActivity's shared lists at
 * index SimpleListCardsActivity.tokenNum, so that index must be set before the dialog opens. The
 * negative button is relabelled RESET and proposes generated tokens.
 */
package com.lanvotro.switchiot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.mateware.snacky.Snacky;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

public class TokenPreference extends EditTextPreference {

    SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
    /**
     * Static, so all instances share it: each constructor overwrites it with its own edit field,
     * and the dialog handlers read whichever one was assigned last.
     */
    private static EditText editText;

    AlertDialog alertDialog;

    /**
     * Filled by the RESET handler. Because it is a field, it keeps entries from earlier resets,
     * and as a HashSet it iterates in hash order rather than insertion order.
     */
    Set<String> generatedTokens = new HashSet<>();
    /**
     * Kept between showDialog calls so the previous watcher can be removed before a new one is
     * added.
     */
    private TextWatcher txwatcher;
    private Context context;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference mDatabaseRef = database.getReference();

    /**
     * Captures the edit field at construction; showDialog depends on editText being set here.
     */
    public TokenPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        editText = this.getEditText();
    }


    @Override
    protected void showDialog(Bundle state) {
        // The superclass call builds and shows the dialog, so getDialog and its buttons exist only
        // after it.
        super.showDialog(state);
        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();


        // Shows a long informational message when the dialog opens; the context is cast to
        // Activity, so the preference must be hosted in an Activity.
        Snacky.builder()
                .setActivity((Activity) this.getContext())
                .setBackgroundColor(getContext().getResources().getColor(R.color.gray30))
                .setText(getContext().getString(R.string.delete_first))
                .setDuration(Snacky.LENGTH_LONG)
                .setIcon(R.drawable.ic_info)
                .build()
                .show();

        alertDialog = (AlertDialog)this.getDialog();
        // Long press starts disabled; the text watcher below re-enables it only while the field is
        // empty.
        editText.setLongClickable(false);
        // A listener set directly on the shown dialog's button replaces AlertDialog's own click
        // handling, so OK leaves the dialog open unless the token passes and dismiss is called
        // below.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean tokenChecked = false;
                // Input of 12 characters or fewer is never hashed and ends as invalid. For
                // example, a 32-character entry keeps its first 12 characters as the prefix.
                if (!(editText.getText().toString().equals("")) && (editText.getText().toString().length() > 12)) {
                    String str = editText.getText().toString().substring(0, 12);
                    // Tries the six suffixes 0 to 5; a match sets tokenChecked, and the loop still
                    // runs to the end.
                    for (int i = 0; i < 6; i++) {
                        String randomToken = str + i;
                        MessageDigest md = null;
                        try {
                            md = MessageDigest.getInstance("MD5");
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                        if (md != null) {
                            md.update(randomToken.getBytes());
                        }
                        byte byteData[] = md.digest();
                        //convert the byte to hex format method
                        StringBuilder sb = new StringBuilder();
                        for (byte aByteData : byteData) {
                            // Masking with 0xff turns the byte unsigned, so byte -1 prints as ff
                            // instead of a sign-extended value; byte 0x0a gives a, which is padded
                            // to 0a below.
                            StringBuilder s = new StringBuilder(Integer.toHexString(0xff & aByteData));
                            while (s.length() < 2) {
                                s.insert(0, "0");
                            }
                            sb.append(s);
                        }
                        // MD5 yields 16 bytes, or 32 hex digits, and only the first 20 are kept,
                        // so a valid token is 12 + 20 = 32 characters. For example, prefix
                        // abcdefghijkl with i = 2 hashes abcdefghijkl2.
                        randomToken = str + sb.toString().substring(0, 20);

                        if (editText.getText().toString().equals(randomToken)) {
                            tokenChecked = true;
                        }
                    }


                }
                if (tokenChecked) {

                    // Only slots 0 to 5 have PreferenceHelper setters; each slot stores the
                    // 12-character prefix and the full token together.
                    if (SimpleListCardsActivity.tokenNum == 0) {
                        PreferenceHelper.setAndroidlist0(getContext(), editText.getText().toString().substring(0, 12));
                        PreferenceHelper.setTokenlist0(getContext(), editText.getText().toString());
                    }
                    if (SimpleListCardsActivity.tokenNum == 1) {
                        PreferenceHelper.setAndroidlist1(getContext(), editText.getText().toString().substring(0, 12));
                        PreferenceHelper.setTokenlist1(getContext(), editText.getText().toString());
                    }
                    if (SimpleListCardsActivity.tokenNum == 2) {
                        PreferenceHelper.setAndroidlist2(getContext(), editText.getText().toString().substring(0, 12));
                        PreferenceHelper.setTokenlist2(getContext(), editText.getText().toString());
                    }
                    if (SimpleListCardsActivity.tokenNum == 3) {
                        PreferenceHelper.setAndroidlist3(getContext(), editText.getText().toString().substring(0, 12));
                        PreferenceHelper.setTokenlist3(getContext(), editText.getText().toString());
                    }
                    if (SimpleListCardsActivity.tokenNum == 4) {
                        PreferenceHelper.setAndroidlist4(getContext(), editText.getText().toString().substring(0, 12));
                        PreferenceHelper.setTokenlist4(getContext(), editText.getText().toString());
                    }
                    if (SimpleListCardsActivity.tokenNum == 5) {
                        PreferenceHelper.setAndroidlist5(getContext(), editText.getText().toString().substring(0, 12));
                        PreferenceHelper.setTokenlist5(getContext(), editText.getText().toString());
                    }
                    // The in-memory lists are updated at the same index as the stored slot, so the
                    // list screen matches storage.
                    SimpleListCardsActivity.androidList.set(SimpleListCardsActivity.tokenNum, editText.getText().toString().substring(0, 12));
                    SimpleListCardsActivity.tokenList.set(SimpleListCardsActivity.tokenNum, editText.getText().toString());
                    setSummary(editText.getText().toString());
                    // setText keeps the value through the preference, and the summary shows the
                    // accepted token.
                    setText(editText.getText().toString());
                    alertDialog.dismiss();
                } else {
                    // Invalid input leaves the dialog open with the entered text, so it can be
                    // corrected.
                    Snacky.builder()
                            .setActivity((Activity) TokenPreference.this.getContext())
                            .setBackgroundColor(TokenPreference.this.getContext().getResources().getColor(R.color.red30))
                            .setText(TokenPreference.this.getContext().getString(R.string.token_not_valid))
                            .setDuration(Snacky.LENGTH_SHORT)
                            .setIcon(R.drawable.ic_error)
                            .build()
                            .show();
                }
            }

        });

        // After being relabelled and rebound, this button only proposes a token and does not close
        // the dialog.
        Button rstButton = alertDialog
                .getButton(AlertDialog.BUTTON_NEGATIVE);
        rstButton.setText("RESET");
        rstButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editText.setLongClickable(false);
                        // Unlike the OK check, this uses the full stored value as the prefix
                        // rather than a 12-character cut of it.
                        String androidFull = PreferenceHelper.getAndroid(getContext());

                        for (int i = 0; i < 6; i++) {
                            String randomToken = androidFull + i;

                            MessageDigest md = null;
                            try {
                                md = MessageDigest.getInstance("MD5");
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }
                            if (md != null) {
                                md.update(randomToken.getBytes());
                            }
                            byte byteData[] = md.digest();
                            //convert the byte to hex format method
                            StringBuilder sb = new StringBuilder();
                            for (byte aByteData : byteData) {
                                StringBuilder s = new StringBuilder(Integer.toHexString(0xff & aByteData));
                                while (s.length() < 2) {
                                    s.insert(0, "0");
                                }
                                sb.append(s);
                            }
                            randomToken = androidFull + sb.toString().substring(0, 20);
                            // All six tokens are added to the shared set; a token already there
                            // from an earlier reset is kept once.
                            generatedTokens.add(randomToken);
                        }
                        // Walks the set counting positions and takes the entry at position
                        // tokenNum; because of hash ordering, that entry need not be the one built
                        // with suffix tokenNum.
                        int tokenPg = 0;
                        for (String tokenItem : generatedTokens) {
                            if (SimpleListCardsActivity.tokenNum == tokenPg) {
                                editText.setText(tokenItem);
                                // Only the in-memory lists and the edit field change here; nothing
                                // is stored through PreferenceHelper until OK is pressed and the
                                // token passes the check.
                                SimpleListCardsActivity.androidList.set(SimpleListCardsActivity.tokenNum, androidFull);
                                SimpleListCardsActivity.tokenList.set(SimpleListCardsActivity.tokenNum, tokenItem);
                                Toast.makeText(getContext(), tokenItem, Toast.LENGTH_SHORT).show();
                            }
                            tokenPg++;
                        }


                    }
                });


        // The edit field is reused by every dialog, so the watcher of the last one is taken off.
        editText.removeTextChangedListener(txwatcher);
        // The watcher enforces the long-press rule: long press is allowed only while the field is
        // empty.
        txwatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.equals("")) {
                    editText.setLongClickable(true);
                } else {
                    editText.setLongClickable(false);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs after every edit with the final text, so a field cleared by the user
                // becomes long-clickable again.
                if (s.toString().isEmpty()) {
                    editText.setLongClickable(true);
                } else {
                    editText.setLongClickable(false);
                }
            }
        };
        editText.addTextChangedListener(txwatcher);


    }


    /**
     * The four overrides only delegate to EditTextPreference; the OK handler calls setSummary and
     * setText to keep and show the accepted token.
     */
    @Override
    public void setText(String text) {
        super.setText(text);
    }

    @Override
    public String getText() {
        return super.getText();
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
    }

    @Override
    public CharSequence getSummary() {
        return super.getSummary();
    }

}
