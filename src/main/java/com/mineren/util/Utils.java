/*
 * Small helpers used across the app: MD5 text, screen width and unit conversion from the display
 * metrics, a two-decimal ratio, Base64 image decoding and WebView setup.
 */
package com.mineren.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mineren.nim.uikit.common.util.string.MD5;

import java.util.Locale;

public class Utils {

    /**
     * 小写十六进制的 MD5
     */
    public static String makeMD5(String text) {
        return MD5.getStringMD5(text);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive results to the nearest pixel. For example,
        // 3dp at density 1.5 is 4.5, and adding 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * a/b 的小数文本，保留两位并四舍五入，如 45/100 得 "0.45"
     */
    public static String getStringValue(int a, int b) {
        // Locale.US keeps a dot as the decimal mark. When b is 0, the double division gives
        // Infinity or NaN, and these are formatted as that text instead of throwing.
        return String.format(Locale.US, "%.2f", (double) a / b);
    }

    /**
     * Base64 文本转 Bitmap，失败时返回 null
     */
    public static Bitmap getBitmap(String base64) {
        try {
            // Malformed Base64 throws, and the exception is caught. Bytes that are not an image
            // make decodeByteArray return null.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * H5 游戏页需要 JavaScript、本地存储和自适应屏幕
     */
    public static void setWebViewSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }
}
