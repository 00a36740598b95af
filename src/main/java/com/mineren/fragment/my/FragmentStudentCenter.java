/*
 * Builds the student user-center page: on view creation it posts a "userinfo.json" request through
 * EventBus, keeps content.userInfo as a raw JSONObject and fills the avatar, first name, grade
 * label and an incomplete-profile hint. The rows open the student info and balance screens. The
 * exit button posts a "logout.json" POST and, on code "0", finishes the host HomeActivity. A
 * "student_info_submit" event reloads the data, and avatar downloads carry the stored ticket
 * through options built after mSharePreferenceUtil is created.
 */
package com.mineren.fragment.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mineren.R;
import com.mineren.activity.BaseActivity;
import com.mineren.activity.HomeActivity;
import com.mineren.activity.my.StudentInfoActivity;
import com.mineren.activity.my.card.StudentBalanceActivity;
import com.mineren.fragment.BaseFragment;
import com.mineren.impl.DataEvent;
import com.mineren.impl.JsonDataEvent;
import com.mineren.util.CustomToast;
import com.mineren.util.LogUtils;
import com.mineren.util.SharePreferenceUtil;
import com.mineren.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * @ClassName: FragmentStudentCenter
 * @Description:学生
 */
public class FragmentStudentCenter extends BaseFragment implements View.OnClickListener{

