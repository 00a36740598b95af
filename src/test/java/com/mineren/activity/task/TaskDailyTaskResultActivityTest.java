/*
 * Fails the first daily task with a wrong first answer and checks the result screen: retry button
 * text, props row hidden, training row shown and the fail image. Pressing go-training starts
 * HomeActivity on the task index with the training page visible, and finishes the result screen.
 * Back on the first home screen, the daily list's first row swaps its normal state for a fail
 * image once the list has refreshed. image() reads the resource id behind an ImageView and is also
 * used by TaskChallengedContentActivityTest.
 */
package com.mineren.activity.task;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.mineren.AppTestCase;
import com.mineren.R;
import com.mineren.activity.HomeActivity;
import com.mineren.fragment.task.FragmentTaskIndex;
import com.mineren.fragment.task.FragmentTaskTraining;
import com.mineren.fragment.task.TaskTabs;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskDailyTaskResultActivityTest extends AppTestCase {

    /** A wrong answer fails the task: fail look, "go training" opens the training tab, the list shows it failed. */
    @Test
    public void failedTaskGoesTrainingAndListShowsFailed() {
        HomeActivity home = TaskTabs.open(0);
        Activity challenge = TaskTabs.dailyChallenge(home, 0);
        // Only the first answer differs from the passing "A|B|C", which is enough to fail the
        // task.
        TaskTabs.answer(challenge, "B", "B", "C");
        Activity result = TaskTabs.startNext(challenge);
        View screen = result.getWindow().getDecorView();
        assertEquals("再来一次", text(screen, R.id.share_or_reset_btn));
        assertEquals(View.GONE, result.findViewById(R.id.ll_drop_props).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_goto_training).getVisibility());
        assertEquals(R.drawable.dailytask_result_fail, image(screen, R.id.task_success_image));

        click(result, R.id.goto_training_btn);
        // The started intent is built into a new HomeActivity to check which tab and page it
        // opens.
        HomeActivity training = Robolectric.buildActivity(HomeActivity.class, nextStarted(result)).setup().get();
        assertTrue(result.isFinishing());
        assertEquals("能力训练", text(TaskTabs.page(training, FragmentTaskIndex.class).getView(), R.id.bar_title));
        assertTrue(TaskTabs.page(training, FragmentTaskTraining.class).isVisible());

        // The first home's list refreshes asynchronously after the task, so wait for the state
        // image before reading the row.
        idleUntil(() -> TaskTabs.row(TaskTabs.dailyList(home), 0)
                .findViewById(R.id.daily_task_state_image).getVisibility() == View.VISIBLE);
        View row = TaskTabs.row(TaskTabs.dailyList(home), 0);
        assertEquals(View.GONE, row.findViewById(R.id.daily_task_normal_state).getVisibility());
        assertEquals(R.drawable.daily_task_fail, image(row, R.id.daily_task_state_image));
    }

    /**
     * Package-private so other tests in this package can read drawable ids from any view tree,
     * including list rows.
     */
    static int image(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
