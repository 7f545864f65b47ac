/*
 * Exercises ToggleListActivity, the card list that SwitchActivity's schedule, timer and loop-timer
 * buttons open, against slot keys of the in-memory database. Tests preload keys with setValue and
 * call idle() so the database's main-looper deliveries reach the screen. They then check the card
 * count and texts, what flipping a card's switch writes, and which screen a card click starts.
 * Refused flips are checked by the snackbar message, by the stored keys staying as they were, and
 * by the switch staying unchecked.
 */
package com.lanvotro.switchiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import esp.RelayDevice;

import org.junit.Test;

public class ToggleListTest extends AppHarness {

    /**
     * Set by open() and by the tests that start the device themselves.
     */
    private RelayDevice device;

    /** From the list to SwitchActivity's button for the feature. */
    private ToggleListActivity open(int button) {
        SimpleListCardsActivity list = startApp();
        device = startDevice(0);
        return openFromSwitch(list, button);
    }

    /**
     * Clicks the first card of the main list to reach SwitchActivity, then clicks the given
     * feature button.
     */
    private static ToggleListActivity openFromSwitch(SimpleListCardsActivity list, int button) {
        row(list, 0).performClick();
        SwitchActivity screen = next(list, SwitchActivity.class);
        screen.findViewById(button).performClick();
        return next(screen, ToggleListActivity.class);
    }

    private static String text(ToggleListActivity screen, int position, int id) {
        return ((TextView) row(screen, position).findViewById(id)).getText().toString();
    }

    /**
     * The switch inside a card is the view with id switch_checked. Clicking it runs the same path
     * as a user flip.
     */
    private static View toggle(ToggleListActivity screen, int position) {
        return row(screen, position).findViewById(R.id.switch_checked);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void scheduleCardsShowThePacketAndEnable() {
        SimpleListCardsActivity list = startApp();
        device = startDevice(0);
        sub(0).child("sr0").setValue(true, null);
        sub(0).child("sd0").setValue("FWM", null);
        sub(0).child("ss0").setValue(true, null);
        // Slot 0 is a repeating schedule whose time is an hour ahead. Slot 1 is an enabled
        // one-shot schedule whose time is one minute past.
        sub(0).child("se0").setValue(now() + 3600, null);
        // An enabled one-shot schedule whose time has passed.
        sub(0).child("sn1").setValue(true, null);
        sub(0).child("se1").setValue(now() - 60, null);
        idle();
        ToggleListActivity screen = openFromSwitch(list, R.id.btnSchedule);

        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("Turn ON at: Mon Wed Fri ", text(screen, 0, R.id.item_txt_message));
        assertEquals("Turn OFF only once", text(screen, 1, R.id.item_txt_message));
        // Opening the list switches off the past one-shot: sn1, stored as true, is written false
        // and its toggle shows unchecked.
        assertEquals(Boolean.FALSE, read(sub(0).child("sn1"), Boolean.class));
        assertFalse(((Checkable) toggle(screen, 1)).isChecked());

        toggle(screen, 0).performClick();
        idle();
        assertEquals(Boolean.TRUE, read(sub(0).child("sn0"), Boolean.class));
        // A successful flip writes sn0 true and also sets ichecker to 0.
        // offlineFlipShowsTheErrorAndWritesNothing checks that ichecker stays absent when a flip
        // is refused.
        assertEquals(Long.valueOf(0), read(sub(0).child("ichecker"), Long.class));
        assertTrue(((Checkable) toggle(screen, 0)).isChecked());

        row(screen, 1).performClick();
        // A card click starts the editor with the card position, here 1, in the prefName extra.
        assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("prefName", -1));
    }

    @Test
    public void pastOneShotScheduleIsRefused() {
        ToggleListActivity screen = open(R.id.btnSchedule);
        // Flipping card 1 on is refused with outdated_error. sn1 stays false and the switch is
        // left unchecked.
        toggle(screen, 1).performClick();
        assertEquals(screen.getString(R.string.outdated_error), snack(screen));
        assertEquals(Boolean.FALSE, read(sub(0).child("sn1"), Boolean.class));
        assertFalse(((Checkable) toggle(screen, 1)).isChecked());
    }

    @Test
    public void expiredTimerRestartsFromNow() {
        SimpleListCardsActivity list = startApp();
        device = startDevice(0);
        // A stored duration of 600 seconds appears as the title "10minute ", with a trailing
        // space.
        sub(0).child("tee0").setValue(600, null);
        idle();
        ToggleListActivity screen = openFromSwitch(list, R.id.btnTimer);
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("10minute ", text(screen, 0, R.id.item_txt_title));

        long before = now();
        toggle(screen, 0).performClick();
        idle();
        assertEquals(Boolean.TRUE, read(sub(0).child("tn0"), Boolean.class));
        long end = read(sub(0).child("te0"), Long.class);
        // Enabling restarts the timer from the flip: te0 lands between before + 600 and the
        // current time + 600.
        assertTrue(end >= before + 600 && end <= now() + 600);
        assertTrue(((Checkable) toggle(screen, 0)).isChecked());

        row(screen, 0).performClick();
        assertEquals(TimerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loopTimerCardShowsItsPeriodsAndEnables() {
        ToggleListActivity screen = open(R.id.btnLooptimer);
        // The expected title keeps the exact spacing the card builds: two spaces after "every" and
        // after "after", and one space before the line break.
        assertEquals("Turn ON every  1hour \nTurn OFF after  30minute", text(screen, 0, R.id.item_txt_title));

        toggle(screen, 0).performClick();
        idle();
        assertEquals(Boolean.TRUE, read(sub(0).child("ln0"), Boolean.class));

        row(screen, 0).performClick();
        // Card clicks route by feature: the loop-timer list opens LooptimerActivity, and the timer
        // list opens TimerActivity.
        assertEquals(LooptimerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineFlipShowsTheErrorAndWritesNothing() {
        SwitchActivity switchScreen = switchScreenAfterDeviceLeft();
        switchScreen.findViewById(R.id.btnLooptimer).performClick();
        ToggleListActivity screen = next(switchScreen, ToggleListActivity.class);
        toggle(screen, 0).performClick();
        assertEquals(screen.getString(R.string.connection_error), snack(screen));
        assertEquals(Boolean.FALSE, read(sub(0).child("ln0"), Boolean.class));
        // A missing key reads as null, so this shows the refused flip wrote neither ln0 nor
        // ichecker.
        assertNull(read(sub(0).child("ichecker"), Long.class));
    }
}
