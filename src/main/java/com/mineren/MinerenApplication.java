/*
 * Sets up process-wide services when the app starts: the context cache, the crash handler, the
 * image loader with default settings, and the session helper.
 */
package com.mineren;

import android.app.Application;

import com.mineren.common.util.crash.AppCrashHandler;
import com.mineren.session.SessionHelper;
import com.mineren.util.DemoCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MinerenApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first, since Preferences and StorageUtil read this context through
        // DemoCache.getContext().
        DemoCache.setContext(this);
        AppCrashHandler.install(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        SessionHelper.init();
    }
}
