/*
 * Base screen for a topic challenge. onCreate reads the topic, daily task, ability and history id
 * from the launching intent's extras into protected fields. initView binds the shared title-bar
 * views. startIntent hands the same objects to the next screen, so each step of the flow gets what
 * the previous one had.
 */
package com.mineren.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mineren.R;
import com.mineren.activity.BaseActivity;
import com.mineren.bean.Topic;
import com.mineren.bean.UserAbility;
import com.mineren.bean.UserDailyTask;
import com.mineren.widget.TextViewTypeFace;

public class TaskChallengedBaseActivity extends BaseActivity {

    protected Topic topic;
    protected UserDailyTask userDailyTask;
    protected int historyId;
    protected UserAbility userAbility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so subclasses can use topic, userDailyTask, userAbility and
        // historyId once their own super.onCreate returns. Keys match the ones startIntent writes.
        Bundle bundle=this.getIntent().getExtras();
        topic= (Topic) bundle.getSerializable("topicObj");
        userDailyTask= (UserDailyTask) bundle.getSerializable("dailyTaskObj");
        userAbility= (UserAbility) bundle.getSerializable("abilityObj");
        historyId=bundle.getInt("historyId");
    }

    protected TextViewTypeFace mBarLeftIcon;

    protected TextViewTypeFace mBarRightIcon;

    protected TextView mBarTitle;

    /**
     * Binds the title bar shared by challenge screens; the current layout must contain bar_left,
     * bar_right and bar_title, so subclasses call this after setContentView.
     */
    @Override
    public void initView() {
        mBarLeftIcon=(TextViewTypeFace)findViewById(R.id.bar_left);
        mBarRightIcon=(TextViewTypeFace)findViewById(R.id.bar_right);
        mBarTitle=(TextView)findViewById(R.id.bar_title);
    }

    /**
     * Adds topic, ability and daily task to the caller's bundle under the keys onCreate reads,
     * then starts the intent. The caller sets the target class and flags.
     */
    protected void startIntent(Bundle bundle,Intent intent){
        bundle.putSerializable("topicObj",topic);
        bundle.putSerializable("abilityObj",userAbility);
        bundle.putSerializable("dailyTaskObj",userDailyTask);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
