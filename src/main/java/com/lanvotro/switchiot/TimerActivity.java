/*
 * Lets the user set a countdown timer for one switch device and store it in Firebase Realtime
 * Database. The day, hour and minute pickers fill shared duration fields, and printCntdwnTimer
 * sums them into epochTimer (seconds) and previews the end time. Save writes that duration, an end
 * epoch and an on/off state under the device's sub node, with timerNum appended to each key. The
 * device record and online flag start from the SimpleListCardsActivity static slot chosen by
 * tokenNum, and while the screen is resumed two database listeners refresh them and copy them back
 * into that slot. Saving is refused with a message when the device looks offline or the duration
 * is zero.
 */
package com.lanvotro.switchiot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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

import java.util.Calendar;

public class TimerActivity extends AppCompatActivity {
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference mDatabaseRef = database.getReference();
    private BroadcastReceiver tickReceiver;
    private ValueEventListener velaLasEpo, velMain;
    /**
     * State written to the tmrsta key on Save; the On toggle sets it true and Off sets it false,
     * and it stays true if neither fires.
     */
    private boolean STATE_TIMER = true;
    private long epochTimeDatabase = 0;
    private String strCountdown = "Countdown at: ";
    private String strTimer = "Timer: ";
    private String strDay = "";
    private String strHour = "";
    private String strMinute = "";
    /**
     * Total seconds of the chosen duration, rebuilt by printCntdwnTimer from longDay, longHour and
     * longMinute; zero makes Save show an error and write nothing.
     */
    private long epochTimer = 0;
    /**
     * Seconds contributed by the day picker, for example 2 days gives 172800.
     */
    private long longDay = 0;
    private long longHour = 0;
    /**
     * Starts at 0 like the minute picker, so a duration built before the minute picker moves
     * holds no unseen minutes.
     */
    private long longMinute = 0;
    /**
     * Device record read by the save logic and setNpTime; replaced by the static slot in onCreate
     * and by every snapshot of the sub node while resumed.
     */
    devicePacketData SWITCH = new devicePacketData();
    AdView mAdView;
    AdRequest request;
    private Toolbar toolbar;
    TextView tvCountdown, tvTimer;
    NumberPicker npDay, npHour, npMinute;
    SingleSelectToggleGroup tbgOnOff;
    Button btnCancel, btnSave;
    /**
     * Whether the device reported recently enough to count as online; set by presetOnlineStatus
     * and checked before any write on Save.
     */
    private boolean ONLINE;
    /**
     * Timer index read from the "prefName" intent extra (0 if absent) and appended to the
     * tmrelaepo, tmrepo, tmrsta and tmrena keys.
     */
    private int timerNum;

