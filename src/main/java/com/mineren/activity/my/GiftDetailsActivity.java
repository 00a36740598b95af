/*
 * Lists gift-amount history rows. initData sends a POST carrying {"amount":100} to
 * "teacher/amountDetail.json" by posting a JsonDataEvent on EventBus. The callback passes a
 * success to onReceivedData and a failure to onRequestError. onReceivedData turns each "content"
 * item into a row bean and formats its creation time. It attaches the adapter only when the code
 * is "0".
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

/**
 * 礼金明细界面
 */
public class GiftDetailsActivity extends BaseActivity {

	//定义一个ListView控件对象
	private PullableListView mListView;
	//定义一个List集合存放提现详情数据
	private List<UserInfoHistoryAdapterBean> mDatas;
	//定义一个适配器
	private WithdrawHistoryAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_gift);

		initView();
		initData();
	}
	
	@Override
	public void initView() {
		mListView = (PullableListView) findViewById(R.id.teacher_amount_listview);
		// Load-more is hidden because the whole list arrives in a single response.
		mListView.setLoadmoreVisible(false);
	}
	
	
	/**
	 * 获取数据
	 */
	private void initData() {
		try {
			// The list is created before the request goes out, so the callback always has a list
			// to add to.
			mDatas=new ArrayList<UserInfoHistoryAdapterBean>();
			JSONObject data = new JSONObject();
			data.put("amount", 100);
			// dataEvent and context are not declared in this class, so they come from
			// BaseActivity.
			dataEvent = new JsonDataEvent(context, DataEvent.MethodEnum.POST, data,
					"teacher/amountDetail.json", new DataEvent.OnDataBack() {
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onReceivedData(JSONObject json) {
		
		// A null json makes getString throw inside isRequestOk, which catches it and returns
		// false, so the method returns here.
		if (!isRequestOk(json)) {
			return;
		}
		
		if(json == null){
			return;
		}
		
		String code;
		try {
			code = json.getString("code");
			JSONArray list = json.getJSONArray("content");
			// Walks the array from last to first, so a response of [a, b, c] lists rows as c, b,
			// a.
			for (int i = list.length() - 1; i >= 0; i--) {
				Gson gson = new Gson();
				UserInfoFinanceBean bean = gson.fromJson(list.get(i)
						.toString(), UserInfoFinanceBean.class);
				UserInfoHistoryAdapterBean mBean = new UserInfoHistoryAdapterBean();
				//设置礼金额数
				mBean.setmHistoryGiftSum(bean.getAmount() + "");
				// Every row gets the same "curAmtStr" extra from the launching Intent.
				mBean.setmHistoryGift(getIntent().getExtras().getString("curAmtStr"));
				//格式化时间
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
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when "code" is "0". Otherwise it toasts the server's "msg". A missing key
	 * or a null json prints a stack trace and returns false.
	 */
	public boolean isRequestOk(JSONObject json) {
		try {
			if ("0".equals(json.getString("code")))
				return true;
			ToastHelper.showToast(context, json.getString("msg"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
