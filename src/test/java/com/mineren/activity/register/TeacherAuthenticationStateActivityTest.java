/*
 * Checks that the teacher authentication-state screen shows the teacher's answering time and picks
 * one of four panels from the user's reviewState on the server. The authenticationCommit extra
 * turns the rejected panel into the submitted one. Between openings the test changes reviewState
 * through FragmentAskTeachersTest.user, and each open(...) builds a new activity, so every panel
 * check reflects the value just set.
 */
package com.mineren.activity.register;

import android.content.Intent;

import com.mineren.AppTestCase;
import com.mineren.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.mineren.fragment.ask.FragmentAskTeachersTest.user;
import static com.mineren.fragment.ask.FragmentTeacherIndexTest.assertPanel;
import static org.junit.Assert.assertEquals;

public class TeacherAuthenticationStateActivityTest extends AppTestCase {

    @Test
    public void showsInfoAndThePanelOfTheReviewState() {
        login(TEACHER, PASSWORD);
        TeacherAuthenticationStateActivity screen = open(false);
        assertEquals("120", text(screen, R.id.answering_time));
        // With the starting server data, the logged-in teacher's review has passed.
        assertPanel(screen, R.id.ll_user_already_passed);
        user(server, TEACHER, "reviewState", 2);
        // reviewState 2 shows the not-passed panel on a plain open, but the submitted panel when
        // the commit extra is present (next line).
        assertPanel(open(false), R.id.ll_user_not_passed);
        assertPanel(open(true), R.id.ll_user_already_submitted);
        user(server, TEACHER, "reviewState", 1);
        assertPanel(open(false), R.id.ll_user_already_submitted);
        user(server, TEACHER, "reviewState", 0);
        assertPanel(open(false), R.id.ll_user_not_submitted);
    }

    /**
     * Builds a fresh activity each time, adding the authenticationCommit extra only when commit is
     * true.
     */
    private static TeacherAuthenticationStateActivity open(boolean commit) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherAuthenticationStateActivity.class);
        if (commit) {
            intent.putExtra("authenticationCommit", true);
        }
        TeacherAuthenticationStateActivity screen = Robolectric.buildActivity(
                TeacherAuthenticationStateActivity.class, intent).setup().get();
        // The user data arrives asynchronously, and user_money showing "500.0" marks that it has
        // loaded. Panels read before this could still show the layout's default state.
        idleUntil(() -> "500.0".equals(text(screen, R.id.user_money)));
        return screen;
    }
}
