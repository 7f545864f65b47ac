/*
 * Tests the loop timer edit screen opened from a device's switch screen. It covers the start
 * values, the hour dialog's OK and cancel, the after-period checkbox and the year picker. A save
 * writes the lse0, lae0, lss0, lan0 and le0 children of the slot's node and closes the screen. A
 * save is refused with a snackbar, leaving the database as it was, when the second period is not
 * shorter than the cycle or the device is offline.
 */
package com.lanvotro.switchiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.Calendar;

public class LooptimerActivityTest extends AppHarness {

    private static String text(LooptimerActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens HourFragment from a duration's text and moves its hour picker by {@code hours}. */
    private static Dialog changeHours(LooptimerActivity screen, int textId, int hours) {
        screen.findViewById(textId).performClick();
        Dialog dialog = dialog();
        // The picker is stepped once per hour of the magnitude. changeHours(…, 5) steps five
        // times, and a negative count steps as many times with a negative value.
        for (int i = 0; i < Math.abs(hours); i++) {
            step(dialog.findViewById(R.id.np_hour), hours);
        }
        return dialog;
    }

    @Test
    public void savesTheStartPeriodsAndChoices() {
        SimpleListCardsActivity list = startApp();
        startDevice(0);
        LooptimerActivity screen = openEditScreen(list, R.id.btnLooptimer, 0, LooptimerActivity.class);
        assertEquals("01:00", text(screen, R.id.tv_looptimer_cycle_time));
        assertEquals("00:30", text(screen, R.id.tv_looptimer_after_time));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_looptimer_after_action).getVisibility());

        press(changeHours(screen, R.id.tv_looptimer_cycle_time, 1), DialogInterface.BUTTON_POSITIVE);
        assertEquals("02:00", text(screen, R.id.tv_looptimer_cycle_time));
        screen.findViewById(R.id.tbgOff_start).performClick();
        idleFor(1000);
        screen.findViewById(R.id.cb_after).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_looptimer_after_action).getVisibility());
        step(screen.findViewById(R.id.np_looptimer_year), 1);

        screen.findViewById(R.id.btn_looptimer_save).performClick();
        idle();
        // Durations are saved in seconds. The 02:00 cycle is 2 × 3600 = 7200, and the untouched
        // 00:30 period is 30 × 60 = 1800.
        assertEquals(Long.valueOf(7200), read(sub(0).child("lse0"), Long.class));
        assertEquals(Long.valueOf(1800), read(sub(0).child("lae0"), Long.class));
        assertEquals(Boolean.FALSE, read(sub(0).child("lss0"), Boolean.class));
        assertEquals(Boolean.FALSE, read(sub(0).child("lan0"), Boolean.class));
        Calendar start = Calendar.getInstance();
        // le0 holds seconds, so it is multiplied by 1000 for Calendar. The single step on the year
        // picker puts it in next year.
        start.setTimeInMillis(read(sub(0).child("le0"), Long.class) * 1000);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + 1, start.get(Calendar.YEAR));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void secondPeriodMustBeShorterThanTheCycle() {
        SimpleListCardsActivity list = startApp();
        startDevice(0);
        LooptimerActivity screen = openEditScreen(list, R.id.btnLooptimer, 0, LooptimerActivity.class);

        // Cancel hands nothing back.
        press(changeHours(screen, R.id.tv_looptimer_after_time, 5), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("00:30", text(screen, R.id.tv_looptimer_after_time));

        press(changeHours(screen, R.id.tv_looptimer_after_time, 1), DialogInterface.BUTTON_POSITIVE);
        // One hour up gives 01:30 = 5400 seconds, longer than the 01:00 = 3600-second cycle. So
        // the save below is refused, and lae0 keeps 1800.
        assertEquals("01:30", text(screen, R.id.tv_looptimer_after_time));
        screen.findViewById(R.id.btn_looptimer_save).performClick();
        assertEquals(screen.getString(R.string.second_shorter_first_time), snack(screen));
        assertEquals(Long.valueOf(1800), read(sub(0).child("lae0"), Long.class));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void offlineSaveShowsTheErrorAndWritesNothing() {
        LooptimerActivity screen = openEditScreen(switchScreenAfterDeviceLeft(), R.id.btnLooptimer, 0, LooptimerActivity.class);
        screen.findViewById(R.id.btn_looptimer_save).performClick();
        assertEquals(screen.getString(R.string.connection_error), snack(screen));
        assertEquals(Long.valueOf(0), read(sub(0).child("le0"), Long.class));
    }
}
