/*
 * Recharges the user's balance by an entered amount. clickSure parses the input and, if it is
 * positive, posts a POST to "teacher/recharge.json" through EventBus. onReceivedData checks that
 * the code is "0" and content.result is true. It then toasts the amount, posts an "UPDATE_UI"
 * event tagged "user_recharge_withdraw" and adds the amount to sum. clickHistory opens
 * RechargeHistoryActivity with the launching "curAmtStr" plus sum.
 */
package com.mineren.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mineren.R;
import com.mineren.activity.BaseActivity;
import com.mineren.impl.DataEvent;
import com.mineren.impl.JsonDataEvent;
import com.mineren.util.ToastHelper;
import com.mineren.widget.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class RechargeActivity extends BaseActivity implements View.OnClickListener{

	private FancyButton mHistoryButton;

	private EditText mRechargeCash;
	/**
	 * 确定
	 */
	private FancyButton mNextButton;
	/**
	 * 充值钱数
	 */
	private double mActualRechargeCash;

	/**
	 * The running total of this screen's successful recharges.
	 */
	private double sum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_recharge);
		initView();
		initListener();
	}

	@Override
	public void initView() {

		mHistoryButton = (FancyButton) findViewById(R.id.user_recharge_title_right);

		mRechargeCash = (EditText) findViewById(R.id.user_recharge_cash);

		mNextButton = (FancyButton) findViewById(R.id.user_recharge_next);
	}

	private void initListener() {
		mHistoryButton.setOnClickListener(this);
		mNextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Clicks from any other view id fall through and do nothing.
		switch (view.getId()) {
			case R.id.user_recharge_title_right:
				clickHistory();
				break;
			case R.id.user_recharge_next:
				clickSure();
				break;
		}

	}

	private void clickHistory() {

		// "curAmtStr" must be present and numeric. A null value makes parseDouble throw
		// NullPointerException and text that is not a number throws NumberFormatException, and
		// neither is caught here.
		String curAmtStr=getIntent().getExtras().getString("curAmtStr");
		Intent intent = new Intent(this,RechargeHistoryActivity.class);
		// For example, curAmtStr "50" with sum 30 gives 80.0, which is passed on as the string
		// "80.0".
		double giftSum = sum + (Double.parseDouble((curAmtStr)));
		intent.putExtra("curAmtStr",giftSum + "");
		startActivity(intent);

	}

	private void clickSure() {
		String mCash = mRechargeCash.getText().toString().trim();
		try {
			// Empty or non-numeric input becomes 0, and a zero or negative value takes the
			// error-toast branch below.
			mActualRechargeCash = Double.parseDouble(mCash);
		} catch (Exception e) {
			mActualRechargeCash = 0;
			e.printStackTrace();
		}

		if (mActualRechargeCash > 0) {
			try {
				JSONObject data = new JSONObject();
				// The amount stays in the field, so the asynchronous reply can report it and add
				// it to sum.
				data.put("amount", mActualRechargeCash);
				dataEvent = new JsonDataEvent(context, DataEvent.MethodEnum.POST, data, "teacher/recharge.json",
						new DataEvent.OnDataBack() {
							@Override
							public void onBack(DataEvent event) {
								if (event.isRequestOK) {
									onReceivedData((JSONObject) event.getData());
								} else {
									onRequestError((JsonDataEvent) event);
								}
							}
						});
				EventBus.getDefault().post(dataEvent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			ToastHelper.showToast(this, getResources().getString(R.string.user_recharge_cash_error));
		}
	}

	private void onReceivedData(JSONObject json) {
		if (isRequestOk(json)) {
			try {
				JSONObject dataJson=json.getJSONObject("content");
				boolean result = dataJson.getBoolean("result");
				if(result){
					ToastHelper.showToast(this, "充值成功,充值金额为"+mActualRechargeCash+"元");
					// This is the simple EventBus post(event, tag) form, so only subscribers
					// registered for the tag "user_recharge_withdraw" receive "UPDATE_UI".
					EventBus.getDefault().post("UPDATE_UI", "user_recharge_withdraw");
					// sum grows only on a confirmed success, and the field is reset so the next
					// entry starts fresh.
					sum+=mActualRechargeCash;
					mActualRechargeCash=0;
				}else {
					ToastHelper.showToast(this, "充值失败,请重先充值");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true only when "code" is "0". Otherwise it toasts "msg", and a missing key or a null
	 * json returns false.
	 */
	public boolean isRequestOk(JSONObject json) {
		try {
			if ("0".equals(json.getString("code")))
				return true;
			ToastHelper.showToast(context, json.getString("msg"));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
