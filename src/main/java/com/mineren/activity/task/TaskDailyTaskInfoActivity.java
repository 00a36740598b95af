/*
 * Shows the detail of one daily practice task. The image and name come from userDailyTask. The
 * reward points, experience, prizeReputation, correct rate, up to three reward props and a
 * five-star level row come from the task/dailyDetail.json response. onCreate binds the views and
 * posts the request, and only then sets the image loader options. The network is asked on every
 * load, but each response is still stored in the cache under a key built from the taskId. Prop
 * names are matched against string resources to pick one of three card images, and task ids are
 * matched against Constants to pick the task image.
 */
package com.mineren.activity.task;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.mineren.R;
import com.mineren.bean.Topic;
import com.mineren.controller.Constants;
import com.mineren.impl.DataEvent;
import com.mineren.impl.JsonDataEvent;
import com.mineren.util.LogUtils;
import com.mineren.util.Utils;
import com.mineren.widget.TextViewTypeFace;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 每日一练内容详情
 * 
 */

public class TaskDailyTaskInfoActivity extends TaskChallengedBaseActivity {

	private ImageView mTaskImage; // 每日一练图片
	private ImageView mPropOne; // 道具一图片，分(学分卡，钻石卡，通关卡)
	private ImageView mPropTwo; // 道具二图片，分(学分卡，钻石卡，通关卡)
	private ImageView mPropThree; // 道具三图片，分(学分卡，钻石卡，通关卡)

	private TextView mTaskName; // 每日一练内容
	private TextView mPrizePoint; // 奖励学分
	private TextView mPrizeExperience; // 奖励经验
	private TextView mPrizeZuanshi; // 奖励钻石
	private TextView mPropOneNum; // 道具一的数量
	private TextView mPropTwoNum; // 道具二的数量
	private TextView mPropThreeNum; // 道具三的数量
	private TextView mRates;// 答对率
	/**
	 * Hides the inherited field of the same name within this class, so the title set in initView
	 * goes through this lookup.
	 */
	private TextView mBarTitle;
	private LinearLayout mStarGroup;

	private JSONArray mProps; // 道具

	DisplayImageOptions options;

