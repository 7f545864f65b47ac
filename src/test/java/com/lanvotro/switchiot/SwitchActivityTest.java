/*
 * Tests SwitchActivity, the screen for one slot's device, opened by tapping its card. The main
 * button shows a spinner, disables itself and waits for the device. An answer sets as to true,
 * turns the background from the off colour to the on colour and cancels the deadline. Silence
 * leads to an ichecker write after DELAY_INTERVAL, then to grey offline after
 * DELAY_CHECK_CONNECTION. For offline or unreported devices, the button and every edit screen are
 * refused with a connection snackbar. The tests also cover the feature badges, vibration and sound
 * feedback, the interstitial count, pull-to-refresh and the settings menu.
 */
package com.lanvotro.switchiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import esp.RelayDevice;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

public class SwitchActivityTest extends AppHarness {

    /**
     * These are the three backgrounds the tests compare: BLUE when on, DARK when off, GREY when
     * offline.
     */
    private static final int BLUE = 0xFF40C4FF, DARK = 0xFF333333, GREY = 0xFFD0D0D0;

    private SwitchActivity open(SimpleListCardsActivity list, int slot) {
        row(list, slot).performClick();
        return next(list, SwitchActivity.class);
    }

    private static int background(SwitchActivity screen) {
        // The container's background is a ColorDrawable, so its colour is compared directly as an
        // int.
        return ((ColorDrawable) screen.findViewById(R.id.container).getBackground()).getColor();
    }

