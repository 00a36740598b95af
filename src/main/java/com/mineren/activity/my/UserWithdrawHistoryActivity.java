/*
 * Shows a teacher's withdrawal history. On create it posts a JSON request for
 * teacher/withdrawDetail.json through the EventBus, and the callback turns each element of the
 * reply's "content" array into a row bean for WithdrawHistoryAdapter. Every row gets the same
 * "curAmtStr" value from the launching Intent and a formatted creation time. The adapter is
 * attached only when the reply's code is "0".
 */
package com.mineren.activity.my;

import android.os.Bundle;

import com.google.gson.Gson;
import com.mineren.R;
import com.mineren.activity.BaseActivity;
import com.mineren.adapter.WithdrawHistoryAdapter;
import com.mineren.bean.UserInfoFinanceBean;
import com.mineren.bean.UserInfoHistoryAdapterBean;
import com.mineren.impl.DataEvent;
import com.mineren.impl.JsonDataEvent;
import com.mineren.util.ToastHelper;
import com.mineren.widget.pullrefresh.PullableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class UserWithdrawHistoryActivity extends BaseActivity {

	private WithdrawHistoryAdapter mAdapter;
	private List<UserInfoHistoryAdapterBean> mDatas;
	private PullableListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_withdraw_history);
		// initDatas posts the request before initView looks up the list view that the reply fills.
		initDatas();
		initView();
	}
	
	@Override
	public void initView() {
		mListView = (PullableListView) findViewById(R.id.withdraw_listview);
		// The load-more footer is hidden because the whole history comes from one request with no
		// paging.
		mListView.setLoadmoreVisible(false);
	}

	private void initDatas() {
		mDatas = new ArrayList<UserInfoHistoryAdapterBean>();

		JSONObject data = new JSONObject();
		dataEvent = new JsonDataEvent(context, data,
				"teacher/withdrawDetail.json", new DataEvent.OnDataBack() {

					@Override
					public void onBack(DataEvent event) {

						// A failed request leaves the list empty and shows no message.
						if (event.isRequestOK) {
							onReceivedData((JSONObject) event.getData());

						}

					}
				});
		EventBus.getDefault().post(dataEvent);
	}

	private void onReceivedData(JSONObject json) {

		if (isRequestOk(json)) {
			if (json != null) {
				try {
					String code = json.getString("code");
					JSONArray list = json.getJSONArray("content");
					// Iterating from the last index down reverses the server order, so entries [A,
					// B, C] become rows C, B, A.
					for (int i = list.length() - 1; i >= 0; i--) {

						Gson gson = new Gson();
						UserInfoFinanceBean bean = gson.fromJson(list
								.get(i).toString(), UserInfoFinanceBean.class);
						UserInfoHistoryAdapterBean mBean = new UserInfoHistoryAdapterBean();
						mBean.setmHistoryGiftSum(bean.getAmount() + "");
						// If the activity was started without extras, getExtras() returns null.
						// The resulting exception is caught below, which leaves no adapter set.
						mBean.setmHistoryGift(getIntent().getExtras()
								.getString("curAmtStr"));
						// createTime is read as epoch milliseconds and formatted in the device's
						// default time zone. A non-numeric value throws and ends the loop through
						// the catch below.
						long time = Long.parseLong(bean.getCreateTime());
						Date date = new Date(time);
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						String dateString = formatter.format(date);
						mBean.setmHistoryGiftData(dateString);
						mBean.setType(bean.getType());
						mDatas.add(mBean);
					}
					if ("0".equals(code)) {
						mAdapter = new WithdrawHistoryAdapter(
								UserWithdrawHistoryActivity.this, mDatas);
						mListView.setAdapter(mAdapter);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Returns true only when "code" is the string "0". Otherwise it shows the reply's "msg" as a
	 * toast and returns false. A missing key throws, and the catch returns false without a toast.
	 */
	public boolean isRequestOk(JSONObject json) {

		try {
			if ("0".equals(json.getString("code"))) {
				return true;
			} else {
				ToastHelper.showToast(context, json.getString("msg"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
