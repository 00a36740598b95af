/*
 * Tests withdrawing from the teacher centre and the withdraw history, and provides openWithdraw
 * for the gift details test. A successful withdrawal must lower both the centre balance and the
 * available sum, show a custom-view toast and add a history row. Local checks refuse amounts that
 * are not whole hundreds of at least 200, and an amount above the balance leaves the balance
 * unchanged.
 */
package com.mineren.activity.my;

import android.view.View;
import android.widget.TextView;

import com.mineren.AppTestCase;
import com.mineren.R;
import com.mineren.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.mineren.activity.my.RechargeActivityTest.rows;
import static com.mineren.fragment.my.FragmentMyIndexTest.openCentre;
import static org.junit.Assert.assertEquals;

public class UserWithdrawActivityTest extends AppTestCase {

    /** Text of the latest CustomToast (a toast with its own view). */
    private static String customToast() {
        // This reads the custom view's R.id.text and needs the latest toast to carry its own view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    public static UserWithdrawActivity openWithdraw(HomeActivity home, View centre) {
        centre.findViewById(R.id.user_withdraw).performClick();
        return Robolectric.buildActivity(UserWithdrawActivity.class, nextStarted(home)).setup().get();
    }

    @Test
    public void withdrawalShowsInBalanceAndHistory() {
        HomeActivity home = login(TEACHER, PASSWORD).get();
        View centre = openCentre(home);
        UserWithdrawActivity w = openWithdraw(home, centre);
        // The available sum starts at the seeded 500.0.
        assertEquals("500.0", text(w.getWindow().getDecorView(), R.id.user_can_output_cash_sum));
        type(w, R.id.user_output_cash, "300");
        click(w, R.id.user_output_cash_finish);
        // 500.0 minus 300 leaves 200.0 in the centre, and the withdraw screen's own sum must show
        // the same.
        idleUntil(() -> "200.0".equals(text(centre, R.id.user_curAmtStr)));
        assertEquals("提现成功,提现金额为300,请查收", customToast());
        assertEquals("200.0", text(w.getWindow().getDecorView(), R.id.user_can_output_cash_sum));

        click(w, R.id.user_withdraw_history);
        UserWithdrawHistoryActivity history = Robolectric.buildActivity(UserWithdrawHistoryActivity.class,
                nextStarted(w)).setup().get();
        assertEquals("-300 提现 200.0;", rows(history.findViewById(R.id.withdraw_listview)));
    }

    @Test
    public void onlyWholeHundredsFromTwoHundredWithinTheBalance() {
        HomeActivity home = login(TEACHER, PASSWORD).get();
        UserWithdrawActivity w = openWithdraw(home, openCentre(home));
        // 100 is below 200, 250 is not a whole hundred, 250.5 has a fraction and abc is not a
        // number, and all four get the same plain toast.
        for (String amount : new String[]{"100", "250", "250.5", "abc"}) {
            ShadowToast.reset();
            type(w, R.id.user_output_cash, amount);
            click(w, R.id.user_output_cash_finish);
            assertEquals(amount, "提现金额须为200以上的整百数", ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        // 600 is a whole hundred above 200, so it passes the local check, but it is more than the
        // 500.0 balance.
        type(w, R.id.user_output_cash, "600");
        click(w, R.id.user_output_cash_finish);
        // This reply is asynchronous, unlike the local refusals, so the test waits for a toast
        // before reading it.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("网络有误,请稍后再试", customToast());
        // After the failed request the available sum still reads 500.0.
        assertEquals("500.0", text(w.getWindow().getDecorView(), R.id.user_can_output_cash_sum));
    }
}
