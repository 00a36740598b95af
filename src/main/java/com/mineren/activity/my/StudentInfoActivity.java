/*
 * Loads, shows and edits a student's profile. On creation it finds the views, posts a JSON request
 * for "userinfo.json" on the EventBus, and fills the form from the returned userInfo. The sex
 * labels, the grade list dialog and the city picker dialog write into the fields sex, province,
 * city and couny. The finish button turns the form back into request parameters and posts them to
 * "improve.json" while a progress dialog shows. onReceivedData closes that dialog and reports the
 * result. Both requests send failed replies to onRequestError, which comes from BaseActivity along
 * with context, dataEvent and mToastDialog.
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

public class StudentInfoActivity extends BaseActivity implements View.OnClickListener {

    private FancyButton mFinish;
    private TextView mStudentPhone;
    private EditText mStudentName;
    private EditText mStudentGrade;
    private EditText mStudentArea;
    private EditText mStudentAddress;
    private EditText mStudentQQ;

    private RelativeLayout mRlStudentName;
    private RelativeLayout mRlStudentGrade;
    private RelativeLayout mRlStudentArea;
    private RelativeLayout mRlStudentAddress;
    private RelativeLayout mRlStudentQQ;

    private TextViewTypeFace mSexMale;
    private TextViewTypeFace mSexFemale;

    /**
     * Filled only by getUserInfo; showData does nothing while it is still null.
     */
    private UserInfo mUserInfo;

    /**
     * Holds whichever dialog was opened last; the area picker's callback dismisses through this
     * field.
     */
    private DialogPlus mDialogPlus;

    /**
     * Starts as "1", the code clickMale sets, so a submit with no choice and no loaded sex sends
     * "1".
     */
    private String sex = "1";//男
    /**
     * These three are set only when the area picker is confirmed. An area shown from loaded data
     * is not put back into them, so it is sent again only if picked again.
     */
    private String province;
    private String city;
    private String couny;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_info);
        // initView must run first because initData's callback and initListener both use the view
        // fields it assigns.
        initView();
        initData();
        initListener();
    }

    /**
     * 界面初始化
     */
    @Override
    public void initView() {
        mFinish = (FancyButton) findViewById(R.id.student_info_finish);
        mStudentPhone = (TextView) findViewById(R.id.student_phone);
        mStudentName = (EditText) findViewById(R.id.student_name);
        mStudentGrade = (EditText) findViewById(R.id.student_grade);
        mStudentArea = (EditText) findViewById(R.id.student_area);
        mStudentAddress = (EditText) findViewById(R.id.student_address);
        mStudentQQ = (EditText) findViewById(R.id.student_qq);
        mRlStudentName = (RelativeLayout) findViewById(R.id.rl_student_name);
        mRlStudentGrade = (RelativeLayout) findViewById(R.id.rl_student_grade);
        mRlStudentArea = (RelativeLayout) findViewById(R.id.rl_student_area);
        mRlStudentAddress = (RelativeLayout) findViewById(R.id.rl_student_address);
        mRlStudentQQ = (RelativeLayout) findViewById(R.id.rl_student_qq);
        mSexMale = (TextViewTypeFace) findViewById(R.id.student_sex_male);
        mSexFemale = (TextViewTypeFace) findViewById(R.id.student_sex_female);

    }

    /**
     * 请求用户信息
     */
    private void initData() {
        try {
            // An empty JSON body is sent; the callback gets the event back and branches on
            // isRequestOK.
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
            // Posting hands the event to the EventBus subscriber that performs the request; the
            // catch covers only building and posting, not the reply.
            EventBus.getDefault().post(dataEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息
     *
     * @param object JSON对象
     */
    private void getUserInfo(JSONObject object) {
        try {
            // Code "0" means the profile is in content. Any other code shows the server's msg in a
            // long toast. A missing key or a bad userInfo throws, is only logged, and leaves the
            // form unfilled.
            if ("0".equals(object.getString("code"))) {
                JSONObject content = object.getJSONObject("content");
                Gson gson = new Gson();
                // userInfo is read from content as a string and parsed by Gson into UserInfo.
                mUserInfo = gson.fromJson(content.getString("userInfo"), UserInfo.class);
                showData();
            } else {
                CustomToast.showLongToast(context, object.getString("msg"));
            }
        } catch (Exception e) {
            LogUtils.getLogger(this.getClass()).e("error in login result parse");
            e.printStackTrace();
        }
    }

    /**
     * 顯示用戶數據
     */
    private void showData() {
        if (mUserInfo != null) {
            try {
                setTextViewText(mStudentPhone, mUserInfo.getPhone());
                setTextViewText(mStudentName, mUserInfo.getFirstName());
                // The id is turned into text before the lookup: 7 becomes "7" and shows "初一",
                // while any id outside 1 to 12 shows "未知".
                setTextViewText(mStudentGrade, setGradeText(mUserInfo.getGradeId() + ""));
                // Uses the same click methods as the labels, so the sex field follows the loaded
                // value. Any value other than "1" or "2" keeps the default "1" and leaves the
                // colours unchanged.
                if ("1".equals(mUserInfo.getSex())) {
                    clickMale();
                } else if ("2".equals(mUserInfo.getSex())) {
                    clickFemale();
                }
                // The area is shown only when all three parts are present, joined by single
                // spaces, for example "A B C".
                if (mUserInfo.getProvince() != null && mUserInfo.getCity() != null && mUserInfo.getDistrict() != null) {
                    setTextViewText(mStudentArea, mUserInfo.getProvince() + " " + mUserInfo.getCity() + " " + mUserInfo.getDistrict());
                }
                setTextViewText(mStudentAddress, mUserInfo.getAddress());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null value leaves the view's current text in place instead of clearing it.
     */
    private void setTextViewText(TextView textView, String text) {
        if (text != null) {
            textView.setText(text);
        }
    }

    /**
     * Maps "1" to "12" to display labels, and getString reverses this on submit. The labels chosen
     * in clickGrade come from string resources, so a resource whose text differs from these
     * literals is sent back unconverted as gradeId.
     */
    private String setGradeText(String grade) {
        if (grade != null) {
            if ("1".equals(grade)) {
                return "一年级";
            } else if ("2".equals(grade)) {
                return "二年级";
            } else if ("3".equals(grade)) {
                return "三年级";
            } else if ("4".equals(grade)) {
                return "四年级";
            } else if ("5".equals(grade)) {
                return "五年级";
            } else if ("6".equals(grade)) {
                return "六年级";
            } else if ("7".equals(grade)) {
                return "初一";
            } else if ("8".equals(grade)) {
                return "初二";
            } else if ("9".equals(grade)) {
                return "初三";
            } else if ("10".equals(grade)) {
                return "高一";
            } else if ("11".equals(grade)) {
                return "高二";
            } else if ("12".equals(grade)) {
                return "高三";
            }
        }
        return "未知";
    }

    /**
     * Returns the trimmed text, with an exact grade label swapped for its id: "  初二 " gives "8".
     * Other text passes through unchanged, and an empty box gives "".
     */
    private String getString(EditText editText) {
        String string = editText.getText().toString().trim();
        if (string != null) {
            if ("一年级".equals(string)) {
                string = "1";
            } else if ("二年级".equals(string)) {
                string = "2";
            } else if ("三年级".equals(string)) {
                string = "3";
            } else if ("四年级".equals(string)) {
                string = "4";
            } else if ("五年级".equals(string)) {
                string = "5";
            } else if ("六年级".equals(string)) {
                string = "6";
            } else if ("初一".equals(string)) {
                string = "7";
            } else if ("初二".equals(string)) {
                string = "8";
            } else if ("初三".equals(string)) {
                string = "9";
            } else if ("高一".equals(string)) {
                string = "10";
            } else if ("高二".equals(string)) {
                string = "11";
            } else if ("高三".equals(string)) {
                string = "12";
            }
        } else {
            string = null;
        }
        return string;
    }

    /**
     * 是否修改成功
     */
    private void onReceivedData(JSONObject object) {
        // Closes the progress dialog opened by clickFinish before any toast appears.
        if (mToastDialog != null) {
            mToastDialog.dismiss();
        }
        try {
            // Success needs both code "0" and content.result true. Any other reply shows
            // "提交失败".
            if ("0".equals(object.getString("code"))
                    && object.getJSONObject("content").getBoolean("result")) {
                ToastHelper.showToast(context, "提交成功");
                // Posts the string "UPDATE_UI" under the tag "student_info_submit" so subscribers
                // for that tag can refresh. The return skips the failure toast.
                EventBus.getDefault().post("UPDATE_UI", "student_info_submit");
                return;
            }
        } catch (Exception e) {
            // A missing key or a wrong type in the reply drops through to the failure toast below.
            e.printStackTrace();
        }
        ToastHelper.showToast(context, "提交失败");
    }

    /**
     * 设置点击事件监听
     */
    private void initListener() {
        // Each field and the row that holds it share this listener, so a tap on either reaches the
        // same handler.
        mFinish.setOnClickListener(this);
        mStudentName.setOnClickListener(this);
        mStudentGrade.setOnClickListener(this);
        mStudentArea.setOnClickListener(this);
        mStudentAddress.setOnClickListener(this);
        mStudentQQ.setOnClickListener(this);
        mRlStudentName.setOnClickListener(this);
        mRlStudentGrade.setOnClickListener(this);
        mRlStudentArea.setOnClickListener(this);
        mRlStudentAddress.setOnClickListener(this);
        mRlStudentQQ.setOnClickListener(this);
        mSexMale.setOnClickListener(this);
        mSexFemale.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Field ids and row ids share cases, so tapping a row or its field does the same thing.
        switch (v.getId()) {
            case R.id.student_info_finish:
                clickFinish();
                break;
            case R.id.student_name:
            case R.id.rl_student_name:
                clickName();
                break;
            case R.id.student_sex_male:
                clickMale();
                break;
            case R.id.student_sex_female:
                clickFemale();
                break;
            case R.id.student_grade:
            case R.id.rl_student_grade:
                clickGrade();
                break;
            case R.id.student_area:
            case R.id.rl_student_area:
                clickArea();
                break;
            case R.id.student_address:
            case R.id.rl_student_address:
                clickAddress();
                break;
            default:
                break;
        }
    }

    /**
     * The colours show which label is chosen, and sex holds the code that clickFinish sends.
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
     * Makes the name box editable by touch, focuses it, and puts the cursor after the trimmed
     * length: "Tom" puts it at 3.
     */
    private void clickName() {
        mStudentName.setFocusableInTouchMode(true);
        mStudentName.requestFocus();
        mStudentName.setSelection(mStudentName.getText().toString().trim().length());
    }

    private void clickGrade() {
        // Twelve entries in school order, each with icon 0 and a string resource id as item_text.
        // The click handler reads item_text back as an Integer.
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> item0 = new HashMap<>();
        item0.put("item_icon", 0);
        item0.put("item_text", R.string.student_one_grade);
        items.add(item0);
        Map<String, Object> item1 = new HashMap<>();
        item1.put("item_icon", 0);
        item1.put("item_text", R.string.student_two_grade);
        items.add(item1);
        Map<String, Object> item2 = new HashMap<>();
        item2.put("item_icon", 0);
        item2.put("item_text", R.string.student_three_grade);
        items.add(item2);
        Map<String, Object> item3 = new HashMap<>();
        item3.put("item_icon", 0);
        item3.put("item_text", R.string.student_four_grade);
        items.add(item3);
        Map<String, Object> item4 = new HashMap<>();
        item4.put("item_icon", 0);
        item4.put("item_text", R.string.student_five_grade);
        items.add(item4);
        Map<String, Object> item5 = new HashMap<>();
        item5.put("item_icon", 0);
        item5.put("item_text", R.string.student_six_grade);
        items.add(item5);
        Map<String, Object> item6 = new HashMap<>();
        item6.put("item_icon", 0);
        item6.put("item_text", R.string.student_seven_grade);
        items.add(item6);
        Map<String, Object> item7 = new HashMap<>();
        item7.put("item_icon", 0);
        item7.put("item_text", R.string.student_eight_grade);
        items.add(item7);
        Map<String, Object> item8 = new HashMap<>();
        item8.put("item_icon", 0);
        item8.put("item_text", R.string.student_nine_grade);
        items.add(item8);
        Map<String, Object> item9 = new HashMap<>();
        item9.put("item_icon", 0);
        item9.put("item_text", R.string.student_ten_grade);
        items.add(item9);
        Map<String, Object> item10 = new HashMap<>();
        item10.put("item_icon", 0);
        item10.put("item_text", R.string.student_eleven_grade);
        items.add(item10);
        Map<String, Object> item11 = new HashMap<>();
        item11.put("item_icon", 0);
        item11.put("item_text", R.string.student_twelve_grade);
        items.add(item11);

        mDialogPlus = DialogFactory.showListDialog(context, items,
                "选择年级", new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

                        // item is one of the maps built above. setText with an int loads that
                        // resource's text, and getString converts the label to an id on submit.
                        if (item != null) {
                            Map<String, Object> data = (Map<String, Object>) item;
                            mStudentGrade.setText((Integer) data.get("item_text"));
                            dialog.dismiss();
                        }
                    }
                });
        mDialogPlus.show();
    }

    private void clickArea() {
        // On confirm, the picker's three parts are kept for submission and shown joined by spaces.
        // The dialog is then closed through mDialogPlus, which still refers to this dialog.
        mDialogPlus = DialogFactory.showChooseProvinceDialog(context, "选择所在区域", new DialogFactory.OnCityConfirmListener() {
            @Override
            public void onCityConfirm(CityPicker cityPicker) {
                province = cityPicker.getProvince();
                city = cityPicker.getSelectCity();
                couny = cityPicker.getCouny();
                String area = province + " " + city + " " + couny;
                mStudentArea.setText(area);
                mDialogPlus.dismiss();
            }
        });
        // The dialog is assigned before it is shown, so mDialogPlus is set before the confirm
        // callback can run.
        mDialogPlus.show();
    }

    /**
     * Same focus and cursor handling as clickName, applied to the address box.
     */
    private void clickAddress() {
        mStudentAddress.setFocusableInTouchMode(true);
        mStudentAddress.requestFocus();
        mStudentAddress.setSelection(mStudentAddress.getText().toString().trim().length());
    }

    /**
     * 完成修改
     */
    private void clickFinish() {
        try {
            // sex is always included, while the other keys depend on the checks below.
            JSONObject params = new JSONObject();
            params.put("sex", sex);
            // getString returns trimmed, non-null text, so an empty name box is sent as an empty
            // string.
            if (getString(mStudentName) != null) {
                params.put("firstName", getString(mStudentName));
            }
            // The unknown label has no id, so no grade is sent for it.
            if (getString(mStudentGrade) != null && !"未知".equals(getString(mStudentGrade))) {
                params.put("gradeId", getString(mStudentGrade));
            }
            // All three area keys depend on couny, which only the area picker sets, so province,
            // city and district are sent together or not at all.
            if (couny != null) {
                params.put("province", province);
            }
            if (couny != null) {
                params.put("city", city);
            }
            if (couny != null) {
                params.put("district", couny);
            }
            // The address goes through the same grade-label conversion as the other boxes before
            // it is sent.
            if (getString(mStudentAddress) != null) {
                params.put("address", getString(mStudentAddress));
            }
            // Kept in mToastDialog so onReceivedData can close it when a successful reply arrives.
            mToastDialog = DialogFactory.creatRequestDialog(context, "正在提交数据...", true, false);
            mToastDialog.show();
            // POSTs the parameters to "improve.json"; the reply is handled like the load request,
            // with success going to onReceivedData.
            dataEvent = new JsonDataEvent(context, DataEvent.MethodEnum.POST, params, "improve.json", new DataEvent.OnDataBack() {
                @Override
                public void onBack(DataEvent event) {
                    if (event.isRequestOK) {
                        onReceivedData((JSONObject) event.getData());
                    } else {
                        onRequestError((JsonDataEvent) event);
                    }
                }
            });
            // The request starts only once the event is posted, after the progress dialog is
            // already showing.
            EventBus.getDefault().post(dataEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
