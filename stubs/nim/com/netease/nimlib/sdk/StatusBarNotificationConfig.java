// A stand-in for NetEase NIM's StatusBarNotificationConfig (not the real SDK): carries no settings.
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
}
