/*
 * Robolectric tests of the teacher's home screen against the test server. Logging in shows the
 * balance, the answering time and one review panel. An incoming call slid open starts the call
 * screen, and hanging up frees the teacher. A failing online request is retried only while the
 * home lives, and cached teacher info alone picks the panel. Each test drives the activity, waits
 * with idleUntil, and checks views, started intents and the server's user record through the
 * shared user helper.
 */
package com.mineren.fragment.ask;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mineren.AppTestCase;
import com.mineren.R;
import com.mineren.activity.HomeActivity;
import com.mineren.controller.enums.CallEnum;
import com.mineren.fragment.task.TaskTabs;
import com.mineren.session.AVChatActivity;
import com.mineren.util.ACache;
import com.netease.nimlib.sdk.avchat.AVChatManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.time.Duration;

import static com.mineren.fragment.ask.FragmentAskTeachersTest.user;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FragmentTeacherIndexTest extends AppTestCase {
    /**
     * The four review-state panels; assertPanel requires the chosen one visible and each of the
     * other three not visible.
     */
    static final int[] PANELS = {R.id.ll_user_not_submitted, R.id.ll_user_already_submitted,
            R.id.ll_user_not_passed, R.id.ll_user_already_passed};

    @Test
    public void teacherHomeShowsInfoAndAnswersIncomingCall() {
        HomeActivity home = login(TEACHER, PASSWORD).get();
        // The info arrives asynchronously, so the test waits for the balance before reading the
        // other fields filled by the same response.
        idleUntil(() -> "500.0".equals(text(home, R.id.user_money)));
        assertEquals("120", text(home, R.id.answering_time));
        assertPanel(home, R.id.ll_user_already_passed);

        // Marking the record busy first lets the final check prove that hanging up is what sets
        // onlineState back to "0".
        user(server, TEACHER, "onlineState", "1"); // busy, as a pupil's callTeacher.json leaves it
        AVChatManager.deliverIncomingCall("s11");
        View slider = home.findViewById(R.id.slider);
        idleUntil(() -> slider.isShown());
        long t = SystemClock.uptimeMillis();
        // A down at x 1 followed by a move to x 2000 drags the slider to its far end; the test
        // then waits for the state button's label to turn to the answering text.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2000, 1, 0));
        ViewGroup state = (ViewGroup) home.findViewById(R.id.state_btn);
        idleUntil(() -> "正在答疑中...".equals(((TextView) state.getChildAt(1)).getText().toString()));
        // The intent the home started must carry the caller's account, "s11", as delivered above.
        Intent call = nextStarted(home);
        assertEquals("s11", call.getStringExtra("account"));
        // Robolectric does not launch started activities by itself, so the call screen is built
        // from that intent by hand.
        AVChatActivity screen = Robolectric.buildActivity(AVChatActivity.class, call).setup().get();
        assertEquals("通话中", text(screen, R.id.avchat_state));
        click(screen, R.id.avchat_hang_up);
        // Hanging up must both hide the state button and leave the server's onlineState at "0";
        // with null the helper's result is only compared here.
        idleUntil(() -> !state.isShown() && "0".equals(user(server, TEACHER, "onlineState", null)));

        HomeActivity pupil = login(PUPIL, PASSWORD).get();
        // A pupil logging in afterwards must see the first teacher of the ALL list as free.
        assertEquals("空闲", FragmentAskTeachersTest.state(FragmentAskTeachersTest.list(pupil, "ALL", 4), 0));
    }

    /** After a call the home retries teacher/online.json while it fails, and stops once left. */
    @Test
    public void leavingHomeStopsOnlineRetries() {
        // The recorder registers on the bus at construction, so it has to exist before the call
        // result is posted for every retry to be counted.
        TaskTabs.Requests requests = new TaskTabs.Requests();
        ActivityController<HomeActivity> home = login(TEACHER, PASSWORD);
        idleUntil(() -> "500.0".equals(text(home.get(), R.id.user_money)));
        // With the server stopped, every teacher/online.json attempt fails.
        server.stop();
        int toasts = ShadowToast.shownToastCount();
        EventBus.getDefault().post(CallEnum.MISS_CALL, "call_result"); // as the call screen posts it
        idleUntil(() -> { // two or more tries, each answered by its failure toast
            // Advancing the main looper 100 ms per poll lets delayed retries run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            int tries = requests.count("teacher/online.json");
            // Equal counts mean each try produced exactly one failure toast.
            return tries >= 2 && ShadowToast.shownToastCount() - toasts == tries;
        });
        int tries = requests.count("teacher/online.json");
        // Tearing the home down must end the retries: five more seconds of looper time may add no
        // request.
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(tries, requests.count("teacher/online.json"));
    }

    @Test
    public void panelIsTheFirstItemNotPassed() throws Exception {
        login(TEACHER, PASSWORD);
        // These cases expect: idCard "0" gives not submitted; idCard "3" with avatar "1" gives
        // already submitted; "3", "3", cert "2" gives not passed; idCard "9" gives not submitted;
        // and with authenticationCommit true, "2", "2", "0" gives already submitted.
        assertCachedPanel(R.id.ll_user_not_submitted, "0", "1", "2", false);
        assertCachedPanel(R.id.ll_user_already_submitted, "3", "1", "2", false);
        assertCachedPanel(R.id.ll_user_not_passed, "3", "3", "2", false);
        assertCachedPanel(R.id.ll_user_not_submitted, "9", "3", "3", false);
        assertCachedPanel(R.id.ll_user_already_submitted, "2", "2", "0", true);
    }

    /** Home opened with this teacher info already cached (it is read before the server). */
    private void assertCachedPanel(int panel, String idCard, String avatar, String cert, boolean commit)
            throws Exception {
        // The cache is written before the activity is built so the home finds it on create; its
        // balance "7.0" differs from the server's "500.0", which shows the cached copy is what
        // appears.
        ACache.get(RuntimeEnvironment.getApplication()).put("TEACHER_INFO", new JSONObject()
                .put("curAmtStr", "7.0").put("timesStr", "3").put("avatarUrl", "")
                .put("idCardReviewState", idCard).put("avatarReviewState", avatar).put("certReviewState", cert));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("authenticationCommit", commit);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        assertEquals("7.0", text(home, R.id.user_money));
        assertPanel(home, panel);
    }

    /**
     * Panel ids not in PANELS are never checked; passing one makes every panel expected hidden.
     */
    public static void assertPanel(Activity screen, int panel) {
        for (int id : PANELS) {
            assertEquals(id == panel, screen.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

}
