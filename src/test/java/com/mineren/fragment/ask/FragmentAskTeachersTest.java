/*
 * Tests the ask-teachers page of the home screen as a pupil. The list is filtered by a degree
 * popup and by course tabs, and pull-to-refresh picks up server changes. Tapping a row opens a
 * teacher card. Calls are refused on low balance, an offline teacher or an ongoing call. A full
 * video call reports its results on the EventBus tag "call_result" and is billed from pupil to
 * teacher. The static helpers list, state and user are shared with other test classes; user reads
 * or writes a user record inside StubServer by reflection, so tests can change server state
 * between UI actions.
 */
package com.mineren.fragment.ask;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mineren.AppTestCase;
import com.mineren.R;
import com.mineren.activity.HomeActivity;
import com.mineren.activity.ask.AskTeacherInfoActivity;
import com.mineren.bean.AskTeacher;
import com.mineren.controller.enums.CallEnum;
import com.mineren.session.AVChatActivity;
import com.mineren.stub.StubServer;
import com.mineren.widget.pullrefresh.ILoadingLayout;
import com.mineren.widget.pullrefresh.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FragmentAskTeachersTest extends AppTestCase {
    /**
     * Call results in the order they were posted; filled only after the call test registers this
     * instance on the EventBus.
     */
    private final List<CallEnum> results = new ArrayList<>();

    /**
     * EventBus calls this method for events posted with tag "call_result" whose type is CallEnum.
     */
    @Subscriber(tag = "call_result")
    private void onCallResult(CallEnum result) {
        results.add(result);
    }

    @Test
    public void listFollowsDegreeAndCourseRefreshesAndOpensCard() {
        HomeActivity home = login(PUPIL, PASSWORD).get();
        // Before any degree filter the ALL tab shows four teachers.
        list(home, "ALL", 4);
        click(home, R.id.ask_teacher_fb_title);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Choosing the primary degree closes the popup and reloads the list with that filter.
        popup.getContentView().findViewById(R.id.ask_teacher_ll_primary_teachers).performClick();
        assertFalse(popup.isShowing());
        ListView list = list(home, "ALL", 2); // 王丽 (math) and 张华 (chinese, offline) teach primary
        assertEquals("离线", state(list, 1));
        // The second primary teacher becomes free on the server; the list only shows it after a
        // pull-to-refresh.
        user(server, "13800000003", "onlineState", "0");
        // The list's parent is the pull-to-refresh layout that receives the drag.
        pull((View) list.getParent());
        idleUntil(() -> "空闲".equals(state(list, 1)));
        assertEquals(2, list.getCount());

        tab(home, "数学").performClick();
        ListView math = list(home, "MATH", 1);
        math.performItemClick(math.getChildAt(0), 0, 0);
        Intent card = nextStarted(home);
        assertEquals(AskTeacherInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("王丽", ((AskTeacher) card.getSerializableExtra("askTeacherObj")).getFirstName());

        tab(home, "英语").performClick(); // a tab not shown yet keeps the degree: no primary English teacher
        // rows -1 returns the English list at once, before its load has settled.
        PullToRefreshLayout english = (PullToRefreshLayout) list(home, "ENGLISH", -1).getParent();
        // SUCCEED means the reply has been shown, so the empty count that follows is a real empty
        // result and not a pending load.
        idleUntil(() -> english.getState() == ILoadingLayout.State.SUCCEED); // the degree's reply is shown
        assertEquals(0, list(home, "ENGLISH", 0).getCount());
    }

    @Test
    public void callIsRefusedOnLowBalanceOrOfflineTeacher() {
        HomeActivity home = login(PUPIL, PASSWORD).get();
        ListView list = list(home, "ALL", 4);
        // A balance of 0.5 is too low to start a call.
        user(server, PUPIL, "amount", 0.5);
        button(list, 0).performClick();
        idleUntil(() -> "您的余额不足，请先充值！".equals(ShadowToast.getTextOfLatestToast()));
        // onlineState "2" marks the second teacher offline on the server; the refusal toast
        // arrives asynchronously, so the test waits for it.
        user(server, "13800000002", "onlineState", "2");
        button(list, 1).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("当前老师已处于离线状态"));
        // Neither refusal started any activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void pupilCallsFreeTeacherAndPaysAfterHangUp() throws Exception {
        // Registers this instance so onCallResult receives the results of the call below.
        EventBus.getDefault().register(this);
        HomeActivity home = login(PUPIL, PASSWORD).get();
        button(list(home, "ALL", 4), 0).performClick();
        Intent call = nextStarted(home);
        assertEquals(AVChatActivity.class.getName(), call.getComponent().getClassName());
        AVChatActivity screen = Robolectric.buildActivity(AVChatActivity.class, call).setup().get();
        assertEquals("t1", ((TextView) screen.findViewById(R.id.avchat_account)).getText().toString());
        // Wait until the call is reported OK and the first teacher's row shows busy, since both
        // arrive asynchronously.
        idleUntil(() -> results.contains(CallEnum.CALL_OK) && "忙碌".equals(state(list(home, "ALL", 4), 0)));
        button(list(home, "ALL", 4), 3).performClick(); // another teacher during the call
        assertEquals("您正在进行答疑...", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1100); // talk a moment: the server bills started minutes of whole seconds
        click(screen, R.id.avchat_hang_up);
        // Exactly one start, one OK and one over, in that order.
        assertEquals(Arrays.asList(CallEnum.CALL_START, CallEnum.CALL_OK, CallEnum.CALL_OVER), results);
        // After billing, the pupil's server balance has dropped to 99.
        idleUntil(() -> Double.valueOf(99).equals(user(server, PUPIL, "amount", null)));
        assertEquals(8, user(server, "13800000004", "count", null));
        assertEquals(150.0, user(server, "13800000004", "amount", null));

        // Logging in as TEACHER afterwards shows the billed amount in the home screen's balance.
        HomeActivity teacher = login(TEACHER, PASSWORD).get();
        TextView money = (TextView) teacher.findViewById(R.id.user_money);
        idleUntil(() -> "501.0".equals(money.getText().toString()));
    }

    /** The list of the course tab (courseFlag) once it shows the given number of rows (-1: at once). */
    public static ListView list(HomeActivity home, String course, int rows) {
        // The ask index is the home screen's first fragment; each course tab is one of its child
        // fragments, marked by a courseFlag argument.
        FragmentAskIndex index = (FragmentAskIndex) home.getSupportFragmentManager().getFragments().get(0);
        // A one-element array lets the lambda below read the list found in the loop, since lambdas
        // can only capture effectively final locals.
        ListView[] list = new ListView[1];
        for (Fragment f : index.getChildFragmentManager().getFragments()) {
            // If several fragments match, the last wins; if none match, list[0] stays null.
            if (course.equals(f.getArguments().getString("courseFlag"))) {
                list[0] = (ListView) f.getView().findViewById(R.id.pull_refresh_list);
            }
        }
        // Both the adapter count and the number of laid-out children must equal rows, so
        // getChildAt works on the returned list. && binds tighter than ||, so rows < 0 skips the
        // wait.
        idleUntil(() -> rows < 0 || list[0].getCount() == rows && list[0].getChildCount() == rows);
        return list[0];
    }

    private static View button(ListView list, int row) {
        // getChildAt indexes the laid-out children, so row is a visible position.
        return list.getChildAt(row).findViewById(R.id.ask_teacher_fb_free);
    }

    static String state(ListView list, int row) {
        // The button's second child is the text showing the teacher's state.
        return ((TextView) ((ViewGroup) button(list, row)).getChildAt(1)).getText().toString();
    }

    /**
     * Depth-first search for the first TextView whose text equals title exactly; returns null if
     * none does.
     */
    private static View tab(View root, String title) {
        if (root instanceof TextView && title.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // The instanceof check in the loop condition skips the loop for leaf views.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = tab(((ViewGroup) root).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View tab(HomeActivity home, String title) {
        return tab(home.findViewById(R.id.pager_slidingtab), title);
    }

    private static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y coordinate: down at 10, moves to 100 and 1000, up at
        // 1000. This gives a 990-pixel downward drag at x 50, all with the same time t.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
    }

    /** Reads (value null) or sets a field of a user the server stand-in keeps; returns its value. */
    public static Object user(StubServer server, String phone, String name, Object value) {
        try {
            // Reaches the private users map of StubServer.
            Field users = StubServer.class.getDeclaredField("users");
            users.setAccessible(true);
            // Reads and writes under the server object's lock.
            synchronized (server) {
                for (Object u : ((Map<?, ?>) users.get(server)).values()) {
                    // Both fields are looked up on each record's class; a missing field name
                    // throws and is turned into an AssertionError below.
                    Field p = u.getClass().getDeclaredField("phone"), f = u.getClass().getDeclaredField(name);
                    p.setAccessible(true);
                    f.setAccessible(true);
                    if (phone.equals(p.get(u))) {
                        // A null value means read only, so a field cannot be set to null through
                        // this helper.
                        if (value != null) {
                            f.set(u, value);
                        }
                        return f.get(u);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // No user has that phone.
        return null;
    }
}
