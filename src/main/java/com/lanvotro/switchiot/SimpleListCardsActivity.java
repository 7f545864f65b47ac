package com.lanvotro.switchiot;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.mateware.snacky.Snacky;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The device list and the app's shared state. Six cards, one per device slot, follow the
 * database while shown. The statics below are read and written by every other screen: SWITCHn and
 * ONLINEn hold the last packet and online state of slot n, androidList and tokenList the database
 * path of each slot, and tokenNum the slot that the other screens work on.
 */
public class SimpleListCardsActivity extends AppCompatActivity {

    // One interstitial load per ADS_LIMIT_COUNT + 2 toggles (see SwitchActivity).
    public static final int ADS_LIMIT_COUNT = 3;
    // Milliseconds: the deadline for the device's answer to a toggle, the pause between the
    // ichecker writes that wake it meanwhile, and the pause before a pull-to-refresh asks again.
    public static final int DELAY_CHECK_CONNECTION = 10000;
    public static final int DELAY_INTERVAL = 2000;
    public static final int DELAY_SWIPE_REFRESH = 3000;
    // Seconds: a device is online while its last epoch is newer than this.
    public static final long ONLINE_DELAY = 30;

    public static boolean ONLINE0, ONLINE1, ONLINE2, ONLINE3, ONLINE4, ONLINE5;
    public static devicePacketData SWITCH0 = new devicePacketData(), SWITCH1 = new devicePacketData(),
            SWITCH2 = new devicePacketData(), SWITCH3 = new devicePacketData(),
            SWITCH4 = new devicePacketData(), SWITCH5 = new devicePacketData(),
            SWITCH6 = new devicePacketData(), SWITCH7 = new devicePacketData(),
            SWITCH8 = new devicePacketData(), SWITCH9 = new devicePacketData(),
            SWITCH10 = new devicePacketData(), SWITCH11 = new devicePacketData();
    public static ArrayList<String> androidList = new ArrayList<>();
    public static ArrayList<String> tokenList = new ArrayList<>();
    public static int tokenNum = 0;
    public static BillingProcessor bp;
    public static boolean READY_TO_PURCHASE = false;

    private static final int SLOTS = 6;

