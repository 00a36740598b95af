/*
 * Tests the home screen after the shared login helper has run, checking which fragment fills the
 * home content area for each role and each tab. A pupil session also recreates the activity. It
 * then expects only one request for version.json across both instances, no update prompt on the
 * new screen, and the old instance gone from BaseActivity.queue. Two more screens are built from
 * intents carrying launch extras, to check the tab, pager page and title they open on and which
 * review panel a teacher sees. The shown helper reads the fragment manager, and decor reads every
 * visible text in the window, dialogs included.
 */
package com.mineren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.mineren.AppTestCase;
import com.mineren.R;
import com.mineren.fragment.ask.FragmentAskIndex;
import com.mineren.fragment.ask.FragmentAskTeachersTest;
import com.mineren.fragment.ask.FragmentTeacherIndex;
import com.mineren.fragment.my.FragmentMyIndex;
import com.mineren.fragment.my.FragmentStudentCenter;
import com.mineren.fragment.task.FragmentTaskIndex;
import com.mineren.fragment.task.TaskTabs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.mineren.activity.LoginActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class HomeActivityTest extends AppTestCase {
    /**
     * The prompt text must appear on the first home screen and must not reappear after the
     * recreate.
     */
    private static final String UPDATE = "发现新版本(V1.1.0)";

    /** The one fragment the user sees in the home content. */
    private static Class<?> shown(HomeActivity home) {
        Class<?> shown = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Null entries are skipped, and only visible fragments inside home_content count, so
            // hidden tab fragments in the same container are ignored.
            if (f != null && f.isVisible() && f.getId() == R.id.home_content) {
                // This fails the test if two fragments are visible in home_content at once, so the
                // result is the single visible class, or null when none shows.
                assertEquals(null, shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    private static String decor(HomeActivity home) {
        return texts(home.getWindow().getDecorView());
    }

    @Test
    public void pupilTabsAndOneUpdateCheck() {
        // The counter is created before login, and the assertion below expects exactly one
        // version.json request across the first start and the recreate.
        TaskTabs.Requests requests = new TaskTabs.Requests();
        ActivityController<HomeActivity> controller = login(PUPIL, PASSWORD);
        HomeActivity home = controller.get();
        assertEquals(FragmentAskIndex.class, shown(home));
        click(home, R.id.home_tab_my);
        assertEquals(FragmentStudentCenter.class, shown(home));
        click(home, R.id.home_tab_task);
        assertEquals(FragmentTaskIndex.class, shown(home));
        click(home, R.id.home_tab_ask);
        assertEquals(FragmentAskIndex.class, shown(home));
        // Waiting for the prompt on the first instance before recreating shows the check already
        // ran once, so the later count of 1 proves the recreate did not repeat it.
        idleUntil(() -> decor(home).contains(UPDATE));
        // recreate destroys this instance and builds a new one in the same controller; home stays
        // the destroyed object for the queue check below.
        HomeActivity again = controller.recreate().get();
        // Waiting for the loaded list gives the recreated screen time to issue its startup
        // requests before they are counted.
        FragmentAskTeachersTest.list(again, "ALL", 4); // the recreated screen has its list from the server
        assertEquals(1, requests.count("version.json"));
        assertFalse(decor(again).contains(UPDATE));
        assertFalse(BaseActivity.queue.contains(home)); // the destroyed home leaves the queue
    }

    @Test
    public void teacherTabsAndExtras() {
        HomeActivity home = login(TEACHER, PASSWORD).get();
        assertEquals(FragmentTeacherIndex.class, shown(home));
        idleUntil(() -> home.findViewById(R.id.ll_user_already_passed).isShown());
        click(home, R.id.home_tab_my);
        assertEquals(FragmentMyIndex.class, shown(home));

        Bundle extras = new Bundle(); // as the daily task result's "go training" sends them
        extras.putInt("taskCurrentItem", 2);
        extras.putInt("returnCurrentItem", 1);
        HomeActivity task = Robolectric.buildActivity(HomeActivity.class,
                new Intent(home, HomeActivity.class).putExtras(extras)).setup().get();
        assertEquals(FragmentTaskIndex.class, shown(task));
        // taskCurrentItem 2 selects pager page 2 of the task tab, and the bar title must follow
        // that page.
        assertEquals(2, ((ViewPager) task.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("能力训练", ((TextView) task.findViewById(R.id.bar_title)).getText().toString());

        HomeActivity committed = Robolectric.buildActivity(HomeActivity.class,
                new Intent(home, HomeActivity.class).putExtra("authenticationCommit", true)).setup().get();
        assertEquals(FragmentTeacherIndex.class, shown(committed));
        idleUntil(() -> committed.findViewById(R.id.ll_user_already_submitted).isShown());
        assertFalse(committed.findViewById(R.id.ll_user_already_passed).isShown());
    }
}
