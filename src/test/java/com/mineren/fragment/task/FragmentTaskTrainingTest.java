/*
 * Robolectric tests of the training grid in the task tab. One checks the first cell and that
 * tapping it starts the challenge entry with its ability and item id. One shows the cached grid is
 * reused with no request until pulled. The last raises two abilities' levels on the server,
 * reloads, and scrolls to check that reused cells don't keep a level-9 look.
 */
package com.mineren.fragment.task;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.mineren.AppTestCase;
import com.mineren.R;
import com.mineren.activity.HomeActivity;
import com.mineren.activity.task.TaskChallengedIndexActivity;
import com.mineren.bean.UserAbility;
import com.mineren.fragment.ask.FragmentAskTeachersTest;
import com.mineren.widget.pullrefresh.ILoadingLayout;
import com.mineren.widget.pullrefresh.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class FragmentTaskTrainingTest extends AppTestCase {

    @Test
    public void gridCellOpensChallengeEntry() {
        HomeActivity home = TaskTabs.open(2);
        GridView grid = TaskTabs.view(home, FragmentTaskTraining.class, R.id.grid_view);
        // Waits for eight cells and lays the grid out; the cell is reread from child 0 below.
        View cell = TaskTabs.row(grid, 7);
        assertEquals(8, grid.getAdapter().getCount());
        cell = grid.getChildAt(0);
        assertEquals("语文阅读", text(cell, R.id.item_text));
        assertEquals("1级", text(cell, R.id.progress_text));

        TaskTabs.clickRow(grid, 0);
        Intent entry = nextStarted(home);
        assertEquals(TaskChallengedIndexActivity.class.getName(), entry.getComponent().getClassName());
        UserAbility ability = (UserAbility) entry.getSerializableExtra("abilityObj");
        assertEquals(1, ability.getAbilityId());
        assertEquals("语文阅读", ability.getAbilityName());
        // The item id passed is the layout id tied to the first ability.
        assertEquals(R.id.yuwenyuedu, entry.getIntExtra("item_id", 0));
    }

    @Test
    public void cachedGridShownWithoutRequestUntilPulled() {
        // Registered before the grid loads so its first ability/list.json request is counted.
        TaskTabs.Requests requests = new TaskTabs.Requests();
        TaskTabs.row(TaskTabs.view(TaskTabs.open(2), FragmentTaskTraining.class, R.id.grid_view), 7);
        assertEquals(1, requests.count("ability/list.json"));

        // the home screen opened anew in the same session
        HomeActivity again = TaskTabs.tab(Robolectric.buildActivity(HomeActivity.class).setup().get(), 2);
        GridView grid = TaskTabs.view(again, FragmentTaskTraining.class, R.id.grid_view);
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals(1, requests.count("ability/list.json"));

        PullToRefreshLayout layout = TaskTabs.view(again, FragmentTaskTraining.class, R.id.pull_refresh_layout);
        TaskTabs.pull(layout);
        assertEquals(2, requests.count("ability/list.json"));
        idleUntil(() -> layout.getState() == ILoadingLayout.State.SUCCEED);
        assertEquals(8, grid.getAdapter().getCount());
    }

    /** Cells scrolled off at level 9 come back for level-1 abilities with those abilities' labels. */
    @Test
    public void recycledCellShowsItsOwnLevelLabel() throws Exception {
        HomeActivity home = TaskTabs.open(2);
        GridView grid = TaskTabs.view(home, FragmentTaskTraining.class, R.id.grid_view);
        idleUntil(() -> grid.getAdapter().getCount() == 8);
        // The pupil's skills map is keyed by Long ability id; its values' level field is set by
        // reflection on the server's own objects.
        Map<?, ?> skills = (Map<?, ?>) FragmentAskTeachersTest.user(server, PUPIL, "skills", null);
        Field level = skills.get(1L).getClass().getDeclaredField("level");
        level.setAccessible(true);
        level.set(skills.get(1L), 9);
        level.set(skills.get(2L), 9);
        PullToRefreshLayout layout = TaskTabs.view(home, FragmentTaskTraining.class, R.id.pull_refresh_layout);
        // The grid only sees the new levels after this pull reloads them.
        TaskTabs.pull(layout);
        idleUntil(() -> layout.getState() == ILoadingLayout.State.SUCCEED);
        // Scrolling 150 px moves the first row off screen; the wait below holds until the eighth
        // cell, at position 7, is visible.
        grid.scrollListBy(150); // the first row, at level 9, scrolls off and its cells come back below
        idleUntil(() -> grid.getLastVisiblePosition() == 7);
        // Each cell now on screen must show level 1 with wrap-content width and a text colour
        // other than white.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = grid.getChildAt(i).findViewById(R.id.progress_text);
            assertEquals("1级", label.getText().toString());
            assertEquals(FrameLayout.LayoutParams.WRAP_CONTENT, label.getLayoutParams().width);
            assertNotEquals(Color.WHITE, label.getCurrentTextColor());
        }
    }
}
