// A stand-in for NetEase NIM's AVChatData (not the real SDK): a call and its other side.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatData {
    private final String account;

    public AVChatData(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
