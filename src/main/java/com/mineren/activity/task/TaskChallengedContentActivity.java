/*
 * Runs one timed challenge for a topic. setData parses the topic's questions and options JSON and
 * builds one pager page per question, with option buttons. It also starts a countdown shown in the
 * title bar. Each tap stores the letter for the current question, locks that question and moves to
 * the next page. Once every question is answered, or time runs out, submitPaper stops the timer
 * and sendPost posts the answers on the EventBus to the daily-task or ability endpoint. A
 * successful reply opens the matching result screen, and the back key or left icon only leaves
 * through a confirmation dialog.
 */
package com.mineren.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mineren.R;
import com.mineren.adapter.TaskTopicQuestionsItemAdapter;
import com.mineren.fragment.task.FragmentTaskDailyTask;
import com.mineren.impl.DataEvent;
import com.mineren.impl.JsonDataEvent;
import com.mineren.util.DialogFactory;
import com.mineren.util.LogUtils;
import com.mineren.util.MyCountDownTimer;
import com.mineren.util.Utils;
import com.mineren.view.effect.DepthPageTransformer;
import com.mineren.widget.TextViewTypeFace;
import com.mineren.widget.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class TaskChallengedContentActivity extends TaskChallengedBaseActivity {

    /**
     * Countdown that drives the title clock. It is created in setData and cancelled by submitPaper
     * and onDestroy.
     */
    private Count counter;

    private TextView mHeadTitle;
    private TextViewTypeFace to_top;
    private SlidingUpPanelLayout mSlidingUpPanelLayout;

    private TextView mTopicTextView;

    private TextView mNowNum;

    private TextView mTotalNum;

    private TextViewTypeFace mBarTitleWithLeft;

    /**
     * mOptions and mQuestions are read in parallel: element i of each describes question i and
     * pager page i.
     */
    private JsonArray mOptions;

    private JsonArray mQuestions;

    private TaskTopicQuestionsItemAdapter mQuestionsItemAdapter;

    private LayoutInflater mLayoutInflater;
    /**
     * The adapter holds this same list, so pages added in setData appear after
     * notifyDataSetChanged.
     */
    private List<View> mQuestionsList = new ArrayList<View>();
    private ViewPager mViewPager;
    /**
     * Rebuilt from mAnswers after every tap; this is the string sendPost submits.
     */
    private String mUserAnswers = "";
    /**
     * One slot per question, indexed by pager position; "" marks a question not yet answered.
     */
    private String[] mAnswers;
    /**
     * Counts taps. A tap disables every button of its question, so each question adds one, and
     * reaching the question count means all are answered.
     */
    private int mHasAnswer = 0;

    private int dailyTaskFlag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_challenged_content);
        // FragmentTaskDailyTask.FLAG submits as a daily task with taskId. Any other value, including
        // a missing extra, submits as an ability answer with abilityId.
        dailyTaskFlag=this.getIntent().getIntExtra("FragmentTaskDailyTask",0);
        // initView must come first because the listeners and setData use its views. setData also
        // relies on topic, which super.onCreate filled.
        initView();
        initListener();
        setData();
    }

    @Override
    public void initView() {
        super.initView();
        mTopicTextView = (TextView) findViewById(R.id.topic_content);
        mHeadTitle = (TextView) findViewById(R.id.bar_title);
        to_top = (TextViewTypeFace) findViewById(R.id.to_top);
        mNowNum = (TextView) findViewById(R.id.now_num);
        mTotalNum = (TextView) findViewById(R.id.total_num);
        mBarTitleWithLeft = (TextViewTypeFace) findViewById(R.id.bar_title_with_left);
        mSlidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        mViewPager = (ViewPager) findViewById(R.id.bottom_viewpager);
        mViewPager.setPageTransformer(true, new DepthPageTransformer());
        mLayoutInflater = LayoutInflater.from(this);
        // Starts with an empty list; pages are added in setData.
        mQuestionsItemAdapter = new TaskTopicQuestionsItemAdapter(mQuestionsList);
        mViewPager.setAdapter(mQuestionsItemAdapter);
    }

    private void initListener() {
        // The left icon and the back key both go through the confirmation dialog rather than
        // closing directly.
        mBarLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuikDialog();
            }
        });
        to_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only COLLAPSED expands; any other state, such as expanded or anchored, collapses
                // the panel.
                if (mSlidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                } else {
                    mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }
        });
        mSlidingUpPanelLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelCollapsed(View panel) {
                to_top.setText(R.string.icon_up);
            }

            @Override
            public void onPanelExpanded(View panel) {
                to_top.setText(R.string.icon_down);
            }

            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelHidden(View panel) {

            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions start at 0 and the counter at 1, so position 2 shows "3" beside
                // "/N".
                mNowNum.setText((position + 1) + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Confirming finishes the activity without submitting. Nothing is sent, and onDestroy stops
     * the timer.
     */
    public void showQuikDialog() {
        mDialog = DialogFactory.showConfirmDialog(context, "\u6311\u6218\u4e2d\u9014\u4e0d\u53ef\u9000\u51fa\uff0c\u9000\u51fa\u6210\u7ee9\u65e0\u6548\uff01", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDialog.show();
    }

    private void setData() {
        // Any exception, such as malformed JSON, is only logged, so the screen may end up with no
        // pages or only some of them.
        try {
            Gson gson = new Gson();
            mOptions = gson.fromJson(topic.getOptions(), JsonArray.class);
            mQuestions = gson.fromJson(topic.getQuestions(), JsonArray.class);
            mTopicTextView.setText(topic.getContent());
            mBarTitleWithLeft.setText(R.string.icon_clock);
            mBarTitleWithLeft.setVisibility(View.VISIBLE);
            mBarRightIcon.setText(R.string.icon_prop);
            // For five questions this shows "/5".
            mTotalNum.setText("/" + mQuestions.size());
            mNowNum.setText("1");
            mAnswers = new String[mQuestions.size()];
            Arrays.fill(mAnswers, "");
            // Converts limitTime from minutes to milliseconds with one-second ticks: 30 becomes
            // 1,800,000 ms.
            counter = new Count(topic.getLimitTime() * 60 * 1000, 1000);
            counter.start();
            // mOptions needs at least as many elements as mQuestions. A shorter array throws
            // inside the loop and is caught below, keeping only the pages already built.
            for (int i = 0; i < mQuestions.size(); i++) {
                // Inflated without a parent; the pager adapter attaches the page.
                final View questionsItem = mLayoutInflater.inflate(R.layout.activity_task_challenged_content_question_item, null);
                TextView mQuestionTextView = (TextView) questionsItem.findViewById(R.id.question_content);
                setTextValue(mQuestions.get(i).getAsJsonObject(), mQuestionTextView);
                LinearLayout questionOptionsContent = (LinearLayout) questionsItem.findViewById(R.id.question_options);
                LinearLayout answerChooses = (LinearLayout) questionsItem.findViewById(R.id.answer_options);
                getOptionsTextView(mOptions.get(i).getAsJsonObject(), questionOptionsContent, answerChooses);
                mQuestionsList.add(questionsItem);
            }
            mQuestionsItemAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTextValue(JsonObject json, TextView textview) {
        // Every entry overwrites the text, so the view shows the last entry as "key. value".
        Iterator<Map.Entry<String, JsonElement>> entries = json.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, JsonElement> entry = entries.next();
            textview.setText(entry.getKey() + ". " + entry.getValue().getAsString());
        }
    }

    /**
     * Builds one question. It adds a text line per option to layout and a button per option to
     * chooseLayout. buttons is shared only by this question's listeners, so a tap locks just its
     * own question.
     */
    private void getOptionsTextView(JsonObject json, LinearLayout layout, LinearLayout chooseLayout) {
        Iterator<Map.Entry<String, JsonElement>> entries = json.entrySet().iterator();
        final List<Button> buttons = new ArrayList<Button>();
        while (entries.hasNext()) {
            Map.Entry<String, JsonElement> entry = entries.next();
            TextView textView = createTextView();
            LinearLayout linearLayout = createButtonLinerLayout();
            final Button buttonChoose = createButtonChoose(entry.getKey());
            buttons.add(buttonChoose);
            buttonChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHasAnswer++;
                    // The only tappable page is the one shown, so the current item is the page of
                    // this button.
                    int postion = mViewPager.getCurrentItem();
                    // Answers are joined with "|" in question order, an open question as an empty
                    // answer; the last answer submits the paper
                    mAnswers[postion] = buttonChoose.getText().toString();
                    // With three questions and only the first answered "B", this gives "B||".
                    mUserAnswers = TextUtils.join("|", mAnswers);
                    postion++;
                    // The answer that completes the set submits instead of advancing. Otherwise
                    // the pager moves to the next page if there is one, so from the last page it
                    // stays put even if earlier questions are still open.
                    if (mHasAnswer == mQuestionsList.size()) {
                        submitPaper();
                    } else {
                        if (postion < mQuestionsList.size()) {
                            mViewPager.setCurrentItem(postion, true);
                        }
                    }
                    // Locking the question stops the answer from changing and keeps mHasAnswer
                    // from counting the same question twice.
                    buttonChoose.setSelected(true);
                    buttonChoose.setTextColor(getResources().getColor(R.color.white));
                    for (int j = 0; j < buttons.size(); j++)
                        buttons.get(j).setEnabled(false);
                }
            });
            linearLayout.addView(buttonChoose);
            chooseLayout.addView(linearLayout);
            // The option key serves as both the button label and the text prefix, e.g. "A. value".
            textView.setText(entry.getKey() + ". " + entry.getValue().getAsString());
            LogUtils.getLogger(getClass()).e(entry.getKey() + "." + String.valueOf(entry.getValue()));
            layout.addView(textView);
        }
    }

    /**
     * Reached either from the final answer or from Count.onFinish. Cancelling first keeps the
     * timer from firing onFinish after an answered submit. The dialog is created once, then
     * reused, and sendPost's callbacks dismiss it.
     */
    private void submitPaper() {
        try {
            counter.cancel();
            if (mToastDialog == null)
                mToastDialog = DialogFactory.creatRequestDialog(context, getString(R.string.changlenged_time_over), true, true);
            mToastDialog.show();
            sendPost();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendPost(){
        try {
            // The payload always carries topicId, the joined answers and historyId. The branch
            // below adds either taskId or abilityId and picks the endpoint.
            JSONObject json = new JSONObject();
            json.put("topicId", topic.getId());
            json.put("answers", mUserAnswers);
            json.put("historyId",historyId);
            if(dailyTaskFlag==FragmentTaskDailyTask.FLAG) {
                LogUtils.getLogger(getClass()).e(userDailyTask.toString());
                json.put("taskId", userDailyTask.getTaskId());
                dataEvent = new JsonDataEvent(context, DataEvent.MethodEnum.POST, json, "task/doTask.json", new DataEvent.OnDataBack() {
                    @Override
                    public void onBack(DataEvent event) {
                        // On failure the dialog is dismissed here; on success the result handler
                        // dismisses it.
                        if (event.isRequestOK) {
                            onReceivedDailyTaskData((JSONObject) event.getData());
                        } else {
                            mToastDialog.dismiss();
                            onRequestError((JsonDataEvent) event);
                        }
                    }
                });
            }
            else {
                json.put("abilityId", userAbility.getAbilityId());
                dataEvent = new JsonDataEvent(context, DataEvent.MethodEnum.POST, json, "ability/answer.json", new DataEvent.OnDataBack() {
                    @Override
                    public void onBack(DataEvent event) {
                        // Same handling as the daily-task branch, but success opens the ability
                        // result screen.
                        if (event.isRequestOK) {
                            onReceivedData((JSONObject) event.getData());
                        } else {
                            mToastDialog.dismiss();
                            onRequestError((JsonDataEvent) event);
                        }
                    }
                });
            }
            // The request is only published here; an EventBus subscriber runs it and calls back
            // onBack.
            EventBus.getDefault().post(dataEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Forwards the raw response as the string "answerResult", along with the topic objects through
     * startIntent. With FLAG_ACTIVITY_NO_HISTORY the result screen is not kept in the back stack
     * once the user leaves it.
     */
    private void onReceivedData(JSONObject jsonObject) {
        LogUtils.getLogger(getClass()).e(jsonObject.toString());
        mToastDialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putString("answerResult", jsonObject.toString());
        Intent intent = new Intent(context, TaskChallengedResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startIntent(bundle, intent);
    }
    /**
     * Same as onReceivedData but opens the daily-task result screen.
     */
    private void onReceivedDailyTaskData(JSONObject jsonObject) {
        LogUtils.getLogger(getClass()).e(jsonObject.toString());
        mToastDialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putString("answerResult", jsonObject.toString());
        Intent intent = new Intent(context, TaskDailyTaskResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startIntent(bundle, intent);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // counter is null if setData threw before creating it.
        if (counter != null)
            counter.cancel();
    }

    /**
     * Each tick writes the remaining time as HH:MM:SS into the title. When it finishes it shows
     * zero and submits whatever has been answered so far.
     */
    public class Count extends MyCountDownTimer {

        public Count(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            setText(getTimer(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            setText("00:00:00");
            submitPaper();
        }

    }

    /**
     * Style for one option's description line, with a 12dp gap below.
     */
    private TextView createTextView() {
        TextView textView = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = Utils.dip2px(context, 12);
        textView.setLayoutParams(params);
        textView.setTextColor(getResources().getColor(R.color.color666));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        return textView;
    }

    /**
     * Weight 1 gives every option's button cell an equal share of chooseLayout.
     */
    private LinearLayout createButtonLinerLayout() {
        LinearLayout linearLayout = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        linearLayout.setLayoutParams(params);
        linearLayout.setGravity(Gravity.CENTER);
        return linearLayout;
    }

    /**
     * A 48dp square button whose label and tag are the option key; the topic_choose_btn drawable
     * reacts to its selected state.
     */
    private Button createButtonChoose(String key) {
        Button button = new Button(context);
        LayoutParams buttonParams = new LayoutParams(Utils.dip2px(context, 48), Utils.dip2px(context, 48));
        button.setLayoutParams(buttonParams);
        button.setText(key);
        button.setTag(key);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundDrawable(getResources().getDrawable(R.drawable.topic_choose_btn));
        button.setTextColor(getResources().getColor(R.color.color666));
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        button.setSelected(false);
        return button;
    }

    /**
     * mHeadTitle is bound to bar_title, the same view as mBarTitle, so the clock replaces the bar
     * title.
     */
    private void setText(String text) {
        mHeadTitle.setText(text);
    }

    /**
     * Splits the milliseconds into hours, minutes and seconds, then pads each to two digits:
     * 3,725,000 ms gives 1 h, 2 min, 5 s, so "01:02:05".
     */
    private String getTimer(long millisUntilFinished) {
        long hour = (millisUntilFinished / (60 * 60 * 1000));
        long minute = (millisUntilFinished - hour * 60 * 60 * 1000) / (60 * 1000);
        long second = (millisUntilFinished - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;
        if (second >= 60) {
            second = second % 60;
            minute += second / 60;
        }
        if (minute >= 60) {
            minute = minute % 60;
            hour += minute / 60;
        }
        String sh;
        String sm;
        String ss;
        if (hour < 10)
            sh = "0" + String.valueOf(hour);
        else
            sh = String.valueOf(hour);
        if (minute < 10)
            sm = "0" + String.valueOf(minute);
        else
            sm = String.valueOf(minute);
        if (second < 10)
            ss = "0" + String.valueOf(second);
        else
            ss = String.valueOf(second);
        return sh + ":" + sm + ":" + ss;
    }

    /**
     * Consuming the back key means back never finishes the screen directly; it only opens the
     * confirmation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showQuikDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
