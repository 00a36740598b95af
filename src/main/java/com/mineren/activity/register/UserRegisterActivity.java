/*
 * Runs a three-page sign-up wizard in a pager that cannot be swiped. Page 0 picks a student or
 * teacher role, page 1 takes the account, password and agreement tick, and page 2 takes the
 * verification code. The Next button drives the flow through mCurrentItem. Each server step builds
 * a JSON POST event, posts it on the EventBus and continues in its callback, so the move to page 2
 * happens only after the code request succeeds. After sign-up a teacher is logged in to the
 * messaging service and sent to the home screen, while a student's screen simply closes.
 */
package com.mineren.activity.register;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.mineren.R;
import com.mineren.activity.BaseActivity;
import com.mineren.activity.HomeActivity;
import com.mineren.bean.UserLoginInfo;
import com.mineren.common.typeenum.LoginRoleEnum;
import com.mineren.config.preference.Preferences;
import com.mineren.config.preference.UserPreferences;
import com.mineren.impl.DataEvent;
import com.mineren.impl.JsonDataEvent;
import com.mineren.nim.uikit.cache.DataCacheManager;
import com.mineren.util.DemoCache;
import com.mineren.util.DialogFactory;
import com.mineren.util.HttpUtil;
import com.mineren.util.LogUtils;
import com.mineren.util.ToastHelper;
import com.mineren.util.Utils;
import com.mineren.widget.NoScrollViewPager;
import com.mineren.widget.TextViewTypeFace;
import com.mineren.widget.fancybuttons.FancyButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = "UserRegisterActivity";

	private NoScrollViewPager mViewPager; // viewPager
	/**
	 * The three inflated page views in wizard order; the same list backs the adapter, so a pager
	 * position equals the page index.
	 */
	private List<View> mDatas;
	private View mUserRegisterIdentify;
	private View mUserRegisterNumber;
	private View mUserRegisterIdentification;
	private TextViewTypeFace mUserRegisterPre;
	private FancyButton mUserRegisterNext;
	/**
	 * Kept between 0 and 2 by clickNext, the callbacks and clickPre, each of which sets the pager
	 * right after changing it so the two stay in step.
	 */
	private int mCurrentItem; // 当前在界面编号

	private LinearLayout mIdentifyStudent;
	private LinearLayout mIdentifyTeacher;
	private ImageView mChoiceStudent;
	private ImageView mChoiceTeacher;
	/**
	 * Set at once by the role taps; requestSignUpCode and onReceivedSignUpCodeData read this
	 * field, not the copy stored in mMapDatas.
	 */
	private String role = "STUDENT"; // 角色

	private EditText mUserNumber;// 手机号码/账号
	private EditText mUserPwd; // 账号密码
	// 协议
	private LinearLayout mXieYiIcon;
	private ImageView mXieYiHook; // 默认打钩
	private FancyButton mXieYi;

	/**
	 * Mirrors the hook image's visibility; clickHook flips both together, and clickNext refuses
	 * page 1 while this is false.
	 */
	private boolean isReaded = true;// 默认已经阅读

	private TextView mUserPhone;
	private EditText mIdentification;

	/**
	 * Carries input across pages: "role" from page 0, and "phone" and "password" from page 1,
	 * which the later requests read back.
	 */
	private HashMap<String, String> mMapDatas;

	private String phone;
	private String ticket; // 头信息

	private int vcode = 1; // 表示获取验证码
	private int checkCode = 1; // 表示验证验证码
	/**
	 * Pending messaging-service login started after a teacher signs up; its callback decides where
	 * the screen goes.
	 */
	private AbortableFuture<LoginInfo> loginRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register);
		mMapDatas = new HashMap<String, String>();
		// Order matters: initView finds the pager, initData inflates the pages into mDatas, and
		// initListener needs both to set the adapter and find the page children.
		initView();
		initData();
		initListener();
	}

	private void initData() {
		LayoutInflater lf = LayoutInflater.from(this);

		// Pages are inflated without a parent; MyViewPagerAdapter attaches each one to the pager
		// when its position is instantiated.
		mUserRegisterIdentify = lf.inflate(R.layout.user_register_identify, null);
		mUserRegisterNumber = lf.inflate(R.layout.user_register_phone_pwd, null);
		mUserRegisterIdentification = lf.inflate(R.layout.user_register_identification, null);

		mDatas = new ArrayList<View>();
		mDatas.add(mUserRegisterIdentify);
		mDatas.add(mUserRegisterNumber);
		mDatas.add(mUserRegisterIdentification);
	}

	@Override
	public void initView() {
		mViewPager = (NoScrollViewPager) findViewById(R.id.user_register_viewpager);
		// Swiping is off so pages change only through the buttons, which validate input before
		// moving.
		mViewPager.setNoScroll(true);
		mViewPager.setCurrentItem(mCurrentItem);
		mUserRegisterPre = (TextViewTypeFace) findViewById(R.id.user_register_pre);
		mUserRegisterNext = (FancyButton) findViewById(R.id.user_register_next);
	}

	private void initListener() {
		if (mViewPager != null) {
			mViewPager.setAdapter(new MyViewPagerAdapter(mDatas));
		}
		// Must run before the listener calls below, because it assigns the page child views they
		// use.
		findChildClickView();
		mUserRegisterPre.setOnClickListener(this);
		mUserRegisterNext.setOnClickListener(this);
		mIdentifyStudent.setOnClickListener(this);
		mIdentifyTeacher.setOnClickListener(this);
		mXieYiIcon.setOnClickListener(this);
		mXieYi.setOnClickListener(this);
	}

	/**
	 * Searches inside each detached page view rather than the activity layout, since these
	 * children belong to the inflated pages.
	 */
	private void findChildClickView() {
		mIdentifyStudent = (LinearLayout) mUserRegisterIdentify.findViewById(R.id.user_regisiter_left);
		mIdentifyTeacher = (LinearLayout) mUserRegisterIdentify.findViewById(R.id.user_regisiter_right);
		mChoiceStudent = (ImageView) mUserRegisterIdentify.findViewById(R.id.user_regisiter_left_icon);
		mChoiceTeacher = (ImageView) mUserRegisterIdentify.findViewById(R.id.user_regisiter_right_icon);

		mUserNumber = (EditText) mUserRegisterNumber.findViewById(R.id.user_name);
		mUserPwd = (EditText) mUserRegisterNumber.findViewById(R.id.user_password);
		mXieYiIcon = (LinearLayout) mUserRegisterNumber.findViewById(R.id.user_xieyi_icon);
		mXieYiHook = (ImageView) mUserRegisterNumber.findViewById(R.id.user_xieyi_hook);
		mXieYi = (FancyButton) mUserRegisterNumber.findViewById(R.id.user_xieyi);

		mUserPhone = (TextView) mUserRegisterIdentification.findViewById(R.id.user_phone);
		mIdentification = (EditText) mUserRegisterIdentification.findViewById(R.id.user_identification);
	}

	@Override
	public void onClick(View v) {
		if (v == mUserRegisterPre) { // 上一步
			clickPre();
		} else if (v == mUserRegisterNext) { // next
			clickNext();
		} else if (v == mIdentifyStudent) { // identify student
			clickChioseStudent();
		} else if (v == mIdentifyTeacher) { // identify teacher
			clickChioseTeacher();
		} else if (v == mXieYiIcon) { // 勾选图标
			clickHook();
		} else if (v == mXieYi) { // 协议
			clickXieYi();
		}
	}

	private void clickXieYi() {
		// TODO 协议
	}

	/**
	 * Toggles agreement: starting from true, one tap hides the hook and sets false, and a second
	 * tap shows it and sets true again.
	 */
	private void clickHook() {
		if (isReaded) { // 如果之前是默认同意,设置不同意
			mXieYiHook.setVisibility(View.INVISIBLE);
		} else { // 如果之前是默认不同意,设置同意
			mXieYiHook.setVisibility(View.VISIBLE);
		}
		isReaded = isReaded == true ? false : true; // 对状态进行取反

	}

	/**
	 * The two role choices are exclusive, so each tap shows one check icon and hides the other.
	 */
	private void clickChioseTeacher() {
		role = "TEACHER";
		mChoiceStudent.setVisibility(View.GONE);
		mChoiceTeacher.setVisibility(View.VISIBLE);
	}

	private void clickChioseStudent() {
		role = "STUDENT";
		mChoiceStudent.setVisibility(View.VISIBLE);
		mChoiceTeacher.setVisibility(View.GONE);
	}

	/**
	 * Page 0 stores the role and advances at once; page 1 validates and asks for a code; page 2
	 * validates and checks the code. This method never moves past page 1 itself, that is left to
	 * the server callbacks.
	 */
	private void clickNext() {
		if (mCurrentItem < 4) {
			if (mCurrentItem == 0) { // 如果是学生/老师(角色页面)
				mMapDatas.put("role", "" + role);
				mCurrentItem = 1;
				mViewPager.setCurrentItem(mCurrentItem);
			} else if (mCurrentItem == 1) { // 如果是手机号页面\协议
				LogUtils.getLogger(this.getClass()).e("" + mCurrentItem);
				String phone = mUserNumber.getText().toString().trim();
				String password = mUserPwd.getText().toString().trim();
				// Checks run in this order, so only the first problem is shown; with both fields
				// empty, only the account message appears.
				if (TextUtils.isEmpty(phone)) {
					ToastHelper.showToast(this, "账号不能为空,请输入账号");
				} else if (TextUtils.isEmpty(password)) {
					ToastHelper.showToast(this, "密码不能为空,请输入密码");
				} else if (!isReaded) { // 如果不同意协议不能注册
					ToastHelper.showToast(this, "请勾选同意本协议,否则不能注册");
				} else {
					mMapDatas.put("phone", phone);
					mMapDatas.put("password", password);
					// 获取验证码
					requestCode(phone);
				}
			} else if (mCurrentItem == 2) { // 验证码
				String vCode = mIdentification.getText().toString().trim();
				if (TextUtils.isEmpty(vCode)) {
					ToastHelper.showToast(this, "验证码不能为空");
				} else {
					// On success the callbacks run checkVcode.json and then signUp.json.
					requestCheckCode(vCode);
				}
			}
		}
	}

	// ---------------------------完成注册时各种网络请求-----------------------------------------------------
	/**
	 * 验证码正确后完成注册请求
	 */
	private void requestSignUpCode() {
		try {
			// The dialog shown here is dismissed by isRequestOk once the reply is read.
			mToastDialog = DialogFactory.creatRequestDialog(context, "正在完成注册...", true, false);
			mToastDialog.show();
			JSONObject data = new JSONObject();
			data.put("role", role);
			data.put("phone", mMapDatas.get("phone"));
			// The password is sent as its hash from Utils.makeMD5, not as typed.
			data.put("password", Utils.makeMD5(mMapDatas.get("password")));
			// Posted on the default EventBus; the reply returns through OnDataBack, which sends a
			// good body to onReceivedSignUpCodeData and anything else to onRequestError.
			dataEvent = new JsonDataEvent(context, DataEvent.MethodEnum.POST, data, "signUp.json", new DataEvent.OnDataBack() {
				@Override
				public void onBack(DataEvent event) {
					if (event.isRequestOK) {
						onReceivedSignUpCodeData((JSONObject) event.getData());
					} else {
						onRequestError((JsonDataEvent) event);
					}
				}
			});
			dataEvent.setIsHeader(false);
			EventBus.getDefault().post(dataEvent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 完成验证码校验请求
	 * 
	 * @param vCode 验证码
	 */
	private void requestCheckCode(String vCode) {
		if (vCode != null) {
			try {
				JSONObject data = new JSONObject();
				// The phone comes from mMapDatas as stored on page 1, the same value shown on page
				// 2.
				data.put("phone", mMapDatas.get("phone"));
				data.put("vCode", vCode);
				dataEvent = new JsonDataEvent(context, DataEvent.MethodEnum.POST, data, "checkVcode.json", new DataEvent.OnDataBack() {
					@Override
					public void onBack(DataEvent event) {
						if (event.isRequestOK) {
							onReceivedCheckCodeData((JSONObject) event.getData());
						} else {
							onRequestError((JsonDataEvent) event);
						}
					}
				});
				dataEvent.setIsHeader(false);
				EventBus.getDefault().post(dataEvent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送获取验证码请求
	 * 
	 * @param phone 账号
	 */
	private void requestCode(String phone) {
		if (phone != null) {
			try {
				JSONObject data = new JSONObject();
				data.put("phone", phone);
				dataEvent = new JsonDataEvent(context, DataEvent.MethodEnum.POST, data, "vcode.json", new DataEvent.OnDataBack() {
					@Override
					public void onBack(DataEvent event) {
						if (event.isRequestOK) {
							onReceivedVCodeData((JSONObject) event.getData());
						} else {
							onRequestError((JsonDataEvent) event);
						}
					}
				});
				dataEvent.setIsHeader(false);
				EventBus.getDefault().post(dataEvent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// ---------------------------完成注册时各种网络请求--------------------------
	// 获取验证码
	private void onReceivedVCodeData(JSONObject json) {
		// Only a reply whose code is "0" moves on: the phone is echoed on page 2 and Next gets the
		// finish label.
		if (isRequestOk(json)) {
			mCurrentItem = 2;
			mUserPhone.setText(mMapDatas.get("phone"));
			mUserRegisterNext.setText("完  成");
			mViewPager.setCurrentItem(mCurrentItem);
		}
	}

	// 验证验证码
	private void onReceivedCheckCodeData(JSONObject json) {
		// A correct code starts the actual sign-up; a wrong one leaves the user on page 2 with the
		// server's message.
		if (isRequestOk(json)) {
			requestSignUpCode();
		}
	}

	// 注册请求返回
	private void onReceivedSignUpCodeData(JSONObject json) {
		try {
			if (isRequestOk(json)) {
				// 注册成功登录
				JSONObject content = json.getJSONObject("content");
				// Branches on the role picked on page 0; the reply's "content" must hold accid,
				// token, ticket and role, or getString throws and is caught below.
				if (role.equals("TEACHER")) {
					final String account = content.getString("accid");
					final String token = content.getString("token");
					final String ticket = content.getString("ticket");
					// This local copy from the reply shadows the field inside the callback, and it
					// is the one mapped through LoginRoleEnum.
					final String role = content.getString("role");
					loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo(account, token));
					loginRequest.setCallback(new RequestCallback<LoginInfo>() {

						@Override
						public void onSuccess(LoginInfo param) {
							// Session data is stored before the home screen opens, and the ticket
							// is also added as a "ticket" header on the HTTP client so later
							// requests carry it.
							DemoCache.setAccount(account);
							Preferences.saveUserAccount(account);
							Preferences.saveUserToken(token);
							mSharePreferenceUtil.setUserTicket(ticket);
							// 初始化消息提醒
							NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
							// 初始化免打扰
							NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());
							// 构建缓存
							DataCacheManager.buildDataCacheAsync();
							HttpUtil.createInstance(context).getClient().addHeader("ticket", ticket);
							mCache.clear();
							userLoginInfo = new UserLoginInfo(token, ticket, account, LoginRoleEnum.stringOfValue(role));
							// 进入主页面
							HomeActivity.start(UserRegisterActivity.this, null);
							finish();
						}

						// 注册已成功：登录失败时提示并回到登录页
						@Override
						public void onFailed(int code) {
							ToastHelper.showToast(context, R.string.login_failed);
							finish();
						}

						@Override
						public void onException(Throwable exception) {
							ToastHelper.showToast(context, R.string.login_failed);
							finish();
						}
					});
				} else if (role.equals("STUDENT")) {
					// Students are not logged in here; the screen just closes.
					finish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * From page 0 this closes the screen; otherwise it goes back one page and restores the Next
	 * label, so going from page 2 to 1 undoes the finish label set by onReceivedVCodeData.
	 */
	private void clickPre() {
		if (mCurrentItem == 0) {
			finish();
		} else {
			mCurrentItem--;
			mViewPager.setCurrentItem(mCurrentItem);
			mUserRegisterNext.setText("下 一 步");
		}
	}

	/**
	 * Dismisses any progress dialog first, then counts the reply as success only when "code" reads
	 * "0". Any other code shows the reply's "msg", and a null json or a missing field is caught
	 * and gives false.
	 */
	public boolean isRequestOk(JSONObject json) {
		try {
			if (mToastDialog != null) {
				mToastDialog.dismiss();
			}
			if ("0".equals(json.getString("code"))) {
				return true;
			} else {
				ToastHelper.showToast(context, json.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Serves the fixed list of page views, so getCount is three here.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {

		private List<View> mDatas;

		public MyViewPagerAdapter(List<View> datas) {
			this.mDatas = datas;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page from the container but keeps it in the list, so its typed input
			// survives being paged out and back in.
			container.removeView(mDatas.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The View itself is returned as the page key, so isViewFromObject can match by
			// identity.
			container.addView(mDatas.get(position), 0);
			return mDatas.get(position);
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
