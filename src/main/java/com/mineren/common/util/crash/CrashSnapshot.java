/*
 * Builds the text of one crash record: header lines for count, time, uncaught flag and app
 * version, then a blank line, then the crash content.
 */
package com.mineren.common.util.crash;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 一次崩溃记录的文本，首行 count:N 供 CrashSaver 读回累加
 */
class CrashSnapshot {

    public static String snapshot(Context context, boolean uncaught, String time, String content, int count) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package entry must not stop the crash from being written, so the version
            // falls back to a fixed word.
            version = "unknown";
        }
        StringBuilder sb = new StringBuilder();
        // Has to stay the first line, because CrashSaver reads the count back from it.
        sb.append("count:").append(count).append('\n');
        sb.append("time:").append(time).append('\n');
        sb.append("uncaught:").append(uncaught).append('\n');
        sb.append("version:").append(version).append('\n');
        sb.append('\n').append(content);
        return sb.toString();
    }
}
