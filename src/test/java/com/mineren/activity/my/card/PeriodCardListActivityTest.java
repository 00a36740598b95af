package com.mineren.activity.my.card;

import android.view.View;

import com.mineren.AppTestCase;
import com.mineren.R;
import com.mineren.activity.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.mineren.fragment.my.FragmentMyIndexTest.openCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PeriodCardListActivityTest extends AppTestCase {

    @Test
    public void purchaseRowFetchesAndParsesTheCards() throws Exception {
        HomeActivity home = login(PUPIL, PASSWORD).get();
        View my = openCentre(home);
        my.findViewById(R.id.ll_user_purchase).performClick();
        StudentBalanceActivity balance = Robolectric.buildActivity(StudentBalanceActivity.class,
                nextStarted(home)).setup().get();
        click(balance, R.id.user_purchase_new_card);
        PeriodCardListActivity cards = Robolectric.buildActivity(PeriodCardListActivity.class,
                nextStarted(balance)).setup().get();
        idleUntil(() -> ((JSONObject) cards.dataEvent.getData()).has("code"));
        JSONObject reply = (JSONObject) cards.dataEvent.getData();
        assertEquals(2, reply.getJSONArray("content").length());
        assertNull(ShadowToast.getLatestToast());
    }
}
