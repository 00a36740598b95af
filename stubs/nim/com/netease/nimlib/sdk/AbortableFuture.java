// A stand-in for NetEase NIM's AbortableFuture (not the real SDK).
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
