/*
 * Renders one row per record type through WithdrawHistoryAdapter and checks the amount's sign and
 * type label. Types "1" and "3" show the amount as negative, while "2", "0" and null show it as
 * positive. A null type gets the same label as "0". Each row comes from getView with no recycled
 * view, under a ListView parent.
 */
package com.mineren.adapter;

import android.view.View;
import android.widget.ListView;

import com.mineren.AppTestCase;
import com.mineren.R;
import com.mineren.bean.UserInfoHistoryAdapterBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class WithdrawHistoryAdapterTest extends AppTestCase {

    @Test
    public void signAndLabelFollowTheType() {
        String[] types = {"1", "2", "3", "0", null};
        // shown[i] is the expected "amount label" text for types[i].
        String[] shown = {"-12.5 提现", "+12.5 收入", "-12.5 消费", "+12.5 充值", "+12.5 充值"};
        List<UserInfoHistoryAdapterBean> beans = new ArrayList<>();
        for (String type : types) {
            UserInfoHistoryAdapterBean bean = new UserInfoHistoryAdapterBean();
            bean.setmHistoryGiftSum("12.5");
            bean.setType(type);
            beans.add(bean);
        }
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        WithdrawHistoryAdapter adapter = new WithdrawHistoryAdapter(RuntimeEnvironment.getApplication(), beans);
        for (int i = 0; i < types.length; i++) {
            View row = adapter.getView(i, null, parent);
            // Amount and label are joined with a space so one comparison covers both views.
            assertEquals(shown[i], text(row, R.id.withdraw_cash_sum) + " " + text(row, R.id.user_type));
        }
    }
}
