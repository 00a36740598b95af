/*
 * Shows a teacher's home screen: it loads the teacher profile from the cache or from
 * "userinfo.json", fills in the amounts, answering time and avatar, and shows one of four
 * review-status panels worked out from the ID card, avatar and certificate review states. It also
 * reacts to call events from the event bus. An incoming call shows a slider, and finishing the
 * slide accepts the call and opens a peer-to-peer session. A connected call shows a button that
 * reopens that session, and an ended or missed call starts the online-request loop. The avChatData
 * field and the handler carry state between these event methods.
 */
package com.mineren.fragment.ask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mineren.R;
import com.mineren.activity.BaseActivity;
import com.mineren.activity.my.TeacherAnthenticationActivity;
import com.mineren.activity.register.AuthenticationActivity;
import com.mineren.common.typeenum.AvatarReviewState;
import com.mineren.common.typeenum.CertReviewState;
import com.mineren.common.typeenum.IDCardReviewState;
import com.mineren.common.typeenum.ReviewState;
import com.mineren.controller.enums.CallEnum;
import com.mineren.fragment.BaseFragment;
import com.mineren.impl.DataEvent;
import com.mineren.impl.JsonDataEvent;
import com.mineren.nim.uikit.session.SessionAvChatOnCallEstablished;
import com.mineren.session.SessionHelper;
import com.mineren.util.LogUtils;
import com.mineren.util.ToastHelper;
import com.mineren.view.SlideView;
import com.mineren.widget.fancybuttons.FancyButton;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FragmentTeacherIndex extends BaseFragment {

	private LinearLayout mNotSubmitted;
	private LinearLayout mAlreadySubmitted;
	private LinearLayout mNotPassed;
	private LinearLayout mAlreadyPassed;

	private Button mNowCertified;
	private Button mExaminDetail;

	private TextView mUserMoney;
	private TextView mUserTotleMoney;
	private TextView mAnsweringTime;

	private ImageView mTeacherHeader;
	private SlideView mSlideView;

	private DisplayImageOptions options;
	private FancyButton mStateButton;

	/**
	 * When true, the saved review states are ignored and all three parts are shown as already
	 * submitted.
	 */
	private boolean mIsAuthenticationCommit = false;

	/**
	 * Cache key under which the profile JSON is stored and later read back by initData.
	 */
	private final String TEACHER_INFO = "TEACHER_INFO";

	private JSONObject mTeacherInfo;

    /**
     * The latest incoming call. It is kept so that the slide handler and the later CALL_OK button
     * can open a session with the caller's account.
     */
    private AVChatData avChatData;

    /**
     * Runs the online-request attempts; onDestroy clears its queue.
     */
    private Handler handler = new Handler();


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.activity_teacher_authentication_state, container,
				false);

		// The flag comes from the host activity's intent, not from fragment arguments, and it must
		// be read before initData, because saveTeacherInfo checks it.
		if (getActivity().getIntent().hasExtra("authenticationCommit")) {
			mIsAuthenticationCommit = getActivity().getIntent().getExtras()
					.getBoolean("authenticationCommit");
		}
		// The image options and the views bound in initView must exist before initData runs,
		// because a cache hit calls saveTeacherInfo at once and that method uses both.
		options = ((BaseActivity)context).getImageLoaderOptions();

		initView(view);
		initData();
		initListener();


		return view;
	}


	@Override
	public void initView(View view) {
		mTeacherHeader = (ImageView) view
				.findViewById(R.id.ask_teacher_icon);
		mUserMoney = (TextView) view
				.findViewById(R.id.user_money);
		mUserTotleMoney = (TextView) view
				.findViewById(R.id.user_total_money);

		mNotSubmitted = (LinearLayout) view
				.findViewById(R.id.ll_user_not_submitted);
		mAlreadySubmitted = (LinearLayout) view
				.findViewById(R.id.ll_user_already_submitted);
		mNotPassed = (LinearLayout) view
				.findViewById(R.id.ll_user_not_passed);
		mAlreadyPassed = (LinearLayout) view
				.findViewById(R.id.ll_user_already_passed);

		mNowCertified = (Button) view
				.findViewById(R.id.btn_now_certified);
		mExaminDetail = (Button) view
				.findViewById(R.id.btn_examine_detail);
		mAnsweringTime = (TextView) view
				.findViewById(R.id.answering_time);
		mSlideView = (SlideView) view.findViewById(R.id.slider);
		mStateButton = (FancyButton) view.findViewById(R.id.state_btn);
	}

	private void initData() {
		try {
			// On a cache hit no request is sent, so the shown data is whatever was stored last.
			mTeacherInfo = mCache
					.getAsJSONObject(TEACHER_INFO);
			if (null == mTeacherInfo) {
				dataEvent = new JsonDataEvent(context,
						new JSONObject(), "userinfo.json", new DataEvent.OnDataBack() {

					@Override
					public void onBack(DataEvent event) {
						if (event.isRequestOK) {
							getTeacherInfo((JSONObject) event.getData());
						} else {
							// 请求出错
							baseActivity.onRequestError((JsonDataEvent) event);
						}
					}

				});
				// The request is sent by posting the event on the bus; its OnDataBack then calls
				// getTeacherInfo with the response.
				EventBus.getDefault().post(dataEvent);
			} else {
				saveTeacherInfo(mTeacherInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getTeacherInfo(JSONObject dataJson) {

		try {
			// Only a "code" of "0" counts as success. If "content" or "userInfo" is missing, the
			// exception is printed and nothing is shown.
			if ("0".equals(dataJson.getString("code"))) {
				saveTeacherInfo(dataJson.getJSONObject("content").getJSONObject(
						"userInfo"));
			} else {
				ToastHelper.showToast(context, dataJson.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveTeacherInfo(JSONObject teacherInfo) {
		try {
			// The profile is cached before any view is filled, so a later missing key or
			// unparsable number leaves the cache updated but the panels unchanged.
			mCache.put(TEACHER_INFO,teacherInfo);
			mUserMoney.setText(teacherInfo.getString("curAmtStr"));
			mUserTotleMoney.setText(teacherInfo.getString("curAmtStr"));
			mAnsweringTime.setText(teacherInfo.getString("timesStr"));
			ImageLoader.getInstance().displayImage(
					teacherInfo.getString("avatarUrl"), mTeacherHeader,
					options);
			if (mIsAuthenticationCommit) {
				showTeacherState(IDCardReviewState.ALREADY_SUBMITTED
								.getValue(),
						AvatarReviewState.ALREADY_SUBMITTED
								.getValue(),
						CertReviewState.ALREADY_SUBMITTED
								.getValue());
			} else {
				// The review states come as strings; a non-numeric one throws
				// NumberFormatException, which the catch below absorbs.
				showTeacherState(Integer.parseInt(teacherInfo
								.getString("idCardReviewState")),
						Integer.parseInt(teacherInfo
								.getString("avatarReviewState")),
						Integer.parseInt(teacherInfo
								.getString("certReviewState")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showTeacherState(int idCardReviewState,
								  int avatarReviewState, int certReviewState) {
		// Priority runs ID card, then avatar, then certificate. For example, if the ID card has
		// passed but the avatar has not, the avatar's raw state alone picks the panel, and the
		// certificate is not checked. The combined passed state is used only when all three have
		// passed.
		int reviewState = ReviewState.NOT_SUBMITTED.getValue();
		if (IDCardReviewState.ALREADY_PASSED.getValue() == idCardReviewState
				&& AvatarReviewState.ALREADY_PASSED.getValue() == avatarReviewState
				&& CertReviewState.ALREADY_PASSED.getValue() == certReviewState) {
			reviewState = ReviewState.ALREADY_PASSED.getValue();
		} else if (IDCardReviewState.ALREADY_PASSED.getValue() != idCardReviewState) {
			reviewState = idCardReviewState;
		} else if (AvatarReviewState.ALREADY_PASSED.getValue() != avatarReviewState) {
			reviewState = avatarReviewState;
		} else if (CertReviewState.ALREADY_PASSED.getValue() != certReviewState) {
			reviewState = certReviewState;
		}
		// The chosen value is matched directly against 0 to 3, one case per panel in
		// setTeacherState's argument order. Any other value, such as 4 or -1, falls to the default
		// branch and shows the not-submitted panel, the same as 0.
		switch (reviewState) {
			case 0:
				setTeacherState(View.VISIBLE, View.GONE, View.GONE,
						View.GONE);
				break;
			case 1:
				setTeacherState(View.GONE, View.VISIBLE, View.GONE,
						View.GONE);
				break;
			case 2:
				setTeacherState(View.GONE, View.GONE, View.VISIBLE,
						View.GONE);
				break;
			case 3:
				setTeacherState(View.GONE, View.GONE, View.GONE,
						View.VISIBLE);
				break;
			default:
				setTeacherState(View.VISIBLE, View.GONE, View.GONE,
						View.GONE);
				break;
		}
	}

	private void setTeacherState(int notSubmitted, int alreadySubmitted,
								 int notPassed, int alreadyPassed) {
		// Only the four panels change; the caller passes exactly one VISIBLE so that a single
		// panel is shown.
		mNotSubmitted.setVisibility(notSubmitted);
		mAlreadySubmitted.setVisibility(alreadySubmitted);
		mNotPassed.setVisibility(notPassed);
		mAlreadyPassed.setVisibility(alreadyPassed);
	}


    @Subscriber(tag = "incoming_avchat")
    private void onInComingAvChat(AVChatData avChatData){
        mSlideView.setVisibility(View.VISIBLE);
        this.avChatData = avChatData;
        // Each incoming call replaces the slider's listener, so only the latest listener reacts to
        // the slide.
        mSlideView.setSlideListener(new SlideView.SlideListener() {
            @Override
            public void onDone() {
                // Tells other subscribers that the call was accepted.
                EventBus.getDefault().post(new JSONObject(), "incoming_accept");
                mSlideView.setVisibility(View.GONE);
                mStateButton.setVisibility(View.VISIBLE);
                mStateButton.setText("正在连接中...");
                // Clearing the listener makes taps do nothing while the call connects.
                mStateButton.setOnClickListener(null);

                // The callback is registered before the session starts, so it is in place when the
                // call is established.
                SessionHelper.setSessionAvChatOnCallEstablished(new SessionAvChatOnCallEstablished() {
                    @Override
                    public void OnCallEstablished(Context context, View rootView) {
                        SessionHelper.setMessageP2PRootView(context, rootView);
                    }
                });
                // This reads the field, not the parameter, so if a newer incoming call arrives
                // before the slide finishes, that newer call is the one answered.
                SessionHelper.startP2PSession(getActivity(), FragmentTeacherIndex.this.avChatData.getAccount());

            }
        });
    }

    @Subscriber(tag = "call_result")
    private void onAvChatOver(CallEnum callEnum){
        LogUtils.getLogger(getClass()).e("onAvChatOver");
        // The slider is reset and hidden for every call result, so a new incoming call starts from
        // a clean slider.
        mSlideView.reset();
        mSlideView.setVisibility(View.GONE);
        // After a missed or finished call, keep posting "teacher/online.json" until the server
        // answers content.result true or this screen is destroyed. Retries come every 500 ms. A
        // response that fails to parse stops the loop.
        if(callEnum == CallEnum.MISS_CALL || callEnum == CallEnum.CALL_OVER){
            mStateButton.setVisibility(View.GONE);
            final Runnable goOnline = new Runnable() {
                @Override
                public void run() {
                    try {
                        final JSONObject jsonObject = new JSONObject();

                        // 失败时延时重试
                        final Runnable self = this;
                        // Each attempt overwrites the inherited dataEvent field with a new
                        // request.
                        dataEvent = new JsonDataEvent(context, DataEvent.MethodEnum.POST,
                                jsonObject, "teacher/online.json", new DataEvent.OnDataBack() {
                            @Override
                            public void onBack(DataEvent data) {
                                JSONObject response = (JSONObject)data.getData();
                                onRequestOver(response);
                                if(data.isRequestOK){
                                    try {
                                        LogUtils.getLogger(getClass()).e(response.toString());
                                         if(!response.getJSONObject("content").getBoolean("result")){
                                             handler.postDelayed(self, 500);
                                         }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }else{
                                    baseActivity.onRequestError((JsonDataEvent)data);
                                    handler.postDelayed(self, 500);
                                }
                            }
                        });
                        EventBus.getDefault().post(dataEvent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            // The first attempt is also queued on the handler, so the first try and every retry go
            // through the queue that onDestroy clears.
            handler.post(goOnline);
        }else if(callEnum == CallEnum.CALL_OK){
            mStateButton.setVisibility(View.VISIBLE);
            mStateButton.setText("正在答疑中...");
            // Tapping reopens the session with the account stored by the last incoming call.
            mStateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SessionHelper.startP2PSession(getActivity(), avChatData.getAccount());
                }
            });
        }
    }

	@Override
	public void onDestroy() {
		// A null token removes every pending runnable, which includes a queued retry of the online
		// request.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initListener() {
		// Starts the authentication flow.
		mNowCertified.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AuthenticationActivity.class);
				startActivity(intent);
			}
		});
		// Opens the teacher authentication details screen.
		mExaminDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TeacherAnthenticationActivity.class);
				startActivity(intent);
			}
		});
	}
}
