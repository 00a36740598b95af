// A stand-in for NetEase NIM's Observer (not the real SDK).
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
