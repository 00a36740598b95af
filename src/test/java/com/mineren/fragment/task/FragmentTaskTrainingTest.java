package com.mineren.fragment.task;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.mineren.AppTestCase;
import com.mineren.R;
import com.mineren.activity.HomeActivity;
import com.mineren.activity.task.TaskChallengedIndexActivity;
import com.mineren.bean.UserAbility;
import com.mineren.widget.pullrefresh.ILoadingLayout;
import com.mineren.widget.pullrefresh.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class FragmentTaskTrainingTest extends AppTestCase {

    @Test
    public void gridCellOpensChallengeEntry() {
        HomeActivity home = TaskTabs.open(2);
        GridView grid = TaskTabs.view(home, FragmentTaskTraining.class, R.id.grid_view);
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
        assertEquals(R.id.yuwenyuedu, entry.getIntExtra("item_id", 0));
    }

    @Test
    public void cachedGridShownWithoutRequestUntilPulled() {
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
}
