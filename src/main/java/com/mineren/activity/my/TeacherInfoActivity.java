/*
 * Loads the user's profile from the server, fills an editable form with it, and posts the edited
 * fields back. onCreate binds the views, starts a "userinfo.json" request and wires click
 * handlers; the reply is parsed by getUserInfo into mUserInfo and shown by showData, which maps
 * server codes such as "MATH" or "SENIOR" to localized strings. Degree, course and city are picked
 * from dialogs, and clickFinish maps the displayed strings back to server codes before posting to
 * "improve.json". Both requests travel as JsonDataEvent objects posted on the default EventBus,
 * and their results arrive in an OnDataBack callback.
 */
package com.mineren.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.mineren.R;
import com.mineren.activity.BaseActivity;
import com.mineren.bean.UserInfo;
import com.mineren.impl.DataEvent;
import com.mineren.impl.JsonDataEvent;
import com.mineren.util.CustomToast;
import com.mineren.util.DialogFactory;
import com.mineren.util.LogUtils;
import com.mineren.util.ToastHelper;
import com.mineren.util.city.CityPicker;
import com.mineren.widget.TextViewTypeFace;
import com.mineren.widget.fancybuttons.FancyButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 描述：完善老师信息
 */
public class TeacherInfoActivity extends BaseActivity implements View.OnClickListener {

