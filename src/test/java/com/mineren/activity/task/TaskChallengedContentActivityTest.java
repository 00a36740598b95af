/*
 * Exercises the question screen of a challenge, which has one ViewPager page per question and a
 * now/total counter. Answers are kept per question slot and joined with "|" in question order. The
 * paper is sent once, either when the last answer is given or when the countdown in bar_title
 * reaches zero. Daily tasks post to task/doTask.json and ability challenges to
 * ability/answer.json; TaskTabs.Requests lets the test count and read these by path. Robolectric's
 * idleFor moves the main looper clock, which drives the countdown.
 */
package com.mineren.activity.task;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mineren.AppTestCase;
import com.mineren.R;
import com.mineren.fragment.task.TaskTabs;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskChallengedContentActivityTest extends AppTestCase {

    /** One page per question; answers are joined by "|", the last one submits the daily task, which passes. */
    @Test
    public void answersJoinedAndSubmittedAtLastAnswer() throws Exception {
        Activity challenge = TaskTabs.dailyChallenge(TaskTabs.open(0), 0);
        TaskTabs.Requests requests = new TaskTabs.Requests();
        View screen = challenge.getWindow().getDecorView();
        assertTrue(text(screen, R.id.topic_content).startsWith("阅读：“春眠不觉晓"));
        // Three questions, so three pages and a total of "/3".
        assertEquals(3, ((ViewPager) challenge.findViewById(R.id.bottom_viewpager)).getAdapter().getCount());
        assertEquals("1", text(screen, R.id.now_num));
        assertEquals("/3", text(screen, R.id.total_num));

        TaskTabs.answer(challenge, "A");
        assertEquals("2", text(screen, R.id.now_num));
        TaskTabs.answer(challenge, "B");
        assertEquals("3", text(screen, R.id.now_num));
        // After two of three answers nothing is sent, because submission waits for the last one.
        assertEquals(0, requests.count("task/doTask.json"));

        TaskTabs.answer(challenge, "C");
        JSONObject sent = requests.last("task/doTask.json");
        assertEquals("A|B|C", sent.getString("answers"));
        // taskId 1 and topicId 101 belong to the first daily task, opened with index 0.
        assertEquals(1, sent.getInt("taskId"));
        assertEquals(101, sent.getInt("topicId"));
        Activity result = TaskTabs.startNext(challenge);
        assertEquals(TaskDailyTaskResultActivity.class, result.getClass());
        // The answerResult extra carries the server's JSON reply; content.result true means the
        // task passed.
        assertTrue(new JSONObject(result.getIntent().getStringExtra("answerResult")).getJSONObject("content").getBoolean("result"));
        View look = result.getWindow().getDecorView();
        // A passed task shows the share button, the dropped-props row and the success image, and
        // hides the training row.
        assertEquals("分享", text(look, R.id.share_or_reset_btn));
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_drop_props).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.ll_goto_training).getVisibility());
        assertEquals(R.drawable.dailytask_result_success, TaskDailyTaskResultActivityTest.image(look, R.id.task_success_image));
    }

    /** The bar counts down from the topic's limit; at zero the answers so far go to ability/answer.json. */
    @Test
    public void countdownShowsTimeLeftAndSubmitsAtZero() throws Exception {
        Activity challenge = TaskTabs.abilityChallenge(0);
        TaskTabs.Requests requests = new TaskTabs.Requests();
        View screen = challenge.getWindow().getDecorView();
        // The topic's 300-second limit is shown as hh:mm:ss.
        assertEquals("00:05:00", text(screen, R.id.bar_title));
        // Advancing the clock one second is one countdown tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:04:59", text(screen, R.id.bar_title));
        TaskTabs.answer(challenge, "A");
        // After 291 seconds in total, 9 remain, so the bar still reads 00:00:xx and nothing has
        // been sent yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(290));
        assertTrue(text(screen, R.id.bar_title).startsWith("00:00:"));
        assertEquals(0, requests.count("ability/answer.json"));
        // Fifteen more seconds pass the 300-second limit, so the countdown hits zero and submits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("00:00:00", text(screen, R.id.bar_title));
        JSONObject sent = requests.last("ability/answer.json");
        // Unanswered slots stay empty: one answer out of three is sent as "A||".
        assertEquals("A||", sent.getString("answers"));
        assertEquals(1, sent.getInt("abilityId"));
        assertEquals(TaskChallengedResultActivity.class.getName(), nextStarted(challenge).getComponent().getClassName());
    }

    /** The last page answered first still lines up with its question; the countdown stops with the paper. */
    @Test
    public void answersInAnyOrderLineUpAndGoOnce() throws Exception {
        Activity challenge = TaskTabs.dailyChallenge(TaskTabs.open(0), 0);
        TaskTabs.Requests requests = new TaskTabs.Requests();
        ViewPager pager = challenge.findViewById(R.id.bottom_viewpager);
        // Jumps to the third page first; its answer must still land in the third slot.
        pager.setCurrentItem(2);
        TaskTabs.answer(challenge, "C");
        pager.setCurrentItem(0);
        // Fills the first two slots, which completes the paper and sends it.
        TaskTabs.answer(challenge, "A", "B");
        assertEquals("A|B|C", requests.last("task/doTask.json").getString("answers"));
        // Six minutes run past the five-minute limit; a second doTask request here would mean the
        // countdown kept running after the submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertEquals(1, requests.count("task/doTask.json"));
    }
}
