// A stand-in for NetEase NIM's NIMClient (not the real SDK): hands out the stand-in services.
package com.netease.nimlib.sdk;

public class NIMClient {

    public static <T> T getService(Class<T> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no stand-in service " + clazz.getName(), e);
        }
    }

    /** The stand-in shows no notifications, so the switch changes nothing. */
    public static void toggleNotification(boolean on) {
    }

    /** The stand-in shows no notifications, so the config changes nothing. */
    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
    }
}
