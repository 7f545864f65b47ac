package com.lanvotro.switchiot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import esp.RelayDevice;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a phone would under Robolectric: a fresh process state (database, shared
 * statics, the Snackbar queue), the key sound registered, SplashActivity first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    static final String KEY_SOUND = "/system/media/audio/ui/KeypressStandard.ogg";

    @Before
    public void freshProcess() throws Exception {
        ReflectionHelpers.setStaticField(FirebaseDatabase.class, "instance", null);
        for (Field field : SimpleListCardsActivity.class.getFields()) {
            if (field.getName().matches("SWITCH\\d+")) field.set(null, new devicePacketData());
            if (field.getName().matches("ONLINE\\d")) field.set(null, false);
        }
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        AppSettingsActivity.fromScan = false;
        AppSettingsActivity.stringFromScan = "";
        registerKeySound();
    }

    static void registerKeySound() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(KEY_SOUND)),
                new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** The launcher: splash, then the device list it opens. */
    static SimpleListCardsActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SimpleListCardsActivity list = next(splash, SimpleListCardsActivity.class);
        idle();
        return list;
    }

    /** Starts the device stand-in of a slot; its last report is 5 s old, so an answer shows. */
    static RelayDevice startDevice(int slot) {
        RelayDevice device = new RelayDevice(SimpleListCardsActivity.androidList.get(slot), SimpleListCardsActivity.tokenList.get(slot));
        device.start();
        node(slot).child("alasepo").setValue(System.currentTimeMillis() / 1000 - 5, null);
        idle();
        return device;
    }

    /** Makes a slot's device look long gone: its last report is older than ONLINE_DELAY. */
    static void goOffline(RelayDevice device, int slot) {
        device.stop();
        node(slot).child("alasepo").setValue(System.currentTimeMillis() / 1000 - SimpleListCardsActivity.ONLINE_DELAY - 60, null);
        idle();
    }

    /**
     * SwitchActivity saw slot 0's device come back after the list had marked it offline, then
     * the device went away again: the screens opened from here start offline.
     */
    static SwitchActivity switchScreenAfterDeviceLeft() {
        SimpleListCardsActivity list = startApp();
        RelayDevice device = startDevice(0);
        goOffline(device, 0);
        row(list, 0).performClick();
        SwitchActivity screen = next(list, SwitchActivity.class);
        device.start();
        idle();
        goOffline(device, 0);
        return screen;
    }

    /** From the list through SwitchActivity's feature button and the toggle list's card. */
    static <T extends Activity> T openEditScreen(SimpleListCardsActivity list, int button, int card, Class<T> type) {
        row(list, 0).performClick();
        return openEditScreen(next(list, SwitchActivity.class), button, card, type);
    }

    static <T extends Activity> T openEditScreen(SwitchActivity screen, int button, int card, Class<T> type) {
        screen.findViewById(button).performClick();
        ToggleListActivity toggleList = next(screen, ToggleListActivity.class);
        row(toggleList, card).performClick();
        return next(toggleList, type);
    }

    /** The dialog shown last, as the user sees it. */
    static androidx.appcompat.app.AlertDialog dialog() {
        idle();
        return (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    static void press(android.app.Dialog dialog, int button) {
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
        idle();
    }

    /** Taps a NumberPicker's "+" (step 1) or "-" (step -1) button. */
    static void step(View picker, int step) {
        ((android.view.ViewGroup) picker).getChildAt(step > 0 ? 0 : 2).performClick();
    }

    static DatabaseReference node(int slot) {
        return FirebaseDatabase.getInstance().getReference()
                .child(SimpleListCardsActivity.androidList.get(slot)).child(SimpleListCardsActivity.tokenList.get(slot));
    }

    static DatabaseReference sub(int slot) {
        return node(slot).child("sub");
    }

    /** How many value listeners the database holds on the node. */
    static int listeners(DatabaseReference ref) {
        int count = 0;
        for (Object registration : (java.util.List<?>) ReflectionHelpers.getField(FirebaseDatabase.getInstance(), "registrations")) {
            if (ReflectionHelpers.getField(registration, "path").equals(ReflectionHelpers.getField(ref, "path"))) count++;
        }
        return count;
    }

    static <T> T read(DatabaseReference ref, final Class<T> type) {
        final Object[] value = new Object[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return type.cast(value[0]);
    }

    /** Builds the activity that {@code from} started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return launch(from, type).get();
    }

    static <T extends Activity> ActivityController<T> launch(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** A token as the app makes them: id + the first 20 hex digits of MD5(id + i). */
    static String token(String android, int i) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest((android + i).getBytes());
        return android + String.format("%032x", new BigInteger(1, digest)).substring(0, 20);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The text of the Snackbar that Snacky shows, or null. One queued behind another Snackbar shows
     * once that one has slid out (250 ms), as the user would see it.
     */
    static String snack(Activity activity) {
        idle();
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        if (text == null) {
            idleFor(300);
            text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        }
        return text == null ? null : text.getText().toString();
    }
}
