/*
 * Robolectric test that the task tab's second sub-tab, labelled in the strip and in the bar title,
 * shows the rank fragment, whose whole view is one text.
 */
package com.mineren.fragment.task;

import android.view.ViewGroup;
import android.widget.TextView;

import com.mineren.AppTestCase;
import com.mineren.R;
import com.mineren.activity.HomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FragmentTaskRankTaskTest extends AppTestCase {

    @Test
    public void rankTabShowsItsTitle() {
        HomeActivity home = TaskTabs.open(1);
        FragmentTaskRankTask rank = TaskTabs.page(home, FragmentTaskRankTask.class);
        ViewGroup strip = TaskTabs.view(home, FragmentTaskIndex.class, R.id.pager_slidingtab);
        // The strip's first child holds the tab views; child 1 is the tab opened above.
        assertEquals("排名挑战", ((TextView) ((ViewGroup) strip.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("排名挑战", text(TaskTabs.page(home, FragmentTaskIndex.class).getView(), R.id.bar_title));
        assertTrue(rank.isVisible());
        assertEquals("排名挑战", ((TextView) rank.getView()).getText().toString());
    }
}
