/*
 * Tests recharging from the teacher centre and the recharge history, and provides the recharge and
 * rows helpers used by the gift and withdraw tests. Screens are opened by clicking the centre row,
 * taking the intent it started and building that activity by hand. Balances are read from the
 * centre view, and list rows are flattened to "sum label amount;" strings.
 */
package com.mineren.activity.my;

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

public class RechargeActivityTest extends AppTestCase {

    /** Opens the recharge screen from the teacher centre, recharges the amount and waits for the new balance. */
    public static RechargeActivity recharge(HomeActivity home, View centre, String amount, String balance) {
        // The click only records the started intent; nextStarted collects it and Robolectric
        // builds the screen, because no activity launches by itself in the test.
        centre.findViewById(R.id.user_recharge).performClick();
        RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class, nextStarted(home)).setup().get();
        type(r, R.id.user_recharge_cash, amount);
        click(r, R.id.user_recharge_next);
        // The reply comes back asynchronously, so the helper waits until the centre shows the
        // expected balance, which is formatted with one decimal.
        idleUntil(() -> balance.equals(text(centre, R.id.user_curAmtStr)));
        return r;
    }

    /** The rows a history list shows: sum, label and the amount column of each. */
    public static String rows(ListView list) {
        // The adapter is set once the history loads, so reading rows earlier would fail on a null
        // adapter.
        idleUntil(() -> list.getAdapter() != null);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the recycled view makes the adapter build every row, so all rows are
            // read even when the list has not laid them out.
            View row = list.getAdapter().getView(i, null, list);
            s.append(text(row, R.id.withdraw_cash_sum)).append(' ').append(text(row, R.id.user_type))
                    .append(' ').append(text(row, R.id.withdraw_gift)).append(';');
        }
        return s.toString();
    }

    @Test
    public void rechargeShowsInBalanceAndHistory() {
        HomeActivity home = login(TEACHER, PASSWORD).get();
        View centre = openCentre(home);
        // 500.0 plus 50 gives 550.0, and the toast shows the amount with one decimal.
        RechargeActivity r = recharge(home, centre, "50", "550.0");
        assertEquals("充值成功,充值金额为50.0元", ShadowToast.getTextOfLatestToast());
        type(r, R.id.user_recharge_cash, "30");
        click(r, R.id.user_recharge_next);
        // A second recharge on the same open screen adds 30 to 550.0, giving 580.0.
        idleUntil(() -> "580.0".equals(text(centre, R.id.user_curAmtStr)));

        click(r, R.id.user_recharge_title_right);
        RechargeHistoryActivity history = Robolectric.buildActivity(RechargeHistoryActivity.class,
                nextStarted(r)).setup().get();
        // The newest row comes first, and both rows show 580.0 in the third column.
        assertEquals("+30 充值 580.0;+50 充值 580.0;", rows(history.findViewById(R.id.recharge_listview)));
    }

    @Test
    public void nonPositiveOrNonNumericAmountIsRefused() {
        HomeActivity home = login(TEACHER, PASSWORD).get();
        View centre = openCentre(home);
        centre.findViewById(R.id.user_recharge).performClick();
        RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class, nextStarted(home)).setup().get();
        for (String amount : new String[]{"0", "-5", "abc", ""}) {
            // Resetting before each try ensures the toast checked came from that amount; the
            // amount is also the assertion message, so a failure names its input.
            ShadowToast.reset();
            type(r, R.id.user_recharge_cash, amount);
            click(r, R.id.user_recharge_next);
            assertEquals(amount, "请输入正确的充值金额", ShadowToast.getTextOfLatestToast());
        }
        click(r, R.id.user_recharge_title_right);
        RechargeHistoryActivity history = Robolectric.buildActivity(RechargeHistoryActivity.class,
                nextStarted(r)).setup().get();
        // An empty result means the list has an adapter with no rows, so none of the refused
        // amounts was recorded.
        assertEquals("", rows(history.findViewById(R.id.recharge_listview)));
    }
}
