// A stand-in for NetEase NIM's AVChatType (not the real SDK).
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    UNKNOWN, AUDIO
}