    @Test
    public void toggleRoundTripFollowsTheDevice() {
        SimpleListCardsActivity list = startApp();
        startDevice(0);
        SwitchActivity screen = open(list, 0);
        assertEquals(DARK, background(screen));
        assertEquals("SwitchIoT", screen.getSupportActionBar().getTitle().toString());

        View button = screen.findViewById(R.id.button1);
        button.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progress).getVisibility());
        assertFalse(button.isEnabled());
        idle();
        assertEquals(Boolean.TRUE, read(sub(0).child("as"), Boolean.class));
        assertEquals(BLUE, background(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.progress).getVisibility());
        assertTrue(button.isEnabled());
        // Vibration is on by default, sound off.
        assertEquals(50, shadowOf(screen.vibrator).getMilliseconds());
        assertFalse(screen.mp.isPlaying());

        // The answer cancelled the deadline and the ichecker writes.
        idleFor(SimpleListCardsActivity.DELAY_CHECK_CONNECTION * 2);
        assertEquals(Boolean.TRUE, read(sub(0).child("as"), Boolean.class));
        assertNull(read(sub(0).child("ichecker"), Long.class));
        assertEquals(BLUE, background(screen));
    }

    @Test
    public void unansweredToggleWakesTheDeviceThenTimesOutOffline() {
        SimpleListCardsActivity list = startApp();
        RelayDevice device = startDevice(0);
        SwitchActivity screen = open(list, 0);
        device.stop();

        screen.findViewById(R.id.button1).performClick();
        // After DELAY_INTERVAL with no answer, ichecker is written as 0. The further
        // DELAY_CHECK_CONNECTION then ends the wait in grey with the button enabled again.
        idleFor(SimpleListCardsActivity.DELAY_INTERVAL);
        assertEquals(Long.valueOf(0), read(sub(0).child("ichecker"), Long.class));
        idleFor(SimpleListCardsActivity.DELAY_CHECK_CONNECTION);
        assertEquals(GREY, background(screen));
        assertTrue(screen.findViewById(R.id.button1).isEnabled());
        // The deadline writes the held state back.
        assertEquals(Boolean.FALSE, read(sub(0).child("as"), Boolean.class));
    }

    @Test
    public void offlineDeviceShowsGreyAndRefusesEveryButton() {
        SimpleListCardsActivity list = startApp();
        RelayDevice device = startDevice(0);
        goOffline(device, 0);
        SwitchActivity screen = open(list, 0);
        assertEquals(GREY, background(screen));

        // Each of the four buttons gives the same snackbar and starts no activity, and as stays
        // false afterwards.
        for (int id : new int[]{R.id.button1, R.id.btnSchedule, R.id.btnTimer, R.id.btnLooptimer}) {
            screen.findViewById(id).performClick();
            assertEquals(screen.getString(R.string.connection_error), snack(screen));
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        assertEquals(Boolean.FALSE, read(sub(0).child("as"), Boolean.class));
        assertTrue(screen.findViewById(R.id.button1).isEnabled());
    }

    @Test
    public void slotWithNoDeviceOpensOfflineWithItsSettingsReachable() {
        SimpleListCardsActivity list = startApp();
        // Slot 2 has no device started, so its node has only the first-run packet. It is titled
        // SwitchIoT 2 and shown grey.
        SwitchActivity screen = open(list, 2);
        assertEquals(GREY, background(screen));
        assertEquals("SwitchIoT 2", screen.getSupportActionBar().getTitle().toString());

        screen.findViewById(R.id.button1).performClick();
        assertEquals(screen.getString(R.string.connection_error), snack(screen));
        assertEquals(Boolean.FALSE, read(sub(2).child("as"), Boolean.class));
        // The refused tap writes no ichecker, unlike an unanswered tap on an online device.
        assertNull(read(sub(2).child("ichecker"), Long.class));

        shadowOf(screen).clickMenuItem(R.id.im_settings);
        next(screen, AppSettingsActivity.class);
    }

    @Test
    public void tokenOfADeviceNotReportedYetShowsOfflineOnEveryScreen() {
        SimpleListCardsActivity list = startApp();
        startDevice(0);
        row(list, 0).performClick();
        // launch keeps the controller so the screen can be paused and resumed around the token
        // change.
        ActivityController<SwitchActivity> switchScreen = launch(list, SwitchActivity.class);
        // Back from the settings with another phone's token, as its token dialog stores it.
        switchScreen.pause();
        SimpleListCardsActivity.androidList.set(0, "a1b2c3d4e5f6");
        SimpleListCardsActivity.tokenList.set(0, "a1b2c3d4e5f6" + "0123456789abcdef0123");
        // Its device has written its packet but not yet its last epoch.
        sub(0).setValue(new devicePacketData(), null);
        switchScreen.resume();
        idle();

        int[] buttons = {R.id.btnTimer, R.id.btnSchedule, R.id.btnLooptimer};
        int[] saves = {R.id.btn_save, R.id.btn_schedule_save, R.id.btn_looptimer_save};
        Class<?>[] screens = {TimerActivity.class, ScheduleActivity.class, LooptimerActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // asSubclass narrows each Class<?> to Class<? extends Activity>, and it fails at once
            // if an entry is not an activity.
            Activity edit = openEditScreen(switchScreen.get(), buttons[i], 0, screens[i].asSubclass(Activity.class));
            edit.findViewById(saves[i]).performClick();
            assertEquals(edit.getString(R.string.connection_error), snack(edit));
            assertFalse(edit.isFinishing());
        }
    }

    @Test
    public void switchWorksWithoutTheKeySound() {
        // The media player is set to throw IOException on the key sound. The test then checks that
        // the toggle still completes with sound feedback on.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(KEY_SOUND)), new IOException("no such file"));
        SimpleListCardsActivity list = startApp();
        startDevice(0);
        PreferenceHelper.setSoundFeed(list, true);
        SwitchActivity screen = open(list, 0);

        screen.findViewById(R.id.button1).performClick();
        idle();
        assertEquals(Boolean.TRUE, read(sub(0).child("as"), Boolean.class));
        assertEquals(BLUE, background(screen));
    }

    @Test
    public void badgesFollowTheEnabledFeatures() {
        SimpleListCardsActivity list = startApp();
        startDevice(0);
        SwitchActivity screen = open(list, 0);
        assertEquals(View.GONE, screen.findViewById(R.id.badge_schedule).getVisibility());

        // Setting sn1, tn0 and ln0 to true shows all three badges. Clearing sn1 and ln0 then hides
        // only their two badges, and the timer badge stays.
        sub(0).child("sn1").setValue(true, null);
        sub(0).child("tn0").setValue(true, null);
        sub(0).child("ln0").setValue(true, null);
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.badge_schedule).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.badge_timer).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.badge_looptimer).getVisibility());

        sub(0).child("sn1").setValue(false, null);
        sub(0).child("ln0").setValue(false, null);
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.badge_schedule).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.badge_timer).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.badge_looptimer).getVisibility());
    }

    @Test
    public void soundWithoutVibrationWhenTheSettingsSaySo() {
        SimpleListCardsActivity list = startApp();
        startDevice(0);
        PreferenceHelper.setVibFeed(list, false);
        PreferenceHelper.setSoundFeed(list, true);
        SwitchActivity screen = open(list, 0);

        screen.findViewById(R.id.button1).performClick();
        idle();
        // With vibration off and sound on, the key sound plays to completion and the vibrator
        // records 0 ms.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(screen.mp).getState());
        assertEquals(0, shadowOf(screen.vibrator).getMilliseconds());
    }

    @Test
    public void everyFifthToggleAsksForAnInterstitial() {
        SimpleListCardsActivity list = startApp();
        startDevice(0);
        SwitchActivity screen = open(list, 0);
        // These are the expected counter values after each of six taps. The counter counts 1 to 4,
        // returns to 0 on the fifth tap and starts again at 1.
        int[] counts = {1, 2, 3, 4, 0, 1};
        for (int count : counts) {
            // alasepo is set to five seconds before now ahead of each tap. This keeps the device's
            // last epoch recent, so the tap is not refused as offline.
            node(0).child("alasepo").setValue(System.currentTimeMillis() / 1000 - 5, null);
            idle();
            screen.findViewById(R.id.button1).performClick();
            idle();
            assertEquals(count, PreferenceHelper.getInterstitialAdCount(screen));
        }
        // Six flips starting from FALSE end at FALSE.
        assertEquals(Boolean.FALSE, read(sub(0).child("as"), Boolean.class));
    }

    @Test
    public void pullToRefreshWakesTheDeviceAndMenuOpensSettings() {
        SimpleListCardsActivity list = startApp();
        startDevice(0);
        SwitchActivity screen = open(list, 0);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh_recycler_list);
        swipe.setRefreshing(true);
        // setRefreshing(true) alone does not call the refresh listener. So the test reads the
        // private mListener field and calls onRefresh, as a swipe would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        idle();
        assertEquals(Long.valueOf(0), read(sub(0).child("ichecker"), Long.class));
        assertFalse(swipe.isRefreshing());

        shadowOf(screen).clickMenuItem(R.id.im_settings);
        AppSettingsActivity settings = next(screen, AppSettingsActivity.class);
        // The settings screen gets the device name as the "name" extra.
        assertEquals("SwitchIoT", settings.getIntent().getStringExtra("name"));
    }
}
