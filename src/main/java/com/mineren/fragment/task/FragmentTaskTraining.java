/*
 * Shows the user's abilities in a pull-to-refresh grid, loaded from the cache or by posting a
 * JsonDataEvent for "ability/list.json". onReceivedData caches the reply, turns each "content"
 * entry into a UserAbility and a cell map through setGridData, then notifies the adapter. The
 * state field works as in the daily task list: a pull sets it to REFRESHING, which skips the cache
 * and clears the cells before the new ones are added. Tapping a cell opens
 * TaskChallengedIndexActivity with that cell's ability.
 */
package com.mineren.fragment.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.mineren.R;
import com.mineren.activity.BaseActivity;
import com.mineren.activity.task.TaskChallengedIndexActivity;
import com.mineren.adapter.TaskIndexGridViewAdapter;
import com.mineren.bean.UserAbility;
import com.mineren.controller.Constants;
import com.mineren.fragment.BaseFragment;
import com.mineren.impl.DataEvent;
import com.mineren.impl.JsonDataEvent;
import com.mineren.util.LogUtils;
import com.mineren.widget.pullrefresh.ILoadingLayout.State;
import com.mineren.widget.pullrefresh.PullToRefreshLayout;
import com.mineren.widget.pullrefresh.PullToRefreshLayout.OnRefreshListener;
import com.mineren.widget.pullrefresh.PullableGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class FragmentTaskTraining extends BaseFragment {

	PullableGridView mContentGridView;
	protected PullToRefreshLayout mAbilityRefreshLayout;
	List<Map<String, Object>> gridDataList = new ArrayList<Map<String, Object>>();
	TaskIndexGridViewAdapter adapter;
	View mLoadingBg;
	/**
	 * Null until the first pull; nothing here resets it, so after one pull every later load goes
	 * to the network and replaces the cells.
	 */
	protected State state;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_task_training, container, false);
		initView(view);
		// The cell list outlives the view, so a recreated view reuses the cells without loading
		// again.
		if(gridDataList.size() == 0)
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

		mContentGridView = (PullableGridView) view.findViewById(R.id.grid_view);
		mContentGridView.setLoadmoreVisible(false);
		mAbilityRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pull_refresh_layout);
		// The adapter is given gridDataList itself; cells change by editing that list and calling
		// notifyDataSetChanged.
		adapter = new TaskIndexGridViewAdapter(context, gridDataList);
		mContentGridView.setAdapter(adapter);
		// The activity's mLoadingBg is overwritten with this view, as the daily task fragment also
		// does, so the view built last is the one held.
		mLoadingBg = view.findViewById(R.id.loading_bg);
		((BaseActivity) context).mLoadingBg = mLoadingBg;
	}

	private void initListener() {
		mContentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, TaskChallengedIndexActivity.class);
				Bundle bundle = new Bundle();
				// The ability is taken from the clicked cell view's tag under
				// R.id.user_ability_obj, not from gridDataList by position.
				bundle.putSerializable("abilityObj", (UserAbility) view.getTag(R.id.user_ability_obj));
				// Sends the clicked cell view's own id as item_id.
				bundle.putInt("item_id", view.getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		mAbilityRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // State is set before initData so the cache is skipped and onReceivedData clears
                // the old cells.
                state = State.REFRESHING;
				initData();
			}
		});
	}

	private void initData() {
		// The key comes from the path and empty parameters; onReceivedData stores and removes the
		// reply under this inherited field.
		caheKey = ((BaseActivity) context).setCacheKey("ability/list.json", new JSONObject());

		JSONObject cacheJB = mCache.getAsJSONObject(caheKey);
		// A cached copy is used only when not refreshing.
		if (cacheJB != null && state != State.REFRESHING) {
			onReceivedData(cacheJB);
		} else {
            // This constructor takes the parameters, path and callback at once, where the daily
            // list sets them one by one.
            dataEvent = new JsonDataEvent(context, new JSONObject(), "ability/list.json", new DataEvent.OnDataBack() {
                @Override
                public void onBack(DataEvent event) {
                    if(event.isRequestOK){
                        onReceivedData((JSONObject) event.getData());
                    } else {
						// The pull indicator ends as failed here; onReceivedData ends it on success.
						mAbilityRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        ((BaseActivity) context).onRequestError((JsonDataEvent) event);
                    }
                }
            });
			// The request is posted on the default EventBus; its result returns through onBack
			// above.
			EventBus.getDefault().post(dataEvent);
		}
	}
	/**
	 * Builds one cell map. The eight ability ids set image, text, id and colour; any other id gets
	 * only the ability and the progress keys.
	 */
	private void setGridData(UserAbility abilityObj){
		Map<String, Object> itemHashMap = new HashMap<String, Object>();

		if(abilityObj.getAbilityId() == Constants.DAILY_TASK_YUWENYUEDU){
			itemHashMap.put("item_image", R.drawable.yuwenyuedu);
			itemHashMap.put("item_text", R.string.task_index_yuwenyuedu);
			itemHashMap.put("item_id", R.id.yuwenyuedu);
			itemHashMap.put("item_progress_color", R.color.yuwenyuedu);
		}
		else if(abilityObj.getAbilityId() == Constants.DAILY_TASK_YINGYUYUEDU){
			itemHashMap.put("item_image", R.drawable.yingyuyuedu);
			itemHashMap.put("item_text", R.string.task_index_yingyuyuedu);
			itemHashMap.put("item_id", R.id.yingyuyuedu);
			itemHashMap.put("item_progress_color", R.color.yingyuyuedu);
		}
		else if(abilityObj.getAbilityId() == Constants.DAILY_TASK_LUOJITUILI){
			itemHashMap.put("item_image", R.drawable.luojituili);
			itemHashMap.put("item_text", R.string.task_index_luojituili);
			itemHashMap.put("item_id", R.id.luojituili);
			itemHashMap.put("item_progress_color", R.color.luojituili);
		}
		else if(abilityObj.getAbilityId() == Constants.DAILY_TASK_KONGJIANXIANGXIANG){
			itemHashMap.put("item_image", R.drawable.kongjianxiangxiang);
			itemHashMap.put("item_text", R.string.task_index_kongjianxiangxiang);
			itemHashMap.put("item_id", R.id.kongjianxiangxiang);
			itemHashMap.put("item_progress_color", R.color.kongjianxiangxiang);
		}
		else if(abilityObj.getAbilityId() == Constants.DAILY_TASK_GUANCHANENGLI){
			itemHashMap.put("item_image", R.drawable.guanchanengli);
			itemHashMap.put("item_text", R.string.task_index_guanchanengli);
			itemHashMap.put("item_id", R.id.guanchanengli);
			itemHashMap.put("item_progress_color", R.color.guanchanengli);
		}
		else if(abilityObj.getAbilityId() == Constants.DAILY_TASK_JISUANNENGLI){
			itemHashMap.put("item_image", R.drawable.jisuannengli);
			itemHashMap.put("item_text", R.string.task_index_jisuannengli);
			itemHashMap.put("item_id", R.id.jisuannengli);
			itemHashMap.put("item_progress_color", R.color.jisuannengli);
		}
		else if(abilityObj.getAbilityId() == Constants.DAILY_TASK_JIYILI){
			itemHashMap.put("item_image", R.drawable.jiyili);
			itemHashMap.put("item_text", R.string.task_index_jiyili);
			itemHashMap.put("item_id", R.id.jiyili);
			itemHashMap.put("item_progress_color", R.color.jiyili);
		}
		else if(abilityObj.getAbilityId() == Constants.DAILY_TASK_FANYINGNENGLI){
			itemHashMap.put("item_image", R.drawable.fanyingnengli);
			itemHashMap.put("item_text", R.string.task_index_fanyingli);
			itemHashMap.put("item_id", R.id.fanyingnengli);
			itemHashMap.put("item_progress_color", R.color.fanyingnengli);
		}
		itemHashMap.put("ability", abilityObj);
		// The percent is the level times ten and the text adds the suffix 级, so level 7 gives 70
		// and "7级".
		itemHashMap.put("item_progress_percent", abilityObj.getLevel() * 10);
		itemHashMap.put("item_progress_text", abilityObj.getLevel() + "级");
		gridDataList.add(itemHashMap);
	}

	private void onReceivedData(JSONObject dataJB) {
		try {
			if (state == State.REFRESHING) {
				// On a refresh the old copy and cells are dropped first; otherwise cells are
				// appended, which only happens with an empty list from onCreateView.
				mCache.remove(caheKey);
                gridDataList.clear();
			}

			// The reply is cached before parsing, so a reply whose "content" array fails to parse
			// is still stored.
			mCache.put(caheKey, dataJB);
			LogUtils.getLogger(getClass()).e(dataJB.toString());
			JSONArray array = dataJB.getJSONArray("content");
			for (int i = 0; i < array.length(); i++) {
				Gson gson = new Gson();
                UserAbility abilityObj = gson.fromJson(array.get(i).toString(), UserAbility.class);
				setGridData(abilityObj);
			}
			adapter.notifyDataSetChanged();
			// Only a load started by a pull ends the indicator, here as succeeded.
			if (state == State.REFRESHING) {
				mAbilityRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}
}
