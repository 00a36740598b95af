/*
 * Stores JSON objects on disk, one file per key in an "ACache" folder under the app cache
 * directory, with each file named by Utils.makeMD5 of its key. get hands out one shared instance,
 * put writes a value's UTF-8 text over any earlier file for that key, getAsJSONObject reads it
 * back, and remove and clear delete files. I/O errors are printed, not thrown.
 */
package com.mineren.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 磁盘缓存：应用缓存目录下 ACache 文件夹，每个 key 一个文件（文件名为 key 的 MD5）
 */
public class ACache {

    private static ACache instance;
    private File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        // A new instance is made only when none exists or when the cache directory path differs
        // from the one the kept instance uses.
        if (instance == null || !instance.cacheDir.equals(dir)) {
            instance = new ACache(dir);
        }
        return instance;
    }

    private File file(String key) {
        return new File(cacheDir, Utils.makeMD5(key));
    }

    public void put(String key, JSONObject value) {
        cacheDir.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file(key));
            out.write(value.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 没有缓存或内容不是 JSON 时返回 null
     */
    public JSONObject getAsJSONObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized to the file's length, and the loop keeps reading because one
            // read may return fewer bytes. An early end of stream stops it, and only the bytes
            // read are parsed. An empty file gives "" and so a JSONException, which returns null.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new JSONObject(new String(data, 0, read, "UTF-8"));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public boolean remove(String key) {
        return file(key).delete();
    }

    public void clear() {
        // listFiles returns null when the folder is missing, and then nothing is deleted.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