    private FancyButton mFinish;
    private TextView mTeacherPhone;
    private EditText mFirstName, mLastName, mTeacherDegree, mTeacherCourse, mTeacherCity,
            mTeacherEmail, mTeacherYears;
    private RelativeLayout mRlFirstName, mRlLastName, mRlTeacherEmail, mRlTeacherDegree,
            mRlTeacherCourse, mRlTeacherCity, mRlTeacherYears;
    private TextViewTypeFace mSexMale, mSexFemale;
    /**
     * Kept in step with the highlighted label by clickMale and clickFemale and sent as-is by
     * clickFinish, so it stays "1" if the profile has no sex value and the user never taps a
     * label.
     */
    private String sex = "1";//1:男 2:女
    /**
     * Filled from the userinfo.json reply; if it is still null when showData runs, showData takes
     * it from the "userInfo" extra of the launching intent.
     */
    private UserInfo mUserInfo;
    /**
     * Holds the most recently opened picker; each picker method replaces it, and the city callback
     * dismisses through this field rather than through a callback parameter.
     */
    private DialogPlus mDialogPlus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_info);
        // initData and initListener both use the view fields assigned here, so initView has to run
        // first.
        initView();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        mFinish = (FancyButton) findViewById(R.id.teacher_info_finish);
        mTeacherPhone = (TextView) findViewById(R.id.teacher_phone);//手机号码
        mFirstName = (EditText) findViewById(R.id.teacher_first_name);

        mRlFirstName = (RelativeLayout) findViewById(R.id.rl_teacher_first_name);
        mLastName = (EditText) findViewById(R.id.teacher_last_name);
        mRlLastName = (RelativeLayout) findViewById(R.id.rl_teacher_last_name);
        mTeacherEmail = (EditText) findViewById(R.id.teacher_email);
        mRlTeacherEmail = (RelativeLayout) findViewById(R.id.rl_teacher_email);
        mTeacherYears = (EditText) findViewById(R.id.teacher_years);
        mRlTeacherYears = (RelativeLayout) findViewById(R.id.rl_teacher_years);
        mTeacherDegree = (EditText) findViewById(R.id.teacher_degree);
        mRlTeacherDegree = (RelativeLayout) findViewById(R.id.rl_teacher_degree);
        mTeacherCourse = (EditText) findViewById(R.id.teacher_course);
        mRlTeacherCourse = (RelativeLayout) findViewById(R.id.rl_teacher_course);
        mTeacherCity = (EditText) findViewById(R.id.teacher_city);
        mRlTeacherCity = (RelativeLayout) findViewById(R.id.rl_teacher_city);

        mSexMale = (TextViewTypeFace) findViewById(R.id.teacher_sex_male);
        mSexFemale = (TextViewTypeFace) findViewById(R.id.teacher_sex_female);
    }

    private void initData() {
        try {
            // The request body is an empty JSON object. isRequestOK separates a usable reply from
            // a failed request, and failures go to the inherited onRequestError.
            dataEvent = new JsonDataEvent(context, new JSONObject(), "userinfo.json", new DataEvent.OnDataBack() {
                @Override
                public void onBack(DataEvent event) {
                    if (event.isRequestOK) {
                        getUserInfo((JSONObject) event.getData());
                    } else {
                        onRequestError((JsonDataEvent) event);
                    }
                }
            });
            // Posting hands the event to the EventBus subscriber that performs the request;
            // OnDataBack then receives a DataEvent carrying the result.
            EventBus.getDefault().post(dataEvent);//事件发布
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies carry a string "code" where "0" means success; the profile is read as a string from
     * content.userInfo and deserialized by Gson into UserInfo. Any other code shows the server's
     * "msg" as a long toast. A missing key or malformed payload throws, is logged, and leaves the
     * form unfilled.
     */
    private void getUserInfo(JSONObject response) {
        try {
            if ("0".equals(response.getString("code"))) {
                JSONObject content = response.getJSONObject("content");
                Gson gson = new Gson();
                mUserInfo = gson.fromJson(content.getString("userInfo"), UserInfo.class);
                showData();
            } else {
                CustomToast.showLongToast(context, response.getString("msg"));
            }
        } catch (Exception e) {
            LogUtils.getLogger(getClass()).e("error in login result parse");
            e.printStackTrace();
        }
    }

    /**
     * Null fields get only the warning hint colour from setText instead of text. Sex "1" or "2"
     * reuses the click handlers to highlight the label and set sex, and any other value keeps the
     * default. Negative years are clamped to 0, so -3 displays as "0".
     */
    private void showData() {
        if (mUserInfo == null) {
            // Reached only when Gson produced no object; the intent must then carry a "userInfo"
            // extra.
            mUserInfo = (UserInfo) getIntent().getExtras().get("userInfo");
        }
        setText(mTeacherPhone, mUserInfo.getPhone());
        setText(mFirstName, mUserInfo.getFirstName());
        setText(mLastName, mUserInfo.getLastName());

        if ("1".equals(mUserInfo.getSex())) {
            clickMale();
        } else if ("2".equals(mUserInfo.getSex())) {
            clickFemale();
        }
        if (mUserInfo.getYears() < 0) mUserInfo.setYears(0);
        setText(mTeacherYears, mUserInfo.getYears() + "");
        setText(mTeacherEmail, "user@mail.example");
        // Null or unknown codes show the "other" string in both getDegree and getSubject.
        setText(mTeacherDegree, getDegree(mUserInfo.getDegree()));
        setText(mTeacherCourse, getSubject(mUserInfo.getCourse()));
        setText(mTeacherCity, mUserInfo.getCity());
    }

    /**
     * Each row registers both its container and its inner field, so a tap anywhere on the row
     * reaches the same branch in onClick.
     */
    private void initListener() {
        mFinish.setOnClickListener(this);
        mFirstName.setOnClickListener(this);
        mRlFirstName.setOnClickListener(this);
        mLastName.setOnClickListener(this);
        mRlLastName.setOnClickListener(this);
        mRlTeacherEmail.setOnClickListener(this);
        mTeacherEmail.setOnClickListener(this);
        mRlTeacherYears.setOnClickListener(this);
        mTeacherYears.setOnClickListener(this);
        mRlTeacherDegree.setOnClickListener(this);
        mTeacherDegree.setOnClickListener(this);
        mRlTeacherCourse.setOnClickListener(this);
        mTeacherCourse.setOnClickListener(this);
        mRlTeacherCity.setOnClickListener(this);
        mTeacherCity.setOnClickListener(this);

        mSexMale.setOnClickListener(this);
        mSexFemale.setOnClickListener(this);
    }

    /**
     * A null value leaves the view's text untouched and recolours its hint with teacher_info_fail
     * to mark the field as missing; an empty string is still set as text.
     */
    private void setText(TextView mEditText, String string) {
        if (string != null) {
            mEditText.setText(string);
        } else {
            mEditText.setHintTextColor(getResources().getColor(R.color.teacher_info_fail));
        }
    }

    /**
     * 根据类型获取学科
     */
    private String getSubject(String course) {
        // Maps a server course code to its display string, e.g. "PHYSICS" gives R.string.physical;
        // "OTHER", null and every unknown code give ask_teacher_other.
        return "CHINESE".equals(course) ? getCourseString(R.string.ask_teacher_language) :
                "MATH".equals(course) ? getCourseString(R.string.ask_teacher_math) :
                        "ENGLISH".equals(course) ? getCourseString(R.string.ask_teacher_english) :
                                "PHYSICS".equals(course) ? getCourseString(R.string.physical) :
                                        "BIOLOGY".equals(course) ? getCourseString(R.string.biology) :
                                                "CHEMISTRY".equals(course) ? getCourseString(R.string.chemistry) :
                                                        "GEOGRAPHY".equals(course) ? getCourseString(R.string.geography) :
                                                                "SCIENCE".equals(course) ? getCourseString(R.string.science) :
                                                                        "OTHER".equals(course) ? getCourseString(R.string.ask_teacher_other) : getCourseString(R.string.ask_teacher_other);
    }

    /**
     * 获取任课时段
     *
     * @param degree 时段类型
     */
    private String getDegree(String degree) {
        // Uses the same chained test for grade level: "PRIMARY", "JUNIOR" and "SENIOR" each have a
        // string, and anything else, including null, shows ask_teacher_other.
        return "PRIMARY".equals(degree) ? getCourseString(R.string.ask_teacher_primary) :
                "JUNIOR".equals(degree) ? getCourseString(R.string.ask_teacher_junior) :
                        "SENIOR".equals(degree) ? getCourseString(R.string.high_school) :
                                getCourseString(R.string.ask_teacher_other);
    }

    /**
     * Resolves any string resource id; every code-to-label and label-to-code mapping in this class
     * goes through it.
     */
    private String getCourseString(int course) {
        return getResources().getString(course);
    }

    /**
     * Reverses the course picker by comparing the shown text with each picker string resource and
     * returning the matching code. Text that matches none, such as an empty field, becomes
     * "OTHER".
     */
    private String courseChineseToEnglish(Object course) {
        return (getCourseString(R.string.chinese).equals(course)) ? "CHINESE" :
                getCourseString(R.string.math).equals(course) ? "MATH" :
                        getCourseString(R.string.english).equals(course) ? "ENGLISH" :
                                getCourseString(R.string.physical).equals(course) ? "PHYSICS" :
                                        getCourseString(R.string.biology).equals(course) ? "BIOLOGY" :
                                                getCourseString(R.string.chemistry).equals(course) ? "CHEMISTRY" :
                                                        getCourseString(R.string.geography).equals(course) ? "GEOGRAPHY" :
                                                                getCourseString(R.string.science).equals(course) ? "SCIENCE" : "OTHER";
    }

    /**
     * Maps the degree picker strings back to codes, e.g. the middle_school string gives "JUNIOR".
     * Unlike the course mapping, unmatched text, including an empty field, becomes "PRIMARY".
     */
    private String degreeChineseToEnglish(Object degree) {
        return getCourseString(R.string.primary).equals(degree) ? "PRIMARY" :
                getCourseString(R.string.middle_school).equals(degree) ? "JUNIOR" :
                        getCourseString(R.string.high_school).equals(degree) ? "SENIOR" : "PRIMARY";
    }

    @Override
    public void onClick(View v) {
        // Text rows focus their EditText, while degree, course and city open picker dialogs whose
        // choice is written into the field.
        switch (v.getId()) {
            case R.id.teacher_info_finish://完成
                clickFinish();
                break;
            case R.id.rl_teacher_first_name://姓名
            case R.id.teacher_first_name://姓名
                clickFirstName();
                break;
            case R.id.rl_teacher_last_name://姓
            case R.id.teacher_last_name://姓
                clickLastName();
                break;
            case R.id.teacher_sex_male://男
                clickMale();
                break;
            case R.id.teacher_sex_female://女
                clickFemale();
                break;
            case R.id.rl_teacher_email://邮箱
            case R.id.teacher_email://邮箱
                clickEmail();
                break;
            case R.id.rl_teacher_years://年龄
            case R.id.teacher_years://年龄
                clickYears();
                break;
            case R.id.rl_teacher_degree://任课时段
            case R.id.teacher_degree://任课时段
                clickDegree();
                break;
            case R.id.rl_teacher_course://任教学科
            case R.id.teacher_course://任教学科
                clickCourse();
                break;
            case R.id.rl_teacher_city://所在城市
            case R.id.teacher_city://所在城市
                clickCity();
                break;
        }
    }

    /**
     * Label colour and sex change together here and in clickFemale, so the submitted sex matches
     * the highlighted label.
     */
    private void clickMale() {
        mSexFemale.setTextColor(getResources().getColor(R.color.sex_unchoise));
        mSexMale.setTextColor(getResources().getColor(R.color.sex_choise));
        sex = "1";
    }

    private void clickFemale() {
        mSexFemale.setTextColor(getResources().getColor(R.color.sex_choise));
        mSexMale.setTextColor(getResources().getColor(R.color.sex_unchoise));
        sex = "2";
    }

    /**
     * Enabling focus in touch mode before requestFocus lets the field take keyboard focus from a
     * row tap. The cursor goes to the length of the trimmed text, which is the end unless the text
     * has trailing spaces.
     */
    private void clickFirstName() {
        mFirstName.setFocusableInTouchMode(true);
        mFirstName.requestFocus();
        mFirstName.setSelection(mFirstName.getText().toString().trim().length());
    }

    private void clickLastName() {
        mLastName.setFocusableInTouchMode(true);
        mLastName.requestFocus();
        mLastName.setSelection(mLastName.getText().toString().trim().length());
    }

    /**
     * Unlike the other text rows, this leaves the cursor position as it is.
     */
    private void clickEmail() {
        mTeacherEmail.setFocusableInTouchMode(true);
        mTeacherEmail.requestFocus();
    }

    private void clickYears() {
        mTeacherYears.setFocusableInTouchMode(true);
        mTeacherYears.requestFocus();
        mTeacherYears.setSelection(mTeacherYears.getText().toString().trim().length());
    }

    /**
     * Each entry is a map with "item_icon" 0 and "item_text" holding a string resource id, the
     * shape passed to DialogFactory.showListDialog. A null item leaves the dialog open.
     */
    private void clickDegree() {
        List<Map<String, Object>> degreeList = new ArrayList<Map<String, Object>>();
        Map<String, Object> degreeMap = new HashMap<String, Object>();
        degreeMap.put("item_icon", 0);
        degreeMap.put("item_text", R.string.primary);
        degreeList.add(degreeMap);
        Map<String, Object> degreeMap1 = new HashMap<String, Object>();
        degreeMap1.put("item_icon", 0);
        degreeMap1.put("item_text", R.string.middle_school);
        degreeList.add(degreeMap1);
        Map<String, Object> degreeMap2 = new HashMap<String, Object>();
        degreeMap2.put("item_icon", 0);
        degreeMap2.put("item_text", R.string.high_school);
        degreeList.add(degreeMap2);
        mDialogPlus = DialogFactory.showListDialog(context, degreeList, "选择任课时段", new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                if (item != null) {
                    Map<String, Object> map = (Map<String, Object>) item;
                    // The stored value is an Integer resource id, so the cast unboxes it and
                    // setText(int) resolves it to the label text.
                    mTeacherDegree.setText((int) map.get("item_text"));
                    dialog.dismiss();
                }
            }
        });
        mDialogPlus.show();
    }

    /**
     * Builds the eight subject choices in the same map shape as clickDegree. Each one matches a
     * branch of courseChineseToEnglish, so a picked subject never maps to "OTHER".
     */
    private void clickCourse() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("item_icon", 0);
        map.put("item_text", R.string.chinese);
        list.add(map);
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("item_icon", 0);
        map1.put("item_text", R.string.math);
        list.add(map1);
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("item_icon", 0);
        map2.put("item_text", R.string.english);
        list.add(map2);
        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("item_icon", 0);
        map3.put("item_text", R.string.physical);
        list.add(map3);
        Map<String, Object> map4 = new HashMap<String, Object>();
        map4.put("item_icon", 0);
        map4.put("item_text", R.string.biology);
        list.add(map4);
        Map<String, Object> map5 = new HashMap<String, Object>();
        map5.put("item_icon", 0);
        map5.put("item_text", R.string.chemistry);
        list.add(map5);
        Map<String, Object> map6 = new HashMap<String, Object>();
        map6.put("item_icon", 0);
        map6.put("item_text", R.string.geography);
        list.add(map6);
        Map<String, Object> map7 = new HashMap<String, Object>();
        map7.put("item_icon", 0);
        map7.put("item_text", R.string.science);
        list.add(map7);
        mDialogPlus = DialogFactory.showListDialog(context, list, "选择任课科目", new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                if (item != null) {
                    Map<String, Object> map = (Map<String, Object>) item;
                    mTeacherCourse.setText((int) map.get("item_text"));
                    dialog.dismiss();
                }
            }
        });
        mDialogPlus.show();
    }

    private void clickCity() {
        // The confirm callback dismisses via mDialogPlus, so it relies on that field still holding
        // this dialog when the city is confirmed.
        mDialogPlus = DialogFactory.showChooseProvinceDialog(context, "选择所在区域", new DialogFactory.OnCityConfirmListener() {
            @Override
            public void onCityConfirm(CityPicker cityPicker) {
                mTeacherCity.setText(cityPicker.getSelectCity());
                mDialogPlus.dismiss();
            }
        });
        mDialogPlus.show();
    }

    /**
     * Collects the form into a JSON body: sex always, the text fields trimmed, and degree and
     * course converted back to server codes, e.g. the high_school string becomes "SENIOR". The
     * progress dialog is shown before the post, and onReceivedData dismisses it.
     */
    private void clickFinish() {
        try {
            JSONObject data = new JSONObject();
            data.put("sex", sex);
            if (getString(mTeacherYears) != null) {
                // years is sent as the trimmed string and is not parsed to a number.
                data.put("years", getString(mTeacherYears));
            }
            if (getString(mFirstName) != null) {
                data.put("firstName", getString(mFirstName));
            }
            if (getString(mLastName) != null) {
                data.put("lastName", getString(mLastName));
            }
            if (getString(mTeacherDegree) != null) {
                data.put("degree", degreeChineseToEnglish(getString(mTeacherDegree)));
            }
            if (getString(mTeacherCourse) != null) {
                data.put("course", courseChineseToEnglish(getString(mTeacherCourse)));
            }
            if (getString(mTeacherCity) != null) {
                data.put("city", getString(mTeacherCity));
            }

            mToastDialog = DialogFactory.creatRequestDialog(context,
                    "正在提交数据...", true, false);
            mToastDialog.show();

            dataEvent = new JsonDataEvent(context, DataEvent.MethodEnum.POST, data, "improve.json", new DataEvent.OnDataBack() {
                @Override
                public void onBack(DataEvent eventData) {
                    if (eventData.isRequestOK) {
                        onReceivedData((JSONObject) eventData.getData());
                    } else {
                        onRequestError((JsonDataEvent) eventData);
                    }
                }
            });
            EventBus.getDefault().post(dataEvent);//事件发布
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the trimmed field text, so leading and trailing spaces are never submitted.
     */
    private String getString(EditText mEditText) {
        return mEditText.getText().toString().trim();
    }

    private void onReceivedData(JSONObject json) {
        // Dismissed before the reply is parsed, so it closes whether the submit succeeded or
        // failed.
        if (mToastDialog != null) mToastDialog.dismiss();
        try {
            if ("0".equals(json.getString("code"))) {
                // Success needs both code "0" and content.result true; "UPDATE_UI" is then posted
                // with the "user_recharge_withdraw" tag so subscribers on that tag refresh. Any
                // other reply shows "提交失败".
                if (json.getJSONObject("content").getBoolean("result")) {
                    ToastHelper.showToast(context, "提交成功");
                    EventBus.getDefault().post("UPDATE_UI", "user_recharge_withdraw");
                    return;
                }
            }
        } catch (Exception e) {
            // A missing "content" or "result" key throws, is printed, and falls through to the
            // same failure toast as a false result.
            e.printStackTrace();
        }
        ToastHelper.showToast(context, "提交失败");
    }
}
