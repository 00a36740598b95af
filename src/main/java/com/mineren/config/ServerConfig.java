/*
 * Chooses between test and live backends: testServer compares the ServerEnvs.SERVER constant with
 * ServerEnv and returns true only for TEST.
 */
package com.mineren.config;

/*
 * 服务器配置文件
 */

final class ServerConfig {

    /*
     * 判断测试还是线上环境
     */

    public static boolean testServer() {
        if (ServerEnvs.SERVER == ServerEnv.TEST) {
            return true;
        } else if (ServerEnvs.SERVER == ServerEnv.PRE_REL) {
            return false;
        } else {
            return false;
        }
    }

    /**
     * 服务器环境
     */
    public enum ServerEnv {
        TEST("t"),
        PRE_REL("p"),
        REL("r");

        String tag;

        ServerEnv(String tag) {
            this.tag = tag;
        }
    }
}
