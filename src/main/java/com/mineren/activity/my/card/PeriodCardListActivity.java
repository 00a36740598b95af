/*
 * Posts a request with an empty body to student/periodCardList.json on create. When the reply's
 * code is "0", Gson turns each element of "content" into a PeriodCardListBean, and an inline
 * ArrayAdapter shows the beans in the list. A transport failure goes to onRequestError, and a
 * non-zero code shows a fixed toast instead of the server's message. initView runs before
 * initData, so mListView is set before the request is posted.
 */
package com.mineren.activity.my.card;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mineren.R;
import com.mineren.activity.BaseActivity;
import com.mineren.bean.PeriodCardListBean;
import com.mineren.impl.DataEvent;
import com.mineren.impl.JsonDataEvent;
import com.mineren.util.ToastHelper;
import com.mineren.widget.pullrefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Fetches the period card list from student/periodCardList.json and lists the cards.
 */
public class PeriodCardListActivity extends BaseActivity {

	private PullableListView mListView;
	/**
	 * Backing list for the adapter. Rows are appended in the server's array order.
	 */
	private List<PeriodCardListBean> mDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_period_card_list);
		initView();
		initData();
	}

	@Override
	public void initView() {
		mListView = (PullableListView) findViewById(R.id.period_card_listview);
	}

	private void initData() {
		mDatas = new ArrayList<PeriodCardListBean>();
		JSONObject jsonObject = new JSONObject();
		dataEvent = new JsonDataEvent(context, jsonObject,
				"student/periodCardList.json", new DataEvent.OnDataBack() {

					@Override
					public void onBack(DataEvent event) {

						if (event.isRequestOK) {
							onReceiveData((JSONObject) event.getData());
						} else {
							onRequestError((JsonDataEvent) event);
						}
					}
				});
		EventBus.getDefault().post(dataEvent);
	}

	private void onReceiveData(JSONObject jsonObject) {

		if (isRequestOK(jsonObject)) {

			try {
				JSONArray list = jsonObject.getJSONArray("content");
				for (int i = 0; i < list.length(); i++) {

					Gson gson = new Gson();
					PeriodCardListBean bean = gson.fromJson(list.get(i)
							.toString(), PeriodCardListBean.class);
					mDatas.add(bean);
				}
				// Each card shows its name and its remaining / total times.
				mListView.setAdapter(new ArrayAdapter<PeriodCardListBean>(context,
						R.layout.period_card_list_item, R.id.period_card_name, mDatas) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// super.getView inflates or reuses the row and fills period_card_name with
						// the bean's toString(). The next lines overwrite that with the card name
						// and set the times, for example remaining 3 and total 10 give "3/10".
						View view = super.getView(position, convertView, parent);
						PeriodCardListBean card = getItem(position);
						((TextView) view.findViewById(R.id.period_card_name)).setText(card.getCardName());
						((TextView) view.findViewById(R.id.period_card_times))
								.setText(card.getRemainTimes() + "/" + card.getTotalTimes());
						return view;
					}
				});

			} catch (JSONException e) {

				e.printStackTrace();
			}

		}

	}

	/**
	 * Returns true only for code "0". Any other code shows the same fixed failure toast whatever
	 * the server said. A missing "code" key is caught and returns false without a toast.
	 */
	private boolean isRequestOK(JSONObject json) {

		try {

			if ("0".equals(json.getString("code"))) {

				return true;

			} else {
				ToastHelper.showToast(context,
						"获取卡包信息失败,请重试");
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}
		return false;
	}

}
