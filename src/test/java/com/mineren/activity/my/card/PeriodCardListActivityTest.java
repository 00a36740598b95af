/*
 * Tests the list of answer cards a pupil can buy. It reaches the list through the purchase row and
 * the balance screen and checks each card's name and used-of-total times. A second case opens the
 * list as a teacher and expects the screen's failure toast.
 */
package com.mineren.activity.my.card;

import android.view.View;
import android.widget.ListView;

import com.mineren.AppTestCase;
import com.mineren.R;
import com.mineren.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.mineren.fragment.my.FragmentMyIndexTest.openCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PeriodCardListActivityTest extends AppTestCase {

    @Test
    public void purchaseRowListsEachCardWithItsTimes() {
        HomeActivity home = login(PUPIL, PASSWORD).get();
        View my = openCentre(home);
        my.findViewById(R.id.ll_user_purchase).performClick();
        StudentBalanceActivity balance = Robolectric.buildActivity(StudentBalanceActivity.class,
                nextStarted(home)).setup().get();
        click(balance, R.id.user_purchase_new_card);
        PeriodCardListActivity cards = Robolectric.buildActivity(PeriodCardListActivity.class,
                nextStarted(balance)).setup().get();
        ListView list = cards.findViewById(R.id.period_card_listview);
        // Waiting for two laid-out children confirms the asynchronous load filled the list before
        // the rows are read.
        idleUntil(() -> list.getChildCount() == 2);
        assertEquals("数学答疑卡", text(list.getChildAt(0), R.id.period_card_name));
        // Times are shown as two numbers separated by a slash, here 7/10 and 5/5 for the seeded
        // cards.
        assertEquals("7/10", text(list.getChildAt(0), R.id.period_card_times));
        assertEquals("英语答疑卡", text(list.getChildAt(1), R.id.period_card_name));
        assertEquals("5/5", text(list.getChildAt(1), R.id.period_card_times));
        // No toast at all means the successful load showed no message.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void refusedReplyShowsTheScreensToast() {
        login(TEACHER, PASSWORD); // the server keeps cards for pupils only
        // The screen is built with no intent extras, so it loads cards for the logged-in session
        // only.
        Robolectric.setupActivity(PeriodCardListActivity.class);
        idleUntil(() -> "获取卡包信息失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
