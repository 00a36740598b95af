/*
 * Writes a crash report to external storage, one file per kind of crash. save renders the stack
 * traces to text and hashes that text, with line positions stripped, to name the file. It then
 * reads the occurrence count from any existing file and replaces the file with a CrashSnapshot
 * text carrying the incremented count. I/O errors inside are caught and printed, not thrown.
 */
package com.mineren.common.util.crash;

import android.content.Context;
import android.text.TextUtils;

import com.mineren.nim.uikit.common.util.storage.StorageType;
import com.mineren.nim.uikit.common.util.storage.StorageUtil;
import com.mineren.nim.uikit.common.util.string.MD5;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

class CrashSaver {

    /**
     * 持久化crash信息
     *
     * @param context  :上下文
     * @param ex       :异常
     * @param uncaught :是否为未捕获的异常
     */
    public static final void save(Context context, Throwable ex, boolean uncaught) {
        // Nothing is saved when external storage is absent.
        if (!StorageUtil.isExternalStorageExist()) {
            return;
        }
        String content = "";
        {
            Writer wr = null;
            PrintWriter pw = null;
            try {
                wr = new StringWriter();
                pw = new PrintWriter(wr);
                // After ex's own trace, each cause along the getCause chain is printed in turn
                // until getCause returns null.
                ex.printStackTrace(pw);
                Throwable cause = ex.getCause();
                while (cause != null) {
                    cause.printStackTrace(pw);
                    cause = cause.getCause();
                }
                content = wr.toString();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
                if (wr != null) {
                    try {
                        wr.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (pw != null) {
                    pw.close();
                }

            }
        }
        // Example: a frame "at a.B.c(B.java:12)" becomes "at a.B.c", so traces that differ only in
        // file positions share one hash and one file.
        String groupCode = MD5.getStringMD5(content.replaceAll("\\([^\\(]*\\)",
                ""));//以行号去掉后的md5值作为不同异常的分类
        // An empty hash skips writing altogether.
        if (!TextUtils.isEmpty(groupCode)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date now = new Date();
            String time = sdf.format(now);

            BufferedWriter bw = null;
            try {
                // The file name is the hash plus .crashlog, so repeat crashes of one group land in
                // the same file.
                File file = new File(StorageUtil.getWritePath(groupCode + ".crashlog", StorageType.TYPE_LOG));
                File dir = file.getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String line;
                // count stays 1 for a new file, or when the first line cannot be read or parsed,
                // since those errors are caught below.
                int count = 1;
                if (file.exists()) {
                    LineNumberReader lnr = null;
                    try {
                        lnr = new LineNumberReader(new FileReader(file));
                        line = lnr.readLine();
                        // Example: a first line "count: 4" gives 5; an empty file makes readLine
                        // return null, and the resulting exception is caught.
                        if (line.startsWith("count")) {
                            int index = line.indexOf(":");
                            if (index != -1) {
                                String countText = line.substring(index + 1);
                                if (countText != null) {
                                    count = Integer.parseInt(countText.trim()) + 1;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (lnr != null) {
                            try {
                                lnr.close();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                    // The old file is removed and recreated, so it holds only the latest snapshot,
                    // with the count carried over.
                    file.delete();
                }
                file.createNewFile();

                // Append mode on the freshly created, empty file writes from the start.
                bw = new BufferedWriter(new FileWriter(file, true));
                String text = CrashSnapshot.snapshot(context, uncaught, time, content, count);
                bw.append(text);
                bw.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
