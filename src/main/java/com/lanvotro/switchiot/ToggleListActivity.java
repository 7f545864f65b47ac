/*
 * Shows one device's schedules, timer or loop timer as a list of on/off rows, chosen by the
 * "prefName" string extra, and keeps the rows in step with the Firebase realtime database. The
 * device slot is picked by tokenNum and read from the statically imported SWITCH0..SWITCH5 and
 * ONLINE0..ONLINE5 fields, which reloadDataSwitch writes back whenever fresh data arrives.
 * onCreate builds the row models and wires click and toggle handlers. onResume attaches one
 * listener that rebuilds the rows from the device's "sub" node and another that decides ONLINE
 * from a stored epoch. onPause detaches both listeners. Toggles are written back under the same
 * androidList/tokenList path only while ONLINE is true.
 */
package com.lanvotro.switchiot;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.mateware.snacky.Snacky;

import java.util.ArrayList;
import java.util.Calendar;

import static com.lanvotro.switchiot.SimpleListCardsActivity.*;

public class ToggleListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ToggleListAdapter mAdapter;
    private Toolbar toolbar;
    /**
     * Mode selector taken from the intent. Only the exact strings "Schedule", "Timer" and "Loop
     * timer" match a branch anywhere in this class; any other value leaves the list empty and
     * every handler a no-op.
     */
    private String prefName;

    private int switchNum;
    /**
     * Seeded from the static slot in onCreate and refreshed by presetOnlineStatus. It gates every
     * database write made from a toggle.
     */
    private boolean ONLINE;
    /**
     * Kept so the same listener instances can be passed to removeEventListener when the activity
     * pauses or stops.
     */
    private ValueEventListener velMain,velaLasEpo;

    /**
     * Working copy of the device packet for this token. It is replaced wholesale by each velMain
     * snapshot and read by every status-text helper.
     */
    devicePacketData SWITCH;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference mDatabaseRef = database.getReference();
    AdView mAdView;      // Ads
    AdRequest request;

    /**
     * Held as fields so the database listener and the toggle handler mutate the same row objects
     * in place before redrawing.
     */
    AbstractModel schedule0,schedule1,schedule2,schedule3,timer0,timer1,looptimer0;
    /**
     * Counter written to the device on each online toggle, regardless of which row changed.
     */
    int iChecker = 0;
    /**
     * Row order is fixed here: schedule index equals list position, and the timer and loop timer
     * rows sit at position 0. velMain's modelList.set calls rely on this order.
     */
    private ArrayList<AbstractModel> modelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toggle_list);
        recyclerView = findViewById(R.id.recycler_view);

        // Required: a missing extra makes the prefName.equals checks below throw.
        prefName = getIntent().getStringExtra("prefName");

        // Setup Toolbar
        toolbar = findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(prefName);
        getSupportActionBar().setTitle(prefName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow just finishes this activity and returns to the previous screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Inisialisasi Firebase realtime database
        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();

        // Get token number and setup default value
        tokenNum = PreferenceHelper.getTokenNum(this);
        // tokenNum comes from preferences and must be 0 to 5 to pick a slot. Otherwise SWITCH
        // keeps its null default and the model construction below fails on SWITCH.getsn0().
        if (tokenNum==0){
            SWITCH = SWITCH0;
            ONLINE = ONLINE0;
        }
        if (tokenNum==1){
            SWITCH = SWITCH1;
            ONLINE = ONLINE1;
        }
        if (tokenNum==2){
            SWITCH = SWITCH2;
            ONLINE = ONLINE2;
        }
        if (tokenNum==3){
            SWITCH = SWITCH3;
            ONLINE = ONLINE3;
        }
        if (tokenNum==4){
            SWITCH = SWITCH4;
            ONLINE = ONLINE4;
        }
        if (tokenNum==5){
            SWITCH = SWITCH5;
            ONLINE = ONLINE5;
        }

        // Prepare data
        schedule0   = new AbstractModel("","",SWITCH.getsn0());
        schedule1   = new AbstractModel("","",SWITCH.getsn1());
        timer0      = new AbstractModel("","\n\n\n",SWITCH.gettn0());
        looptimer0  = new AbstractModel("\n","",SWITCH.getln0());

        // Schedule mode yields two rows at positions 0 and 1. Timer and loop timer modes yield a
        // single row at position 0.
        if (prefName.equals("Schedule")){
            modelList.add(schedule0);
            modelList.add(schedule1);
        }
        else if (prefName.equals("Timer")){
            modelList.add(timer0);
        }
        else if (prefName.equals("Loop timer")){
            modelList.add(looptimer0);
        }

        // Define adapter
        mAdapter = new ToggleListAdapter(this, modelList);
        // Define layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // Dividers follow the layout manager's vertical orientation and use the app's own divider
        // drawable instead of the default.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),mLayoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_recyclerview));
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Set the RecyclerView's adapter
        recyclerView.setAdapter(mAdapter);
        // Set Listeners
        mAdapter.SetOnItemClickListener(new ToggleListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, AbstractModel model) {
                // The extra key is reused, but here it carries the int row position, not the mode
                // string that onCreate reads.
                if (prefName.equals("Schedule")){
                    Intent i = new Intent(getApplicationContext(), ScheduleActivity.class);
                    i.putExtra("prefName",position);
                    startActivity(i);
                }
                else if (prefName.equals("Timer")){
                    Intent i = new Intent(getApplicationContext(), TimerActivity.class);
                    i.putExtra("prefName",position);
                    startActivity(i);
                }
                else if (prefName.equals("Loop timer")){
                    Intent i = new Intent(getApplicationContext(), LooptimerActivity.class);
                    i.putExtra("prefName",position);
                    startActivity(i);
                }
            }
        });
        mAdapter.SetOnCheckedListener(new ToggleListAdapter.OnCheckedListener() {
            @Override
            public void onChecked(View view, boolean isChecked, int position, AbstractModel model) {
                // ONLINE checking
                if (ONLINE) {
                    // Send an incrementing iChecker value on every toggle, wrapping at 1000
                    mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.ichecker)).setValue(iChecker++,null);
                    // The value is written before the increment, so the sent values run 0 to 999.
                    // After 999 is sent the counter reaches 1000 and is reset, so the next toggle
                    // sends 0.
                    if (iChecker==1000){iChecker=0;}
                    // All if condition below is for choosing which card
                    try {
                        // SCHEDULE is chosen
                        if (prefName.equals("Schedule")) {
                            // Refuses to enable a one-shot schedule (sr false) whose epoch se is
                            // already at or before now. A recurring schedule is never refused
                            // here, since only its time of day matters.
                            if (position == 0 && isChecked && !SWITCH.getsr0() && SWITCH.getse0() - System.currentTimeMillis() / 1000L <= 0) {
                                Snacky.builder()
                                    .setActivity(ToggleListActivity.this)
                                    .setBackgroundColor(getResources().getColor(R.color.red30))
                                    .setText(getString(R.string.outdated_error))
                                    .setDuration(Snacky.LENGTH_SHORT)
                                    .setIcon(R.drawable.ic_error)
                                    .build()
                                    .show();
                                // Unchecking the model and redrawing makes the switch the user
                                // just flipped snap back to off. Nothing is written to the
                                // database in this case.
                                schedule0.setChecked(false);
                                mAdapter.updateList(modelList);
                            }
                            else if (position == 1 && isChecked && !SWITCH.getsr1() && SWITCH.getse1() - System.currentTimeMillis() / 1000L <= 0) {
                                Snacky.builder()
                                    .setActivity(ToggleListActivity.this)
                                    .setBackgroundColor(getResources().getColor(R.color.red30))
                                    .setText(getString(R.string.outdated_error))
                                    .setDuration(Snacky.LENGTH_SHORT)
                                    .setIcon(R.drawable.ic_error)
                                    .build()
                                    .show();
                                schedule1.setChecked(false);
                                mAdapter.updateList(modelList);
                            }
                            else {
                                // Save the new state and send it
                                model.setChecked(isChecked);
                                // The key is the schena string with the position appended, for
                                // example position 1 writes under schena followed by "1". The null
                                // completion listener means write failures are not reported here.
                                mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.schena)+position).setValue(isChecked,null);
                            }
                        }
                        // TIMER is chosen
                        else if (prefName.equals("Timer")) {
                            if (position == 0) {
                                if (isChecked) {
                                    // Re-arms an expired timer from now. With tee0 = 300 and now =
                                    // N, the new expiry N + 300 goes to tmrepo0, and getTmrStatus
                                    // shows start N and completion N + 300 because it subtracts
                                    // tee0 from the expiry.
                                    if (SWITCH.gette0() <= System.currentTimeMillis() / 1000L) {
                                        model.setTitle(model.getTitle());
                                        model.setMessage(getTmrStatus(SWITCH.gettee0(), SWITCH.gettee0() + (System.currentTimeMillis() / 1000L), SWITCH.getts0()));
                                        model.setChecked(true);
                                        mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.tmrepo)+position).setValue((System.currentTimeMillis() / 1000L) + SWITCH.gettee0(),null);
                                    }
                                    else {
                                        // The timer is still counting down, so only the row is
                                        // checked and its stored expiry is kept.
                                        model.setChecked(true);
                                    }
                                }
                                else {
                                    model.setChecked(false);
                                }
                            }
                            // Runs after the branch above for any position and either state, so
                            // the enable flag always follows the switch even when no new expiry
                            // was written.
                            mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.tmrena)+position).setValue(isChecked,null);
                            mAdapter.updateList(modelList);
                        }
                        // LOOP TIMER is chosen
                        else if (prefName.equals("Loop timer")) {
                            // Loop timer toggles carry no expiry check. The flag is stored and
                            // written as is.
                            model.setChecked(isChecked);
                            mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.looena)+position).setValue(isChecked,null);
                            mAdapter.updateList(modelList);
                        }
                    } catch (Exception e) {
                        // Any exception in the branches above is only printed. Writes already
                        // issued before it stay sent, and the list is not redrawn.
                        e.printStackTrace();
                    }
                }
                // 'Disable' UI when OFFLINE
                else {
                    // While offline nothing is written and no model is changed; the list is drawn
                    // again so the flipped switch shows the unchanged model.
                    mAdapter.updateList(modelList);
                    Snacky.builder()
                        .setActivity(ToggleListActivity.this)
                        .setBackgroundColor(getResources().getColor(R.color.red30))
                        .setText(getString(R.string.connection_error))
                        .setDuration(Snacky.LENGTH_SHORT)
                        .setIcon(R.drawable.ic_wifi_off)
                        .build()
                        .show();
                }
            }
        });
        /** IMPORTANT !!! updateList is used to update the list (model) */
        mAdapter.updateList(modelList);


        // Show banner adds if the user is not a premium member
        mAdView = findViewById(R.id.adView);
        request = new AdRequest.Builder()
                // Sesuai dengan ID Perangkat di Logcat. (harus di samakan, biar iklan test bisa muncul)
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("812F5F07993C4FC786DB5B05AA4783C0")
                .addTestDevice("D6A9DEA4F6C32D642B6A4EBEDDE14FA8")
                .addTestDevice("53CE913F030A29C450F329D13C6A47C2")
                .build();

        // When the subscription check is false, the banner stays hidden until onAdLoaded makes it
        // visible, and a load failure hides it again. READY_TO_PURCHASE records which branch ran.
        if(! bp.isSubscribed("subscription.switchiot")){
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded(){
                    mAdView.setVisibility(View.VISIBLE);
                    Log.d("inapp comment","adview visible");
                }
                @Override
                public void onAdFailedToLoad(int i){ // i nya adalah adrequest error code
                    Log.d("inapp comment","advie gone");
                    mAdView.setVisibility(View.GONE);
                }
            });
            mAdView.loadAd(request);
            Log.d("inapp comment","iklan dipasang #1");

            READY_TO_PURCHASE=false;
        }
        else {
            READY_TO_PURCHASE=true;
            Log.d("inapp comment","tidak pasang iklan");
            mAdView.setVisibility(View.GONE);
        }
    }

    // for saving updated data to card immediately even when user switching to another card
    private void reloadDataSwitch(){
        // Only the slot matching tokenNum is overwritten, so the other cards keep their cached
        // packets and online flags.
        if (tokenNum==0) {SWITCH0=SWITCH;ONLINE0=ONLINE;}
        if (tokenNum==1) {SWITCH1=SWITCH;ONLINE1=ONLINE;}
        if (tokenNum==2) {SWITCH2=SWITCH;ONLINE2=ONLINE;}
        if (tokenNum==3) {SWITCH3=SWITCH;ONLINE3=ONLINE;}
        if (tokenNum==4) {SWITCH4=SWITCH;ONLINE4=ONLINE;}
        if (tokenNum==5) {SWITCH5=SWITCH;ONLINE5=ONLINE;}
    }

    /**
     * Splits seconds into days, hours and minutes and drops leftover seconds and zero parts. 90061
     * gives "1day 1hour 1minute " with a trailing space, and any value under 60 gives an empty
     * string.
     */
    private String getTime(long timeSeconds){
        long timeMiliseconds = timeSeconds*1000;
        long days = timeMiliseconds / (24 * 60 * 60 * 1000);
        long daysms = timeMiliseconds % (24 * 60 * 60 * 1000);
        long hours = daysms / (60 * 60 * 1000);
        long hoursms = daysms % (60 * 60 * 1000);
        long minutes = hoursms / (60 * 1000);
        String data="";
        if (days >0) {data = data + days + "day ";}
        if (hours >0) {data = data + hours + "hour ";}
        if (minutes >0) {data = data + minutes + "minute ";}

        return data;
    }
    /**
     * Formats an epoch in seconds in the device's default time zone. Calendar.MONTH is zero-based,
     * hence the +1. A recurring schedule (sr true) shows only "HH:mm", and a one-shot one shows
     * year-MM-dd, three spaces, then HH:mm.
     */
    private String getSchTitle(long seconds, boolean sr){
        Calendar mcurrentDate = Calendar.getInstance();
        mcurrentDate.setTimeInMillis(seconds*1000);
        int year    = mcurrentDate.get(Calendar.YEAR);
        int month   = mcurrentDate.get(Calendar.MONTH);
        month = month + 1;
        int day     = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        int hour    = mcurrentDate.get(Calendar.HOUR_OF_DAY);
        int min     = mcurrentDate.get(Calendar.MINUTE);
        String mons = String.format("%02d", month);
        String days = String.format("%02d", day);
        String hrs= String.format("%02d", hour);
        String mnts = String.format("%02d", min);
        String finalData;

        if(sr){
            finalData = hrs + ":" + mnts;
        }
        else {
            finalData = year + "-" + mons + "-" + days + "   " + hrs + ":" + mnts ;
        }

        return finalData;
    }
    /**
     * Each day is one letter in the sd string: S, M, T, W, H (Thursday), F and R (Saturday). "MWF"
     * with ss true gives "Turn ON at: Mon Wed Fri ". A scNumber other than 0 or 1 leaves the
     * string empty, giving "Turn ON at: " with no days.
     */
    private String getSchStatus(int scNumber, boolean sr, boolean ss){

        String finalData="";
        if (sr){
            String data="";
            // schedule 1
            if (scNumber==0){data = SWITCH.getsd0();}
            // schedule2
            if (scNumber==1){data = SWITCH.getsd1();}

            String msg1;
            if (data.contains("S")){ msg1="Sun ";} else {msg1="";}
            String msg2;
            if (data.contains("M")){msg2= "Mon ";} else {msg2="";}
            String msg3;
            if (data.contains("T")){msg3= "Tue ";} else {msg3="";}
            String msg4;
            if (data.contains("W")){msg4= "Wed ";} else {msg4="";}
            String msg5;
            if (data.contains("H")){msg5= "Thu ";} else {msg5="";}
            String msg6;
            if (data.contains("F")){msg6= "Fri ";} else {msg6="";}
            String msg7;
            if (data.contains("R")){msg7= "Sat ";} else {msg7="";}

            String msg;
            // "Everyday" appears only when the exact run "SMTWHFR" occurs in that order. The same
            // letters in another order fall through to the listed-days text.
            if (data.contains("SMTWHFR")){
                if (ss){msg = "Turn ON at: Everyday";} else {msg = "Turn OFF at: Everyday";}
            }else {
                if (ss){msg = "Turn ON at: " + msg1+msg2+msg3+msg4+msg5+msg6+msg7;} else {msg = "Turn OFF at: " + msg1+msg2+msg3+msg4+msg5+msg6+msg7;}
            }
            finalData = msg;

        }
        else {
        // Show message status
            if (ss){finalData = "Turn ON only once";} else {finalData = "Turn OFF only once";}
        }

        return finalData;
    }
    /**
     * The start is derived as the expiry minus the timer length, so a 600-second timer expiring at
     * E shows a start of E - 600. The result is three lines, with a blank line before the
     * once-only action.
     */
    private String getTmrStatus(long timerSeconds, long expireEpochSeconds, boolean onOff){
        String date1 = "Start at   : "+getEpochToDate(expireEpochSeconds - timerSeconds) +"\n";
        String date2 = "Complete at: "+getEpochToDate(expireEpochSeconds) +"\n\n";
        String finalData;
        if (onOff){finalData = date1 + date2 + "Only once turn ON";} else {finalData = date1 + date2 + "Only once turn OFF";}

        return finalData;
    }

    /**
     * Like getTime but without days: the day count is discarded by the modulo. 90061 seconds gives
     * "1hour 1minute", and the minute part has no trailing space.
     */
    private String getElapsedTime(long timeSeconds){
        long timeMiliseconds = timeSeconds*1000;
        long daysms = timeMiliseconds % (24 * 60 * 60 * 1000);
        long hours = daysms / (60 * 60 * 1000);
        long hoursms = daysms % (60 * 60 * 1000);
        long minutes = hoursms / (60 * 1000);
        String data="";
        if (hours >0) {data = data + hours + "hour ";}
        if (minutes >0) {data = data + minutes + "minute";}

        return data;
    }
    /**
     * The first line always shows the repeat interval with its ON/OFF action. The second line,
     * showing the follow-up delay and action, is added only when set2nd is true.
     */
    private String getLprTitle(long elapsedSeconds, long elapsedSeconds2, boolean set2nd, boolean sts1, boolean sts2){
        String title1,title2,finalData;
        if (sts1){title1 = "Turn ON every  " + getElapsedTime(elapsedSeconds);} else {title1 = "Turn OFF every  " + getElapsedTime(elapsedSeconds);}
        if (set2nd){ if (sts2){title2 = "\nTurn ON after  " + getElapsedTime(elapsedSeconds2);} else {title2 = "\nTurn OFF after  " + getElapsedTime(elapsedSeconds2);} } else {title2="";}
        finalData = title1+title2;
        return finalData;
    }
    /**
     * Reuses the one-shot schedule format, so the loop start shows as full date and time.
     */
    private String getLprStatus(long lprStart){
        return "Start at: " +getSchTitle(lprStart,false);
    }

    /**
     * Same calendar conversion as getSchTitle, but always the full date, with two spaces before
     * the time.
     */
    private String getEpochToDate(long epochtime){
        Calendar mcurrentDate = Calendar.getInstance();
        mcurrentDate.setTimeInMillis(epochtime*1000);

        int year    = mcurrentDate.get(Calendar.YEAR);
        int month   = mcurrentDate.get(Calendar.MONTH);
        month = month + 1;
        int day     = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        int hour    = mcurrentDate.get(Calendar.HOUR_OF_DAY);
        int min     = mcurrentDate.get(Calendar.MINUTE);
        String mons = String.format("%02d", month);
        String days = String.format("%02d", day);
        String hrs= String.format("%02d", hour);
        String mnts = String.format("%02d", min);
        String finalData = year + "-" + mons + "-" + days + "  " + hrs + ":" + mnts ;
        return finalData;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // aLasEpo stands for android last epoch
        velaLasEpo = mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.alasepo)).addValueEventListener(new ValueEventListener() {
            // Firebase calls this once with the current value as soon as the listener is attached,
            // then again after each change to the stored epoch.
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The stored android epoch decides in both branches, so a device that stops
                // reporting goes offline; only while online is the card data saved.
                long androidLastEpoch = dataSnapshot.exists() ? dataSnapshot.getValue(long.class) : 0;
                Log.d("qwer-ToggleListActivity","onResume-aLasEpo");
                if (ONLINE){
                    presetOnlineStatus(androidLastEpoch);
                    // save all values to specific card
                    reloadDataSwitch();
                }
                else {
                    presetOnlineStatus(androidLastEpoch);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

        // Fires once on attach and on every change anywhere under the device's sub node, including
        // the writes this activity makes from toggles.
        velMain = mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("qwer-ToggleListActivity","onResume-main");
                //it is new datapacket
                SWITCH = dataSnapshot.getValue(devicePacketData.class);
                // Copies the new packet to the static slot at once, so the card list shows it even
                // if this screen closes before the next update.
                reloadDataSwitch();

                if (prefName.equals("Schedule")){
                    // Schedule 1
                    // Jika CURRENT WAKTU >= SCHEDULE WAKTU  &&   sr tidak di centang maka schedule dimatikan
                    if (SWITCH.getse0() <= System.currentTimeMillis() / 1000L && !SWITCH.getsr0()) {
                        // A one-shot schedule whose time has passed is forced off locally and in
                        // the database. The write lands under the watched sub node, so it can
                        // trigger this listener again.
                        schedule0.setChecked(false);
                        mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.schena0)).setValue(false,null);
                    } else {
                        // Otherwise the row simply mirrors the stored enable flag sn0.
                        schedule0.setChecked(SWITCH.getsn0());
                    }
                    schedule0.setTitle(getSchTitle(SWITCH.getse0(),SWITCH.getsr0()));
                    schedule0.setMessage(getSchStatus(0,SWITCH.getsr0(),SWITCH.getss0()));

                    // Schedule 2
                    // Jika CURRENT WAKTU >= SCHEDULE WAKTU  &&   sr tidak di centang maka schedule dimatikan
                    if (SWITCH.getse1() <= System.currentTimeMillis() / 1000L && !SWITCH.getsr1()) {
                        schedule1.setChecked(false);
                        mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.schena1)).setValue(false,null);
                    } else {
                        schedule1.setChecked(SWITCH.getsn1());
                    }
                    schedule1.setTitle(getSchTitle(SWITCH.getse1(),SWITCH.getsr1()));
                    schedule1.setMessage(getSchStatus(1,SWITCH.getsr1(),SWITCH.getss1()));

                    // Replaces the rows in place at their fixed positions. This requires the
                    // two-row list that onCreate built for Schedule mode.
                    modelList.set(0,schedule0);
                    modelList.set(1,schedule1);
                }
                else if (prefName.equals("Timer")){
                    // timer status 1 main title
                    timer0.setTitle(getTime(SWITCH.gettee0()));
                    // timer status 1 second line title
                    timer0.setMessage(getTmrStatus(SWITCH.gettee0(), SWITCH.gette0(),SWITCH.getts0()));

                    // The stored expiry te0 is compared with now in whole seconds. A timer due at
                    // or before now is unchecked and its tmrena0 flag cleared, whatever the user
                    // last chose.
                    if (SWITCH.gette0()<=System.currentTimeMillis()/1000) {
                        // timer sudah lewat, jadikan false terlepas dari apa yang user mau
                        timer0.setChecked(false);
                        mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.tmrena0)).setValue(false,null);
                    }
                    else {
                        // A timer still in the future shows the stored enable flag tn0.
                        timer0.setChecked(SWITCH.gettn0());
                    }
                    modelList.set(0,timer0);
                }
                else if (prefName.equals("Loop timer")){
                    // looptimer status title
                    looptimer0.setTitle(getLprTitle(SWITCH.getlse0(),SWITCH.getlae0(),SWITCH.getlan0(),SWITCH.getlss0(),SWITCH.getlas0()));
                    // status subtitle
                    looptimer0.setMessage(getLprStatus(SWITCH.getle0()));

                    // The loop timer row has no expiry rule and always mirrors ln0.
                    if (SWITCH.getln0()==true){
                        looptimer0.setChecked(true);}
                    else {
                        looptimer0.setChecked(false); }
                    modelList.set(0,looptimer0);
                }
                // A single redraw after all fields are updated, so the adapter shows a consistent
                // set of rows.
                mAdapter.updateList(modelList);
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    private void presetOnlineStatus(long androidLastEpoch){
        // Online means the device's last epoch lies within ONLINE_DELAY seconds of now. An epoch
        // written 10 seconds ago counts only if ONLINE_DELAY exceeds 10, since the comparison is
        // strict. A missing node reads as 0 and gives offline.
        long epochNow = System.currentTimeMillis()/1000;
        // online if the last epoch is within ONLINE_DELAY seconds of now
        if (epochNow -ONLINE_DELAY < androidLastEpoch ){ONLINE = true;} else {ONLINE = false;}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the options menu be shown, but nothing is inflated into it here.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the sub listener with the same path it was attached with. velaLasEpo is not
        // removed here.
        if (velMain != null){mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).removeEventListener(velMain);}
        Log.d("qwer-ToggleListActivity","onDestroy");
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Repeats the velMain removal from onPause, leaving the sub node detached while the
        // activity is not visible.
        if (velMain != null){mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).removeEventListener(velMain);}
        Log.d("qwer-ToggleListActivity","onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // velMain is removed in onPause, onStop and onDestroy and attached again in onResume, so
        // it runs only while the activity is resumed; velaLasEpo likewise, removed here.
        if (velMain != null){mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).removeEventListener(velMain);}
        // The epoch listener is detached only here, and onResume attaches a new one each time.
        if (velaLasEpo != null){mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.alasepo)).removeEventListener(velaLasEpo);}
        Log.d("qwer-ToggleListActivity","onPause");
    }
}
