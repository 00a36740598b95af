/*
 * Colours the status bar from a colour resource when tinting is enabled and the device runs
 * Android 5.0 (Lollipop) or later; otherwise setStatusBarTintResource does nothing.
 */
package com.mineren.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色
 */
public class SystemBarTintManager {

    private Activity activity;
    private boolean statusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
    }

    public void setStatusBarTintResource(int res) {
        // Window.setStatusBarColor exists only from Lollipop on, hence the version check. Until
        // setStatusBarTintEnabled(true) is called, nothing changes.
        if (statusBarTintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // 半透明状态栏会盖住颜色，改为由窗口绘制状态栏背景
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(res));
        }
    }
}
