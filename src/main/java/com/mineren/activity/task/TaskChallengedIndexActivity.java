/*
 * Shows the entry screen for one ability challenge. The ability's ranking, level, success count,
 * training length, time limit and experience award appear next to the current user's name, level
 * and experience progress. onCreate reads the item id, binds the views, wires the pull-to-refresh
 * and start buttons, and then loads data. Ability details come from the cache when an entry exists
 * and no pull refresh is running; otherwise a JsonDataEvent is posted on the EventBus. User info
 * is requested on every load, and the historyId parsed from the detail response is handed to the
 * challenge content screen when the start button is pressed.
 */
package com.mineren.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mineren.R;
import com.mineren.bean.Topic;
import com.mineren.impl.DataEvent;
import com.mineren.impl.JsonDataEvent;
import com.mineren.util.LogUtils;
import com.mineren.util.Utils;
import com.mineren.widget.fancybuttons.FancyButton;
import com.mineren.widget.pullrefresh.ILoadingLayout;
import com.mineren.widget.pullrefresh.PullToRefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 能力挑战入口
 * 
 */
public class TaskChallengedIndexActivity extends TaskChallengedBaseActivity {
	protected PullToRefreshLayout mAbilityRefreshLayout; // 刷新控件

	private FancyButton mGoChallenged; // 开始挑战
	private TextView mPaiMing; // 排名
	private TextView mLevel; // 当前等级
	private TextView mChallengedTimes; // 挑战次数
	private TextView mXunlianLegth; // 训练长度
	private TextView mXunlianTime; // 限时几分钟
	private TextView mAddExperience;// 题目答对添加经验
	private TextView mUserName; // 用户名称
	private TextView mUserLevel; // 用户等级
	private TextView mUserExperience; // 经验值
	private ImageView mUserHeader; // 头像
	private ProgressBar mProgressBar;

	private int mItemId;

	/**
	 * Assigned only in setData from the detail response, so pressing start before any response has
	 * been applied passes 0.
	 */
	private int historyId; // 用于传递给下级页面

