/*
 * Storage helpers: a mounted check, and getWritePath, which joins the root, the type's subfolder
 * and the file name.
 */
package com.mineren.nim.uikit.common.util.storage;

import android.content.Context;
import android.os.Environment;

import com.mineren.util.DemoCache;

import java.io.File;

/**
 * 外部存储上的文件路径：应用的外部文件目录（无上下文时为外部存储下的 mineren 目录）/类型目录/文件名
 */
public class StorageUtil {

    public static boolean isExternalStorageExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 返回文件路径并建好所在目录
     */
    public static String getWritePath(String fileName, StorageType type) {
        Context context = DemoCache.getContext();
        File root = context != null ? context.getExternalFilesDir(null) : null;
        // Falls back when DemoCache has no context yet or when getExternalFilesDir returns null,
        // as it does when external storage is unavailable.
        if (root == null) {
            root = new File(Environment.getExternalStorageDirectory(), "mineren");
        }
        File dir = new File(root, type.getStoragePath());
        // Creates any missing folders; when they already exist this does nothing.
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }
}
