/*
 * Checks that CrashSaver.save writes crash reports as .crashlog files in the "log" folder of the
 * app's external files directory, one file per stack trace. Saving the same trace again raises the
 * "count:N" first line of the existing file instead of creating a new one. A different message
 * gets its own file. The file holds an "uncaught:" line, the exception line and its cause.
 */
package com.mineren.common.util.crash;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.mineren.AppTestCase;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Extends AppTestCase for its mounted external storage. */
public class CrashSaverTest extends AppTestCase {

    /**
     * The throwable is created here, so every call shares this top frame and only the message and
     * the caller's frame differ.
     */
    private static Throwable crash(String message) {
        return new IllegalStateException(message, new NullPointerException("cause"));
    }

    @Test
    public void sameTraceCountsInOneFileOthersGetTheirOwn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getExternalFilesDir(null), "log");
        CrashSaver.save(context, crash("a"), true);
        CrashSaver.save(context, crash("a"), false); // same trace, another line: counted with the first
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".crashlog"));
        List<String> lines = Files.readAllLines(files[0].toPath());
        // Two saves of message "a" leave count:2 on the first line of the single file.
        assertEquals("count:2", lines.get(0));
        assertTrue(lines.contains("uncaught:false"));
        assertTrue(lines.contains("java.lang.IllegalStateException: a"));
        assertTrue(String.join("\n", lines).contains("java.lang.NullPointerException: cause"));

        CrashSaver.save(context, crash("b"), true);
        // Message "b" makes a different trace, so a second file appears beside the first.
        assertEquals(2, dir.listFiles().length);
    }
}