	/**
	 * Null until the first pull refresh. This private field is set to REFRESHING and never reset,
	 * so after one refresh every later initData call skips the cache.
	 */
	private ILoadingLayout.State state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_challenged_index);
		// Falls back to the R.id.yuwenyuedu resource id when item_id is absent. getExtras()
		// returns null for an intent without extras, and this line would then throw.
		mItemId = getIntent().getExtras().getInt("item_id",
				R.id.yuwenyuedu);
		// Gives topic a non-null value until setData replaces it with the parsed response.
		topic = new Topic();
		initView();
		initListener();
		// 设置网络请求
		initData();
	}

	@Override
	public void initView() {
		super.initView();
		mAbilityRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_refresh_layout);
		mPaiMing = (TextView) findViewById(R.id.paiming);
		mLevel = (TextView) findViewById(R.id.level);
		mGoChallenged = (FancyButton) findViewById(R.id.go_challenged);
		mChallengedTimes = (TextView) findViewById(R.id.challenged_times);
		mXunlianLegth = (TextView) findViewById(R.id.xunlian_legth);
		mXunlianTime = (TextView) findViewById(R.id.xunlian_time);
		mAddExperience = (TextView) findViewById(R.id.add_experience);
		mUserName = (TextView) findViewById(R.id.user_name);
		mUserExperience = (TextView) findViewById(R.id.user_experience);
		mUserLevel = (TextView) findViewById(R.id.user_level);
		mUserHeader = (ImageView) findViewById(R.id.user_header);
		mProgressBar = (ProgressBar) findViewById(R.id.text_progress_bar);
		// userAbility must already be non-null here, since its name fills the title bar.
		mBarTitle.setText(userAbility.getAbilityName());
	}

	private void initData() {
		JSONObject params;
		try {
			params = new JSONObject();
			params.put("abilityId", userAbility.getAbilityId());
			// The key is kept in a field because onReceivedData removes it and setData writes the
			// fresh response under it.
			caheKey = setCacheKey("ability/detail.json", params);
			JSONObject result = mCache.getAsJSONObject(caheKey);
			// 判断是否强制获取网络，如何用缓存则首先加载缓存
			if (result != null && state != ILoadingLayout.State.REFRESHING) {
				LogUtils.getLogger(getClass()).e(
						"read data form cache ! the key is：" + caheKey);
				onReceivedData(result);
			} else {
				dataEvent = new JsonDataEvent(context, params, "ability/detail.json",
						new DataEvent.OnDataBack() {
							@Override
							public void onBack(DataEvent event) {
								if (event.isRequestOK) {
									onReceivedData((JSONObject)event.getData());
								} else {
									// Ends the refresh spinner with FAIL so the pull layout does
									// not stay in its loading state after an error.
									mAbilityRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
									onRequestError((JsonDataEvent)event);
								}
							}
						});
				EventBus.getDefault().post(dataEvent);
			}
			//获取用户信息
			dataEvent = new JsonDataEvent(context, new JSONObject(), "userinfo.json", new DataEvent.OnDataBack() {
				
				@Override
				public void onBack(DataEvent event) {
					if(event.isRequestOK){
						setUserInfo((JSONObject)event.getData());
					}
					
				}
			});
			// User info is fetched on every initData call, refreshes included, whichever path the
			// ability detail took.
			getUserInfo(dataEvent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initListener() {
		mAbilityRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Set before initData so the cache is bypassed and onReceivedData ends the refresh
				// with SUCCEED.
				state = ILoadingLayout.State.REFRESHING;
				initData();
			}
		});
		mGoChallenged.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						TaskChallengedContentActivity.class);
				// NO_HISTORY keeps the content screen out of the back stack once the user leaves
				// it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				Bundle bundle = new Bundle();
				bundle.putInt("historyId", historyId);
				startIntent(bundle, intent);
			}
		});
	}

	private void setData(JSONObject json) {
		try {
			// The raw response is written to the cache before parsing, so a later non-refresh load
			// can show it without a request.
			mCache.put(caheKey, json);// 插入缓存
			JSONObject content = json.getJSONObject("content");
			Gson gson = new Gson();
			topic = gson.fromJson(content.getString("topic"),
					Topic.class);
			historyId = gson.fromJson(content.getString("historyId"),
					Integer.class);
			mPaiMing.setText(content.getString("ranking"));
			mLevel.setText(content.getString("level"));
			// Shows progress toward the next level, for example successCount 2 and
			// maxSuccessCountForLevel 5 give "2/5".
			mChallengedTimes.setText(content.getString("successCount") + "/"
					+ content.getString("maxSuccessCountForLevel"));
			mXunlianLegth.setText(content.getString("length"));
			// limitTimes is converted from minutes to seconds, for example 3 becomes 180 followed
			// by the seconds string.
			mXunlianTime.setText(content.getInt("limitTimes") * 60
					+ getString(R.string.sencond));
			mAddExperience.setText(content.getString("awardAxperience"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles a detail response from either the cache or the network. During a refresh the old
	 * cache entry is removed and the spinner is finished first; setData then stores the new
	 * response, so the cache ends up holding the latest data.
	 */
	private void onReceivedData(JSONObject json){
		LogUtils.getLogger(getClass()).e(json.toString());
		if(state==ILoadingLayout.State.REFRESHING){
			mCache.remove(caheKey);
			mAbilityRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		}
		setData(json);
	}

	/**
	 * Fills the user panel from the userinfo.json response. A missing key throws JSONException,
	 * which stops the remaining fields but keeps those already set.
	 */
	private void setUserInfo(JSONObject json){
		try {
			JSONObject content = json.getJSONObject("content");
			mUserHeader.setImageBitmap(Utils.getBitmap((content.getString("avatar"))));
			JSONObject userInfo = content.getJSONObject("userinfo");
			mUserLevel.setText(userInfo.getString("level"));
			mUserName.setText(userInfo.getString("title"));
			mUserExperience.setText(userInfo.getString("experience") + "/"
					+ content.getString("maxExperienceForLevel"));
			String value = Utils.getStringValue(userInfo.getInt("experience"),
					content.getInt("maxExperienceForLevel"));
			// The string returned by Utils.getStringValue for experience and maxExperienceForLevel
			// is parsed, multiplied by 100 and truncated to set the bar.
			mProgressBar.setProgress((int) (Double.valueOf(value) * 100));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