    private SimpleListCardsAdapter mAdapter;
    private ArrayList<AbstractModel> modelList = new ArrayList<>();
    private ValueEventListener[] velMain = new ValueEventListener[SLOTS];
    private ValueEventListener[] velaLasEpo = new ValueEventListener[SLOTS];
    // true once the database delivered the slot's packet, so its name replaces the local one.
    private boolean[] loaded = new boolean[SLOTS];
    private Handler myHandler = new Handler();

    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference mDatabaseRef = database.getReference();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list_cards);

        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);

        // No licence key is kept in the app: without the store the subscription check answers
        // unpaid.
        bp = new BillingProcessor(this, "", null);

        if (PreferenceHelper.getFirstRun(this)) {
            makeTokens();
            PreferenceHelper.setFirstRun(this, false);
        }

        androidList = new ArrayList<>(Arrays.asList(
                PreferenceHelper.getAndroidList0(this), PreferenceHelper.getAndroidList1(this),
                PreferenceHelper.getAndroidList2(this), PreferenceHelper.getAndroidList3(this),
                PreferenceHelper.getAndroidList4(this), PreferenceHelper.getAndroidList5(this),
                PreferenceHelper.getAndroidList6(this), PreferenceHelper.getAndroidList7(this),
                PreferenceHelper.getAndroidList8(this), PreferenceHelper.getAndroidList9(this),
                PreferenceHelper.getAndroidList10(this), PreferenceHelper.getAndroidList11(this)));
        tokenList = new ArrayList<>(Arrays.asList(
                PreferenceHelper.getTokenList0(this), PreferenceHelper.getTokenList1(this),
                PreferenceHelper.getTokenList2(this), PreferenceHelper.getTokenList3(this),
                PreferenceHelper.getTokenList4(this), PreferenceHelper.getTokenList5(this),
                PreferenceHelper.getTokenList6(this), PreferenceHelper.getTokenList7(this),
                PreferenceHelper.getTokenList8(this), PreferenceHelper.getTokenList9(this),
                PreferenceHelper.getTokenList10(this), PreferenceHelper.getTokenList11(this)));
        tokenNum = PreferenceHelper.getTokenNum(this);

        for (int slot = 0; slot < SLOTS; slot++) {
            modelList.add(new AbstractModel("", "", false));
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SimpleListCardsAdapter(this, modelList);
        recyclerView.setAdapter(mAdapter);

        mAdapter.SetOnItemClickListener(new SimpleListCardsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, AbstractModel obj) {
                tokenNum = position;
                PreferenceHelper.setTokenNum(SimpleListCardsActivity.this, position);
                startActivity(new Intent(getApplicationContext(), SwitchActivity.class));
            }
        });

        mAdapter.SetOnImageClickListener(new SimpleListCardsAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(View view, final int position, AbstractModel obj) {
                if (getOnline(position)) {
                    // Like SwitchActivity's button: writes the opposite of the held state, and
                    // the spinner shows until the device's epoch answers or the deadline passes.
                    obj.setPbWait(View.VISIBLE);
                    mAdapter.notifyItemChanged(position);
                    mDatabaseRef.child(androidList.get(position)).child(tokenList.get(position)).child(getString(R.string.sub)).child(getString(R.string.astate)).setValue(!getSwitch(position).getas(), null);
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (modelList.get(position).getPbWait() == View.VISIBLE) {
                                modelList.get(position).setPbWait(View.GONE);
                                setSlot(position, getSwitch(position), false);
                                showCard(position);
                            }
                        }
                    }, DELAY_CHECK_CONNECTION);
                } else {
                    Snacky.builder()
                            .setActivity(SimpleListCardsActivity.this)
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

    @Override
    protected void onResume() {
        super.onResume();
        for (int slot = 0; slot < SLOTS; slot++) {
            showCard(slot);
            final int position = slot;
            velMain[slot] = mDatabaseRef.child(androidList.get(slot)).child(tokenList.get(slot)).child(getString(R.string.sub)).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    devicePacketData packet = dataSnapshot.getValue(devicePacketData.class);
                    // A slot with no device yet has no packet and keeps its default one.
                    if (packet != null) {
                        loaded[position] = true;
                        setSlot(position, packet, getOnline(position));
                        showCard(position);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
            velaLasEpo[slot] = mDatabaseRef.child(androidList.get(slot)).child(tokenList.get(slot)).child(getString(R.string.alasepo)).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Long aLasEpo = dataSnapshot.getValue(Long.class);
                    boolean online = aLasEpo != null && System.currentTimeMillis() / 1000 - ONLINE_DELAY < aLasEpo;
                    setSlot(position, getSwitch(position), online);
                    modelList.get(position).setPbWait(View.GONE);
                    showCard(position);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        myHandler.removeCallbacksAndMessages(null);
        for (int slot = 0; slot < SLOTS; slot++) {
            mDatabaseRef.child(androidList.get(slot)).child(tokenList.get(slot)).child(getString(R.string.sub)).removeEventListener(velMain[slot]);
            mDatabaseRef.child(androidList.get(slot)).child(tokenList.get(slot)).child(getString(R.string.alasepo)).removeEventListener(velaLasEpo[slot]);
            modelList.get(slot).setPbWait(View.GONE);
        }
    }

    /**
     * Paints one card from the slot's shared state: name, state text and image.
     */
    private void showCard(int slot) {
        AbstractModel model = modelList.get(slot);
        devicePacketData packet = getSwitch(slot);
        model.setTitle(loaded[slot] ? packet.getan() : getLocalName(slot));
        if (!getOnline(slot)) {
            model.setMessage(getString(R.string.state_offline));
            model.setImage(getResources().getDrawable(R.drawable.ic_switch_offline_b));
        } else if (packet.getas()) {
            model.setMessage(getString(R.string.state_on));
            model.setImage(getResources().getDrawable(R.drawable.ic_switch_on_b));
        } else {
            model.setMessage(getString(R.string.state_off));
            model.setImage(getResources().getDrawable(R.drawable.ic_switch_off_b));
        }
        mAdapter.notifyItemChanged(slot);
    }

    /**
     * First run: a 12-character install id, and six tokens made from it as TokenPreference's RESET
     * makes them, id + the first 20 hex digits of MD5(id + i). Slot n gets the n-th token in the
     * set's order, the order RESET and AppSettingsActivity hand them out in. Each slot's node is
     * written as a device that has not reported yet.
     */
    private void makeTokens() {
        String android = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        Set<String> tokens = new HashSet<>();
        for (int i = 0; i < SLOTS; i++) {
            tokens.add(android + md5Hex(android + i).substring(0, 20));
        }
        PreferenceHelper.setAndroid(this, android);
        PreferenceHelper.setTokenId(this, tokens);
        int slot = 0;
        for (String token : tokens) {
            if (slot == 0) { PreferenceHelper.setAndroidlist0(this, android); PreferenceHelper.setTokenlist0(this, token); }
            if (slot == 1) { PreferenceHelper.setAndroidlist1(this, android); PreferenceHelper.setTokenlist1(this, token); }
            if (slot == 2) { PreferenceHelper.setAndroidlist2(this, android); PreferenceHelper.setTokenlist2(this, token); }
            if (slot == 3) { PreferenceHelper.setAndroidlist3(this, android); PreferenceHelper.setTokenlist3(this, token); }
            if (slot == 4) { PreferenceHelper.setAndroidlist4(this, android); PreferenceHelper.setTokenlist4(this, token); }
            if (slot == 5) { PreferenceHelper.setAndroidlist5(this, android); PreferenceHelper.setTokenlist5(this, token); }
            // The slot's node as a device that has not reported yet: its packet under its local
            // name and alasepo 0, so the screens find every node they read.
            devicePacketData packet = new devicePacketData();
            packet.setan(getLocalName(slot));
            mDatabaseRef.child(android).child(token).child(getString(R.string.sub)).setValue(packet, null);
            mDatabaseRef.child(android).child(token).child(getString(R.string.alasepo)).setValue(0, null);
            slot++;
        }
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String getLocalName(int slot) {
        if (slot == 1) return PreferenceHelper.getSiotName1(this);
        if (slot == 2) return PreferenceHelper.getSiotName2(this);
        if (slot == 3) return PreferenceHelper.getSiotName3(this);
        if (slot == 4) return PreferenceHelper.getSiotName4(this);
        if (slot == 5) return PreferenceHelper.getSiotName5(this);
        return PreferenceHelper.getSiotName0(this);
    }

    private static devicePacketData getSwitch(int slot) {
        if (slot == 1) return SWITCH1;
        if (slot == 2) return SWITCH2;
        if (slot == 3) return SWITCH3;
        if (slot == 4) return SWITCH4;
        if (slot == 5) return SWITCH5;
        return SWITCH0;
    }

    private static boolean getOnline(int slot) {
        if (slot == 1) return ONLINE1;
        if (slot == 2) return ONLINE2;
        if (slot == 3) return ONLINE3;
        if (slot == 4) return ONLINE4;
        if (slot == 5) return ONLINE5;
        return ONLINE0;
    }

    private static void setSlot(int slot, devicePacketData packet, boolean online) {
        if (slot == 0) { SWITCH0 = packet; ONLINE0 = online; }
        if (slot == 1) { SWITCH1 = packet; ONLINE1 = online; }
        if (slot == 2) { SWITCH2 = packet; ONLINE2 = online; }
        if (slot == 3) { SWITCH3 = packet; ONLINE3 = online; }
        if (slot == 4) { SWITCH4 = packet; ONLINE4 = online; }
        if (slot == 5) { SWITCH5 = packet; ONLINE5 = online; }
    }
}
