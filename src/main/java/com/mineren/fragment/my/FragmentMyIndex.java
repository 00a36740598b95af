/*
 * Builds the user-center page: on view creation it posts a "userinfo.json" request through
 * EventBus, parses the reply's content.userInfo into a UserInfo with Gson, and fills the avatar,
 * name, balance, degree, course, profile hint and a combined review badge. Avatar downloads carry
 * the stored user ticket through the image options, so mSharePreferenceUtil must exist before
 * getImageLoaderOptions runs. The rows open the recharge, withdraw, gift, teacher-info and
 * authentication screens, passing the balance or the whole UserInfo, and the exit button opens
 * login. A "user_recharge_withdraw" event repeats the whole load.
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

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mineren.R;
import com.mineren.activity.BaseActivity;
import com.mineren.activity.LoginActivity;
import com.mineren.activity.my.GiftDetailsActivity;
import com.mineren.activity.my.RechargeActivity;
import com.mineren.activity.my.TeacherAnthenticationActivity;
import com.mineren.activity.my.TeacherInfoActivity;
import com.mineren.activity.my.UserWithdrawActivity;
import com.mineren.bean.UserInfo;
import com.mineren.fragment.BaseFragment;
import com.mineren.impl.DataEvent;
import com.mineren.impl.JsonDataEvent;
import com.mineren.util.CustomToast;
import com.mineren.util.LogUtils;
import com.mineren.util.SharePreferenceUtil;
import com.mineren.util.ToastHelper;
import com.mineren.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * @ClassName: FragmentMyIndex
 * @Description: 我的首页
 */
public class FragmentMyIndex extends BaseFragment implements View.OnClickListener{