    /**
     * Builds the screen, decides on ads, loads the device slot, wires the controls and, for timer
     * 0 only, fills the pickers from the stored record.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);

        toolbar = findViewById(R.id.my_awesome_toolbar);
        toolbar.setTitle(R.string.timer);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdView = findViewById(R.id.adView);
        request = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("812F5F07993C4FC786DB5B05AA4783C0")
                .addTestDevice("D6A9DEA4F6C32D642B6A4EBEDDE14FA8")
                .addTestDevice("53CE913F030A29C450F329D13C6A47C2")
                .build();
        // Ads load only for users without the "subscription.switchiot" subscription; the ad view
        // appears on load and hides on failure, and READY_TO_PURCHASE records which case applied.
        if (!SimpleListCardsActivity.bp.isSubscribed("subscription.switchiot")) {
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                    Log.d("inapp comment", "adview visible");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    Log.d("inapp comment", "advie gone");
                    mAdView.setVisibility(View.GONE);
                }
            });
            mAdView.loadAd(request);
            Log.d("inapp comment", "iklan dipasang #1");
            SimpleListCardsActivity.READY_TO_PURCHASE = false;
        } else {
            SimpleListCardsActivity.READY_TO_PURCHASE = true;
            Log.d("inapp comment", "tidak pasang iklan");
            mAdView.setVisibility(View.GONE);
        }

        tvCountdown = findViewById(R.id.tv_countdown);
        tvTimer = findViewById(R.id.tv_timer);
        npDay = findViewById(R.id.np_timer_day);
        npHour = findViewById(R.id.np_timer_hour);
        npMinute = findViewById(R.id.np_timer_min);
        tbgOnOff = findViewById(R.id.group_choices);
        btnCancel = findViewById(R.id.btn_cancel);
        btnSave = findViewById(R.id.btn_save);

        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();

        // Slot is chosen with the tokenNum value held when the screen opens; a value outside 0 to
        // 5 leaves SWITCH as a fresh empty record and ONLINE false.
        if (SimpleListCardsActivity.tokenNum == 0) {
            SWITCH = SimpleListCardsActivity.SWITCH0;
            ONLINE = SimpleListCardsActivity.ONLINE0;
        }
        if (SimpleListCardsActivity.tokenNum == 1) {
            SWITCH = SimpleListCardsActivity.SWITCH1;
            ONLINE = SimpleListCardsActivity.ONLINE1;
        }
        if (SimpleListCardsActivity.tokenNum == 2) {
            SWITCH = SimpleListCardsActivity.SWITCH2;
            ONLINE = SimpleListCardsActivity.ONLINE2;
        }
        if (SimpleListCardsActivity.tokenNum == 3) {
            SWITCH = SimpleListCardsActivity.SWITCH3;
            ONLINE = SimpleListCardsActivity.ONLINE3;
        }
        if (SimpleListCardsActivity.tokenNum == 4) {
            SWITCH = SimpleListCardsActivity.SWITCH4;
            ONLINE = SimpleListCardsActivity.ONLINE4;
        }
        if (SimpleListCardsActivity.tokenNum == 5) {
            SWITCH = SimpleListCardsActivity.SWITCH5;
            ONLINE = SimpleListCardsActivity.ONLINE5;
        }

        Intent mIntent = getIntent();
        timerNum = mIntent.getIntExtra("prefName", 0);
        // From here on the database paths and reloadDataSwitch use the tokenNum reloaded from
        // preferences, not necessarily the one used to pick the slot above.
        SimpleListCardsActivity.tokenNum = PreferenceHelper.getTokenNum(this);

        tbgOnOff.setOnCheckedChangeListener(new SingleSelectToggleGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SingleSelectToggleGroup group, int checkedId) {
                if (checkedId == R.id.tbgOn) {
                    STATE_TIMER = true;
                }
                if (checkedId == R.id.tbgOff) {
                    STATE_TIMER = false;
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // On Save, a one-time read of the last reported epoch updates ONLINE, then the ONLINE flag
        // and epochTimer decide whether to write the timer and close the screen.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //we double check it
                mDatabaseRef
                        .child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                        .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                        .child(getString(R.string.alasepo))
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                Log.d("qwer-TimerActivity", "btnSave-single-aLasEpo");
                                // A missing node is read as epoch 0, which presetOnlineStatus
                                // treats as offline whenever the current epoch exceeds
                                // ONLINE_DELAY.
                                long currentEpoch = dataSnapshot.exists() ? dataSnapshot.getValue(long.class) : 0;
                                presetOnlineStatus(currentEpoch);
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {
                            }

                        });

                if (ONLINE) {
                    long epochNow = System.currentTimeMillis() / 1000L;

                    // A zero duration means no picker was moved and nothing was preloaded, so the
                    // user gets an error and the screen stays open.
                    if (epochTimer == 0) {
                        Snacky.builder()
                                .setActivity(TimerActivity.this)
                                .setBackgroundColor(getResources().getColor(R.color.red30))
                                .setText(getString(R.string.outdated_error))
                                .setDuration(Snacky.LENGTH_SHORT)
                                .setIcon(R.drawable.ic_error)
                                .build()
                                .show();
                    } else {
                        try {
                            // Two cases: if gettn0 is set, the new end keeps the difference
                            // between gette0 and gettee0; otherwise the end counts from now and
                            // the enable flag is also written.
                            if (SWITCH.gettn0()) {
                                // Example: gette0 5000 and gettee0 600 give remain 4400; with
                                // epochTimer 3600 the tmrepo key below receives 8000.
                                long remain = SWITCH.gette0() - SWITCH.gettee0();
                                //simpan countdown
                                mDatabaseRef.child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                                        .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                                        .child(getString(R.string.sub))
                                        .child(getString(R.string.tmrelaepo) + timerNum)
                                        .setValue(epochTimer, null);
                                // The end value is remain plus the new duration, not the current
                                // time plus the duration.
                                mDatabaseRef.child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                                        .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                                        .child(getString(R.string.sub))
                                        .child(getString(R.string.tmrepo) + timerNum)
                                        .setValue(remain + epochTimer, null);
                                //simpan statenya
                                mDatabaseRef.child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                                        .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                                        .child(getString(R.string.sub))
                                        .child(getString(R.string.tmrsta) + timerNum)
                                        .setValue(STATE_TIMER, null);
                            } else {
                                //simpan countdown
                                mDatabaseRef.child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                                        .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                                        .child(getString(R.string.sub))
                                        .child(getString(R.string.tmrelaepo) + timerNum)
                                        .setValue(epochTimer, null);
                                // Example: epochNow 1000 and epochTimer 3600 store 4600 as the end
                                // epoch.
                                mDatabaseRef.child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                                        .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                                        .child(getString(R.string.sub))
                                        .child(getString(R.string.tmrepo) + timerNum)
                                        .setValue(epochNow + epochTimer, null);
                                //simpan statenya
                                mDatabaseRef.child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                                        .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                                        .child(getString(R.string.sub))
                                        .child(getString(R.string.tmrsta) + timerNum)
                                        .setValue(STATE_TIMER, null);
                                //kaloo belum terpasang gear aktifkan dan simpan
                                mDatabaseRef.child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                                        .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                                        .child(getString(R.string.sub))
                                        .child(getString(R.string.tmrena) + timerNum)
                                        .setValue(true, null);
                            }
                        } catch (Exception ex) {
                            // Any failure while building the writes is only printed; finish below
                            // still runs.
                            ex.printStackTrace();
                        }
                        // The writes pass a null completion listener, so the screen closes without
                        // waiting for them to finish.
                        finish();
                    }
                } else {
                    // Offline devices get a connection error and the screen stays open with the
                    // chosen values.
                    Snacky.builder()
                            .setActivity(TimerActivity.this)
                            .setBackgroundColor(getResources().getColor(R.color.red30))
                            .setText(getString(R.string.connection_error))
                            .setDuration(Snacky.LENGTH_SHORT)
                            .setIcon(R.drawable.ic_wifi_off)
                            .build()
                            .show();
                }
            }
        });
        npDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Each picker stores its seconds and a text part, then refreshes both labels; a
                // zero value drops its text part so "0day" is never shown.
                longDay = newVal * 86400;
                if (newVal != 0) {
                    strDay = newVal + "day";
                } else {
                    strDay = "";
                }
                printCntdwnTimer();
            }
        });

        npHour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                longHour = newVal * 3600;
                if (newVal != 0) {
                    strHour = newVal + "hour";
                } else {
                    strHour = "";
                }
                printCntdwnTimer();
            }
        });

        npMinute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                longMinute = newVal * 60;
                if (newVal != 0) {
                    strMinute = newVal + "minute";
                } else {
                    strMinute = "";
                }
                printCntdwnTimer();
            }
        });
        // Only timer 0 is preloaded from the device record; for other timers the pickers keep
        // their layout values and epochTimer stays 0 until one is moved.
        if (timerNum == 0) {
            setNpTime(SWITCH.gettee0(), SWITCH.gette0());
            if (SWITCH.gettn0()) {
                // The button reads save when gettn0 is set and enable otherwise, matching the two
                // write paths on Save.
                btnSave.setText(getString(R.string.save_txt));
            } else {
                btnSave.setText(getString(R.string.enable_txt));
            }
            if (SWITCH.getts0()) {
                tbgOnOff.check(R.id.tbgOn);
            } else {
                tbgOnOff.check(R.id.tbgOff);
            }
        }
    }

    /**
     * Splits a duration in seconds into whole days, hours and minutes, sets the pickers, rebuilds
     * the text parts and seconds fields, and refreshes the labels; epochcntdwn is not read.
     * Example: 93780 seconds gives 1 day, 2 hours and 3 minutes, since 86400 + 7200 + 180 = 93780.
     */
    private void setNpTime(long seconds, long epochcntdwn) {
        long diffMillis = seconds * 1000L;
        long days = diffMillis / (1000 * 60 * 60 * 24);
        long hours = diffMillis % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
        long minutes = diffMillis % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) / (1000 * 60);
        npDay.setValue((int) days);
        npHour.setValue((int) hours);
        npMinute.setValue((int) minutes);

