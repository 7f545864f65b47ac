/*
 * Tests the schedule edit screen for a device slot. It covers loading a repeating or one-shot
 * schedule from the sr, sd, ss and se children of the slot's node, and choosing year and repeat in
 * list dialogs. A save writes those children back and finishes the screen. A save is refused with
 * a snackbar for a one-shot that is not in the future, a repeat with no day checked, or a device
 * that is offline. A device that stops after the screen has opened is refused too, so the
 * connection check runs at save time and not only on opening.
 */
package com.lanvotro.switchiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import esp.RelayDevice;

import org.junit.Test;

import java.util.Calendar;

public class ScheduleActivityTest extends AppHarness {

    private static String text(ScheduleActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The year row, then "Next year" and OK in its dialog. */
    private static void pickNextYear(ScheduleActivity screen) {
        screen.findViewById(R.id.schedule_year).performClick();
        // The dialog is kept before its list is clicked so OK can be pressed on it afterwards. Row
        // 1 of its list is Next year.
        DialogInterface year = dialog();
        dialog().getListView().performItemClick(null, 1, 1);
        press((android.app.Dialog) year, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void repeatScheduleLoadsAndSavesItsDaysAndTime() {
        SimpleListCardsActivity list = startApp();
        startDevice(0);
        sub(0).child("sr0").setValue(true, null);
        sub(0).child("sd0").setValue("MWF", null);
        sub(0).child("ss0").setValue(true, null);
        // The stored time is today at 07:30:00.000, in seconds, so it round-trips exactly through
        // the screen and back to the node.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 7);
        at.set(Calendar.MINUTE, 30);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        sub(0).child("se0").setValue(at.getTimeInMillis() / 1000, null);
        idle();
        ScheduleActivity screen = openEditScreen(list, R.id.btnSchedule, 0, ScheduleActivity.class);

        assertEquals("Repeat", text(screen, R.id.tv_repeat));
        // The days string MWF loads with Wednesday checked and Tuesday not.
        assertTrue(((Checkable) screen.findViewById(R.id.wed)).isChecked());
        assertFalse(((Checkable) screen.findViewById(R.id.tue)).isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.group_weekdays).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.schedule_year).getVisibility());
        assertFalse(screen.findViewById(R.id.np_schedule_month).isEnabled());

        screen.findViewById(R.id.btn_schedule_save).performClick();
        idle();
        assertEquals("MWF", read(sub(0).child("sd0"), String.class));
        assertEquals(Boolean.TRUE, read(sub(0).child("sr0"), Boolean.class));
        assertEquals(Boolean.TRUE, read(sub(0).child("ss0"), Boolean.class));
        // Saving without edits writes back the same days, the same flags and the same epoch.
        assertEquals(Long.valueOf(at.getTimeInMillis() / 1000), read(sub(0).child("se0"), Long.class));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void oneShotNextYearLoadsOnItsYearAndSavesUnchanged() {
        SimpleListCardsActivity list = startApp();
        startDevice(0);
        Calendar at = Calendar.getInstance();
        // The date is January 15 next year at 10:45:00. The milliseconds keep their current value,
        // but dividing by 1000 drops them, so the epoch stays exact.
        at.set(at.get(Calendar.YEAR) + 1, Calendar.JANUARY, 15, 10, 45, 0);
        long nextYear = at.getTimeInMillis() / 1000;
        sub(0).child("se1").setValue(nextYear, null);
        // An empty days string loads as Only once.
        sub(0).child("sd1").setValue("", null);
        idle();
        ScheduleActivity screen = openEditScreen(list, R.id.btnSchedule, 1, ScheduleActivity.class);
        assertEquals("Next year", text(screen, R.id.tv_year));
        assertEquals("Only once", text(screen, R.id.tv_repeat));

        screen.findViewById(R.id.btn_schedule_save).performClick();
        idle();
        assertEquals(Long.valueOf(nextYear), read(sub(0).child("se1"), Long.class));
        assertEquals(Boolean.FALSE, read(sub(0).child("sr1"), Boolean.class));
        assertEquals("", read(sub(0).child("sd1"), String.class));
    }

    @Test
    public void pastTimeAndDaylessRepeatAreRefusedUntilMended() {
        SimpleListCardsActivity list = startApp();
        startDevice(0);
        ScheduleActivity screen = openEditScreen(list, R.id.btnSchedule, 0, ScheduleActivity.class);

        // A one-shot at the current minute is not in the future.
        screen.findViewById(R.id.btn_schedule_save).performClick();
        assertEquals(screen.getString(R.string.outdated_error), snack(screen));
        assertEquals(Long.valueOf(0), read(sub(0).child("se0"), Long.class));

        // Next year makes it the future.
        pickNextYear(screen);
        assertEquals("Next year", text(screen, R.id.tv_year));

        // Repeat with every day cleared is refused.
        screen.findViewById(R.id.schedule_repeat).performClick();
        DialogInterface repeat = dialog();
        // Row 1 of the repeat dialog is Repeat, which hides the year row.
        dialog().getListView().performItemClick(null, 1, 1);
        press((android.app.Dialog) repeat, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, screen.findViewById(R.id.schedule_year).getVisibility());
        // Tapping mon leaves no day checked, as the select_day_error snackbar confirms.
        screen.findViewById(R.id.mon).performClick();
        screen.findViewById(R.id.btn_schedule_save).performClick();
        assertEquals(screen.getString(R.string.select_day_error), snack(screen));
        assertFalse(screen.isFinishing());

        // Back to once, next year: saved.
        screen.findViewById(R.id.schedule_repeat).performClick();
        DialogInterface once = dialog();
        dialog().getListView().performItemClick(null, 0, 0);
        press((android.app.Dialog) once, DialogInterface.BUTTON_POSITIVE);
        screen.findViewById(R.id.btn_schedule_save).performClick();
        idle();
        long saved = read(sub(0).child("se0"), Long.class);
        // 300 × 86400 = 25,920,000 seconds, so the saved epoch must lie more than 300 days after
        // now.
        assertTrue(saved > System.currentTimeMillis() / 1000 + 300L * 86400);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deviceThatStopsWhileTheScreenIsOpenIsRefused() {
        SimpleListCardsActivity list = startApp();
        RelayDevice device = startDevice(0);
        ScheduleActivity screen = openEditScreen(list, R.id.btnSchedule, 0, ScheduleActivity.class);
        // The device leaves only after the screen has opened, and next year rules out the
        // past-time refusal. So the snackbar can only come from the connection check at save.
        goOffline(device, 0);
        pickNextYear(screen);

        screen.findViewById(R.id.btn_schedule_save).performClick();
        assertEquals(screen.getString(R.string.connection_error), snack(screen));
        assertEquals(Long.valueOf(0), read(sub(0).child("se0"), Long.class));
    }

    @Test
    public void offlineSaveShowsTheErrorAndWritesNothing() {
        ScheduleActivity screen = openEditScreen(switchScreenAfterDeviceLeft(), R.id.btnSchedule, 0, ScheduleActivity.class);
        // Next year is picked first so the save is not refused as outdated, and the connection
        // error is the message shown.
        pickNextYear(screen);
        screen.findViewById(R.id.btn_schedule_save).performClick();
        assertEquals(screen.getString(R.string.connection_error), snack(screen));
        assertEquals(Long.valueOf(0), read(sub(0).child("se0"), Long.class));
    }
}
