package com.mineren.nim.uikit;

/**
 * 云信 UI 组件入口
 */
public class NimUIKit {

    /**
     * 注销时清理缓存；云信替身没有用户资料缓存，无需清理
     */
    public static void clearCache() {
    }
}
