/*
 * Answers all three questions of the first ability challenge correctly and checks the result
 * screen. It shows the success text, a 100% rate, the ability name and star level, the attempt
 * count, experience, points and ranking. The five-star row has its first star in a different
 * colour from the second, which is one lit star. try_again finishes the result screen.
 */
package com.mineren.activity.task;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mineren.AppTestCase;
import com.mineren.R;
import com.mineren.fragment.task.TaskTabs;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class TaskChallengedResultActivityTest extends AppTestCase {

    @Test
    public void passedChallengeShowsRateStarsExperiencePointsAndRanking() {
        Activity challenge = TaskTabs.abilityChallenge(0);
        // These are the three correct answers, so the rate is 3 of 3, shown as 100%.
        TaskTabs.answer(challenge, "A", "B", "C");
        Activity result = TaskTabs.startNext(challenge);
        View screen = result.getWindow().getDecorView();
        assertEquals(TaskChallengedResultActivity.class, result.getClass());
        assertEquals("挑战成功", text(screen, R.id.result_text));
        assertEquals("100%", text(screen, R.id.success_precent));
        assertEquals("语文阅读能力", text(screen, R.id.nengli_level));
        assertEquals("1星", text(screen, R.id.nengli_star));
        // This is the first attempt at the challenge.
        assertEquals("1", text(screen, R.id.challenged_now_nums));
        assertEquals("20", text(screen, R.id.experience));
        assertEquals("10", text(screen, R.id.score));
        assertEquals("1", text(screen, R.id.paiming));
        LinearLayout stars = result.findViewById(R.id.star_group);
        assertEquals(5, stars.getChildCount());
        // The first star's colour is the lit colour; with a one-star level the second star must
        // show a different, unlit colour.
        int lit = ((TextView) stars.getChildAt(0)).getCurrentTextColor();
        assertNotEquals(lit, ((TextView) stars.getChildAt(1)).getCurrentTextColor());
        click(result, R.id.try_again); // back to the challenge entry
        assertTrue(result.isFinishing());
    }
}
