// A stand-in for NetEase NIM's AVChatManager (not the real SDK): one audio call at a time, no
// media and no server. The other side answers a placed call at once; an incoming call rings only
// when a test or a run calls deliverIncomingCall. Results come on the main looper.
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import java.util.ArrayList;
import java.util.List;

public class AVChatManager {
    private static final AVChatManager INSTANCE = new AVChatManager();

    private final List<Observer<AVChatData>> incomingObservers = new ArrayList<>();
    private AVChatData incoming; // ringing, not accepted yet
    private AVChatData current;  // in progress

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    /** For tests and runs: fromAccount calls the signed-in user (nothing rings when signed out or busy). */
    public static void deliverIncomingCall(final String fromAccount) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (AuthService.loginAccount() == null || INSTANCE.current != null) {
                    return;
                }
                INSTANCE.incoming = new AVChatData(fromAccount);
                for (Observer<AVChatData> observer : new ArrayList<>(INSTANCE.incomingObservers)) {
                    observer.onEvent(INSTANCE.incoming);
                }
            }
        });
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        if (register) {
            incomingObservers.add(observer);
        } else {
            incomingObservers.remove(observer);
        }
    }

    /** Fails with 414 when signed out, the account is empty or a call is in progress. */
    public void call(String account, final RequestCallback<AVChatData> callback) {
        final AVChatData data = AuthService.loginAccount() == null || TextUtils.isEmpty(account)
                || current != null ? null : new AVChatData(account);
        if (data != null) {
            current = data;
        }
        answer(data, callback);
    }

    /** Accepts the ringing call; fails with 414 when none rings. */
    public void accept(RequestCallback<AVChatData> callback) {
        current = incoming;
        incoming = null;
        answer(current, callback);
    }

    /** Ends the call in progress, or refuses the ringing one. */
    public void hangUp() {
        current = null;
        incoming = null;
    }

    private static void answer(final AVChatData data, final RequestCallback<AVChatData> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailed(414);
                }
            }
        });
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
