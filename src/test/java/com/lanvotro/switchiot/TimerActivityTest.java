/*
 * Drives TimerActivity through the app harness and checks what its save button writes under slot 0
 * of the in-memory database. The keys are tee0 for the duration in seconds, te0 for the end in
 * epoch seconds, and the flags tn0 and ts0. Each test sets keys directly with setValue and calls
 * idle(), because the database hands changes to listeners through posts on the main looper. It
 * then opens the edit screen and asserts on the stored keys and on whether the screen finished.
 * Refusals are checked by the snackbar text and by keys that stay unchanged.
 */
package com.lanvotro.switchiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import esp.RelayDevice;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class TimerActivityTest extends AppHarness {

    /**
     * Casts the view to TextView, so an id that names another kind of view fails with
     * ClassCastException.
     */
    private static String text(TimerActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns epoch seconds, truncated. Tests take one reading before the save and one after, so
     * an end time computed in between is bracketed even if a second boundary passes.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void newTimerFollowsThePickersAndStartsNow() {
        SimpleListCardsActivity list = startApp();
        startDevice(0);
        TimerActivity screen = openEditScreen(list, R.id.btnTimer, 0, TimerActivity.class);
        // The screen opens at one hour. The button reads Enable here, but Save in
        // runningTimerKeepsItsStart, where tn0 is stored as true.
        assertEquals("Timer: 1hour", text(screen, R.id.tv_timer));
        assertEquals("Enable", ((Button) screen.findViewById(R.id.btn_save)).getText().toString());

        step(screen.findViewById(R.id.np_timer_min), 1);
        step(screen.findViewById(R.id.np_timer_day), 1);
        // One day plus one hour plus one minute is 86400 + 3600 + 60 = 90060 seconds, the value
        // asserted for tee0 below.
        assertEquals("Timer: 1day1hour1minute", text(screen, R.id.tv_timer));
        assertTrue(text(screen, R.id.tv_countdown).startsWith("Countdown at: "));

        long before = now();
        screen.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals(Long.valueOf(90060), read(sub(0).child("tee0"), Long.class));
        long end = read(sub(0).child("te0"), Long.class);
        // A new timer counts from the save, so te0 must lie between before + 90060 and the current
        // time + 90060.
        assertTrue(end >= before + 90060 && end <= now() + 90060);
        assertEquals(Boolean.TRUE, read(sub(0).child("tn0"), Boolean.class));
        assertEquals(Boolean.FALSE, read(sub(0).child("ts0"), Boolean.class));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void runningTimerKeepsItsStart() {
        SimpleListCardsActivity list = startApp();
        startDevice(0);
        // Simulates a timer started ten minutes ago with a 30-minute duration, so its end is start
        // + 1800.
        long start = now() - 600;
        sub(0).child("tn0").setValue(true, null);
        sub(0).child("tee0").setValue(1800, null);
        sub(0).child("te0").setValue(start + 1800, null);
        sub(0).child("ts0").setValue(true, null);
        idle();
        TimerActivity screen = openEditScreen(list, R.id.btnTimer, 0, TimerActivity.class);
        assertEquals("Save", ((Button) screen.findViewById(R.id.btn_save)).getText().toString());

        // Raising the hour picker turns 30 minutes into 1 hour 30 minutes, which is 1800 + 3600 =
        // 5400 seconds.
        step(screen.findViewById(R.id.np_timer_hour), 1);
        screen.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals(Long.valueOf(5400), read(sub(0).child("tee0"), Long.class));
        // The end is recomputed from the original start, giving start + 5400 rather than a time
        // counted from the save, and ts0 stays true.
        assertEquals(Long.valueOf(start + 5400), read(sub(0).child("te0"), Long.class));
        assertEquals(Boolean.TRUE, read(sub(0).child("ts0"), Boolean.class));
    }

    @Test
    public void zeroDurationIsRefused() {
        SimpleListCardsActivity list = startApp();
        startDevice(0);
        // One stored minute, lowered by one on the picker, gives a zero duration.
        sub(0).child("tee0").setValue(60, null);
        idle();
        TimerActivity screen = openEditScreen(list, R.id.btnTimer, 0, TimerActivity.class);
        step(screen.findViewById(R.id.np_timer_min), -1);
        assertEquals("Timer: 0minute", text(screen, R.id.tv_timer));

        screen.findViewById(R.id.btn_save).performClick();
        // A zero duration is refused with the outdated_error message. Nothing is enabled and the
        // screen stays open.
        assertEquals(screen.getString(R.string.outdated_error), snack(screen));
        assertEquals(Boolean.FALSE, read(sub(0).child("tn0"), Boolean.class));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void deviceThatStopsWhileTheScreenIsOpenIsRefused() {
        SimpleListCardsActivity list = startApp();
        RelayDevice device = startDevice(0);
        TimerActivity screen = openEditScreen(list, R.id.btnTimer, 0, TimerActivity.class);
        // The device goes offline only after the screen is open, so the refusal below shows the
        // state is checked at save time.
        goOffline(device, 0);

        screen.findViewById(R.id.btn_save).performClick();
        assertEquals(screen.getString(R.string.connection_error), snack(screen));
        assertEquals(Boolean.FALSE, read(sub(0).child("tn0"), Boolean.class));
        // The list's static ONLINE0 flag reads false after goOffline.
        assertFalse(SimpleListCardsActivity.ONLINE0);
    }

    @Test
    public void lastEpochListenersEndWithTheirScreens() {
        SimpleListCardsActivity list = startApp();
        startDevice(0);
        row(list, 0).performClick();
        SwitchActivity switchScreen = next(list, SwitchActivity.class);
        switchScreen.findViewById(R.id.btnTimer).performClick();
        // Counts listeners on node(0)'s alasepo child before the toggle list and timer screens
        // exist. After both are destroyed the count must match, so every listener they add must be
        // removed.
        int before = listeners(node(0).child("alasepo"));
        ActivityController<ToggleListActivity> toggleList = launch(switchScreen, ToggleListActivity.class);
        row(toggleList.get(), 0).performClick();
        // The extra pause and resume round means a listener attached again on resume must also be
        // gone after destroy.
        launch(toggleList.get(), TimerActivity.class).pause().resume().pause().stop().destroy();
        toggleList.pause().resume().pause().stop().destroy();
        assertEquals(before, listeners(node(0).child("alasepo")));
    }

    @Test
    public void offlineSaveShowsTheErrorAndWritesNothing() {
        TimerActivity screen = openEditScreen(switchScreenAfterDeviceLeft(), R.id.btnTimer, 0, TimerActivity.class);
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals(screen.getString(R.string.connection_error), snack(screen));
        // tee0 keeps 3600 and tn0 stays false, so the refused save wrote nothing.
        assertEquals(Long.valueOf(3600), read(sub(0).child("tee0"), Long.class));
        assertEquals(Boolean.FALSE, read(sub(0).child("tn0"), Boolean.class));
    }
}
