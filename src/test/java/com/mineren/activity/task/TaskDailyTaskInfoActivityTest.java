/*
 * Taps the third daily task on the task tab and checks its info screen: title, task name, three
 * prize counts, the rate, two prop counts with their images, the task image and a five-star row.
 * Images are compared by the drawable resource id that Robolectric's shadow records when a
 * drawable is loaded from resources.
 */
package com.mineren.activity.task;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mineren.AppTestCase;
import com.mineren.R;
import com.mineren.activity.HomeActivity;
import com.mineren.fragment.task.TaskTabs;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TaskDailyTaskInfoActivityTest extends AppTestCase {

    @Test
    public void showsPrizesPropsAndStars() {
        HomeActivity home = TaskTabs.open(0);
        TaskTabs.clickRow(TaskTabs.dailyList(home), 2);
        Activity info = TaskTabs.startNext(home);
        View screen = info.getWindow().getDecorView();
        LinearLayout stars = info.findViewById(R.id.star_group);
        // The star group gets its five children only once the task detail has arrived, so it
        // serves as the load-complete signal before the other fields are read.
        idleUntil(() -> stars.getChildCount() == 5);
        assertEquals("任务详情", text(screen, R.id.bar_title));
        assertEquals("每日逻辑推理", text(screen, R.id.daily_task_info_text));
        assertEquals("14", text(screen, R.id.daily_task_info_xuefeng));
        assertEquals("30", text(screen, R.id.daily_task_info_experience));
        assertEquals("2", text(screen, R.id.daily_task_info_zuanshi));
        assertEquals("0", text(screen, R.id.daily_task_info_rates));
        assertEquals("2", text(screen, R.id.prop_one_num));
        assertEquals("1", text(screen, R.id.prop_two_num));
        // Each prop slot shows the image of its own prop kind.
        assertEquals(R.drawable.dailytask_xuefengka, image(info, R.id.prop_one));
        assertEquals(R.drawable.dailytask_tongguanka, image(info, R.id.prop_two));
        assertEquals(R.drawable.luojituili, image(info, R.id.daily_task_info_image));
    }

    /**
     * getCreatedFromResId gives the resource id the ImageView's drawable was loaded from, which
     * can be compared directly with R.drawable constants.
     */
    private static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
