/*
 * Drives the device list on the shared harness. It checks first-run setup of the install id, the
 * per-slot tokens and the database nodes, then what tapping a card or its image does when the
 * device answers, stays silent or is already offline. Each test starts the app itself, then reads
 * results back from the database and from the static lists of SimpleListCardsActivity. Those reads
 * only hold after startApp has run.
 */
package com.lanvotro.switchiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import esp.RelayDevice;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

public class ListTest extends AppHarness {

    @Test
    public void firstRunGivesEachSlotItsOwnTokenOnce() throws Exception {
        startApp();
        String android = PreferenceHelper.getAndroid(RuntimeEnvironment.getApplication());
        // The install id is twelve characters, and every slot's androidList entry must equal it.
        assertEquals(12, android.length());
        Set<String> tokens = new HashSet<>();
        for (int slot = 0; slot < 6; slot++) {
            String token = SimpleListCardsActivity.tokenList.get(slot);
            assertEquals(android, SimpleListCardsActivity.androidList.get(slot));
            tokens.add(token);
            // Each slot's node stands as a device that has not reported yet.
            devicePacketData packet = read(sub(slot), devicePacketData.class);
            assertEquals("SwitchIoT " + slot, packet.getan());
            assertFalse(packet.getas());
            assertEquals(Long.valueOf(0), read(node(slot).child("alasepo"), Long.class));
        }
        Set<String> expected = new HashSet<>();
        for (int i = 0; i < 6; i++) {
            // The expected set is built from the same id with indexes 0 to 5. Comparing sets
            // checks that the six slots hold six distinct tokens, without fixing which slot holds
            // which.
            expected.add(token(android, i));
        }
        assertEquals(expected, tokens);
        // Index 6, one past the six slots, holds "-".
        assertEquals("-", SimpleListCardsActivity.tokenList.get(6));

        // A second start keeps the install id and the tokens.
        startApp();
        assertEquals(android, PreferenceHelper.getAndroid(RuntimeEnvironment.getApplication()));
        assertEquals(expected, new HashSet<>(SimpleListCardsActivity.tokenList.subList(0, 6)));
    }

    @Test
    public void tappingACardOpensItsDevice() {
        SimpleListCardsActivity list = startApp();
        startDevice(3);
        row(list, 3).performClick();
        next(list, SwitchActivity.class);
        assertEquals(3, SimpleListCardsActivity.tokenNum);
        assertEquals(3, PreferenceHelper.getTokenNum(list));
    }

    @Test
    public void imageTapTogglesTheDeviceAndTheCardFollows() {
        SimpleListCardsActivity list = startApp();
        startDevice(0);
        assertEquals("OFF", message(list, 0));

        // The progress spinner shows right after the tap. It clears only once idle lets the
        // device's answer arrive and set as to true.
        row(list, 0).findViewById(R.id.img_user).performClick();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.progress).getVisibility());
        idle();
        assertEquals(Boolean.TRUE, read(sub(0).child("as"), Boolean.class));
        assertEquals("ON", message(list, 0));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void unansweredToggleEndsOfflineAtTheDeadline() {
        SimpleListCardsActivity list = startApp();
        RelayDevice device = startDevice(0);
        // With the device stopped nothing answers, so only the DELAY_CHECK_CONNECTION deadline can
        // end the wait, and it leaves the card Offline.
        device.stop();
        row(list, 0).findViewById(R.id.img_user).performClick();
        idleFor(SimpleListCardsActivity.DELAY_CHECK_CONNECTION);
        assertEquals("Offline", message(list, 0));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void offlineImageTapShowsTheErrorAndWritesNothing() {
        SimpleListCardsActivity list = startApp();
        RelayDevice device = startDevice(0);
        goOffline(device, 0);
        assertEquals("Offline", message(list, 0));

        row(list, 0).findViewById(R.id.img_user).performClick();
        assertEquals(list.getString(R.string.connection_error), snack(list));
        // The as child still reads false, so the refused tap wrote nothing to the slot's node.
        assertFalse(read(sub(0).child("as"), Boolean.class));
        // An empty slot shows offline too.
        assertEquals("Offline", message(list, 4));
        assertTrue(message(list, 4).length() > 0);
    }

    private static String message(SimpleListCardsActivity list, int slot) {
        return ((TextView) row(list, slot).findViewById(R.id.item_txt_message)).getText().toString();
    }
}
