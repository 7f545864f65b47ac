/*
 * Shows and controls one remote on/off switch stored in Firebase Realtime Database. The switch is
 * picked by the slot index tokenNum and read through the static lists and per-slot objects of
 * SimpleListCardsActivity. onCreate binds the slot's shared devicePacketData and online flag.
 * onResume attaches value listeners that copy state, name and schedule, timer and loop flags into
 * that object and repaint the screen, and each pause, stop or destroy detaches them again through
 * removeListener. A tap on the switch writes the inverted state, then starts a repeating counter
 * write and a one-shot timeout; an update of the last-epoch node cancels both, and if none arrives
 * the timeout marks the switch offline and writes the state back.
 */
package com.lanvotro.switchiot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.FadingCircle;
import com.github.zagum.switchicon.SwitchIconView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.mateware.snacky.Snacky;

import static com.lanvotro.switchiot.SimpleListCardsActivity.ADS_LIMIT_COUNT;
import static com.lanvotro.switchiot.SimpleListCardsActivity.DELAY_CHECK_CONNECTION;
import static com.lanvotro.switchiot.SimpleListCardsActivity.DELAY_INTERVAL;
import static com.lanvotro.switchiot.SimpleListCardsActivity.DELAY_SWIPE_REFRESH;
import static com.lanvotro.switchiot.SimpleListCardsActivity.ONLINE0;
import static com.lanvotro.switchiot.SimpleListCardsActivity.ONLINE1;
import static com.lanvotro.switchiot.SimpleListCardsActivity.ONLINE2;
import static com.lanvotro.switchiot.SimpleListCardsActivity.ONLINE3;
import static com.lanvotro.switchiot.SimpleListCardsActivity.ONLINE4;
import static com.lanvotro.switchiot.SimpleListCardsActivity.ONLINE5;
import static com.lanvotro.switchiot.SimpleListCardsActivity.ONLINE_DELAY;
import static com.lanvotro.switchiot.SimpleListCardsActivity.READY_TO_PURCHASE;
import static com.lanvotro.switchiot.SimpleListCardsActivity.SWITCH0;
import static com.lanvotro.switchiot.SimpleListCardsActivity.SWITCH1;
import static com.lanvotro.switchiot.SimpleListCardsActivity.SWITCH2;
import static com.lanvotro.switchiot.SimpleListCardsActivity.SWITCH3;
import static com.lanvotro.switchiot.SimpleListCardsActivity.SWITCH4;
import static com.lanvotro.switchiot.SimpleListCardsActivity.SWITCH5;
import static com.lanvotro.switchiot.SimpleListCardsActivity.androidList;
import static com.lanvotro.switchiot.SimpleListCardsActivity.bp;
import static com.lanvotro.switchiot.SimpleListCardsActivity.tokenList;
import static com.lanvotro.switchiot.SimpleListCardsActivity.tokenNum;

public class SwitchActivity extends AppCompatActivity {

    private static final String TAG = "qwer-SwitchActivity";

