/*
 * Holds the token, ticket, account and role from a successful login, fixed at construction; only
 * the role can be read back.
 */
package com.mineren.bean;

import com.mineren.common.typeenum.LoginRoleEnum;

/**
 * 登录成功后的用户信息
 */
public class UserLoginInfo {

    private String token;
    private String ticket;
    private String account;
    private LoginRoleEnum role;

    public UserLoginInfo(String token, String ticket, String account, LoginRoleEnum role) {
        this.token = token;
        this.ticket = ticket;
        this.account = account;
        this.role = role;
    }

    public LoginRoleEnum getRole() {
        return role;
    }
}
