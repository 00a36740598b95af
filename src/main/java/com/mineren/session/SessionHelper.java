package com.mineren.session;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.mineren.nim.uikit.session.SessionAvChatOnCallEstablished;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 音频通话会话: opens the call screen, keeps the running call's view, and passes
 * incoming calls to the bus ("incoming_avchat") and their acceptance ("incoming_accept") to NIM.
 */
public class SessionHelper {
    private static SessionAvChatOnCallEstablished mOnCallEstablished;
    private static View mSessionRootView;

    /** Called once at app start. */
    public static void init() {
        AVChatManager.getInstance().observeIncomingCall(new Observer<AVChatData>() {
            @Override
            public void onEvent(AVChatData data) {
                EventBus.getDefault().post(data, "incoming_avchat");
            }
        }, true);
        EventBus.getDefault().register(new SessionHelper());
    }

    @Subscriber(tag = "incoming_accept")
    private void onIncomingAccept(JSONObject params) {
        AVChatManager.getInstance().accept(AVChatActivity.CONNECT);
    }

    public static void setSessionAvChatOnCallEstablished(SessionAvChatOnCallEstablished onCallEstablished) {
        mOnCallEstablished = onCallEstablished;
    }

    /** Keeps the running call screen's view as the session's; cleared (nulls) when the call ends. */
    public static void setMessageP2PRootView(Context context, View rootView) {
        mSessionRootView = rootView;
    }

    /** AUDIO places a call to account; UNKNOWN brings back the call kept as the session. */
    public static void startP2PSession(Activity activity, String account, AVChatType type) {
        if (type == AVChatType.AUDIO) {
            AVChatActivity.start(activity, account, true);
        } else if (mSessionRootView != null) {
            AVChatActivity.start(activity, account, false);
        }
    }

    /** Opens the accepted call, or brings it back when its screen is already open. */
    public static void startP2PSession(Activity activity, String account) {
        AVChatActivity.start(activity, account, false);
    }

    static void onCallEstablished(Context screen, View rootView) {
        if (mOnCallEstablished != null) {
            mOnCallEstablished.OnCallEstablished(screen, rootView);
        }
    }
}
