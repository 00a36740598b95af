package com.mineren.activity.my.card;

import com.mineren.AppTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PeriodCardListActivityTest extends AppTestCase {

    /** No screen opens the card list yet (the props row does nothing), so it is started directly. */
    @Test
    public void fetchesAndParsesThePupilsCards() throws Exception {
        login(PUPIL, PASSWORD);
        PeriodCardListActivity cards = Robolectric.buildActivity(PeriodCardListActivity.class).setup().get();
        idleUntil(() -> ((JSONObject) cards.dataEvent.getData()).has("code"));
        JSONObject reply = (JSONObject) cards.dataEvent.getData();
        assertEquals(2, reply.getJSONArray("content").length());
        assertNull(ShadowToast.getLatestToast());
    }
}
