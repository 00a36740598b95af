/*
 * Holds the app context and the logged-in account in static fields. clear resets only the account,
 * and getContext returns null until setContext is called.
 */
package com.mineren.util;

import android.content.Context;

/**
 * 全局缓存：应用上下文（由 Application 设置）和当前登录的云信账号
 */
public class DemoCache {

    private static Context context;
    private static String account;

    public static void clear() {
        account = null;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        DemoCache.context = context;
    }
}
