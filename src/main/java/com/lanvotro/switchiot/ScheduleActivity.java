/*
 * Lets the user edit one of two timer schedules for the switch device selected by the shared
 * tokenNum, and saves the result to Firebase Realtime Database. onCreate fills the controls from
 * the shared devicePacketData slot in SimpleListCardsActivity and wires pickers, dialogs and
 * toggles so that every change updates the padded strings, DAY_SCHEDULE, STATE_SCHEDULE and
 * epochTimer. While the activity is resumed, two database listeners keep SWITCH and ONLINE current
 * and copy them back into the matching static slot. Save checks online status and the chosen time,
 * then writes the day letters, repeat flag, epoch and on/off state under the device's sub node and
 * finishes. A banner ad is requested unless the user holds the subscription.
 */
package com.lanvotro.switchiot;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.nex3z.togglebuttongroup.MultiSelectToggleGroup;
import com.nex3z.togglebuttongroup.SingleSelectToggleGroup;
import com.nex3z.togglebuttongroup.button.CircularToggle;
import com.shawnlin.numberpicker.NumberPicker;

import de.mateware.snacky.Snacky;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ScheduleActivity extends AppCompatActivity {
    AlertDialog.Builder dialog;
    LayoutInflater inflater;
    AdView mAdView;
    View dialogView;
    SingleSelectToggleGroup tbgOnOff;
    MultiSelectToggleGroup tbgWeekDays;
    CircularToggle sun, mon, tue, wed, thu, fri, sat;
    NumberPicker npMonth, npDay, npHour, npMinute;
    Button btnCancel, btnSave;
    AdRequest request;
    FloatingActionButton fab;

    /**
     * Root reference; every path in this class is built from it as androidList[tokenNum] /
     * tokenList[tokenNum] / key, so both lists must have an entry at tokenNum before any read or
     * write.
     */
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference mDatabaseRef = database.getReference();
    private ValueEventListener velaLasEpo, velMain;
    private TextView tvYear, tvRepeat;
    private Toolbar toolbar;
    /**
     * Index of the schedule being edited, appended to each key name on save, so schedule 0 writes
     * keys ending in 0.
     */
    private int scheduleNum;
    private AppCompatDelegate mDelegate;
    /**
     * Starts as the copy from the shared slot and is recomputed by presetOnlineStatus whenever a
     * last-seen epoch arrives; save is refused while it is false.
     */
    private boolean ONLINE;
    /**
     * On/off choice for the schedule, set from the stored state in onCreate and then by the
     * tbgOnOff listener; written to the schsta key.
     */
    private boolean STATE_SCHEDULE = false;
    /**
     * Letters for the checked weekdays, rebuilt whole by the weekday listener on each change; only
     * written when the schedule repeats.
     */
    private String DAY_SCHEDULE = "";
    /**
     * Chosen time in seconds since the Unix epoch, recomputed by getEpochFromDate; stays 0 until a
     * parse succeeds.
     */
    private long epochTimer = 0;

    /**
     * Selected row in whichever choice dialog is open; both dialogs share it and reset it from
     * their label each time they open.
     */
    private int itemId;

    /**
     * Two-digit, zero-padded parts of the chosen time that feed getEpochFromDate; they stay empty
     * until setNpTime or a picker fills them.
     */
    private String strMonth = "", strDay = "", strHour = "", strMinute = "", groupDay;
    int iChecker = 0;

    /**
     * Device data being edited, replaced by the shared slot in onCreate and by each snapshot from
     * the sub node.
     */
    devicePacketData SWITCH = new devicePacketData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);

        toolbar = findViewById(R.id.my_awesome_toolbar);
        toolbar.setTitle(R.string.schedule);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Loading iklan at Banner
        mAdView = findViewById(R.id.adView);
        request = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("812F5F07993C4FC786DB5B05AA4783C0")
                .addTestDevice("D6A9DEA4F6C32D642B6A4EBEDDE14FA8")
                .addTestDevice("53CE913F030A29C450F329D13C6A47C2")
                .build();

        //jika sudah ber-inapp maka banner tidak ditampilkan
        if (!SimpleListCardsActivity.bp.isSubscribed("subscription.switchiot")){
            // The banner stays hidden until an ad actually loads and is hidden again if loading
            // fails.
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
            mAdView.loadAd(request);
            Log.d("inapp comment", "iklan dipasang #1");
            // READY_TO_PURCHASE is set false when ads are shown here and true for subscribers.
            SimpleListCardsActivity.READY_TO_PURCHASE = false;
        } else {
            SimpleListCardsActivity.READY_TO_PURCHASE = true;
            Log.d("inapp comment", "tidak pasang iklan");
            mAdView.setVisibility(View.GONE);
        }

        npMonth = findViewById(R.id.np_schedule_month);
        npDay = findViewById(R.id.np_schedule_day);
        npHour = findViewById(R.id.np_schedule_hour);
        npMinute = findViewById(R.id.np_schedule_min);
        tbgOnOff = findViewById(R.id.group_schedule_choices);
        tbgWeekDays = findViewById(R.id.group_weekdays);
        btnCancel = findViewById(R.id.btn_schedule_cancel);
        btnSave = findViewById(R.id.btn_schedule_save);
        tvYear = findViewById(R.id.tv_year);
        tvRepeat = findViewById(R.id.tv_repeat);

        scheduleNum = getIntent().getIntExtra("prefName", 0);
        // tokenNum is a shared static field reloaded from preferences; every database path below
        // reads it, so it must be set before onResume attaches listeners.
        SimpleListCardsActivity.tokenNum = PreferenceHelper.getTokenNum(this);

        // Picks the shared slot for the current device; a tokenNum outside 0 to 5 leaves SWITCH as
        // a fresh devicePacketData and ONLINE false.
        if (SimpleListCardsActivity.tokenNum == 0){
            SWITCH = SimpleListCardsActivity.SWITCH0;
            ONLINE = SimpleListCardsActivity.ONLINE0;
        }
        if (SimpleListCardsActivity.tokenNum == 1){
            SWITCH = SimpleListCardsActivity.SWITCH1;
            ONLINE = SimpleListCardsActivity.ONLINE1;
        }
        if (SimpleListCardsActivity.tokenNum == 2){
            SWITCH = SimpleListCardsActivity.SWITCH2;
            ONLINE = SimpleListCardsActivity.ONLINE2;
        }
        if (SimpleListCardsActivity.tokenNum == 3){
            SWITCH = SimpleListCardsActivity.SWITCH3;
            ONLINE = SimpleListCardsActivity.ONLINE3;
        }
        if (SimpleListCardsActivity.tokenNum == 4){
            SWITCH = SimpleListCardsActivity.SWITCH4;
            ONLINE = SimpleListCardsActivity.ONLINE4;
        }
        if (SimpleListCardsActivity.tokenNum == 5){
            SWITCH = SimpleListCardsActivity.SWITCH5;
            ONLINE = SimpleListCardsActivity.ONLINE5;
        }

        // The repeat label is set before setNpTime runs, because setNpTime reads that label to
        // decide whether a past epoch should be replaced by the current time.
        if (scheduleNum == 0){
            if (SWITCH.getsr0()){
                tvRepeat.setText(getResources().getString(R.string.repeat));
            } else {
                tvRepeat.setText(getResources().getString(R.string.only_once));
            }

            // STATE_SCHEDULE is set by hand alongside the toggle, so the field matches the stored
            // state even before the user touches the group.
            if (SWITCH.getss0()){
                STATE_SCHEDULE = true;
                tbgOnOff.check(R.id.tbgOn);
            } else {
                STATE_SCHEDULE = false;
                tbgOnOff.check(R.id.tbgOff);
            }

            // Each weekday has its own letter: Thursday is H and Saturday is R, so a plain
            // contains test on T or S cannot match the wrong day. The toggles post their change,
            // so the weekday listener attached below still builds DAY_SCHEDULE from these checks.
            if (SWITCH.getsd0().contains("S"))
                tbgWeekDays.check(R.id.sun);
            if (SWITCH.getsd0().contains("M"))
                tbgWeekDays.check(R.id.mon);
            if (SWITCH.getsd0().contains("T"))
                tbgWeekDays.check(R.id.tue);
            if (SWITCH.getsd0().contains("W"))
                tbgWeekDays.check(R.id.wed);
            if (SWITCH.getsd0().contains("H"))
                tbgWeekDays.check(R.id.thu);
            if (SWITCH.getsd0().contains("F"))
                tbgWeekDays.check(R.id.fri);
            if (SWITCH.getsd0().contains("R"))
                tbgWeekDays.check(R.id.sat);

            // Fills the pickers, the year label and epochTimer from the stored epoch.
            setNpTime(SWITCH.getse0());
        }

        // Same filling for schedule 1; any scheduleNum other than 0 or 1 leaves the controls at
        // their layout defaults and the padded strings empty.
        if (scheduleNum == 1){
            if (SWITCH.getsr1()){
                tvRepeat.setText(getResources().getString(R.string.repeat));
            } else {
                tvRepeat.setText(getResources().getString(R.string.only_once));
            }
            if (SWITCH.getss1()){
                STATE_SCHEDULE = true;
                tbgOnOff.check(R.id.tbgOn);
            } else {
                STATE_SCHEDULE = false;
                tbgOnOff.check(R.id.tbgOff);
            }

            if (SWITCH.getsd1().contains("S"))
                tbgWeekDays.check(R.id.sun);
            if (SWITCH.getsd1().contains("M"))
                tbgWeekDays.check(R.id.mon);
            if (SWITCH.getsd1().contains("T"))
                tbgWeekDays.check(R.id.tue);
            if (SWITCH.getsd1().contains("W"))
                tbgWeekDays.check(R.id.wed);
            if (SWITCH.getsd1().contains("H"))
                tbgWeekDays.check(R.id.thu);
            if (SWITCH.getsd1().contains("F"))
                tbgWeekDays.check(R.id.fri);
            if (SWITCH.getsd1().contains("R"))
                tbgWeekDays.check(R.id.sat);

            setNpTime(SWITCH.getse1());
        }

        // Tapping the year row opens a two-choice dialog that sets whether the chosen month and
        // day fall in the current or the next year.
        final LinearLayout llYear = findViewById(R.id.schedule_year);
        llYear.setClickable(true);
        llYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CharSequence[] items = {getString(R.string.this_year),
                        getString(R.string.next_year)};
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(ScheduleActivity.this);
                mBuilder.setTitle(getString(R.string.year));
                // Preselects the row matching the current label: 0 for this year, 1 for next year.
                itemId = tvYear.getText().toString().contains(getString(R.string.this_year)) ?
                        0 : 1;
                mBuilder.setSingleChoiceItems(items,
                        itemId, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only records the pick; the label changes when OK is pressed.
                                itemId = i;
                            }
                        });
                mBuilder.setPositiveButton(getString(R.string.ok_txt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The year label is the only source of the year in getEpochFromDate, so
                        // the epoch must be recomputed here; for example, switching to next year
                        // moves an unchanged month, day and time forward by one calendar year.
                        tvYear.setText(items[itemId]);
                        getEpochFromDate(strMonth, strDay, strHour, strMinute);
                    }
                });
                // Cancel leaves the label and epochTimer unchanged.
                mBuilder.setNegativeButton(getString(R.string.cancel_txt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                AlertDialog mDialog = mBuilder.create();
                mDialog.show();
            }
        });

        final LinearLayout llRepeat = findViewById(R.id.schedule_repeat);
        llRepeat.setClickable(true);
        // Tapping the repeat row opens a dialog that switches between a one-time schedule and a
        // weekly repeating one.
        llRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CharSequence[] items = {getString(R.string.only_once),
                        getString(R.string.repeat)};
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(ScheduleActivity.this);
                mBuilder.setTitle(getString(R.string.repeat));
                // Preselects 0 when the label shows the one-time text, otherwise 1.
                itemId = tvRepeat.getText().toString().contains(getString(R.string.only_once)) ?
                        0 : 1;
                mBuilder.setSingleChoiceItems(items,
                        itemId, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                itemId = i;
                            }
                        });
                mBuilder.setPositiveButton(getString(R.string.ok_txt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        tvRepeat.setText(items[itemId]);
                        // In repeat mode the weekdays replace month, day and year, so those
                        // pickers are dimmed and disabled and the year row is hidden; one-time
                        // mode restores them and hides the weekday group. epochTimer is not
                        // recomputed here.
                        if (items[itemId].equals(getString(R.string.repeat))) {
                            npMonth.setAlpha(0.2f);
                            npDay.setAlpha(0.2f);
                            npMonth.setEnabled(false);
                            npDay.setEnabled(false);
                            llYear.setVisibility(View.GONE);
                            tbgWeekDays.setVisibility(View.VISIBLE);
                        } else {
                            npMonth.setAlpha(1.0f);
                            npDay.setAlpha(1.0f);
                            npMonth.setEnabled(true);
                            npDay.setEnabled(true);
                            llYear.setVisibility(View.VISIBLE);
                            tbgWeekDays.setVisibility(View.GONE);
                        }
                    }
                });
                mBuilder.setNegativeButton(getString(R.string.cancel_txt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                AlertDialog mDialog = mBuilder.create();
                mDialog.show();
            }
        });

        // Keeps STATE_SCHEDULE in step with the on/off toggles; any other checked id leaves it
        // unchanged.
        tbgOnOff.setOnCheckedChangeListener(new SingleSelectToggleGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SingleSelectToggleGroup group, int checkedId) {
                if(checkedId == R.id.tbgOn){
                    STATE_SCHEDULE = true;
                }
                if(checkedId == R.id.tbgOff) {
                    STATE_SCHEDULE = false;
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Cancel leaves without writing anything.
                onBackPressed();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Reads the device's last-seen epoch once and updates ONLINE when the read
                // completes; a missing node counts as epoch 0.
                mDatabaseRef.child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                        .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                        .child(getString(R.string.alasepo))
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                long aLasEpo = dataSnapshot.exists() ? dataSnapshot.getValue(long.class) : 0;
                                Log.d("qwer-ScheduleActivity", "btnSave-single-aLasEpo");
                                presetOnlineStatus(aLasEpo);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                // Checks run in order: offline first, then a one-time schedule whose time is not
                // in the future, then a repeating schedule with no weekday; only when all pass is
                // anything written.
                if(ONLINE){
                    // The time must be at least one second ahead: with epochTimer equal to now,
                    // the difference is 0 and save is refused. Repeating schedules skip this test.
                    if (((epochTimer - (System.currentTimeMillis() / 1000L)) <= 0) &&
                            tvRepeat.getText().toString().equals(getString(R.string.only_once))) {
                        Snacky.builder()
                                .setActivity(ScheduleActivity.this)
                                .setBackgroundColor(getResources().getColor(R.color.red30))
                                .setText(getString(R.string.outdated_error))
                                .setDuration(Snacky.LENGTH_SHORT)
                                .setIcon(R.drawable.ic_error)
                                .build()
                                .show();
                    }else if (tbgWeekDays.getCheckedIds().isEmpty() &&
                            tvRepeat.getText().toString().equals(getString(R.string.repeat))){
                        // Reached when repeat mode is chosen but no weekday is checked, since an
                        // empty DAY_SCHEDULE would never fire.
                        Snacky.builder()
                                .setActivity(ScheduleActivity.this)
                                .setBackgroundColor(getResources().getColor(R.color.red30))
                                .setText(getString(R.string.select_day_error))
                                .setDuration(Snacky.LENGTH_SHORT)
                                .setIcon(R.drawable.ic_error)
                                .build()
                                .show();
                    } else {
                        try {
                            // Repeat mode writes the day letters and sets the repeat flag true.
                            if (tvRepeat.getText().toString().equals(getString(R.string.repeat))) {
                                mDatabaseRef.child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                                        .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                                        .child(getString(R.string.sub))
                                        .child(getString(R.string.schday)+scheduleNum).setValue(DAY_SCHEDULE, null);
                                mDatabaseRef.child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                                        .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                                        .child(getString(R.string.sub))
                                        .child(getString(R.string.schrep)+scheduleNum).setValue(true, null);
                            } else {
                                // One-time mode writes only the repeat flag false; the stored day
                                // letters are left as they were.
                                mDatabaseRef.child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                                        .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                                        .child(getString(R.string.sub))
                                        .child(getString(R.string.schrep) + scheduleNum).setValue(false, null);
                            }
                            // The epoch and on/off state are written in both modes, each without a
                            // completion listener.
                            mDatabaseRef.child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                                    .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                                    .child(getString(R.string.sub))
                                    .child(getString(R.string.schepo)+scheduleNum).setValue(epochTimer, null);
                            mDatabaseRef.child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                                    .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                                    .child(getString(R.string.sub))
                                    .child(getString(R.string.schsta)+scheduleNum).setValue(STATE_SCHEDULE, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the writes are queued, even if building a path threw, so the
                        // screen closes once validation has passed.
                        finish();
                    }
                } else {
                    // Offline: nothing is written and the screen stays open.
                    Snacky.builder()
                            .setActivity(ScheduleActivity.this)
                            .setBackgroundColor(getResources().getColor(R.color.red30))
                            .setText(getString(R.string.connection_error))
                            .setDuration(Snacky.LENGTH_SHORT)
                            .setIcon(R.drawable.ic_wifi_off)
                            .build()
                            .show();
                }
            }
        });

        // Sets the starting layout from the repeat label chosen above, matching the two branches
        // of the repeat dialog.
        if (tvRepeat.getText().toString().contains(getString(R.string.repeat))) {
            npMonth.setAlpha(0.2f);
            npDay.setAlpha(0.2f);
            npMonth.setEnabled(false);
            npDay.setEnabled(false);
            llYear.setVisibility(View.GONE);
            tbgWeekDays.setVisibility(View.VISIBLE);
        } else {
            npMonth.setAlpha(1.0f);
            npDay.setAlpha(1.0f);
            npMonth.setEnabled(true);
            npDay.setEnabled(true);
            llYear.setVisibility(View.VISIBLE);
            tbgWeekDays.setVisibility(View.GONE);
        }

        // Day codes: S=Sun, M=Mon, T=Tue, W=Wed, H=Thu, F=Fri, R=Sat
        tbgWeekDays.setOnCheckedChangeListener(new MultiSelectToggleGroup.OnCheckedStateChangeListener() {
            @Override
            public void onCheckedStateChanged(MultiSelectToggleGroup group, int checkedId, boolean isChecked) {
                // The string is rebuilt from the full checked set in fixed Sunday-to-Saturday
                // order, not from the toggle that changed; for example, Monday, Thursday and
                // Saturday checked gives "MHR".
                String s1 = group.getCheckedIds().contains(R.id.sun) ? "S" : "";
                String s2 = group.getCheckedIds().contains(R.id.mon) ? "M" : "";
                String s3 = group.getCheckedIds().contains(R.id.tue) ? "T" : "";
                String s4 = group.getCheckedIds().contains(R.id.wed) ? "W" : "";
                String s5 = group.getCheckedIds().contains(R.id.thu) ? "H" : "";
                String s6 = group.getCheckedIds().contains(R.id.fri) ? "F" : "";
                String s7 = group.getCheckedIds().contains(R.id.sat) ? "R" : "";
                DAY_SCHEDULE = s1 + s2 + s3 + s4 + s5 + s6 + s7;
            }
        });

        npMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Pads to two digits so the string matches the MM pattern; 7 becomes "07", 12
                // stays "12". Each picker change recomputes the epoch at once.
                strMonth = newVal < 10 ? "0" + newVal : String.valueOf(newVal);
                getEpochFromDate(strMonth, strDay, strHour, strMinute);
            }
        });

        npDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                strDay = newVal < 10 ? "0" + newVal : String.valueOf(newVal);
                getEpochFromDate(strMonth, strDay, strHour, strMinute);
            }
        });

        npHour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                strHour = newVal < 10 ? "0" + newVal : String.valueOf(newVal);
                getEpochFromDate(strMonth, strDay, strHour, strMinute);
            }
        });

        npMinute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                strMinute = newVal < 10 ? "0" + newVal : String.valueOf(newVal);
                getEpochFromDate(strMonth, strDay, strHour, strMinute);
            }
        });
    }

    /**
     * Builds a "yyyy-MM-dd HH:mm:ss" string from the padded parts and the year taken from the year
     * label, parses it in the device's default time zone and stores the result in whole seconds in
     * epochTimer.
     */
    private void getEpochFromDate (String month, String day, String hour, String minute) {
        int year;
        // The year is not stored anywhere; it is derived from the label each time, as the current
        // year or the current year plus one.
        if (tvYear.getText().toString().contains(getString(R.string.this_year))) {
            year = Calendar.getInstance().get(Calendar.YEAR);
        } else {
            year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        }

        // For example, with next year chosen and the pickers at 3, 7, 8 and 5, the string is
        // (current year + 1) + "-03-07 08:05:00".
        String dateString = year+ "-" + month + "-" + day + " " + hour + ":" + minute + ":00";
        // SimpleDateFormat is lenient by default, so a day past the month's end, such as 31 in a
        // 30-day month, rolls into the next month instead of failing.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // When parsing fails, for example while a part is still empty, date stays null and
        // epochTimer keeps its previous value.
        if (date != null)
            epochTimer = date.getTime()/1000L;
    }

    /**
     * The device counts as online when epoch lies within ONLINE_DELAY seconds of now. For example,
     * if ONLINE_DELAY were 60 and now were 1000, any epoch above 940 gives true and 940 or below
     * gives false.
     */
    private void presetOnlineStatus(long epoch) {
        if((System.currentTimeMillis() / 1000L - SimpleListCardsActivity.ONLINE_DELAY) < epoch) {
            ONLINE = true;
        } else {
            ONLINE = false;
        }
    }

    /**
     * Loads a stored epoch in seconds into the pickers and the padded strings, sets the year
     * label, then recomputes epochTimer from what is now shown.
     */
    private void setNpTime (long epoch){
        Calendar cal = Calendar.getInstance();
        // The stored epoch is in seconds, while Calendar works in milliseconds.
        cal.setTimeInMillis(epoch*1000);
        int years = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so January becomes 1 to match the picker.
        month +=1;
        int days = cal.get(Calendar.DAY_OF_MONTH);
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);

        // A one-time schedule whose time has passed or equals now is shown as the current time
        // instead, so the user starts from a time that can still be saved.
        if (((epoch - (System.currentTimeMillis() / 1000L)) <= 0) &&
                tvRepeat.getText().toString().equals(getString(R.string.only_once))){
            Calendar calNow = Calendar.getInstance();
            // Only month, day, hour and minute are replaced; years still comes from the stored
            // epoch.
            month = calNow.get(Calendar.MONTH);
            month += 1;
            days = calNow.get(Calendar.DAY_OF_MONTH);
            hours = calNow.get(Calendar.HOUR_OF_DAY);
            minutes = calNow.get(Calendar.MINUTE);

            strMonth = month < 10 ? "0" + month : String.valueOf(month);
            strDay = days < 10 ? "0" + days : String.valueOf(days);
            strHour = hours < 10 ? "0" + hours : String.valueOf(hours);
            strMinute = minutes < 10 ? "0" + minutes : String.valueOf(minutes);

            npMonth.setValue(month);
            npDay.setValue(days);
            npHour.setValue(hours);
            npMinute.setValue(minutes);
        } else {
            strMonth = month < 10 ? "0" + month : String.valueOf(month);
            strDay = days < 10 ? "0" + days : String.valueOf(days);
            strHour = hours < 10 ? "0" + hours : String.valueOf(hours);
            strMinute = minutes < 10 ? "0" + minutes : String.valueOf(minutes);

            npMonth.setValue(month);
            npDay.setValue(days);
            npHour.setValue(hours);
            npMinute.setValue(minutes);
        }
        // Only a strictly later year shows the next-year label; the current year or an earlier one
        // shows this year.
        if (years > Calendar.getInstance().get(Calendar.YEAR)) {
            tvYear.setText(getString(R.string.next_year));
        } else {
            tvYear.setText(getString(R.string.this_year));
        }
        // This runs after tvYear is updated, so the year used here is the one the label shows.
        getEpochFromDate(strMonth, strDay, strHour, strMinute);
    }

    /**
     * Two listeners run while the activity is resumed: one on the last-seen epoch for online
     * status and one on the sub node for the device data.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Get realtime Alasepo
        velaLasEpo = mDatabaseRef.child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                .child(getString(R.string.alasepo))
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // A missing node counts as epoch 0 when online status is worked out.
                        long aLasEpo = snapshot.exists() ? snapshot.getValue(long.class) : 0;
                        Log.d("qwer-ScheduleActivity", "onResume-aLasEpo");

                        // The stored epoch decides, so a device that stops reporting goes offline.
                        presetOnlineStatus(aLasEpo);

                        // This runs after the status update, so the shared ONLINE slot gets the
                        // value from this event.
                        reloadDataSwitch();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });

        // Get realtime main data
        velMain = mDatabaseRef.child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                .child(getString(R.string.sub))
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        Log.d("qwer-ScheduleActivity", "onResume-main");
                        // Replaces SWITCH with the latest snapshot; the controls are not refilled,
                        // only the shared slot is updated.
                        SWITCH = snapshot.getValue(devicePacketData.class);
                        reloadDataSwitch();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
    }

    /**
     * Copies SWITCH and ONLINE back into the static slot for the current tokenNum, so other
     * screens see what this one last received; a tokenNum outside 0 to 5 copies nothing.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public AppCompatDelegate getDelegate(){
        // Creates the delegate once with no callback, so the toolbar set in onCreate and the
        // action bar read back both go through this same instance.
        if (mDelegate == null){
            mDelegate = AppCompatDelegate.create(this, null);
        }
        return  mDelegate;
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar){
        getDelegate().setSupportActionBar(toolbar);
    }

    @Override
    public ActionBar getSupportActionBar(){
        return getDelegate().getSupportActionBar();
    }

    @Override
    protected void onDestroy() {
        // Removes the sub-node listener; Firebase matches listeners by path and instance, so the
        // path is rebuilt from the same tokenNum used when it was attached.
        super.onDestroy();
        if(velMain!=null) {
            mDatabaseRef.child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                    .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                    .child(getString(R.string.sub))
                    .removeEventListener(velMain);
        }
        Log.d("qwer-ScheduleActivity", "onDestroy");
    }

    @Override
    protected void onPause() {
        // Both listeners are removed on pause; onResume attaches new ones, so they run only while
        // the screen is in front.
        super.onPause();
        if(velMain!=null) {
            mDatabaseRef.child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                    .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                    .child(getString(R.string.sub))
                    .removeEventListener(velMain);
        }
        if(velaLasEpo!=null) {
            mDatabaseRef.child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                    .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                    .child(getString(R.string.alasepo))
                    .removeEventListener(velaLasEpo);
        }
        Log.d("qwer-ScheduleActivity", "onPause");
    }

    @Override
    protected void onStop() {
        // Removes the sub-node listener again; the field still holds the listener removed in
        // onPause, so this call repeats that removal.
        super.onStop();
        if(velMain!=null) {
            mDatabaseRef.child(SimpleListCardsActivity.androidList.get(SimpleListCardsActivity.tokenNum))
                    .child(SimpleListCardsActivity.tokenList.get(SimpleListCardsActivity.tokenNum))
                    .child(getString(R.string.sub))
                    .removeEventListener(velMain);
        }
        Log.d("qwer-ScheduleActivity", "onStop");
    }
}
