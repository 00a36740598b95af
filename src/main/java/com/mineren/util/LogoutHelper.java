/*
 * On logout, clears the UI kit cache and the app cache and resets the login data-sync observer.
 */
package com.mineren.util;

import com.mineren.nim.uikit.LoginSyncDataStatusObserver;
import com.mineren.nim.uikit.NimUIKit;

public class LogoutHelper {

    public static void logout() {
        // 清理缓存&注销监听
        NimUIKit.clearCache();
        DemoCache.clear();
        LoginSyncDataStatusObserver.getInstance().reset();
    }

}
