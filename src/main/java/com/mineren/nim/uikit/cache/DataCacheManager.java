package com.mineren.nim.uikit.cache;

/**
 * 云信数据缓存
 */
public class DataCacheManager {

    /**
     * 登录后构建缓存；云信替身没有好友、群组等资料，无需构建
     */
    public static void buildDataCacheAsync() {
    }
}
