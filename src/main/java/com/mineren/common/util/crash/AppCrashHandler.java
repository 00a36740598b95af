package com.mineren.common.util.crash;

import android.content.Context;

/**
 * 未捕获异常处理: saves the crash through CrashSaver, then hands it to the handler that was
 * installed before.
 */
public class AppCrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private Thread.UncaughtExceptionHandler previous;

    private AppCrashHandler(Context context) {
        this.context = context;
        previous = Thread.getDefaultUncaughtExceptionHandler();
        // A second install (a new Application in the same process) must not save each crash twice.
        if (previous instanceof AppCrashHandler) {
            previous = ((AppCrashHandler) previous).previous;
        }
    }

    public static void install(Context context) {
        Thread.setDefaultUncaughtExceptionHandler(new AppCrashHandler(context));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            CrashSaver.save(context, ex, true);
        } finally {
            if (previous != null) {
                previous.uncaughtException(thread, ex);
            }
        }
    }
}