    ProgressBar progressBar;
    private AppCompatDelegate mDelegate;
    private Toolbar toolbar;
    InterstitialAd mInterstitialAd;
    AdRequest request;
    Vibrator vibrator;
    MediaPlayer mp;
    AdView mAdView;
    private SwitchIconView siSwitch, siSchedule, siTimer, siLooptimer;
    private View btnSwitchIcon, btnSchedule, btnTimer, btnLooptimer;
    /**
     * Listener handles kept from onResume so removeListener can detach the same instances from the
     * same paths; they stay null until the first onResume.
     */
    private ValueEventListener velaLasEpo, velaState, velaToken, velaName, velschEna0, velschEna1, veltmrEna0, vellooEna0;
    private SwipeRefreshLayout swipeRefreshRecyclerList;

    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference mDatabaseRef = database.getReference();
    private RelativeLayout rlSwitch;
    private TextView bdgSchedule, bdgTimer, bdgLooptimer;
    /**
     * True while the screen shows the on colours and false for off; presetOnlineStatus compares it
     * with the stored state so feedback fires only when the shown state actually changes.
     */
    boolean  statusColor;
    private long epochTimeDatabase = 0;
    /**
     * Replaced in onCreate by the shared object of the chosen slot, so values written by the
     * listeners here land in the same object SimpleListCardsActivity holds; this fresh instance
     * stays only when tokenNum is outside 0 to 5.
     */
    devicePacketData SWITCH = new devicePacketData();
    /**
     * Whether the device counts as reachable; it gates the switch and the three list buttons, and
     * starts from the shared slot flag rather than a fresh check.
     */
    private boolean ONLINE;
    /**
     * Running count written to the ichecker node; each write stores a different number so the node
     * really changes, and the tap and interval paths wrap it back to 0 once it reaches 1000.
     */
    int iChecker = 0;
    /**
     * The three handlers hold the click timeout, the swipe follow-up and the repeating interval
     * write; removeListener and the last-epoch listener cancel each runnable on its own handler.
     */
    Handler myHandler = new Handler();
    Handler myHandlerSwipe = new Handler();
    Handler myHandlerInterval = new Handler();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch);

        toolbar = findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        mp = MediaPlayer.create(this.getBaseContext(), Uri.parse("/system/media/audio/ui/KeypressStandard.ogg"));
        // null when the phone lacks the key sound or can't play it; the switch then stays silent.
        if (mp != null) mp.setLooping(false);

        // The up arrow calls finish() directly, so the ONLINE copy made in onBackPressed, which
        // runs only for the back key, is not made on this path.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        siSwitch = findViewById(R.id.switchIconView1);
        siSchedule = findViewById(R.id.swIcoSchedule);
        siTimer = findViewById(R.id.swIcoTimer);
        siLooptimer = findViewById(R.id.swIcoLooptimer);
        btnSwitchIcon = findViewById(R.id.button1);
        btnSchedule = findViewById(R.id.btnSchedule);
        btnTimer = findViewById(R.id.btnTimer);
        btnLooptimer = findViewById(R.id.btnLooptimer);
        bdgSchedule = findViewById(R.id.badge_schedule);
        bdgTimer = findViewById(R.id.badge_timer);
        bdgLooptimer= findViewById(R.id.badge_looptimer);
        rlSwitch=findViewById(R.id.container);
        swipeRefreshRecyclerList = findViewById(R.id.swipe_refresh_recycler_list);

        // The spinner gets a tinted FadingCircle drawable and starts hidden; it is shown only
        // while a switch tap waits for the device to answer.
        progressBar = findViewById(R.id.progress);
        Sprite fadingCircle = new FadingCircle();
        progressBar.setIndeterminateDrawable(fadingCircle);
        fadingCircle.setColor(Color.parseColor("#fbaf3a"));
        fadingCircle.start();
        progressBar.setVisibility(View.GONE);

        // start interstitial ads
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        mAdView = findViewById(R.id.adView);
        // One request is built here and reused for the banner and for every later interstitial
        // load in showInterstitialAds.
        request =
                new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice("812F5F07993C4FC786DB5B05AA4783C0")
                        .addTestDevice("D6A9DEA4F6C32D642B6A4EBEDDE14FA8")
                        .addTestDevice("53CE913F030A29C450F329D13C6A47C2")
                        .build();
        // Ads are set up only when the subscription is not active; READY_TO_PURCHASE records the
        // outcome, and showInterstitialAds does nothing when it is true.
        if (!bp.isSubscribed("subscription.switchiot")) {
            // The interstitial is shown as soon as a load completes, so each loadAd call from
            // showInterstitialAds leads straight to a full-screen ad.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
            });

            // The banner stays hidden until an ad arrives and is hidden again if loading fails, so
            // no empty ad area is left on screen.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    mAdView.setVisibility(View.VISIBLE);
                    Log.d("inapp comment", "adview visible");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    Log.d("inapp comment", "advie gone");
                    mAdView.setVisibility(View.GONE);
                }

            });
            mAdView.loadAd(request);
            Log.d("inapp comment", "iklan dipasang #1");
            READY_TO_PURCHASE = false;
        } else {
            READY_TO_PURCHASE = true;
            Log.d("inapp comment", "tidak pasang iklan");
            mAdView.setVisibility(View.GONE);
        }

        // finish interstitial ads

        siSwitch.setIconEnabled(true);
        siSchedule.setIconEnabled(true);
        siTimer.setIconEnabled(true);
        siLooptimer.setIconEnabled(true);

        // Badges start hidden; onResume and the flag listeners show them once the stored schedule,
        // timer and loop flags are known.
        bdgSchedule.setVisibility(View.GONE);
        bdgTimer.setVisibility(View.GONE);
        bdgLooptimer.setVisibility(View.GONE);

        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();

        // The slot index read from preferences also selects the database path through androidList
        // and tokenList in every read and write below.
        tokenNum=PreferenceHelper.getTokenNum(this);

        // Binds this screen to one of six shared slot objects and online flags, for example
        // tokenNum 2 picks SWITCH2 and ONLINE2; any other value leaves the fresh object and ONLINE
        // false.
        if (tokenNum==0) {
            SWITCH = SWITCH0;
            ONLINE = ONLINE0;
        }
        if (tokenNum==1){
            SWITCH = SWITCH1;
            ONLINE = ONLINE1;
        }
        if (tokenNum==2) {
            SWITCH = SWITCH2;
            ONLINE = ONLINE2;
        }
        if (tokenNum==3) {
            SWITCH = SWITCH3;
            ONLINE = ONLINE3;
        }
        if (tokenNum==4) {
            SWITCH = SWITCH4;
            ONLINE = ONLINE4;
        }
        if (tokenNum==5) {
            SWITCH = SWITCH5;
            ONLINE = ONLINE5;
        }

        // Uses the cached name until the name listener from onResume delivers the stored one.
        toolbar.setTitle(SWITCH.getan());

        // Disabling the button and showing the spinner block repeat taps until the device answers,
        // the timeout fires, or the offline branch re-enables it at once.
        btnSwitchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnSwitchIcon.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);

                // The offline branch only warns and unlocks the button again, writing nothing to
                // the database.
                if(ONLINE){
                    // Writes the opposite of the cached state; the null completion listener means
                    // the result of the write is not checked here.
                    mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.astate)).setValue(!SWITCH.getas(), null);

                    // The interval runnable keeps rewriting the counter until the last-epoch
                    // listener cancels it, while the timeout runnable fires once after
                    // DELAY_CHECK_CONNECTION if no answer came.
                    myHandlerInterval.postDelayed(myRunnableInterval, DELAY_INTERVAL);
                    myHandler.postDelayed(myRunnable, DELAY_CHECK_CONNECTION);

                    // Counts this tap toward the interstitial limit; only taps made while online
                    // reach this call.
                    showInterstitialAds();

                } else {
                    Log.d(TAG, "Snacky-btnSwitchIcon");

                    Snacky.builder()
                            .setActivity(SwitchActivity.this)
                            .setBackgroundColor(getResources().getColor(R.color.red30))
                            .setText(getString(R.string.connection_error))
                            .setDuration(Snacky.LENGTH_SHORT)
                            .setIcon(R.drawable.ic_wifi_off)
                            .build()
                            .show();

                    btnSwitchIcon.setEnabled(true);
                    progressBar.setVisibility(View.GONE);

                }

            }
        });

        // The schedule, timer and loop timer buttons each open ToggleListActivity with their own
        // prefName value, and only while the device counts as online; otherwise they show the same
        // connection warning.
        btnSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ONLINE){
                    Intent intent = new Intent(getApplicationContext(), ToggleListActivity.class);
                    intent.putExtra("prefName", "Schedule");
                    startActivity(intent);
                } else {
                    Snacky.builder()
                            .setActivity(SwitchActivity.this)
                            .setBackgroundColor(getResources().getColor(R.color.red30))
                            .setText(getString(R.string.connection_error))
                            .setDuration(Snacky.LENGTH_SHORT)
                            .setIcon(R.drawable.ic_wifi_off)
                            .build()
                            .show();
                }

            }
        });

        btnTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ONLINE){
                    Intent intent = new Intent(getApplicationContext(), ToggleListActivity.class);
                    intent.putExtra("prefName", "Timer");
                    startActivity(intent);
                } else {
                    Snacky.builder()
                            .setActivity(SwitchActivity.this)
                            .setBackgroundColor(getResources().getColor(R.color.red30))
                            .setText(getString(R.string.connection_error))
                            .setDuration(Snacky.LENGTH_SHORT)
                            .setIcon(R.drawable.ic_wifi_off)
                            .build()
                            .show();
                }

            }
        });

        btnLooptimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ONLINE){
                    Intent intent = new Intent(getApplicationContext(), ToggleListActivity.class);
                    intent.putExtra("prefName", "Loop timer");
                    startActivity(intent);
                } else {
                    Snacky.builder()
                            .setActivity(SwitchActivity.this)
                            .setBackgroundColor(getResources().getColor(R.color.red30))
                            .setText(getString(R.string.connection_error))
                            .setDuration(Snacky.LENGTH_SHORT)
                            .setIcon(R.drawable.ic_wifi_off)
                            .build()
                            .show();
                }

            }
        });

        // swipe list.
        swipeRefreshRecyclerList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh writes the counter once now and again after
                // DELAY_SWIPE_REFRESH; the follow-up also clears the refresh spinner if no repaint
                // has already done so.
                mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.ichecker)).setValue(iChecker++, null);
                myHandlerSwipe.postDelayed(myRunnableSwipe, DELAY_SWIPE_REFRESH);

                // Post-increment writes the old value first, so with iChecker at 999 the node gets
                // 999, the field becomes 1000 and is reset here to 0.
                if(iChecker==1000) iChecker=0;
            }
        });

    }

    /**
     * Timeout for a switch tap, cancelled by the last-epoch listener when the device answers in
     * time. Passing 0 as the epoch makes presetOnlineStatus compare now minus ONLINE_DELAY against
     * zero, which selects the offline branch for any realistic clock. It then writes the negation
     * of SWITCH.getas() again; once the state listener has stored the tapped value in SWITCH, this
     * puts back the state from before the tap, and the button is unlocked.
     */
    Runnable myRunnable = new Runnable(){
        public void run(){
            presetOnlineStatus(0);
            Log.d(TAG, "onRunnable" );
            mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.astate)).setValue(!SWITCH.getas(), null);

            btnSwitchIcon.setEnabled(true);
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Follow-up of a pull to refresh: one more counter write, then the refresh spinner is cleared
     * if still running.
     */
    Runnable myRunnableSwipe = new Runnable(){
        public void run(){
            mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.ichecker)).setValue(iChecker++, null);
            if(swipeRefreshRecyclerList.isRefreshing()){
                swipeRefreshRecyclerList.setRefreshing(false);
            }
        }
    };

    /**
     * Re-posts itself every DELAY_INTERVAL so the counter keeps changing while a tap waits; it
     * runs until removeListener or the last-epoch listener removes it from myHandlerInterval.
     */
    Runnable myRunnableInterval = new Runnable(){
        public void run(){
            mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.ichecker)).setValue(iChecker++, null);
            myHandlerInterval.postDelayed(myRunnableInterval, DELAY_INTERVAL);
            Log.d(TAG, "onRunnableInterval" );
            if(iChecker==1000) iChecker=0;
        }
    };

    /**
     * Paints the background, toolbar and icon for on or off, records that choice in statusColor,
     * reapplies the title and ends a pending swipe refresh spinner.
     */
    private void presetStatusSwitch(boolean aState){
        if (aState) {
            rlSwitch.setBackgroundColor(Color.parseColor("#40C4FF"));
            toolbar.setBackgroundColor(Color.parseColor("#40C4FF"));
            siSwitch.setImageDrawable(getResources().getDrawable(R.drawable.ic_switch_on_b));
            statusColor = true;
        } else {
            rlSwitch.setBackgroundColor(Color.parseColor("#333333"));
            toolbar.setBackgroundColor(Color.parseColor("#333333"));
            siSwitch.setImageDrawable(getResources().getDrawable(R.drawable.ic_switch_off_b));
            statusColor = false;
        }
        toolbar.setTitle(SWITCH.getan());
        if(swipeRefreshRecyclerList.isRefreshing()){
            swipeRefreshRecyclerList.setRefreshing(false);
        }
    }

    /**
     * Decides reachability from an epoch in seconds: the device counts as online when epoch is
     * newer than now minus ONLINE_DELAY. For example with a delay of 30 and a clock of 1000, epoch
     * 980 is online and epoch 960 is offline. The offline branch greys the screen but leaves
     * statusColor unchanged, so the next online repaint compares against the last on/off colours
     * shown.
     */
    private void presetOnlineStatus(long epoch){
        if(System.currentTimeMillis() / 1000 - ONLINE_DELAY < epoch)
        {
            // Vibration and key sound, each only if enabled in preferences, play only when the
            // stored state differs from what is displayed, so repeated updates with the same state
            // stay silent.
            if(SWITCH.getas() != statusColor){
                if (PreferenceHelper.getVibFeed(this)) vibrator.vibrate(50);
                if (PreferenceHelper.getSoundFeed(this) && mp != null) mp.start();
            }
            ONLINE = true;
            presetStatusSwitch(SWITCH.getas());

        } else {
            ONLINE = false;
            rlSwitch.setBackgroundColor(Color.parseColor("#d0d0d0"));
            toolbar.setBackgroundColor(Color.parseColor("#d0d0d0"));
            siSwitch.setImageDrawable(getResources().getDrawable(R.drawable.ic_switch_offline_b));
        }
    }

    /**
     * Repaints from the cached slot object first, so the screen shows the last known state and
     * badges before any database callback arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();

        toolbar.setTitle(SWITCH.getan());

        if (ONLINE){
            presetStatusSwitch(SWITCH.getas());
        } else {
            rlSwitch.setBackgroundColor(Color.parseColor("#d0d0d0"));
            toolbar.setBackgroundColor(Color.parseColor("#d0d0d0"));
            siSwitch.setImageDrawable(getResources().getDrawable(R.drawable.ic_switch_offline_b));
        }

        // The schedule badge covers both schedule slots and shows when either is enabled.
        if (SWITCH.getsn0() || SWITCH.getsn1())
        {
            bdgSchedule.setVisibility(View.VISIBLE);
        } else {
            bdgSchedule.setVisibility(View.GONE);
        }

        if (SWITCH.gettn0() ){
            bdgTimer.setVisibility(View.VISIBLE);
        } else {
            bdgTimer.setVisibility(View.GONE);
        }

        if ( SWITCH.getln0() ){
            bdgLooptimer.setVisibility(View.VISIBLE);
        } else {
            bdgLooptimer.setVisibility(View.GONE);
        }

        // Listens on the last-epoch node, which sits directly under the token path rather than
        // under the sub node like the others; Firebase calls onDataChange once with the current
        // value and then on every change.
        velaLasEpo = mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.alasepo)).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
               // A missing node gives 0, which presetOnlineStatus treats as offline.
               long aLasEpo = dataSnapshot.exists() ? dataSnapshot.getValue(long.class) : 0;
                Log.d(TAG, "onResume-aLasEpo" );

               btnSwitchIcon.setEnabled(true);
               progressBar.setVisibility(View.GONE);

               // When already online, any change of this node counts as an answer: the current
               // time is passed as the epoch, the switch is repainted from the stored state, and
               // the click timeout, swipe follow-up and interval writes are all cancelled. When
               // offline, the stored epoch alone decides whether the device is back.
               if (ONLINE) {

                   presetOnlineStatus(System.currentTimeMillis() / 1000);
                   presetStatusSwitch(SWITCH.getas());

                   myHandler.removeCallbacks(myRunnable);
                   myHandlerSwipe.removeCallbacks(myRunnableSwipe);
                   myHandlerInterval.removeCallbacks(myRunnableInterval);

               } else {
                   presetOnlineStatus(aLasEpo);
               }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        // Only stores the state; the screen shows it once the next last-epoch update, timeout or
        // onResume calls presetOnlineStatus or presetStatusSwitch.
        velaState = mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.astate)).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.d(TAG, "onResume-aState" );
                SWITCH.setas(dataSnapshot.getValue(Boolean.class));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        });

        // The token value is kept in the slot object but not displayed on this screen.
        velaToken = mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.atoken)).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.d(TAG, "onResume-aToken" );
               SWITCH.setat(dataSnapshot.getValue(String.class));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        // The title follows the stored name as it changes, and presetStatusSwitch reapplies it on
        // each repaint.
        velaName = mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.aname)).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.d(TAG, "onResume-aName" );
                SWITCH.setan(dataSnapshot.getValue(String.class));
                toolbar.setTitle(SWITCH.getan());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        // Both schedule listeners recompute the badge from the pair of flags, so the badge is
        // right whichever of the two arrives first.
        velschEna0 = mDatabaseRef.child(SimpleListCardsActivity.androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.schena0)).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.d(TAG, "onResume-schEna0" );
                SWITCH.setsn0(dataSnapshot.getValue(Boolean.class));

                if (SWITCH.getsn0() || SWITCH.getsn1())
                {
                    bdgSchedule.setVisibility(View.VISIBLE);
                } else {
                    bdgSchedule.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        velschEna1 = mDatabaseRef.child(SimpleListCardsActivity.androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.schena1)).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.d(TAG, "onResume-schEna1" );
                SWITCH.setsn1(dataSnapshot.getValue(Boolean.class));

                if (SWITCH.getsn0() || SWITCH.getsn1())
                {
                    bdgSchedule.setVisibility(View.VISIBLE);
                } else {
                    bdgSchedule.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        // The timer and loop timer badges each follow a single flag, unlike the schedule badge.
        veltmrEna0 = mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.tmrena0)).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.d(TAG, "onResume-tmrEna0" );
               SWITCH.settn0(dataSnapshot.getValue(Boolean.class));

               if (SWITCH.gettn0()){
                   bdgTimer.setVisibility(View.VISIBLE);
               } else {
                   bdgTimer.setVisibility(View.GONE);
               }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        vellooEna0 = mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.looena0)).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.d(TAG, "onResume-looEna0" );
                SWITCH.setln0(dataSnapshot.getValue(Boolean.class));

                if ( SWITCH.getln0() ){
                    bdgLooptimer.setVisibility(View.VISIBLE);
                } else {
                    bdgLooptimer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Copies the current reachability into the slot's shared flag so the list screen starts from
     * what this screen last saw; the chain matches the one in onCreate, so an index outside 0 to 5
     * copies nothing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(tokenNum==0) ONLINE0 = ONLINE;
        if(tokenNum==1) ONLINE1 = ONLINE;
        if(tokenNum==2) ONLINE2 = ONLINE;
        if(tokenNum==3) ONLINE3 = ONLINE;
        if(tokenNum==4) ONLINE4 = ONLINE;
        if(tokenNum==5) ONLINE5 = ONLINE;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_switch, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The settings screen receives the switch-settings preference name and the current display
     * name of the switch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.im_settings) {
            Intent intent = new Intent(getApplicationContext(), AppSettingsActivity.class);
            intent.putExtra("prefName", getString(R.string.settings_switch));
            intent.putExtra("name", SWITCH.getan());
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Detaches again even though onPause and onStop already ran, then frees the key-sound player.
     */
    @Override
    protected void onDestroy() {
        removeListener();
        if (mp != null) mp.release();
        Log.d(TAG, "onDestroy" );
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        removeListener();
        Log.d(TAG, "onStop" );
        super.onStop();
    }

    /**
     * Detaching on pause keeps database callbacks from touching the views while the screen is in
     * the background; onResume adds a new set each time the screen returns.
     */
    @Override
    protected void onPause() {
        removeListener();
        Log.d(TAG, "onPause" );
        super.onPause();
    }

    /**
     * Cancels the three pending runnables and detaches each listener from the same path it was
     * added on, rebuilt from tokenNum, since removeEventListener is called on that reference. The
     * null checks cover calls before the first onResume; the fields are never cleared, so later
     * calls pass the old instances again.
     */
    private void removeListener(){
        myHandler.removeCallbacks(myRunnable);
        myHandlerSwipe.removeCallbacks(myRunnableSwipe);
        myHandlerInterval.removeCallbacks(myRunnableInterval);

        if (velaLasEpo != null ){
            mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.alasepo)).removeEventListener(velaLasEpo);
        }
        if (velaState != null ){
            mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.astate)).removeEventListener(velaState);
        }
        if (velaToken != null ){
            mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.atoken)).removeEventListener(velaToken);
        }
        if (velaName != null ){
            mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.aname)).removeEventListener(velaName);
        }
        if (velschEna0 != null ){
            mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.schena0)).removeEventListener(velschEna0);
        }
        if (velschEna1 != null ){
            mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.schena1)).removeEventListener(velschEna1);
        }
        if (veltmrEna0 != null ){
            mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.tmrena0)).removeEventListener(veltmrEna0);
        }
        if (vellooEna0 != null ){
            mDatabaseRef.child(androidList.get(tokenNum)).child(tokenList.get(tokenNum)).child(getString(R.string.sub)).child(getString(R.string.looena0)).removeEventListener(vellooEna0);
        }

    }

    /**
     * Counts online switch taps in preferences and loads an interstitial only after the count
     * passes ADS_LIMIT_COUNT, then starts over; the listener set in onCreate shows the loaded ad.
     * With a limit of 3 and a stored count of 0, taps one to four store 1 to 4 and the fifth tap
     * loads an ad and resets to 0, so one ad every limit plus two taps.
     */
    private void showInterstitialAds() {
        if (!READY_TO_PURCHASE) {
            int counter = PreferenceHelper.getInterstitialAdCount(SwitchActivity.this);

            if (counter > ADS_LIMIT_COUNT) {
                mInterstitialAd.loadAd(request);
                PreferenceHelper.setInterstitialAdCount(SwitchActivity.this, 0);
            } else {
                PreferenceHelper.setInterstitialAdCount(SwitchActivity.this, counter + 1);
            }

            Log.d("qwer", "ads limit count : " + counter);

        }


    }

}
