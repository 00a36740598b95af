/*
 * Stores the login account and token as strings in the app's private "mineren" preferences file,
 * which it opens through the context held by DemoCache.
 */
package com.mineren.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.mineren.util.DemoCache;

/**
 * 保存云信登录账号与 token
 */
public class Preferences {

    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    private static void saveString(String key, String value) {
        // commit() writes synchronously and returns only after the file is saved, unlike apply().
        getSharedPreferences().edit().putString(key, value).commit();
    }

    /**
     * Package-private so UserPreferences reads the same file; DemoCache's context must be set
     * before any call.
     */
    static SharedPreferences getSharedPreferences() {
        return DemoCache.getContext().getSharedPreferences("mineren", Context.MODE_PRIVATE);
    }
}
