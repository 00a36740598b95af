package com.mineren.util;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.mineren.AppTestCase;
import com.mineren.R;
import com.mineren.activity.HomeActivity;
import com.mineren.widget.numberprogressbar.NumberProgressBar;

import org.junit.Test;

import java.io.File;
import java.time.Duration;

import static com.mineren.activity.LoginActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateManagerTest extends AppTestCase {

    private static int field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.getInt(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Home checks for an update: the dialog, then the download with its progress, then the install. */
    @Test
    public void homeOffersUpdateDownloadsAndInstalls() {
        HomeActivity home = login(PUPIL, PASSWORD).get();
        View decor = home.getWindow().getDecorView();
        idleUntil(() -> texts(decor).contains("发现新版本(V1.1.0)\n"));
        assertTrue(texts(decor).contains("版本描述：\n新增能力训练排行，修复已知问题\n"));
        assertTrue(texts(decor).contains("立即更新\n"));
        click(home, R.id.footer_confirm_button);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(texts(decor).contains("正在下载更新...\n"));
        assertFalse(texts(decor).contains("立即更新\n"));
        NumberProgressBar bar = home.findViewById(R.id.number_progress_bar);
        idleUntil(() -> field(bar, "progress") > 0);
        assertEquals(64, field(bar, "max"));

        Intent install = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(home.getString(R.string.app_name) + "1.1.0.apk", apk.getName());
        assertEquals(64 * 1024, apk.length());
        assertTrue(home.isFinishing());
    }
}

