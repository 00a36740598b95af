/*
 * Drives the app's update flow under Robolectric. After login, home shows the offer, and its
 * confirm button opens a download dialog. The tests then check the progress bar, the downloaded
 * file and the install intent that follows. The download dialog view is caught by a hierarchy
 * listener on the activity's content view as it is added. The cases cover the normal path, a
 * download after a cancelled check, and external storage that is not mounted.
 */
package com.mineren.util;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mineren.AppTestCase;
import com.mineren.R;
import com.mineren.activity.HomeActivity;
import com.mineren.widget.numberprogressbar.NumberProgressBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import static com.mineren.activity.LoginActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateManagerTest extends AppTestCase {

    /**
     * Looks only in the object's own class, not in its superclasses, and turns any reflection
     * failure into a test failure.
     */
    private static int field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.getInt(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Home offers the update; a tap on 立即更新 opens the download dialog, which is returned. */
    private static View startDownload(HomeActivity home) {
        View decor = home.getWindow().getDecorView();
        // Waits for the offer to be shown before anything is tapped.
        idleUntil(() -> texts(decor).contains("发现新版本(V1.1.0)\n"));
        assertTrue(texts(decor).contains("版本描述：\n新增能力训练排行，修复已知问题\n"));
        // A one-element array lets the anonymous listener hand the dialog view back.
        View[] dialog = new View[1];
        ((ViewGroup) home.findViewById(android.R.id.content)).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        // Only the child showing the download text is kept, so other views added
                        // to the content view are ignored.
                        if (texts(child).contains("正在下载更新...\n")) {
                            dialog[0] = child;
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
        click(home, R.id.footer_confirm_button);
        // Lets half a second of main-looper time pass before polling for the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idleUntil(() -> dialog[0] != null);
        // The offer's confirm text is gone, so the offer is no longer shown.
        assertFalse(texts(decor).contains("立即更新\n"));
        return dialog[0];
    }

    /** The download fills the bar, closes its dialog on the main thread and starts the install. */
    @Test
    public void homeOffersUpdateDownloadsAndInstalls() {
        HomeActivity home = login(PUPIL, PASSWORD).get();
        View dialog = startDownload(home);
        NumberProgressBar bar = dialog.findViewById(R.id.number_progress_bar);

        Intent install = nextStarted(home);
        // The bar at 64 of 64 lines up with the 64 * 1024-byte file checked below, one step for
        // each 1024 bytes.
        assertEquals(64, field(bar, "max"));
        assertEquals(64, field(bar, "progress"));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file name is the app name, then the offered version name, then .apk.
        assertEquals(home.getString(R.string.app_name) + "1.1.0.apk", apk.getName());
        assertEquals(64 * 1024, apk.length());
        assertTrue(home.isFinishing());
        idleUntil(() -> dialog.getParent() == null);
        // File.list gives null when the log folder does not exist, so nothing was written there.
        assertNull(new File(home.getExternalFilesDir(null), "log").list()); // no crash saved
    }

    /** A manual check cancelled while it runs still offers the update; its download completes. */
    @Test
    public void downloadAfterCancelledCheckCompletes() {
        HomeActivity home = login(PUPIL, PASSWORD).recreate().get(); // a recreated home checks no more
        // Starts another check and cancels the dialog showing at that moment. The offer must still
        // appear afterwards.
        new UpdateManager(home).checkUpdate(false);
        ShadowDialog.getLatestDialog().cancel();
        startDownload(home);
        assertEquals(64 * 1024, new File(nextStarted(home).getData().getPath()).length());
    }

    @Test
    public void unmountedStorageClosesTheDownloadDialog() {
        HomeActivity home = login(PUPIL, PASSWORD).get();
        // With external storage reported unmounted, the download dialog must still be removed
        // rather than left open.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        View dialog = startDownload(home);
        idleUntil(() -> dialog.getParent() == null);
    }
}