    private CircleImageView mAvatar;//头像
    private TextView mRealName;//真实姓名
    private TextView mCurAmtStr;//盛学币
    private LinearLayout mRecharge;//充值
    private LinearLayout mWithdraw;//提现
    private LinearLayout mGiftDetails;//打赏详情
    private Button mExit;//退出登陆
    private UserInfo mUserInfo;
    private TextView mDegree;//学位
    private TextView mCourse;//科目
    public SharePreferenceUtil mSharePreferenceUtil;
    private DisplayImageOptions options;
    private LinearLayout mTeacherInfo;
    private LinearLayout mTeacherAnthentication;
    private TextView mTvAnthenticationState;
    private TextView mTvTeacherInfo;
    /**
     * Written only by showViewContent and read only by onClick; it starts false, so the
     * authentication row is usable before the first reply arrives.
     */
    private Boolean notAuthenticated=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Created once per fragment instance; it must be set before the next line, because
        // getImageLoaderOptions reads the ticket from it.
        if(mSharePreferenceUtil == null){
            mSharePreferenceUtil = SharePreferenceUtil.createInstance(context);
        }
        options = getImageLoaderOptions();
        View view = inflater.inflate(R.layout.fragment_user_center, container, false);
        // An empty UserInfo gives the click handlers an object to read before the reply arrives;
        // getUserInfo later replaces it as a whole.
        mUserInfo = new UserInfo();
        // Views are looked up first because initListener uses them at once and the request
        // callback writes into them.
        initView(view);
        initData();
        initListener();
        return view;
    }

    @Override
    public void initView(View view) {
        mAvatar=(CircleImageView) view.findViewById(R.id.user_avatar);
        mRealName=(TextView) view.findViewById(R.id.user_real_name);
        mCurAmtStr=(TextView) view.findViewById(R.id.user_curAmtStr);
        mRecharge=(LinearLayout) view.findViewById(R.id.user_recharge);
        mWithdraw=(LinearLayout) view.findViewById(R.id.user_withdraw);
        mGiftDetails=(LinearLayout) view.findViewById(R.id.user_gift_details);
        mExit=(Button) view.findViewById(R.id.user_center_exit);
        mDegree = (TextView) view.findViewById(R.id.user_degree);
        mCourse = (TextView) view.findViewById(R.id.user_course);
        mTeacherInfo= (LinearLayout) view.findViewById(R.id.teacher_info);
        mTvTeacherInfo= (TextView) view.findViewById(R.id.teacher_info_unperfect);
        mTeacherAnthentication= (LinearLayout) view.findViewById(R.id.teacher_anthentication);
        mTvAnthenticationState= (TextView) view.findViewById(R.id.teacher_anthentication_state);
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
                    if(event.isRequestOK) {
                        getUserInfo((JSONObject) event.getData());
                    }else{
                        ((BaseActivity)context).onRequestError((JsonDataEvent) event);
                    }
                }
            });
            // The reply comes back later through the callback, so the views show their layout
            // defaults until then; each call overwrites the inherited dataEvent field.
            EventBus.getDefault().post(dataEvent);
        } catch (Exception e) {
            // Only building or posting the event can throw here; the page then stays unfilled and
            // nothing is shown to the user.
            e.printStackTrace();
        }
    }

    private void initListener() {
        mRecharge.setOnClickListener(this);
        mWithdraw.setOnClickListener(this);
        mGiftDetails.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mTeacherInfo.setOnClickListener(this);
        mTeacherAnthentication.setOnClickListener(this);
    }

    /**
     * 处理返回的个人信息
     * @param response
     */
    private void getUserInfo(JSONObject response) {
        try {
            // Server code "0" means success; any other code shows the server's msg as a long
            // toast. A missing key throws and is only logged.
            if ("0".equals(response.getString("code"))) {
                //请求成功
                JSONObject content = response.getJSONObject("content");
                Gson gson=new Gson();
                // getString returns the nested object's JSON text, which Gson parses again; the
                // new object replaces mUserInfo, so later taps pass the fresh values.
                mUserInfo=gson.fromJson(content.getString("userInfo"),UserInfo.class);
                showViewContent();
            } else {
                CustomToast.showLongToast(context,response.getString("msg"));
            }
        } catch (final Exception e) {
            LogUtils.getLogger(getClass()).e("error in login result parse");
            e.printStackTrace();
        }
    }

    private void showViewContent() {
        // A null or empty avatar URL, or a failed download, shows the default header picture set
        // in options.
        ImageLoader.getInstance().displayImage(mUserInfo.getAvatarUrl(), mAvatar, options);
        mRealName.setText(getName());
        // A null amount shows "0.0", as the row handlers pass it on. parseFloat throws on a
        // non-numeric amount. The exception ends in getUserInfo's catch, leaving degree, course and
        // the review badge unchanged. Zero or negative shows "0.0": "-3" shows "0.0", while "12.5"
        // shows "12.5".
        if (mUserInfo.getCurAmtStr() != null && Float.parseFloat(mUserInfo.getCurAmtStr()) > 0) {
            mCurAmtStr.setText(mUserInfo.getCurAmtStr());
        } else {
            mCurAmtStr.setText("0.0");
        }
        // Unknown or null degree and course codes both fall back to the "other" string.
        mDegree.setText(getDegree(mUserInfo.getDegree()));
        mCourse.setText(getCourse(mUserInfo.getCourse()));

        // A complete profile hides the "not complete" hint; otherwise it is shown again, so a
        // reload can switch it either way.
        if (mUserInfo.getComplete()) {
            mTvTeacherInfo.setVisibility(View.GONE);
        } else {
            mTvTeacherInfo.setVisibility(View.VISIBLE);
        }
        /**
         * 认证状态 1：已提交 2：未通过 3：通过 0：未提交
         */
        boolean pass = false, notPass = false, submitted = false, notSubmitted = false;
        if ("3".equals(mUserInfo.getIdCardReviewState())
                && "3".equals(mUserInfo.getAvatarReviewState())
                && "3".equals(mUserInfo.getCertReviewState())) {
            pass = true;
        }
        if ("2".equals(mUserInfo.getIdCardReviewState())
                || "2".equals(mUserInfo.getAvatarReviewState())
                || "2".equals(mUserInfo.getCertReviewState())) {
            notPass = true;
        }
        if ("1".equals(mUserInfo.getIdCardReviewState())
                && "1".equals(mUserInfo.getAvatarReviewState())
                && "1".equals(mUserInfo.getCertReviewState())) {
            submitted = true;
        }
        if ("0".equals(mUserInfo.getIdCardReviewState())
                && "0".equals(mUserInfo.getAvatarReviewState())
                && "0".equals(mUserInfo.getCertReviewState())) {
            notSubmitted = true;
        }

        // Reset before choosing, so a reload whose states have left all-"0" makes the
        // authentication row open its screen again.
        notAuthenticated = false;
        if (pass) {
            showTeacherAuthenticationState(
                    R.drawable.user_center_authentication_pass,
                    "审核已通过");
        } else if (notPass) {
            showTeacherAuthenticationState(
                    R.drawable.user_center_info_text_background, "审核未通过");
        } else if (submitted) {
            showTeacherAuthenticationState(
                    R.drawable.user_center_authentication_submitted,
                    "已提交");
        } else if (notSubmitted) {
            showTeacherAuthenticationState(
                    R.drawable.user_center_info_text_background,
                    "未认证");
            // Set only when all three states are "0" in the latest load. While true, tapping the
            // authentication row shows a toast instead of opening the screen.
            notAuthenticated = true;
        }
    }

    /**
     * Background and text are set together so the badge colour always matches its label.
     */
    private void showTeacherAuthenticationState(int id,String state) {
        mTvAnthenticationState.setBackgroundResource(id);
        mTvAnthenticationState.setText(state);
    }
    /**
     * 获取显示的姓名
     * @return
     */
    public String getName(){
        // Real name first; otherwise first and last names are joined without a space, e.g. "A" and
        // "B" give "AB". A null last name gives the first name alone, and no names give "".
        if(mUserInfo.getRealName()!=null){
            return mUserInfo.getRealName();
        }else if(mUserInfo.getFirstName()!=null){
            return mUserInfo.getFirstName()+(mUserInfo.getLastName()!=null?mUserInfo.getLastName():"");
        }else{
            return "";
        }
    }

    /**
     * Maps the server's course code to a localized string; "OTHER", null and any unlisted code all
     * return the same "other" string.
     */
    private String getCourse(String course) {
        if ("CHINESE".equals(course)) {
            return getCourseString(R.string.ask_teacher_language);
        } else if ("MATH".equals(course)) {
            return getCourseString(R.string.ask_teacher_math);
        } else if ("ENGLISH".equals(course)) {
            return getCourseString(R.string.ask_teacher_english);
        } else if ("PHYSICS".equals(course)) {
            return getCourseString(R.string.physical);
        } else if ("BIOLOGY".equals(course)) {
            return getCourseString(R.string.biology);
        } else if ("CHEMISTRY".equals(course)) {
            return getCourseString(R.string.chemistry);
        } else if ("GEOGRAPHY".equals(course)) {
            return getCourseString(R.string.geography);
        } else if ("SCIENCE".equals(course)) {
            return getCourseString(R.string.science);
        } else if ("OTHER".equals(course)) {
            return getCourseString(R.string.ask_teacher_other);
        }
        return getCourseString(R.string.ask_teacher_other);
    }

    /**
     * Only PRIMARY, JUNIOR and SENIOR have their own strings; null or any other code returns the
     * "other" string.
     */
    private String getDegree(String degree) {
        if ("PRIMARY".equals(degree)) {
            return getCourseString(R.string.ask_teacher_primary);
        } else if ("JUNIOR".equals(degree)) {
            return getCourseString(R.string.ask_teacher_junior);
        } else if ("SENIOR".equals(degree)) {
            return getCourseString(R.string.high_school);
        }
        return getCourseString(R.string.ask_teacher_other);
    }
    /**
     * Used for degree strings too; getResources needs the fragment to be attached to its activity.
     */
    private String getCourseString(int course) {
        return getResources().getString(course);
    }
    @Override
    public void onClick(View v) {
        // Taps on ids not listed here do nothing.
        switch (v.getId()) {

            case R.id.user_gift_details:
                clickGiftDetails();
                break;
            case R.id.user_recharge:
                clickRecharge();
                break;
            case R.id.user_withdraw:
                clickWithdraw();
                break;
            case R.id.teacher_info:
                clickTeacherInfo();
                break;
            case R.id.teacher_anthentication:
                // While the latest load had all three states "0", a toast replaces the navigation
                // and the break skips clickTeacherAnthentication.
                if(notAuthenticated){
                    ToastHelper.showToast(context,"还未认证，需要在提问页面认证过后才能查看");
                    break;
                }
                clickTeacherAnthentication();
                break;
            case R.id.user_center_exit:
                clickExit();
                break;
        }
    }

    private void clickTeacherAnthentication() {
        Intent intent = new Intent(context, TeacherAnthenticationActivity.class);
        // The whole UserInfo goes as an extra, so it must be Serializable or Parcelable for
        // putExtra to accept it.
        intent.putExtra("userInfo",mUserInfo);
        startActivity(intent);
    }

    private void clickTeacherInfo() {
        Intent intent = new Intent(context, TeacherInfoActivity.class);
        intent.putExtra("userInfo",mUserInfo);
        startActivity(intent);
    }

    private void clickExit() {
        // Exit only opens the login screen; no logout request is sent from this page.
        LoginActivity.start(context);
    }
    private void clickGiftDetails(){
        Bundle bundle = new Bundle();
        // A null balance becomes "0.0", but otherwise the raw string is passed, not the shown one:
        // "-3" is passed as "-3" though the page shows "0.0".
        bundle.putString("curAmtStr", mUserInfo.getCurAmtStr() != null ? mUserInfo.getCurAmtStr() : "0.0");
        // lastActiveTime is read from the latest loaded UserInfo, or from the empty one if no
        // reply has arrived yet.
        bundle.putLong("lastActiveTime",mUserInfo.getLastActiveTime());
        Intent intent = new Intent(context, GiftDetailsActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    private void clickRecharge(){
        Bundle bundle = new Bundle();
        bundle.putString("curAmtStr", mUserInfo.getCurAmtStr() != null ? mUserInfo.getCurAmtStr() : "0.0");
        Intent intent = new Intent(context, RechargeActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    private void clickWithdraw(){
        Intent intent = new Intent(context, UserWithdrawActivity.class);
        intent.putExtra("curAmtStr", mUserInfo.getCurAmtStr() != null ? mUserInfo.getCurAmtStr() : "0.0");
        startActivity(intent);
    }

    /**
     * 获取头像ImageLoader参数
     *
     * @return
     */
    public DisplayImageOptions getImageLoaderOptions() {
        // The ticket is read once, when onCreateView builds the options; a later ticket change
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
     * Any post with this tag refetches and redraws the whole page; the string payload is ignored.
     */
    @Subscriber(tag="user_recharge_withdraw")
    public void requestRefresh(String update) {
        initData();
    }


}
