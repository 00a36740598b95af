/*
 * Robolectric tests of the daily task list in the home's task tab, built with the TaskTabs
 * helpers. The first checks the rows, and that a row click and each row's button start the detail,
 * challenge or game screen with the matching objects. The second shows that a reopened home reuses
 * the cached list until a pull asks again. The third shows that a failed detail request closes its
 * loading dialog.
 */
package com.mineren.fragment.task;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mineren.AppTestCase;
import com.mineren.R;
import com.mineren.activity.HomeActivity;
import com.mineren.activity.task.TaskChallengedContentActivity;
import com.mineren.activity.task.TaskDailyTaskInfoActivity;
import com.mineren.activity.task.TaskGameWebViewActivity;
import com.mineren.bean.Topic;
import com.mineren.bean.UserAbility;
import com.mineren.bean.UserDailyTask;
import com.mineren.widget.pullrefresh.ILoadingLayout;
import com.mineren.widget.pullrefresh.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.mineren.activity.LoginActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FragmentTaskDailyTaskTest extends AppTestCase {

    @Test
    public void listOpensDetailAndChallenges() {
        HomeActivity home = TaskTabs.open(0);
        ListView list = TaskTabs.dailyList(home);
        // Asking for row 7 waits until all eight rows exist and lays the list out; the view itself
        // is discarded below.
        View first = TaskTabs.row(list, 7);
        assertEquals(8, list.getAdapter().getCount());
        first = list.getChildAt(0);
        assertEquals("每日语文阅读", text(first, R.id.daily_task_name));
        assertEquals("10", text(first, R.id.daily_task_point));
        assertEquals("学分卡", text(first, R.id.daily_task_rizepropsid));
        // texts joins the button's texts with a newline each, hence the trailing "\n".
        for (int i = 0; i < list.getChildCount(); i++) { // each open task's button has its word
            assertEquals("开始\n", texts(list.getChildAt(i).findViewById(R.id.daily_task_normal_state)));
        }

        TaskTabs.clickRow(list, 0);
        Intent info = nextStarted(home);
        assertEquals(TaskDailyTaskInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(1, ((UserDailyTask) info.getSerializableExtra("dailyTaskObj")).getTaskId());

        // Row 0's button starts the challenge with topic 101 and the value 1 under the fragment's
        // own name.
        first.findViewById(R.id.daily_task_normal_state).performClick();
        Intent challenge = nextStarted(home);
        assertEquals(TaskChallengedContentActivity.class.getName(), challenge.getComponent().getClassName());
        assertEquals(101, ((Topic) challenge.getSerializableExtra("topicObj")).getId());
        assertEquals(1, challenge.getIntExtra("FragmentTaskDailyTask", 0));

        // Row 4's button starts the game web page instead, carrying ability 5 and task 5.
        TaskTabs.row(list, 4).findViewById(R.id.daily_task_normal_state).performClick();
        Intent game = nextStarted(home);
        assertEquals(TaskGameWebViewActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(5, ((UserAbility) game.getSerializableExtra("abilityObj")).getAbilityId());
        assertEquals(5, ((UserDailyTask) game.getSerializableExtra("dailyTaskObj")).getTaskId());
    }

    @Test
    public void cachedListShownWithoutRequestUntilPulled() {
        // Created before the home opens so the very first list request is counted.
        TaskTabs.Requests requests = new TaskTabs.Requests();
        TaskTabs.row(TaskTabs.dailyList(TaskTabs.open(0)), 7);
        assertEquals(1, requests.count("task/dailyList.json"));

        // the home screen opened anew in the same session
        HomeActivity again = TaskTabs.tab(Robolectric.buildActivity(HomeActivity.class).setup().get(), 0);
        // The reopened home shows all eight rows while the count stays at 1, so the list came from
        // the cache.
        assertEquals(8, TaskTabs.dailyList(again).getAdapter().getCount());
        assertEquals(1, requests.count("task/dailyList.json"));

        PullToRefreshLayout layout = TaskTabs.view(again, FragmentTaskDailyTask.class, R.id.pull_refresh_layout);
        TaskTabs.pull(layout);
        // The pull sends its request immediately, before the looper runs; the test then waits for
        // the refresh to report success.
        assertEquals(2, requests.count("task/dailyList.json"));
        idleUntil(() -> layout.getState() == ILoadingLayout.State.SUCCEED);
        assertEquals(8, TaskTabs.dailyList(again).getAdapter().getCount());
    }

    @Test
    public void failedDetailRequestClosesItsDialog() throws Exception {
        HomeActivity home = TaskTabs.open(0);
        View row = TaskTabs.row(TaskTabs.dailyList(home), 0);
        // The fresh server rejects the old session, so the detail request fails.
        restartServer(); // a new server knows no ticket, so the detail request fails
        row.findViewById(R.id.daily_task_normal_state).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The failure sends the app back to the login screen, and by then the loading dialog must
        // be gone.
        nextStarted(home); // back to login
        assertFalse(loading.isShowing());
    }
}
