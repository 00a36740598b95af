/*
 * Builds a teacher's money history through the real screens and checks the list of gift details.
 * The test recharges 50, withdraws 300, opens the details screen from the teacher centre, and
 * reads the rows with the shared rows helper.
 */
package com.mineren.activity.my;

import android.view.View;

import com.mineren.AppTestCase;
import com.mineren.R;
import com.mineren.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.mineren.activity.my.RechargeActivityTest.recharge;
import static com.mineren.activity.my.RechargeActivityTest.rows;
import static com.mineren.fragment.my.FragmentMyIndexTest.openCentre;
import static org.junit.Assert.assertEquals;

public class GiftDetailsActivityTest extends AppTestCase {

    @Test
    public void listsTheTeachersMoneyRecords() {
        HomeActivity home = login(TEACHER, PASSWORD).get();
        View centre = openCentre(home);
        // Recharging 50 takes the seeded balance from 500.0 to 550.0.
        recharge(home, centre, "50", "550.0");
        UserWithdrawActivity w = UserWithdrawActivityTest.openWithdraw(home, centre);
        type(w, R.id.user_output_cash, "300");
        click(w, R.id.user_output_cash_finish);
        // 550.0 minus the 300 withdrawal leaves 250.0, which the centre shows once the withdrawal
        // reply arrives.
        idleUntil(() -> "250.0".equals(text(centre, R.id.user_curAmtStr)));
        centre.findViewById(R.id.user_gift_details).performClick();
        GiftDetailsActivity gifts = Robolectric.buildActivity(GiftDetailsActivity.class, nextStarted(home))
                .setup().get();
        // The newest record comes first, and the third column reads 250.0 on both rows.
        assertEquals("-300 提现 250.0;+50 充值 250.0;", rows(gifts.findViewById(R.id.teacher_amount_listview)));
    }
}
