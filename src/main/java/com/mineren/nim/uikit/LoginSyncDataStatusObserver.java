/*
 * Keeps one shared instance, created when the class loads and returned by getInstance.
 */
package com.mineren.nim.uikit;

/**
 * 登录后数据同步状态的观察者
 */
public class LoginSyncDataStatusObserver {

    private static final LoginSyncDataStatusObserver instance = new LoginSyncDataStatusObserver();

    public static LoginSyncDataStatusObserver getInstance() {
        return instance;
    }

    /**
     * 注销时重置；云信替身不做数据同步，没有要重置的状态
     */
    public void reset() {
    }
}
