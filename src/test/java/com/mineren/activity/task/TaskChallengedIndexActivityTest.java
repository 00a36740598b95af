/*
 * Opens the training tab of HomeActivity (tab 2) and taps the third ability in its grid. It then
 * checks the challenge entry screen, which shows ranking, level, tries, question count, time
 * limit, experience reward and the user's name, level and experience. Pressing go_challenged must
 * start TaskChallengedContentActivity with the topic, ability and history-id extras.
 */
package com.mineren.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mineren.AppTestCase;
import com.mineren.R;
import com.mineren.activity.HomeActivity;
import com.mineren.bean.Topic;
import com.mineren.bean.UserAbility;
import com.mineren.fragment.task.FragmentTaskTraining;
import com.mineren.fragment.task.TaskTabs;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TaskChallengedIndexActivityTest extends AppTestCase {

    @Test
    public void showsAbilityAndUserThenStartsChallenge() {
        HomeActivity home = TaskTabs.open(2);
        // Grid position 2 is the ability whose id is 3, as checked on the started intent below.
        TaskTabs.clickRow(TaskTabs.view(home, FragmentTaskTraining.class, R.id.grid_view), 2);
        Activity entry = TaskTabs.startNext(home);
        View screen = entry.getWindow().getDecorView();
        // Ranking and user name both fill in asynchronously, so wait for both before reading any
        // field.
        idleUntil(() -> !text(screen, R.id.paiming).isEmpty() && !text(screen, R.id.user_name).isEmpty());
        assertEquals("逻辑推理", text(screen, R.id.bar_title));
        assertEquals("1", text(screen, R.id.paiming));
        assertEquals("1", text(screen, R.id.level));
        // Tries used out of the allowed count: 0 of 3.
        assertEquals("0/3", text(screen, R.id.challenged_times));
        assertEquals("3", text(screen, R.id.xunlian_legth));
        assertEquals("300秒", text(screen, R.id.xunlian_time));
        assertEquals("30", text(screen, R.id.add_experience));
        assertEquals("学童", text(screen, R.id.user_name));
        assertEquals("1", text(screen, R.id.user_level));
        assertEquals("0/100", text(screen, R.id.user_experience));

        click(entry, R.id.go_challenged);
        Intent challenge = nextStarted(entry);
        assertEquals(TaskChallengedContentActivity.class.getName(), challenge.getComponent().getClassName());
        assertEquals(103, ((Topic) challenge.getSerializableExtra("topicObj")).getId());
        assertEquals(3, ((UserAbility) challenge.getSerializableExtra("abilityObj")).getAbilityId());
        // getIntExtra falls back to 0 when the extra is absent, so a positive value shows a
        // history id was sent.
        assertTrue(challenge.getIntExtra("historyId", 0) > 0);
    }
}
