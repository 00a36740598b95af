/*
 * Shows one teacher's profile from an AskTeacher object carried in the launching Intent. start
 * puts the account and the teacher into extras, and onCreate reads them back, the teacher through
 * getSerializable. onCreate then runs initView to bind the widgets, initData to fill them, and
 * initListener to wire the back bar. Course and degree codes become localized strings, and any
 * code that is not recognised shows the "other" text. The online-state code picks the label,
 * colours and icon of a status button that cannot be clicked.
 */
package com.mineren.activity.ask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mineren.R;
import com.mineren.activity.BaseActivity;
import com.mineren.bean.AskTeacher;
import com.mineren.widget.TextViewTypeFace;
import com.mineren.widget.fancybuttons.FancyButton;

public class AskTeacherInfoActivity extends BaseActivity {

    private TextViewTypeFace mLeftBar;

    private ImageView mTeacherIcon; // 头像

    /**
     * 标题信息
     */
    private TextView mFirstName, mDegree, mSubject, mYears;

    /**
     * 个人信息
     */
    private TextView mProvince, mCity, mFeature, mYearsCount, mCoachCount;

    private FancyButton mTeacherState;

    private DisplayImageOptions options;

    private String account;

    private AskTeacher askTeacher;

    /**
     * SINGLE_TOP reuses an instance already on top, so onCreate does not run again for it.
     */
    public static void start(Context context, String account, AskTeacher askTeacher) {
        Intent intent=new Intent();
        intent.setClass(context,AskTeacherInfoActivity.class);
        // These extra keys must match the ones onCreate reads: "account" and "askTeacherObj".
        intent.putExtra("account",account);
        intent.putExtra("askTeacherObj",askTeacher);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_teacher_teacher_info);
        // The activity must be launched with both extras, as start does, because getExtras()
        // returns null when the Intent carries no extras.
        account = getIntent().getExtras().getString("account");
        askTeacher = (AskTeacher) getIntent().getExtras().getSerializable("askTeacherObj");
        // The options must be ready before initData, because initData hands them to
        // ImageLoader.displayImage.
        options = getImageLoaderOptions();

