/*
 * Lets a user withdraw cash from a balance passed in as the "curAmtStr" extra, which is parsed
 * once and displayed. A withdrawal must be a whole number of at least 200 and a multiple of 100.
 * Valid amounts are posted to "teacher/withdraw.json" as a JsonDataEvent on the default EventBus.
 * On a successful reply the local balance is reduced and redisplayed and "UPDATE_UI" is posted,
 * while the history button opens UserWithdrawHistoryActivity with the current balance.
 */
package com.mineren.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mineren.R;
import com.mineren.activity.BaseActivity;
import com.mineren.impl.DataEvent;
import com.mineren.impl.JsonDataEvent;
import com.mineren.util.CustomToast;
import com.mineren.util.ToastHelper;
import com.mineren.widget.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 描述：
 * 提现界面
 */
public class UserWithdrawActivity extends BaseActivity implements View.OnClickListener {
    private TextView mGiftCashSum;
    private EditText mCashSum;
    private FancyButton mButton, mWithdrawHistory;//完成  提现记录
    private Float giftSum;
    /**
     * Kept as a field because the success message and the balance update in onReceivedData read
     * the requested amount when the reply comes back.
     */
    private int mOutputSum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_withdraw_cash);
        // Requires a "curAmtStr" extra holding a decimal number; the parsed value serves as the
        // balance for the rest of the screen's life.
        giftSum = Float.parseFloat(getIntent().getExtras().getString("curAmtStr"));//获取赠送之和
        initView();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        mGiftCashSum = (TextView) findViewById(R.id.user_can_output_cash_sum);
        mCashSum = (EditText) findViewById(R.id.user_output_cash);
        mButton = (FancyButton) findViewById(R.id.user_output_cash_finish);
        mWithdrawHistory = (FancyButton) findViewById(R.id.user_withdraw_history);
    }

    private void initData() {
        mGiftCashSum.setText(giftSum + "");
    }

    private void initListener() {
        mButton.setOnClickListener(this);
        mWithdrawHistory.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_withdraw_history:
                Intent intent = new Intent(this, UserWithdrawHistoryActivity.class);
                intent.putExtra("curAmtStr", giftSum.toString());
                startActivity(intent);
                break;
            case R.id.user_output_cash_finish:
                String mCash = mCashSum.getText().toString().trim();
                try {
                    mOutputSum = Integer.parseInt(mCash);
                } catch (Exception e) {
                    mOutputSum = 0;
                    e.printStackTrace();
                }
                // Non-numeric input becomes 0 and fails here. For example, 250 is rejected as not
                // a multiple of 100, 100 is below the minimum, and 300 passes.
                if (!(mOutputSum >= 200 && mOutputSum % 100 == 0)) {
                    ToastHelper.showToast(this, getResources().getString(R.string.user_withdarw_cash_error));
                    break;
                }
                requestNetData(mOutputSum);
                break;
        }
    }

    /**
     * 请求网络数据提现
     */
    private void requestNetData(int mOutputSum) {
        try {
            JSONObject data = new JSONObject();
            data.put("amount", mOutputSum);
            dataEvent = new JsonDataEvent(context, DataEvent.MethodEnum.POST, data, "teacher/withdraw.json", new DataEvent.OnDataBack() {
                @Override
                public void onBack(DataEvent eventData) {
                    if (eventData.isRequestOK) {
                        onReceivedData((JSONObject) eventData.getData());
                    } else {
                        onRequestError((JsonDataEvent) eventData);
                    }
                }
            });
            EventBus.getDefault().post(dataEvent);//事件发布
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onReceivedData(JSONObject json) {
        if (isRequestOk(json)) {
            try {
                boolean result = json.getJSONObject("content").getBoolean("result");
                if (result) {
                  CustomToast.showShortToast(this, "提现成功,提现金额为" + mOutputSum + ",请查收");
                  EventBus.getDefault().post("UPDATE_UI", "user_recharge_withdraw");
                  // Subtracting the int from the Float keeps the balance a float, e.g. 520.5 minus
                  // 300 displays as 220.5.
                  giftSum = giftSum - mOutputSum;//提现后,剩下的钱
                  mOutputSum = 0;
                  initData();//去刷新提现
                } else {
                    CustomToast.showShortToast(this, "网络有误,请稍后再试");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only for code "0". Any other code shows the server's "msg" and returns false,
     * and a parse failure returns false after printing the exception.
     */
    public boolean isRequestOk(JSONObject json) {
        boolean result = false;
        try {
            if ("0".equals(json.getString("code"))) {
                result = true;
            } else {
                ToastHelper.showToast(context, json.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