	private int mItemId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_task_dailytask_info);
		// Falls back to R.id.yuwenyuedu when item_id is absent; the intent must carry extras or
		// getExtras() returns null and this throws.
		mItemId = getIntent().getExtras().getInt("item_id", R.id.yuwenyuedu);
		topic = new Topic();
		initView();
		initData();
		options = getImageLoaderOptions();
	}

	@Override
	public void initView() {
		super.initView();

		mTaskImage = (ImageView) findViewById(R.id.daily_task_info_image);// 每日一练图片
		mPropOne = (ImageView) findViewById(R.id.prop_one); // 道具一图片
		mPropTwo = (ImageView) findViewById(R.id.prop_two); // 道具二图片
		mPropThree = (ImageView) findViewById(R.id.prop_three); // 道具三图片

		mTaskName = (TextView) findViewById(R.id.daily_task_info_text); // 每日一练文字
		mPrizePoint = (TextView) findViewById(R.id.daily_task_info_xuefeng); // 奖励学分
		mPrizeExperience = (TextView) findViewById(R.id.daily_task_info_experience); // 奖励经验
		mPrizeZuanshi = (TextView) findViewById(R.id.daily_task_info_zuanshi); // 奖励钻石
		mPropOneNum = (TextView) findViewById(R.id.prop_one_num); // 道具一数量
		mPropTwoNum = (TextView) findViewById(R.id.prop_two_num); // 道具二数量
		mPropThreeNum = (TextView) findViewById(R.id.prop_three_num); // 道具三数量
		mBarTitle = (TextView) findViewById(R.id.bar_title); // 标题
		mRates = (TextView) findViewById(R.id.daily_task_info_rates); // 答对率
		mStarGroup = (LinearLayout) findViewById(R.id.star_group);
		// The guard lets the screen open without a task, keeping the image and name at their
		// layout defaults.
		if (userDailyTask != null) {
			mTaskImage.setImageResource(getTaskImage(userDailyTask.getTaskId()));
			mTaskName.setText(userDailyTask.getTaskName());
		}
		mBarTitle.setText(getResources().getString(R.string.daily_task_info));
	}

	private void initData() {
		JSONObject params;
		try {
			params = new JSONObject();
			// With a null userDailyTask this throws NullPointerException. The catch below swallows
			// it, so no request is posted.
			params.put("taskId", userDailyTask.getTaskId());
			// The key is still built because setData stores every response under it.
			caheKey = setCacheKey("task/dailyDetail.json", params);
			JSONObject result = null;
			// 不读取缓存，始终请求网络
			if (result == null) {
				// This event is built through setters rather than the constructor form. The url,
				// params and callback are all set before it is posted on the EventBus.
				dataEvent = new JsonDataEvent(context);
				dataEvent.setUrl("task/dailyDetail.json");
				dataEvent.setData(params);
				dataEvent.setOnDataBack(new DataEvent.OnDataBack() {
					@Override
					public void onBack(DataEvent event) {
						if (event.isRequestOK) {
							setData((JSONObject)event.getData());
						} else {
							// On failure no view is updated; the error goes only to
							// onRequestError.
							onRequestError((JsonDataEvent)event);
						}
					}
				});
				EventBus.getDefault().post(dataEvent);
			} else {
				LogUtils.getLogger(getClass()).e(
						"read data form cache ! the key is：" + caheKey);
				setData(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the response in the cache, then fills the rewards, props and stars. A missing key
	 * stops every later step, but a bad prop entry stops only its own slot because setProps
	 * catches its own errors.
	 */
	private void setData(JSONObject json) {
		try {
			mCache.put(caheKey, json);// 插入缓存
			JSONObject content = json.getJSONObject("content");
			Gson gson = new Gson();
			topic = gson.fromJson(content.getString("topic"),
					Topic.class);
			mPrizePoint.setText(content.getString("prizePoint"));
			mPrizeExperience.setText(content.getString("prizeExperience"));
			mPrizeZuanshi.setText(content.getString("prizeReputation"));
			mRates.setText(content.getString("rates"));
			// getString returns JSON text whether props arrives as an array or as a string holding
			// one, and that text is parsed again here.
			mProps = new JSONArray(content.getString("props"));
			// Each index is passed on, but setProps fills slots only for indices 0 to 2. Extra
			// props are ignored, and with fewer than three the unused slots keep their layout
			// defaults.
			for (int i = 0; i < mProps.length(); i++) {
				setProps(i);
			}
			int level = content.getInt("level");
			// Adds exactly five stars with the first level highlighted; for example, level 2 gives
			// two highlighted and three gray.
			for (int i = 1; i <= 5; i++) {
				TextView textView;
				if (i <= level) {
					textView = createStarTextView(R.color.user_level_progress_bg);
				} else {
					textView = createStarTextView(R.color.colorCCC);
				}
				mStarGroup.addView(textView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps prop index 0, 1 or 2 to its own image and count views and does nothing for any other
	 * index. An entry that is not a JSONObject or lacks a key throws, and that exception is caught
	 * here.
	 */
	private void setProps(int i) {
		JSONObject propsInfo = new JSONObject();
		try {
			if (i == 0) {
				propsInfo = (JSONObject) mProps.get(0);
				mPropOne.setImageResource(getProsImage(propsInfo
						.getString("prizePropsName")));
				mPropOneNum.setText(String.valueOf(propsInfo
						.getInt("prizePropsNum")));
			} else if (i == 1) {
				propsInfo = (JSONObject) mProps.get(1);
				mPropTwo.setImageResource(getProsImage(propsInfo
						.getString("prizePropsName")));
				mPropTwoNum.setText(String.valueOf(propsInfo
						.getInt("prizePropsNum")));
			} else if (i == 2) {
				propsInfo = (JSONObject) mProps.get(2);
				mPropThree.setImageResource(getProsImage(propsInfo
						.getString("prizePropsName")));
				mPropThreeNum.setText(String.valueOf(propsInfo
						.getInt("prizePropsNum")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取道具图片
	 * 
	 * @param propName 道具名称
	 * @return 道具图片资源
	 */
	private int getProsImage(String propName) {
		// Names that match none of the three card strings fall back to the xuefengka drawable. For
		// example, a name equal to the daily_task_zuanshika string gives dailytask_zuanshika,
		// while an unknown name gives dailytask_xuefengka.
		int resId = R.drawable.dailytask_xuefengka;
		if (propName.equals(getResources().getString(
				R.string.daily_task_xuefengka))) {
			resId = R.drawable.dailytask_xuefengka;
		} else if (propName.equals(getResources().getString(
				R.string.daily_task_zuanshika))) {
			resId = R.drawable.dailytask_zuanshika;
		} else if (propName.equals(getResources().getString(
				R.string.daily_task_tongguanka))) {
			resId = R.drawable.dailytask_tongguanka;
		}
		return resId;

	}

	/**
	 * 得到每日一练图片
	 */
	private int getTaskImage(long taskId) {
		// Returns 0 when the taskId matches none of the eight daily task constants.
		int resId = 0;
		if (taskId == Constants.DAILY_TASK_YUWENYUEDU) {
			resId = R.drawable.yuwenyuedu;
		} else if (taskId == Constants.DAILY_TASK_YINGYUYUEDU) {
			resId = R.drawable.yingyuyuedu;
		} else if (taskId == Constants.DAILY_TASK_LUOJITUILI) {
			resId = R.drawable.luojituili;
		} else if (taskId == Constants.DAILY_TASK_KONGJIANXIANGXIANG) {
			resId = R.drawable.kongjianxiangxiang;
		} else if (taskId == Constants.DAILY_TASK_GUANCHANENGLI) {
			resId = R.drawable.guanchanengli;
		} else if (taskId == Constants.DAILY_TASK_JISUANNENGLI) {
			resId = R.drawable.jisuannengli;
		} else if (taskId == Constants.DAILY_TASK_JIYILI) {
			resId = R.drawable.jiyili;
		} else if (taskId == Constants.DAILY_TASK_FANYINGNENGLI) {
			resId = R.drawable.fanyingnengli;
		}
		return resId;
	}

	/**
	 * Builds one star for the level row in the given color. The PX size from Utils.sp2px for 16 is
	 * applied last and replaces the DIP size.
	 */
	private TextView createStarTextView(int color) {
		TextViewTypeFace textView = new TextViewTypeFace(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(params);
		textView.setTextColor(getResources().getColor(color));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		textView.setText(R.string.icon_star);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.sp2px(context, 16));
		return textView;
	}
}