    private CircleImageView mAvatar;//头像
    private TextView mRealName;//真实姓名
    private TextView mDrade;//年级
    private Button mExit;//退出登陆
    public SharePreferenceUtil mSharePreferenceUtil;
    private DisplayImageOptions options;//用于加载头像
    private LinearLayout mStudentInfo;//学生信息
    private LinearLayout mPurchase;//购买
    private TextView mNotComplete;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must be set before the next line, because getImageLoaderOptions reads the ticket from
        // it.
        if(mSharePreferenceUtil == null){
            mSharePreferenceUtil = SharePreferenceUtil.createInstance(context);
        }
        options = getImageLoaderOptions();
        View view = inflater.inflate(R.layout.fragment_student_center, container, false);
        // Views are looked up first because initListener uses them at once and the request
        // callback writes into them.
        initView(view);
        initData();//获得数据
        initListener();
        return view;
    }

    @Override
    public void initView(View view) {
        mAvatar=(CircleImageView) view.findViewById(R.id.user_avatar);
        mRealName=(TextView) view.findViewById(R.id.user_real_name);
        mDrade=(TextView) view.findViewById(R.id.user_grade);
        mStudentInfo=(LinearLayout) view.findViewById(R.id.ll_user_info);
        mPurchase=(LinearLayout) view.findViewById(R.id.ll_user_purchase);
        mExit=(Button) view.findViewById(R.id.student_center_exit);
        mNotComplete=(TextView)view.findViewById(R.id.user_info_not_complete);
    }

    /**
     * 初始化数据
     */
    private void initData(){
        try {
            // Empty JSON body to "userinfo.json"; a successful transport goes to getUserInfo,
            // anything else to the host's onRequestError, which requires the host to be a
            // BaseActivity.
            dataEvent = new JsonDataEvent(context, new JSONObject(),
                    "userinfo.json", new DataEvent.OnDataBack() {
                @Override
                public void onBack(DataEvent event) {
                    if(event.isRequestOK){
                        //请求成功
                        getUserInfo((JSONObject)event.getData());
                    }else{
                        ((BaseActivity)context).onRequestError((JsonDataEvent) event);
                    }
                }
            });
            // The reply arrives later through the callback; until then the views show their layout
            // defaults.
            EventBus.getDefault().post(dataEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        mStudentInfo.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mPurchase.setOnClickListener(this);
    }

    /**
     * 处理返回的个人信息
     * @param response
     */
    private void getUserInfo(JSONObject response) {
        try {
            // Server code "0" means success; any other code shows the server's msg as a long
            // toast, and a missing key is only logged.
            if ("0".equals(response.getString("code"))) {
                //请求成功
                JSONObject content = response.getJSONObject("content");
                // Kept as a JSONObject rather than a bean; getJSONObject throws when the value is
                // not an object, ending in the catch below.
                JSONObject userinfo=content.getJSONObject("userInfo");
                showViewContent(userinfo);
            } else {
                CustomToast.showLongToast(context,response.getString("msg"));
            }
        } catch (final Exception e) {
            LogUtils.getLogger(getClass()).e("error in login result parse");
            e.printStackTrace();
        }
    }

    private void showViewContent(JSONObject userinfo) {
        try {
            // Each getString and getBoolean throws when its key is missing, and the catch below
            // then skips every later field. A missing avatarUrl, as for a user without one, shows
            // the empty-address picture.
            ImageLoader.getInstance().displayImage(userinfo.optString("avatarUrl", null), mAvatar, options);
            if(userinfo.getString("firstName")!=null){
                mRealName.setText(userinfo.getString("firstName"));
            }else{
                mRealName.setText("");
            }

            // org.json's getString turns a numeric gradeId into text, so 7 is read as "7" and
            // shown as "七年级".
            mDrade.setText(setGradeText(userinfo.getString("gradeId")));
            // A true complete flag hides the hint; false shows it.
            mNotComplete.setVisibility(userinfo.getBoolean("complete")?View.GONE:View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grades "1" to "12" map to first grade through the third senior year; null, "0" or any other
     * value gives "未知".
     */
    private String setGradeText(String gradeId) {
        if (gradeId != null) {
            if ("1".equals(gradeId)) {
                return "一年级";
            } else if ("2".equals(gradeId)) {
                return "二年级";
            } else if ("3".equals(gradeId)) {
                return "三年级";
            } else if ("4".equals(gradeId)) {
                return "四年级";
            } else if ("5".equals(gradeId)) {
                return "五年级";
            } else if ("6".equals(gradeId)) {
                return "六年级";
            } else if ("7".equals(gradeId)) {
                return "七年级";
            } else if ("8".equals(gradeId)) {
                return "八年级";
            } else if ("9".equals(gradeId)) {
                return "九年级";
            } else if ("10".equals(gradeId)) {
                return "高一";
            } else if ("11".equals(gradeId)) {
                return "高二";
            } else if ("12".equals(gradeId)) {
                return "高三";
            }
        }
        return "未知";
    }

    @Override
    public void onClick(View v) {
        // Taps on ids not listed here do nothing.
        switch (v.getId()) {

            case R.id.ll_user_info:
                clickInfo();
                break;
            case R.id.ll_user_purchase:
                clickPurchase();
                break;
            case R.id.student_center_exit:
                clickExit();
                break;
        }
    }

    private void clickInfo() {
        startActivity(new Intent(context, StudentInfoActivity.class));
    }

    private void clickPurchase() {
        startActivity(new Intent(context, StudentBalanceActivity.class));
    }

    private void clickExit() {
        // Empty-body POST to "logout.json"; a successful transport goes to logout, anything else
        // to the host's onRequestError.
        dataEvent = new JsonDataEvent(context, DataEvent.MethodEnum.POST, new JSONObject(), "logout.json",
                new DataEvent.OnDataBack() {
            @Override
            public void onBack(DataEvent event) {
                if(event.isRequestOK) {
                    //logout
                    logout((JSONObject) event.getData());
                }else {
                    ((BaseActivity)context).onRequestError((JsonDataEvent) event);
                }
            }
        });
        EventBus.getDefault().post(dataEvent);//请求退出
    }
    private void logout(JSONObject json){
        try {
            // On code "0" the host is cast to HomeActivity and finished, so this page must be
            // hosted by one. Other codes toast the server's msg, and parse errors are only logged.
            if ("0".equals(json.getString("code"))) {
                //注销成功，关闭首页
                ((HomeActivity)context).finish();
            } else {
                CustomToast.showLongToast(context,json.getString("msg"));
            }
        } catch (final Exception e) {
            LogUtils.getLogger(getClass()).e("error in logout result parse");
            e.printStackTrace();
        }
    }

    /**
     * 获取头像ImageLoader参数
     * @return
     */
    public DisplayImageOptions getImageLoaderOptions() {
        // The ticket is read once when onCreateView builds the options, so a later ticket change
        // does not reach this fragment's avatar requests.
        Map<String,String> map = new HashMap<>();
        map.put("ticket",mSharePreferenceUtil.getUserTicket());
        return new DisplayImageOptions.Builder()
                .extraForDownloader(map)
                .showImageForEmptyUri(R.drawable.user_authentication_header_image)
                .showImageOnFail(R.drawable.user_authentication_header_image)
                .build();
    }


    /**
     * Any post with this tag refetches and redraws name, grade, avatar and hint; the string
     * payload is ignored.
     */
    @Subscriber(tag="student_info_submit")
    public void requestRefresh(String update) {
        initData();
    }
}
