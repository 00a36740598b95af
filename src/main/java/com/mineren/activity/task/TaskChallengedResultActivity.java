/*
 * Shows the outcome of a finished ability challenge from the JSON string passed in the
 * answerResult extra. The screen has a success-rate wheel and percentage, the ability name, a
 * five-star level row, success count, experience, points and ranking. onCreate parses the extra
 * before initView, initListener and setData run. A parse failure leaves an empty object, so
 * setData's first lookup throws and the result views keep their layout defaults. The left bar icon
 * goes back to HomeActivity, and try again simply finishes this screen.
 */
package com.mineren.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mineren.R;
import com.mineren.activity.HomeActivity;
import com.mineren.util.Utils;
import com.mineren.widget.ProgressWheel;
import com.mineren.widget.TextViewTypeFace;
import com.mineren.widget.fancybuttons.FancyButton;

import org.json.JSONObject;

/**
 * 能力挑战结果
 * 
 */
public class TaskChallengedResultActivity extends TaskChallengedBaseActivity {
	private ProgressWheel mProgressWheel; // 旋转的碗
	private TextView mResultOkFaceText; // 是否完成
	private TextView mResultText; // 结果提示
	private TextView mSuccessPrecentText; // 成功率
	private TextView mNengliLevelText; // 能力级别
	private TextView mNengliStarText; // 星级
	private TextView mChallengedNowNumsText; // 已完成数量
	private TextView mChallengedTotalNumsText; // 要完成的数量
	private TextView mExperienceText; // 经验值
	private TextView mScoreText; // 学分
	private TextView mPaimingText; // 排名

	private LinearLayout mStarGroup;

	private FancyButton mTryAgainButton; // 再试一次

	/**
	 * Starts as an empty object so setData still has a non-null object when the extra is missing
	 * or unparsable.
	 */
	private JSONObject mAnswerResult = new JSONObject();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_challenged_result);
		try {
			mAnswerResult = new JSONObject(getIntent().getStringExtra(
					"answerResult"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		initView();
		initListener();
		setData();
	}

	@Override
	public void initView() {
		super.initView();
		mProgressWheel = (ProgressWheel) findViewById(R.id.pw_spinner);
		mResultOkFaceText = (TextView) findViewById(R.id.result_ok_face);
		mResultText = (TextView) findViewById(R.id.result_text);
		mSuccessPrecentText = (TextView) findViewById(R.id.success_precent);
		mNengliLevelText = (TextView) findViewById(R.id.nengli_level);
		mNengliStarText = (TextView) findViewById(R.id.nengli_star);
		mChallengedNowNumsText = (TextView) findViewById(R.id.challenged_now_nums);
		mChallengedTotalNumsText = (TextView) findViewById(R.id.challenged_total_nums);
		mExperienceText = (TextView) findViewById(R.id.experience);
		mScoreText = (TextView) findViewById(R.id.score);
		mPaimingText = (TextView) findViewById(R.id.paiming);
		mTryAgainButton = (FancyButton) findViewById(R.id.try_again);
		mStarGroup = (LinearLayout) findViewById(R.id.star_group);
		mBarLeftIcon.setText(R.string.icon_error);
	}

	private void initListener() {
		mBarLeftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HomeActivity.class);
				// CLEAR_TOP together with SINGLE_TOP finishes the activities above an existing
				// HomeActivity and delivers the intent to that instance instead of creating a new
				// one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		mTryAgainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back to the challenge entry below, where the challenge starts again.
				finish();
			}
		});
	}

	private void setData() {
		try {
			JSONObject content = mAnswerResult.getJSONObject("content");
			boolean result = content.getBoolean("result");
			int level = content.getInt("level");
			// rates is a percent, as the text below shows. The string from
			// Utils.getStringValue(rates, 100) is multiplied by 360 and truncated to set the
			// wheel.
			mProgressWheel
					.setProgress((int) (Double.valueOf(Utils.getStringValue(
							content.getInt("rates"), 100)) * 360));
			mSuccessPrecentText.setText(content.getInt("rates") + "%");
			mNengliLevelText.setText(userAbility.getAbilityName()
					+ getString(R.string.ability));
			mNengliStarText.setText(level + getString(R.string.star_text));
			// Always adds exactly five stars and colors the first level of them. For example,
			// level 3 gives three highlighted stars and two gray ones, level 0 gives all gray, and
			// any level above 5 gives all highlighted.
			for (int i = 1; i <= 5; i++) {
				TextView textView;
				if (i <= level) {
					textView = createStarTextView(R.color.user_level_progress_bg);
				} else {
					textView = createStarTextView(R.color.colorCCC);
				}
				mStarGroup.addView(textView);
			}
			mChallengedNowNumsText.setText(content.getString("successCount"));
			// Shows awardExperience when present, otherwise punishmentExperience. If neither key
			// exists, getString throws and the points and ranking stay unset.
			mExperienceText
					.setText(content.has("awardExperience") ? content
							.getString("awardExperience") : content
							.getString("punishmentExperience"));
			// points is optional and shows "0" when absent.
			mScoreText.setText(content.has("points") ? content
					.getString("points") : "0");
			mPaimingText.setText(content.getString("ranking"));
			// Only a successful result changes the face icon and message; a failed one keeps the
			// layout's text.
			if (result) {
				mResultOkFaceText.setText(R.string.icon_result_face_ok);
				mResultText.setText(R.string.changlenged_ok);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds one star icon for the level row in the given color resource. The final text size
	 * comes from the PX value Utils.sp2px gives for 16, which replaces the DIP size set earlier.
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
