/*
 * Holds the shared state of the daily task pages. onCreate reads the UserDailyTask stored under
 * dailytaskObj in the intent extras, and initView binds the top bar's left icon, right icon and
 * title. startIntent writes that same task back under dailytaskObj before starting the next
 * activity, so each screen in the chain receives it. getExtras() must not be null in onCreate, or
 * reading the task throws.
 */
package com.mineren.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mineren.R;
import com.mineren.activity.BaseActivity;
import com.mineren.bean.UserDailyTask;
import com.mineren.widget.TextViewTypeFace;

public class TaskDailyTaskInfoBaseActivity extends BaseActivity{
	protected TextViewTypeFace mBarLeftIcon; // 顶部左边图标
	protected TextViewTypeFace mBarRightIcon; // 顶部右边图标
	protected TextView mBarTitle; // 顶部标题
	protected UserDailyTask userDailyTask;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		userDailyTask = (UserDailyTask) bundle.getSerializable("dailytaskObj");
		
	}
	@Override
	public void initView() {
		mBarLeftIcon = (TextViewTypeFace) findViewById(R.id.bar_left);
		mBarRightIcon = (TextViewTypeFace) findViewById(R.id.bar_right);
		mBarTitle = (TextView) findViewById(R.id.bar_title);
	}
	protected void startIntent(Bundle bundle,Intent intent){
		bundle.putSerializable("dailytaskObj", userDailyTask);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
