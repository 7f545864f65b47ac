/*
 * Starts the app with a device running for slot 0 and checks the list it shows. There are six
 * cards, and each is printed with its title, its message and the slot's token. Slot 0 reads OFF,
 * and slot 1, with no device started, reads Offline.
 */
package com.lanvotro.switchiot;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

/**
 * The README's start: the app under Robolectric, the device stand-in running for slot 0, and
 * what the list shows printed.
 */
public class AppStartTest extends AppHarness {

    @Test
    public void startShowsSixDeviceCards() {
        SimpleListCardsActivity list = startApp();
        startDevice(0);
        RecyclerView cards = list.findViewById(R.id.recycler_view);
        assertEquals(6, cards.getAdapter().getItemCount());
        for (int slot = 0; slot < 6; slot++) {
            TextView title = row(list, slot).findViewById(R.id.item_txt_title);
            TextView message = row(list, slot).findViewById(R.id.item_txt_message);
            // The printout is only for reading: nothing asserts on it, so a change in titles or
            // tokens shows up here without failing the test.
            System.out.println("card " + slot + ": " + title.getText() + " | " + message.getText()
                    + " | token " + SimpleListCardsActivity.tokenList.get(slot));
        }
        assertEquals("OFF", ((TextView) row(list, 0).findViewById(R.id.item_txt_message)).getText().toString());
        assertEquals("Offline", ((TextView) row(list, 1).findViewById(R.id.item_txt_message)).getText().toString());
    }
}
