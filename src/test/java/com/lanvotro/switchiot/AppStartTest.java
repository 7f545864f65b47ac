package com.lanvotro.switchiot;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startShowsSixCards() {
        System.out.println("now=" + System.currentTimeMillis());
        SimpleListCardsActivity list = org.robolectric.Robolectric.buildActivity(SimpleListCardsActivity.class).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        assertEquals(6, rv.getAdapter().getItemCount());
        System.out.println("now=" + System.currentTimeMillis());
    }
}