        // Text parts are set only for positive values, so zero units vanish from the label just as
        // they do in the picker listeners.
        if (days > 0) {
            strDay = days + "day";
        } else {
            strDay = "";
        }
        if (hours > 0) {
            strHour = hours + "hour";
        } else {
            strHour = "";
        }
        if (minutes > 0) {
            strMinute = minutes + "minute";
        } else {
            strMinute = "";
        }

        // Seconds are rebuilt from the truncated units, so leftover seconds below a minute are
        // dropped and epochTimer matches what the pickers show.
        longDay = days * 86400;
        longHour = hours * 3600;
        longMinute = minutes * 60;

        printCntdwnTimer();
    }

    /**
     * Attaches two persistent database listeners, one on the last reported epoch and one on the
     * sub node, plus a minute tick receiver; onPause removes all three, so they live only while
     * the screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // ini esekusi listener
        velaLasEpo = mDatabaseRef
                .child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                .child(getString(R.string.alasepo))
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        long firebaseEpoch = dataSnapshot.exists() ? dataSnapshot.getValue(long.class) : 0;
                        Log.d("qwer-TimerActivity", "onResume-aLasEpo");
                        // The last reported epoch decides, so a device that stops reporting goes
                        // offline.
                        presetOnlineStatus(firebaseEpoch);

                        // Runs after the status update, so the shared slot receives the ONLINE
                        // value from this event.
                        reloadDataSwitch();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });

        // Every change of the sub node replaces SWITCH with the mapped record and copies it back
        // to the static slot; the pickers are not refilled from it.
        velMain = mDatabaseRef
                .child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                .child(getString(R.string.sub))
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.d("qwer-TimerActivity", "onResume-main");
                        SWITCH = dataSnapshot.getValue(devicePacketData.class);
                        reloadDataSwitch();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });

        // The countdown end is computed from the current clock, so without this minute tick the
        // shown end date would stop moving with time.
        tickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    // refresh the countdown every minute
                    printCntdwnTimer();
                }
            }
        };
        // Registered on every resume and unregistered on every pause, keeping exactly one
        // registration active while resumed.
        registerReceiver(tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    /**
     * Writes SWITCH and ONLINE back into the static slot matching tokenNum so the list screen sees
     * the latest values; other tokenNum values change nothing.
     */
    private void reloadDataSwitch() {
        if (SimpleListCardsActivity.tokenNum == 0) {
            SimpleListCardsActivity.SWITCH0 = SWITCH;
            SimpleListCardsActivity.ONLINE0 = ONLINE;
        }
        if (SimpleListCardsActivity.tokenNum == 1) {
            SimpleListCardsActivity.SWITCH1 = SWITCH;
            SimpleListCardsActivity.ONLINE1 = ONLINE;
        }
        if (SimpleListCardsActivity.tokenNum == 2) {
            SimpleListCardsActivity.SWITCH2 = SWITCH;
            SimpleListCardsActivity.ONLINE2 = ONLINE;
        }
        if (SimpleListCardsActivity.tokenNum == 3) {
            SimpleListCardsActivity.SWITCH3 = SWITCH;
            SimpleListCardsActivity.ONLINE3 = ONLINE;
        }
        if (SimpleListCardsActivity.tokenNum == 4) {
            SimpleListCardsActivity.SWITCH4 = SWITCH;
            SimpleListCardsActivity.ONLINE4 = ONLINE;
        }
        if (SimpleListCardsActivity.tokenNum == 5) {
            SimpleListCardsActivity.SWITCH5 = SWITCH;
            SimpleListCardsActivity.ONLINE5 = ONLINE;
        }
    }

    /**
     * Cancel and system back both end up here and simply close the screen without saving.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Joins the text parts into the timer label, sums their seconds into epochTimer and shows the
     * local end time. Example: 1 day, 2 hours and 3 minutes show "Timer: 1day2hour3minute" and set
     * epochTimer to 93780.
     */
    private void printCntdwnTimer() {
        String strFinal = strDay + strHour + strMinute;
        // With every unit at zero the label reads "0minute" instead of an empty duration.
        if (strFinal.equals("")) {
            strFinal = "0minute";
        }
        strFinal = strTimer + strFinal;
        tvTimer.setText(strFinal);

        // This is the only place epochTimer is set, so Save uses the duration from the last label
        // refresh.
        epochTimer = longDay + longHour + longMinute;
        Calendar cal = Calendar.getInstance();
        // The end time is now plus the duration in milliseconds, read in the device's default time
        // zone.
        cal.setTimeInMillis(System.currentTimeMillis() + (epochTimer * 1000));
        int year = cal.get(Calendar.YEAR);
        // Calendar months are zero-based, so 1 is added to show January as 01.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        // Two-digit padding keeps the preview in yyyy-MM-dd HH:mm form, for example 2 becomes
        // "02".
        String smonth = String.format("%02d", month);
        String sday = String.format("%02d", day);
        String shour = String.format("%02d", hour);
        String sminute = String.format("%02d", minute);

        strFinal = strCountdown + year + "-" + smonth + "-" + sday + " " + shour + ":" + sminute;
        tvCountdown.setText(strFinal);
    }

    /**
     * A device counts as online only if its last reported epoch is newer than now minus
     * ONLINE_DELAY. Example with a 60-second delay at now 1000: epoch 950 is online, and epoch 940
     * is offline because the comparison is strict.
     */
    private void presetOnlineStatus(long epoch) {
        long epochNow = System.currentTimeMillis() / 1000L;
        if ((epochNow - SimpleListCardsActivity.ONLINE_DELAY) < epoch) {
            ONLINE = true;
        } else {
            ONLINE = false;
        }
    }

    /**
     * Removes the sub node listener again in case onPause did not already do so; removing a
     * detached listener has no further effect.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (velMain != null) {
            mDatabaseRef
                    .child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                    .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                    .child(getString(R.string.sub)).removeEventListener(velMain);
        }
        Log.d("qwer-TimerActivity", "onDestroy");
    }

    /**
     * Same removal as onDestroy, run when the screen is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (velMain != null) {
            mDatabaseRef
                    .child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                    .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                    .child(getString(R.string.sub)).removeEventListener(velMain);
        }
        Log.d("qwer-TimerActivity", "onStop");
    }

    /**
     * Undoes everything onResume attached, so a later resume can register afresh without duplicate
     * listeners or receivers.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Must pair with the registration in onResume; this call runs on every pause.
        unregisterReceiver(tickReceiver);
        if (velMain != null) {
            mDatabaseRef
                    .child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                    .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                    .child(getString(R.string.sub)).removeEventListener(velMain);
        }
        // The epoch listener is removed only here, so ONLINE stops refreshing once the screen is
        // paused.
        if (velaLasEpo != null) {
            mDatabaseRef
                    .child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                    .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                    .child(getString(R.string.alasepo)).removeEventListener(velaLasEpo);
        }
        Log.d("qwer-TimerActivity", "onPause");
    }
}
