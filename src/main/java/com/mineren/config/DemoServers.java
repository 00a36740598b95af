package com.mineren.config;

/**
 * 应用、Demo Server相关配置以及功能开启
 */
public class DemoServers {

    // Demo App Server正式地址
    private static final String API_SERVER = "https://app.netease.im/api/";

    // Demo App Server测试地址
    private static final String API_SERVER_TEST = "https://apptest.netease.im/api/";

    /**
     * @return 返回App Server地址，用于请求app token
     */

    public static final String apiServer() {
        // Only TEST picks the test address. PRE_REL and REL both use the production one.
        return ServerConfig.testServer() ? API_SERVER_TEST : API_SERVER;
    }
}