        // initView has to run first, since initData and initListener use the widget fields it
        // assigns.
        initView();
        initData();
        initListener();
    }


    @Override
    public void initView() {
        mLeftBar = (TextViewTypeFace) findViewById(R.id.ask_teacher_bar_left);

        mFirstName = (TextView) findViewById(R.id.ask_teacher_tv_name);
        mDegree = (TextView) findViewById(R.id.ask_teacher_tv_degree);
        mSubject = (TextView) findViewById(R.id.ask_teacher_tv_subject);
        mYears = (TextView) findViewById(R.id.ask_teacher_years);

        mProvince = (TextView) findViewById(R.id.ask_teacher_province);
        mCity = (TextView) findViewById(R.id.ask_teacher_city);
        mFeature = (TextView) findViewById(R.id.ask_teacher_feature);
        mYearsCount = (TextView) findViewById(R.id.ask_teacher_tv_time);
        mCoachCount = (TextView) findViewById(R.id.ask_teacher_count);

        mTeacherIcon = (ImageView) findViewById(R.id.ask_teacher_icon);
        mTeacherState = (FancyButton) findViewById(R.id.ask_teacher_fb_free);

    }

    private void initData() {
        // With no teacher object, every view keeps what the layout already shows.
        if (askTeacher != null) {
            mFirstName.setText(askTeacher.getFirstName());
            mDegree.setText(getDegree(askTeacher.getDegree()));
            mSubject.setText(getSubject(askTeacher.getCourse()));
            // getYears fills two views, the title row here and mYearsCount in the personal
            // section.
            mYears.setText(String.valueOf(askTeacher.getYears()));
            mProvince.setText(askTeacher.getProvince());
            mCity.setText(askTeacher.getCity());
            mFeature.setText(askTeacher.getFeature());
            mYearsCount.setText(String.valueOf(askTeacher.getYears()));
            mCoachCount.setText(String.valueOf(askTeacher.getCount()));
            ImageLoader.getInstance().displayImage(askTeacher.getAvatar(), mTeacherIcon, options);
            // The button only shows the state; showTeacherState below sets its look.
            mTeacherState.setClickable(false);
            showTeacherState(askTeacher.getOnlineState());
        }
    }

    /**
     * The codes are matched case-sensitively with equals, so "PHYSICS" gives R.string.physical,
     * while "physics", null or an unknown code all give ask_teacher_other, the same text as
     * "OTHER".
     */
    private String getSubject(String course) {
        return "CHINESE".equals(course)?getCourseString(R.string.ask_teacher_language)
                :"MATH".equals(course)?getCourseString(R.string.ask_teacher_math)
                :"ENGLISH".equals(course)?getCourseString(R.string.ask_teacher_english)
                :"PHYSICS".equals(course)?getCourseString(R.string.physical)
                :"BIOLOGY".equals(course)?getCourseString(R.string.biology)
                :"CHEMISTRY".equals(course)?getCourseString(R.string.chemistry)
                :"GEOGRAPHY".equals(course)?getCourseString(R.string.geography)
                :"SCIENCE".equals(course)?getCourseString(R.string.science)
                :"OTHER".equals(course)?getCourseString(R.string.ask_teacher_other)
                :getCourseString(R.string.ask_teacher_other);
    }

    /**
     * The degree code maps the same way: "SENIOR" gives high_school, and null, lowercase or
     * unknown values give ask_teacher_other.
     */
    private String getDegree(String degree) {
        return "PRIMARY".equals(degree)?getCourseString(R.string.ask_teacher_primary)
                :"JUNIOR".equals(degree)?getCourseString(R.string.ask_teacher_junior)
                :"SENIOR".equals(degree)?getCourseString(R.string.high_school)
                :getCourseString(R.string.ask_teacher_other);
    }

    private void initListener() {
        mLeftBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * "0" shows free, "1" shows hook, and any other value, including null, shows out. The "1"
     * branch sets no icon padding, so its icon keeps whatever padding the button already had. It
     * also uses narrower padding (4, 3, 6, 3) than the other two (6, 3, 18, 3).
     */
    private void showTeacherState(String state) {
        if ("0".equals(state)) {
            mTeacherState.setText(getResources().getString(R.string.ask_teacher_state_free));
            mTeacherState.setBorderColor(getResColor(R.color.color_base));
            mTeacherState.setTextColor(getResColor(R.color.color_base));
            mTeacherState.setIconResource(getResources().getString(R.string.ask_teacher_free_icon));
            mTeacherState.setIconColor(getResColor(R.color.color_base));
            mTeacherState.setIconPadding(0, 0, 18, 0);
            mTeacherState.setPadding(6, 3, 18, 3);
        } else if ("1".equals(state)) {
            mTeacherState.setText(getResources().getString(R.string.ask_teacher_state_hook));
            mTeacherState.setBorderColor(getResColor(R.color.ask_teacher_state_hook));
            mTeacherState.setTextColor(getResColor(R.color.ask_teacher_state_hook));
            mTeacherState.setIconResource(getResources().getString(R.string.ask_teacher_free_icon));
            mTeacherState.setIconColor(getResColor(R.color.ask_teacher_state_hook));
            mTeacherState.setPadding(4, 3, 6, 3);
        } else {
            mTeacherState.setText(getResources().getString(R.string.ask_teacher_state_out));
            mTeacherState.setBorderColor(getResColor(R.color.color666));
            mTeacherState.setTextColor(getResColor(R.color.color666));
            mTeacherState.setIconResource(getResources().getString(R.string.ask_teacher_out_icon));
            mTeacherState.setIconColor(getResColor(R.color.color666));
            mTeacherState.setIconPadding(0, 0, 18, 0);
            mTeacherState.setPadding(6, 3, 18, 3);
        }
    }

    /**
     * Resolves a string resource id; an id missing from the resources throws
     * Resources.NotFoundException.
     */
    private String getCourseString(int course){
        return getResources().getString(course);
    }

    /**
     * Resolves a colour resource id to its ARGB int through Resources.getColor.
     */
    private int getResColor(int color){
        return getResources().getColor(color);
    }


}
