/*
 * Shows the daily task list in a pull-to-refresh list, loading it from the cache or by posting a
 * JsonDataEvent for "task/dailyList.json" on the default EventBus. Each reply goes through
 * onReceivedData, which caches the JSON, turns every "content" entry into a row map through
 * setListData and notifies the adapter. The state field chooses between cache and network: a pull
 * or a "task_result" event sets it to REFRESHING, which forces a request and makes onReceivedData
 * clear the rows first. Each row's button requests "task/dailyDetail.json" for its task and keeps
 * that task in uTask. onReceivedDetailData then opens the challenge screen that fits the ability,
 * while tapping the row itself opens TaskDailyTaskInfoActivity.
 */
package com.mineren.fragment.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.mineren.R;
import com.mineren.activity.BaseActivity;
import com.mineren.activity.task.TaskChallengedContentActivity;
import com.mineren.activity.task.TaskDailyTaskInfoActivity;
import com.mineren.activity.task.TaskGameWebViewActivity;
import com.mineren.adapter.TaskDailyListViewAdapter;
import com.mineren.bean.Topic;
import com.mineren.bean.UserAbility;
import com.mineren.bean.UserDailyTask;
import com.mineren.controller.Constants;
import com.mineren.fragment.BaseFragment;
import com.mineren.impl.DataEvent;
import com.mineren.impl.DataEvent.OnDataBack;
import com.mineren.impl.JsonDataEvent;
import com.mineren.util.DialogFactory;
import com.mineren.util.LogUtils;
import com.mineren.widget.pullrefresh.ILoadingLayout;
import com.mineren.widget.pullrefresh.ILoadingLayout.State;
import com.mineren.widget.pullrefresh.PullToRefreshLayout;
import com.mineren.widget.pullrefresh.PullToRefreshLayout.OnRefreshListener;
import com.mineren.widget.pullrefresh.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FragmentTaskDailyTask extends BaseFragment {

	private PullableListView mContentListView;
	protected PullToRefreshLayout mDailyTaskRefreshLayout;
	private List<Map<String, Object>> listDataList = new ArrayList<Map<String, Object>>();
	private TaskDailyListViewAdapter adapter;
	private View mLoadingBg;
	/**
	 * Null until the first pull or task_result event; nothing in this class sets it back, so once
	 * it is REFRESHING every later load skips the cache and replaces the rows.
	 */
	protected State state;

    /**
     * Set on each row button press and read when the detail reply arrives, so it always holds the
     * task of the latest press.
     */
    private UserDailyTask uTask;
    public static final int FLAG = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_task_index_daily_task_list, container, false);
		initView(view);
		// The row list belongs to this instance and outlives its view, so a recreated view reuses
		// the rows without loading again.
		if(listDataList.size() == 0)
			initData();
		initListener();
		return view;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.getLogger(getClass()).e("destory");
    }

    @Override
	public void initView(View view) {
		mContentListView = (PullableListView) view.findViewById(R.id.pull_refresh_list);
		mContentListView.setLoadmoreVisible(false);
		mDailyTaskRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pull_refresh_layout);
		// The adapter is given listDataList itself, so rows are changed by editing that list and
		// then calling notifyDataSetChanged.
		adapter = new TaskDailyListViewAdapter(context, listDataList);
		mContentListView.setAdapter(adapter);
		// The hosting activity's mLoadingBg is overwritten with this view; the training fragment
		// does the same, so the activity holds whichever view was built last.
		mLoadingBg = view.findViewById(R.id.loading_bg);
		((BaseActivity) context).mLoadingBg = mLoadingBg;
	}

	private void initData() {
		// The key comes from the path and empty parameters; onReceivedData later puts and removes
		// the cached reply under this same inherited field.
		caheKey = ((BaseActivity) context).setCacheKey("task/dailyList.json", new JSONObject());
		JSONObject cacheJB = mCache.getAsJSONObject(caheKey);
		// A cached copy is used only when not refreshing; on a pull or task_result reload the
		// request goes out even if a copy exists.
		if (cacheJB != null && state != ILoadingLayout.State.REFRESHING) {
			onReceivedData(cacheJB);
		} else {
			dataEvent = new JsonDataEvent(context);
			dataEvent.setData(new JSONObject());
			dataEvent.setUrl("task/dailyList.json");
			dataEvent.setOnDataBack(new OnDataBack() {

				@Override
				public void onBack(DataEvent event) {
					if (event.isRequestOK) {
						onReceivedData((JSONObject) event.getData());
					} else {
						// The pull indicator ends as failed here; onReceivedData ends it as
						// succeeded.
						mDailyTaskRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
						((BaseActivity) context).onRequestError((JsonDataEvent) event);
					}
				}
			});
			// The request is posted on the default EventBus, and its result comes back through the
			// onBack callback set above.
			EventBus.getDefault().post(dataEvent);
		}
	}

	private void initListener() {
		mContentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, TaskDailyTaskInfoActivity.class);
				Bundle bundle = new Bundle();
				// The task is read from the clicked row view's tag under R.id.user_dailytask_info,
				// not from listDataList by position.
				bundle.putSerializable("dailyTaskObj", (UserDailyTask) view.getTag(R.id.user_dailytask_info));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		mDailyTaskRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// State is set before initData so that the cache is skipped and onReceivedData
				// clears the old rows.
				state =  State.REFRESHING;
				initData();
			}
		});
	}

	/**
	 * The String payload is ignored; any event delivered under this tag reloads the list from the
	 * server as a refresh.
	 */
	@Subscriber(tag = "task_result")
	public void onRequestUpdateList(String update){
		state = State.REFRESHING;
		initData();
	}
	
	private void onReceivedDetailData(JSONObject dataJB) {
		try {
			if (mToastDialog != null) {
				mToastDialog.dismiss();
			}
            // The content object must hold topic, historyId and abilityId; a missing key throws
            // JSONException, which is only printed, so no screen opens though the dialog is
            // already closed.
            JSONObject content= dataJB.getJSONObject("content");
            Gson gson = new Gson();
            Topic topic = gson.fromJson(content.getString("topic"), Topic.class);
            // historyId is read as a string and then parsed by Gson into an Integer.
            Integer historyId  = gson.fromJson(content.getString("historyId"), Integer.class);
            Intent intent;
            // The observation ability is played in TaskGameWebViewActivity; every other ability
            // opens TaskChallengedContentActivity.
            if(Constants.DAILY_TASK_GUANCHANENGLI == content.getLong("abilityId")) {
                    intent = new Intent(context, TaskGameWebViewActivity.class);
            }else{
                    intent = new Intent(context, TaskChallengedContentActivity.class);
            }
			Bundle bundle = new Bundle();
			bundle.putSerializable("topicObj", topic);
			bundle.putSerializable("dailyTaskObj", uTask);
            UserAbility mAbility = new UserAbility();
            mAbility.setAbilityId(content.getLong("abilityId"));
			bundle.putSerializable("abilityObj", mAbility);
			bundle.putInt("historyId", historyId);
            // With FLAG_ACTIVITY_NO_HISTORY the started screen is not kept in the back stack once
            // the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // Tells the target screen it was started from this fragment.
            intent.putExtra("FragmentTaskDailyTask", FLAG);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	private void onReceivedData(JSONObject dataJB) {
		try {
			if (state ==  State.REFRESHING) {
				// On a refresh the old copy and the rows are dropped before the new reply is
				// stored; otherwise rows are appended, which happens only with an empty list,
				// since a load that is not a refresh starts solely from onCreateView.
				mCache.remove(caheKey);
				listDataList.clear();
			}
			// The reply is cached before it is parsed, so a reply whose "content" array fails to
			// parse is still stored.
			mCache.put(caheKey, dataJB);
			LogUtils.getLogger(getClass()).e(dataJB.toString());
			// Each array entry becomes one row; a content array of three tasks adds three rows.
			JSONArray array = dataJB.getJSONArray("content");
			for (int i = 0; i < array.length(); i++) {
				Gson gson = new Gson();
				UserDailyTask userDailyTask = gson.fromJson(array.get(i).toString(), UserDailyTask.class);
				setListData(userDailyTask);
			}
			adapter.notifyDataSetChanged();
			// Runs whenever state is REFRESHING, which includes a reload started by task_result
			// without a pull.
			if (state ==  State.REFRESHING) {
				mDailyTaskRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds one row map. The eight task ids pick the state colour; any other id leaves
	 * "item_state_color" unset. Every row gets its task and its own button listener.
	 */
	private void setListData(UserDailyTask userDailyTask) {
		Map<String, Object> itemHashMap = new HashMap<String, Object>();
		if(userDailyTask.getTaskId() == Constants.DAILY_TASK_YUWENYUEDU)
			itemHashMap.put("item_state_color", R.color.yuwenyuedu);
		else if(userDailyTask.getTaskId() == Constants.DAILY_TASK_YINGYUYUEDU)
			itemHashMap.put("item_state_color", R.color.yingyuyuedu);
		else if(userDailyTask.getTaskId() == Constants.DAILY_TASK_LUOJITUILI)
			itemHashMap.put("item_state_color", R.color.luojituili);
		else if(userDailyTask.getTaskId() == Constants.DAILY_TASK_KONGJIANXIANGXIANG)
			itemHashMap.put("item_state_color", R.color.kongjianxiangxiang);
		else if(userDailyTask.getTaskId() == Constants.DAILY_TASK_GUANCHANENGLI)
			itemHashMap.put("item_state_color", R.color.guanchanengli);
		else if(userDailyTask.getTaskId() == Constants.DAILY_TASK_JISUANNENGLI)
			itemHashMap.put("item_state_color", R.color.jisuannengli);
		else if(userDailyTask.getTaskId() == Constants.DAILY_TASK_JIYILI)
			itemHashMap.put("item_state_color", R.color.jiyili);
		else if(userDailyTask.getTaskId() == Constants.DAILY_TASK_FANYINGNENGLI)
			itemHashMap.put("item_state_color", R.color.fanyingnengli);
		itemHashMap.put("dailyTask", userDailyTask);
		// The listener is built per row and captures this row's task.
		itemHashMap.put("button_click", setListDetailListener(userDailyTask));
		listDataList.add(itemHashMap);
	}
	
	private OnClickListener setListDetailListener(UserDailyTask taskObj){
		OnClickListener listener = new OnClickListener() {
			@SuppressWarnings("unused")
			@Override
			public void onClick(View v) {

				// The dialog stays up until onReceivedDetailData closes it on success or the
				// failure branch below closes it.
				mToastDialog = DialogFactory.creatRequestDialog(context, "正在加载数据...", true, false);
				mToastDialog.show();
				try {
					JSONObject paramJB = new JSONObject();
					// The detail request carries only the task id as its parameter.
					paramJB.put("taskId", taskObj.getTaskId());
                    uTask = taskObj;
                    LogUtils.getLogger(getClass()).e(uTask.toString());
					// A key of its own, so a list reply still due is cached under the list's key.
					String caheKey = ((BaseActivity) context).setCacheKey("task/dailyDetail.json", paramJB);
					// The detail is never read from the cache; it is always requested.
					JSONObject cacheJB = null;
					if (null != cacheJB) {
						onReceivedDetailData(cacheJB);
						LogUtils.getLogger(getClass()).e("read data form cache ! the key is：" + caheKey);
					} else {
						dataEvent = new JsonDataEvent(context);
						dataEvent.setData(paramJB);
						dataEvent.setUrl("task/dailyDetail.json");
						dataEvent.setOnDataBack(new OnDataBack() {
							@Override
							public void onBack(DataEvent event) {
								if (event.isRequestOK) {
									onReceivedDetailData((JSONObject) event.getData());
								} else {
									mToastDialog.dismiss();
									((BaseActivity) context).onRequestError((JsonDataEvent) event);
								}
							}
						});
						EventBus.getDefault().post(dataEvent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		return listener;
	}
}
