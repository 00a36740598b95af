/*
 * Shows a teacher's balance, order-taking time and verification status. On create it posts a
 * request for userinfo.json, and a reply with code "0" fills the text fields and makes one of four
 * status panels visible. The status comes from the user info's "reviewState", unless the launching
 * Intent carries authenticationCommit=true, which forces the submitted panel. The certify button
 * opens AuthenticationActivity and closes this screen. The back key sends the whole task to the
 * background instead of finishing.
 */
package com.mineren.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mineren.R;
import com.mineren.activity.BaseActivity;
import com.mineren.common.typeenum.ReviewState;
import com.mineren.impl.DataEvent;
import com.mineren.impl.JsonDataEvent;
import com.mineren.util.CustomToast;
import com.mineren.util.LogUtils;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class TeacherAuthenticationStateActivity extends BaseActivity {

	private ImageView mTeacherHeader;

	private TextView mUserMoney;
	private TextView mUserTotleMoney;
	private LinearLayout mNotSubmitted;
	private LinearLayout mAlreadySubmitted;
	private LinearLayout mNotPassed;
	private LinearLayout mAlreadyPassed;

	private Button mNowCertified;
	private Button mExaminDetail;
	/** 接单时间 */
	private TextView mAnsweringTime;

	private String mTicket;
	private String mLastName;
	private String mFirstName;



	/** 是否已经提交认证过了 */
	private Boolean mIsAuthenticationCommit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_teacher_authentication_state);
		if (getIntent().hasExtra("authenticationCommit")
				&& getIntent().getExtras().getBoolean("authenticationCommit")) {
			mIsAuthenticationCommit = true;
		}
		initView();
		initData();
		initListener();

	}

	@Override
	public void initView() {
		mTeacherHeader = (ImageView) findViewById(R.id.ask_teacher_icon);
		mUserMoney = (TextView) findViewById(R.id.user_money);
		mUserTotleMoney = (TextView) findViewById(R.id.user_total_money);
		mNotSubmitted = (LinearLayout) findViewById(R.id.ll_user_not_submitted);
		mAlreadySubmitted = (LinearLayout) findViewById(R.id.ll_user_already_submitted);
		mNotPassed = (LinearLayout) findViewById(R.id.ll_user_not_passed);
		mAlreadyPassed = (LinearLayout) findViewById(R.id.ll_user_already_passed);
		mNowCertified = (Button) findViewById(R.id.btn_now_certified);
		mExaminDetail = (Button) findViewById(R.id.btn_examine_detail);
		mAnsweringTime = (TextView) findViewById(R.id.answering_time);
	}

	private void initData() {

		// 得到教师信息
		try {
			JSONObject jsonObject = new JSONObject();

			// The request body is empty; the endpoint needs no parameters here.
			dataEvent = new JsonDataEvent(context, jsonObject, "userinfo.json",
					new DataEvent.OnDataBack() {
						@Override
						public void onBack(DataEvent event) {
							if (event.isRequestOK) {
								getTeacherInfo((JSONObject) event.getData());

							} else {
								onRequestError((JsonDataEvent) event);
							}
						}
					});

			EventBus.getDefault().post(dataEvent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void getTeacherInfo(JSONObject response) {
		try {
			// A non-zero code shows the server's "msg" as a long toast, and no panel visibility is
			// changed. Parse errors are logged and swallowed.
			String code = response.getString("code");
			if ("0".equals(code)) {
				// "content" is read as a string holding its JSON text, and saveTeacherInfo parses
				// it again into an object.
				saveTeacherInfo(response.getString("content"));
			} else {
				CustomToast.showLongToast(context, response.getString("msg"));
				return;
			}

		} catch (Exception e) {
			LogUtils.getLogger(getClass()).e("error in login result parse");
			e.printStackTrace();
		}
	}

	/**
	 * 显示教师信息
	 * 
	 * @param info
	 */
	private void saveTeacherInfo(String info) {

		try {
			JSONObject userInfo = new JSONObject(info);
			userInfo = userInfo.getJSONObject("userInfo");

			// The balance field and the total field both show the same "curAmtStr" value.
			mUserMoney.setText(userInfo.getString("curAmtStr"));// 学币
			mUserTotleMoney.setText(userInfo.getString("curAmtStr"));// 总计
			mAnsweringTime.setText(userInfo.getString("timesStr"));
			if (mIsAuthenticationCommit) {
				showTeacherState(ReviewState.ALREADY_SUBMITTED.getValue());
			} else {
				// reviewState is read as a string and parsed, so both 2 and "2" give 2. A
				// non-numeric value throws into the catch below, which leaves the panels in their
				// layout's initial visibility.
				showTeacherState(Integer.parseInt(userInfo
						.getString("reviewState")));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showTeacherState(int reviewState) {
		// Exactly one panel is made visible. For example, reviewState 2 shows only the not-passed
		// panel. Any value outside 0 to 3 falls back to the not-submitted panel, the same as 0.
		switch (reviewState) {
		case 0:// 未提交//
			mNotSubmitted.setVisibility(View.VISIBLE);
			mAlreadySubmitted.setVisibility(View.GONE);
			mNotPassed.setVisibility(View.GONE);
			mAlreadyPassed.setVisibility(View.GONE);
			break;
		case 1:// 已提交
			mNotSubmitted.setVisibility(View.GONE);
			mAlreadySubmitted.setVisibility(View.VISIBLE);
			mNotPassed.setVisibility(View.GONE);
			mAlreadyPassed.setVisibility(View.GONE);
			break;
		case 2:// 未通过
			mNotSubmitted.setVisibility(View.GONE);
			mAlreadySubmitted.setVisibility(View.GONE);
			mNotPassed.setVisibility(View.VISIBLE);
			mAlreadyPassed.setVisibility(View.GONE);
			break;
		case 3:// 已通过
			mNotSubmitted.setVisibility(View.GONE);
			mAlreadySubmitted.setVisibility(View.GONE);
			mNotPassed.setVisibility(View.GONE);
			mAlreadyPassed.setVisibility(View.VISIBLE);
			break;
		default:
			mNotSubmitted.setVisibility(View.VISIBLE);
			mAlreadySubmitted.setVisibility(View.GONE);
			mNotPassed.setVisibility(View.GONE);
			mAlreadyPassed.setVisibility(View.GONE);
			break;

		}
	}

	private void initListener() {

		mNowCertified.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TeacherAuthenticationStateActivity.this,AuthenticationActivity.class);
				startActivity(intent);
				// Finishing removes this screen from the back stack, so closing the wizard does
				// not return here.
				finish();
			}
		});

		mExaminDetail.setOnClickListener(new View.OnClickListener() {

			// The detail button has an empty handler, so tapping it does nothing.
			@Override
			public void onClick(View v) {
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// moveTaskToBack(true) hides the whole task but keeps this activity alive, so it is
			// not finished. The menu key is consumed and ignored, and every other key falls
			// through to the default handling.
			this.moveTaskToBack(true);
			break;

		case KeyEvent.KEYCODE_MENU:
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
