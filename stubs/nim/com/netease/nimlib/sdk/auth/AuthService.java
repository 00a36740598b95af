// A stand-in for NetEase NIM's AuthService (not the real SDK): no server; any non-empty account
// and token sign in, and the result comes on the main looper.
package com.netease.nimlib.sdk.auth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

public class AuthService {
    private static String loginAccount;

    /** The stand-in's own: the signed-in account, null before a login. */
    public static String loginAccount() {
        return loginAccount;
    }

    public AbortableFuture<LoginInfo> login(final LoginInfo info) {
        final LoginFuture future = new LoginFuture();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean ok = !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken());
                if (ok) {
                    loginAccount = info.getAccount();
                }
                if (future.callback != null) {
                    if (ok) {
                        future.callback.onSuccess(info);
                    } else {
                        future.callback.onFailed(302);
                    }
                }
            }
        });
        return future;
    }

    private static class LoginFuture implements AbortableFuture<LoginInfo> {
        RequestCallback<LoginInfo> callback;

        @Override
        public void setCallback(RequestCallback<LoginInfo> callback) {
            this.callback = callback;
        }
    }
}
