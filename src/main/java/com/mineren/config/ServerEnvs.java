package com.mineren.config;

/*
 * 服务器环境配置
 */

final class ServerEnvs {
    /*
     * 当前生效的服务器环境
     */
    static final ServerConfig.ServerEnv SERVER = ServerConfig.ServerEnv.REL;

}
