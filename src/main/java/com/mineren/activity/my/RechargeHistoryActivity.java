/*
 * Shows recharge history. initDatas posts an empty JSON body to "teacher/rechargeDetail.json"
 * using the JsonDataEvent constructor that takes no method argument. onReceivedData turns each
 * "content" item into a row in reverse order, each row showing the "curAmtStr" extra. It attaches
 * the adapter and hides load-more only when the code is "0".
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

public class RechargeHistoryActivity extends BaseActivity {

	private PullableListView mListView;
	//定义一个List集合存放提现详情数据
	private List<UserInfoHistoryAdapterBean> mDatas;
	//定义一个适配器
	private WithdrawHistoryAdapter mAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_history);
		initView();
		initDatas();
	}

	@Override
	public void initView() {
		mListView = (PullableListView) findViewById(R.id.recharge_listview);
	}

	private void initDatas() {
		mDatas = new ArrayList<UserInfoHistoryAdapterBean>();
		JSONObject data = new JSONObject();
		dataEvent = new JsonDataEvent(context, data, "teacher/rechargeDetail.json",
				new DataEvent.OnDataBack() {
					@Override
					public void onBack(DataEvent event) {
						if (event.isRequestOK) {
							onReceivedData((JSONObject) event.getData());
						}
					}
				});
		EventBus.getDefault().post(dataEvent);
	}

	private void onReceivedData(JSONObject json) {
		// A null json makes isRequestOk catch a NullPointerException and return false, so the
		// method stops here.
		if (!isRequestOk(json)) {
			return;
		}

		if (json == null) {
			return;
		}

		String code;
		try {
			code = json.getString("code");
			JSONArray list = json.getJSONArray("content");
			// Iterating from the end reverses the server order, so [a, b, c] shows as c, b, a.
			for (int i = list.length() - 1; i >= 0; i--) {
				Gson gson = new Gson();
				UserInfoFinanceBean bean = gson.fromJson(list.get(i)
						.toString(), UserInfoFinanceBean.class);
				UserInfoHistoryAdapterBean mBean = new UserInfoHistoryAdapterBean();
				mBean.setmHistoryGiftSum(bean.getAmount() + "");
				// "curAmtStr" comes from RechargeActivity.clickHistory as the current amount plus
				// every recharge made on that screen. Every row shows it.
				mBean.setmHistoryGift(getIntent().getExtras().getString("curAmtStr"));

				// createTime must be an epoch-millisecond string. A NumberFormatException is
				// caught below, which aborts the loop before the adapter is set.
				long time = Long.parseLong(bean.getCreateTime());
				Date date = new Date(time);
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String dateString = formatter.format(date);
				mBean.setmHistoryGiftData(dateString);
				mBean.setType(bean.getType());
				mDatas.add(mBean);
			}
			if ("0".equals(code)) {
				mAdapter = new WithdrawHistoryAdapter(this, mDatas);
				mListView.setAdapter(mAdapter);
				// Load-more is hidden only after the adapter is attached, so a failed parse leaves
				// it at the layout default.
				mListView.setLoadmoreVisible(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when "code" is "0". Otherwise it toasts the server's "msg", and any
	 * exception, a null json included, gives false.
	 */
	public boolean isRequestOk(JSONObject json) {
		try {
			if ("0".equals(json.getString("code")))
				return true;
			ToastHelper.showToast(context, json.getString("msg"));
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		}
		return false;
	}
}
