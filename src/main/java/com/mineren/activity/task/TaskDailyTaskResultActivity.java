/*
 * Shows the outcome of a task from the JSON passed in the "answerResult" extra. onCreate parses
 * it, initData reads content.result to choose the success or fail look and animates the progress
 * bar, and initListener then wires the buttons from that same flag. initListener must run after
 * initData because it reads the result field that initData sets. The return button and the
 * training jump both go through finish, which posts an "UPDATE_UI" event tagged "task_result" on
 * the default EventBus.
 */
package com.mineren.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mineren.R;
import com.mineren.activity.HomeActivity;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class TaskDailyTaskResultActivity extends TaskChallengedBaseActivity{
	private Button mReturnTask, mShareOrResetBtn, mGotoTraining;
	private LinearLayout mResultPoint, mResultReputation, mDropPropsLayout, mResultBackground, mGotoTrainingLayout;
	private View mDashed;
	private ProgressBar mProgressBar;
	private ImageView mResultImage;
	/**
	 * Set only by initData, so it stays false when the extra is missing or has no content.result,
	 * and the screen then gets the fail-branch listeners.
	 */
	private boolean result;
	/**
	 * Starts as an empty object, so a failed parse still leaves it non-null;
	 * getJSONObject("content") then throws in initData and all styling is skipped.
	 */
	private JSONObject mAnswerResult = new JSONObject();
	/**
	 * GOTO_TASK and GOTO_TASK_TRAINING are the values put into the HomeActivity bundle as
	 * "returnCurrentItem" and "taskCurrentItem" when leaving for training.
	 */
	public static final int GOTO_TASK_DAILY_TASK = 0;
	public static final int GOTO_TASK = 1;
	public static final int GOTO_TASK_TRAINING = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_dailytask_result);

		try {
			// Any parse failure is caught below, and mAnswerResult keeps its empty default.
			mAnswerResult = new JSONObject(getIntent().getStringExtra("answerResult"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
		initData();
		initListener();
	}

	@Override
	public void initView() {
		super.initView();
		mDashed = findViewById(R.id.daily_task_result_view_dashed);
		mReturnTask = (Button) findViewById(R.id.return_task_btn);
		mResultImage = (ImageView) findViewById(R.id.task_success_image);
		mDropPropsLayout = (LinearLayout) findViewById(R.id.ll_drop_props);
		mGotoTrainingLayout = (LinearLayout) findViewById(R.id.ll_goto_training);
		mResultBackground = (LinearLayout) findViewById(R.id.ll_daily_task_result);
		mResultPoint = (LinearLayout) findViewById(R.id.ll_result_points);
		mResultReputation = (LinearLayout) findViewById(R.id.ll_result_reputation);
		mShareOrResetBtn = (Button) findViewById(R.id.share_or_reset_btn);
		mGotoTraining = (Button) findViewById(R.id.goto_training_btn);
		mProgressBar = (ProgressBar) findViewById(R.id.text_progress_bar);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish, so the event is posted whether the user leaves through the
		// return button or through the training jump.
		EventBus.getDefault().post("UPDATE_UI", "task_result");
	}
	
	private void initData(){
		mDashed.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mProgressBar.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		try {
			JSONObject json = mAnswerResult.getJSONObject("content");
			// The final value is set first, and the animation then replays it from 0 to 40 over
			// 1500 ms, ending on the same 40.
			mProgressBar.setProgress(40);
			ProgressBarAnimation anim = new ProgressBarAnimation(mProgressBar, 0, 40);
			anim.setDuration(1500);
			mProgressBar.startAnimation(anim);
			
			// If "result" is missing, this throws after the animation has started, and the views
			// keep their layout defaults.
			result = json.getBoolean("result");
			if(result){
				mResultImage.setImageResource(R.drawable.dailytask_result_success);
				mResultBackground.setBackgroundResource(R.drawable.dailytask_result_success_background);
				mShareOrResetBtn.setText(getResources().getString(R.string.daily_task_share));
				mDropPropsLayout.setVisibility(View.VISIBLE);
				mGotoTrainingLayout.setVisibility(View.GONE);
				mDashed.setBackgroundResource(R.drawable.dailytask_result_success_line);
				mResultPoint.setBackgroundResource(R.drawable.dailytask_result_success_xuefen_and_zuanshi_bar);
				mResultReputation.setBackgroundResource(R.drawable.dailytask_result_success_xuefen_and_zuanshi_bar);
			} else {
				mResultImage.setImageResource(R.drawable.dailytask_result_fail);
				mResultBackground.setBackgroundResource(R.drawable.dailytask_result_fail_background);
				mShareOrResetBtn.setText(getResources().getString(R.string.daily_task_restart));
				mDropPropsLayout.setVisibility(View.GONE);
				mGotoTrainingLayout.setVisibility(View.VISIBLE);
				mDashed.setBackgroundResource(R.drawable.dailytask_result_fail_line);
				mResultPoint.setBackgroundResource(R.drawable.dailytask_result_fail_xuefen_and_zuanshi_bar);
				mResultReputation.setBackgroundResource(R.drawable.dailytask_result_fail_xuefen_and_zuanshi_bar);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initListener() {
		mReturnTask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The branch is fixed once at creation, and the training button gets a listener only on
		// failure, where its layout is visible.
		if (result) {
			mShareOrResetBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else {
			mShareOrResetBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			mGotoTraining.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(context, HomeActivity.class);  
					// NO_HISTORY keeps the HomeActivity opened here off the back stack once the
					// user navigates away from it.
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);  
					Bundle mBundle = new Bundle();  
					// Asks HomeActivity for item 2 (GOTO_TASK_TRAINING), with item 1 (GOTO_TASK)
					// as the return item.
					mBundle.putInt("taskCurrentItem", GOTO_TASK_TRAINING);  
					mBundle.putInt("returnCurrentItem", GOTO_TASK);
					startIntent(mBundle, mIntent);
					finish();
				}
			});
		}
	}
	
	/**
	 * Steps a ProgressBar linearly between two values. It is an inner class, so each instance also
	 * holds its activity.
	 */
	public class ProgressBarAnimation extends Animation {
		private ProgressBar progressBar;
		private float from;
		private float to;

		public ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
			super();
			this.progressBar = progressBar;
			this.from = from;
			this.to = to;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// With from 0, to 40 and interpolatedTime 0.5, the value is 20. The int cast
			// truncates, so 39.9 shows as 39 until the last frame reaches 40.
			float value = from + (to - from) * interpolatedTime;
			progressBar.setProgress((int) value);
		}
	}
	
}
