package com.mineren.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mineren.R;
import com.mineren.activity.BaseActivity;
import com.mineren.controller.Constants;
import com.mineren.controller.enums.CallEnum;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import org.simple.eventbus.EventBus;

/**
 * 音频通话界面: who is on the line, the call state and a hang-up button. The call outlives the
 * screen (back leaves it running), so its state is kept statically. Results go on the bus with
 * tag Constants.CALL_RESULT.
 */
public class AVChatActivity extends BaseActivity {
    private static AVChatActivity mScreen;
    private static String mCallAccount; // the other side of the running call
    private static boolean mTalking; // established

    private TextView mAccount;
    private TextView mState;
    private Button mHangUp;

    /** NIM's answer to a placed or accepted call. */
    static final RequestCallback<AVChatData> CONNECT = new RequestCallback<AVChatData>() {
        @Override
        public void onSuccess(AVChatData data) {
            mCallAccount = data.getAccount();
            mTalking = true;
            postResult(CallEnum.CALL_OK);
            if (mScreen != null) {
                mScreen.showTalking();
            }
        }

        @Override
        public void onFailed(int code) {
            endCall();
        }

        @Override
        public void onException(Throwable exception) {
            endCall();
        }
    };

    /** dial: place a new call to account; otherwise show the accepted or running call. */
    public static void start(Context context, String account, boolean dial) {
        Intent intent = new Intent(context, AVChatActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("dial", dial);
        if (!dial) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avchat_activity);
        initView();
        mScreen = this;
        String account = getIntent().getStringExtra("account");
        mAccount.setText(account);
        if (getIntent().getBooleanExtra("dial", false)) {
            mCallAccount = account;
            mTalking = false;
            mState.setText(R.string.avchat_calling);
            postResult(CallEnum.CALL_START);
            AVChatManager.getInstance().call(account, CONNECT);
        } else if (mTalking) {
            showTalking();
        } else {
            mState.setText(R.string.avchat_connecting);
        }
    }

    @Override
    public void initView() {
        mAccount = (TextView) findViewById(R.id.avchat_account);
        mState = (TextView) findViewById(R.id.avchat_state);
        mHangUp = (Button) findViewById(R.id.avchat_hang_up);
        mHangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AVChatManager.getInstance().hangUp();
                endCall();
            }
        });
    }

    private void showTalking() {
        mState.setText(R.string.avchat_talking);
        SessionHelper.onCallEstablished(this, findViewById(R.id.avchat_root));
    }

    /** A call that was talking ends as CALL_OVER (code 2); one that never connected as MISS_CALL. */
    private static void endCall() {
        CallEnum result = mTalking ? CallEnum.CALL_OVER : CallEnum.MISS_CALL;
        if (mTalking) {
            result.setCallCode(2);
        }
        postResult(result);
        mCallAccount = null;
        mTalking = false;
        SessionHelper.setMessageP2PRootView(null, null);
        if (mScreen != null) {
            mScreen.finish();
        }
    }

    private static void postResult(CallEnum result) {
        result.setCallAccount(mCallAccount);
        EventBus.getDefault().post(result, Constants.CALL_RESULT);
    }

    @Override
    protected void onDestroy() {
        if (mScreen == this) {
            mScreen = null;
        }
        super.onDestroy();
    }
}
