/*
 * Robolectric tests of the home screen's "my" tab. openCentre taps the tab, finds whichever centre
 * fragment it shows and waits for its user info; the pupil centre test reuses it. One test checks
 * the teacher's profile fields and that each row starts the expected screen with the expected
 * extras. Another shows that certification stays refused until the server's review states change
 * and saving the profile reloads the centre.
 */
package com.mineren.fragment.my;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mineren.AppTestCase;
import com.mineren.R;
import com.mineren.activity.HomeActivity;
import com.mineren.activity.LoginActivity;
import com.mineren.activity.my.GiftDetailsActivity;
import com.mineren.activity.my.RechargeActivity;
import com.mineren.activity.my.TeacherAnthenticationActivity;
import com.mineren.activity.my.TeacherInfoActivity;
import com.mineren.activity.my.UserWithdrawActivity;
import com.mineren.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.mineren.fragment.ask.FragmentAskTeachersTest.user;
import static org.junit.Assert.assertEquals;

public class FragmentMyIndexTest extends AppTestCase {

    /** Opens the "my" tab of home and waits for its user info; returns the tab's view. */
    public static View openCentre(HomeActivity home) {
        click(home, R.id.home_tab_my);
        View my = null;
        // Teacher and pupil homes show different centre fragments, so either type is accepted; if
        // several match, the last one in the list wins.
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentMyIndex || f instanceof FragmentStudentCenter) my = f.getView();
        }
        // Copied into a final local so the lambda below can use it.
        View tab = my;
        idleUntil(() -> text(tab, R.id.user_real_name).length() > 0);
        return tab;
    }


    @Test
    public void centreShowsProfileAndOpensItsScreens() {
        HomeActivity home = login(TEACHER, PASSWORD).get();
        View my = openCentre(home);
        assertEquals("王丽", text(my, R.id.user_real_name));
        assertEquals("500.0", text(my, R.id.user_curAmtStr));
        assertEquals("小学", text(my, R.id.user_degree));
        assertEquals("数学", text(my, R.id.user_course));
        assertEquals("审核已通过", text(my, R.id.teacher_anthentication_state));
        assertEquals(View.GONE, my.findViewById(R.id.teacher_info_unperfect).getVisibility());

        // Parallel arrays: clicking rows[i] must start opens[i].
        int[] rows = {R.id.user_recharge, R.id.user_withdraw, R.id.user_gift_details, R.id.teacher_info,
                R.id.teacher_anthentication, R.id.user_center_exit};
        Class<?>[] opens = {RechargeActivity.class, UserWithdrawActivity.class, GiftDetailsActivity.class,
                TeacherInfoActivity.class, TeacherAnthenticationActivity.class, LoginActivity.class};
        for (int i = 0; i < rows.length; i++) {
            my.findViewById(rows[i]).performClick();
            Intent next = nextStarted(home);
            assertEquals(opens[i].getName(), next.getComponent().getClassName());
            // The first three rows pass the balance as curAmtStr, the next two pass the UserInfo
            // object, and the exit row's extras are not checked.
            if (i < 3) {
                assertEquals("500.0", next.getStringExtra("curAmtStr"));
            } else if (i < 5) {
                assertEquals("王丽", ((UserInfo) next.getSerializableExtra("userInfo")).getRealName());
            }
        }
    }

    @Test
    public void certificationOpensOnceSubmittedAfterTheCentreLoaded() {
        // An account whose centre first reads as not certified, as the next assertion shows.
        String phone = "13800000005";
        HomeActivity home = login(phone, PASSWORD).get();
        View my = openCentre(home);
        assertEquals("未认证", text(my, R.id.teacher_anthentication_state));
        my.findViewById(R.id.teacher_anthentication).performClick();
        assertEquals("还未认证，需要在提问页面认证过后才能查看", ShadowToast.getTextOfLatestToast());
        // Changing the server record alone does not refresh the centre already loaded; the reload
        // below is what picks it up.
        for (String review : new String[]{"idCardReviewState", "avatarReviewState", "certReviewState"}) {
            user(server, phone, review, 1);
        }
        // Saving the profile reloads the centre.
        my.findViewById(R.id.teacher_info).performClick();
        TeacherInfoActivity info = Robolectric.buildActivity(TeacherInfoActivity.class, nextStarted(home)).setup().get();
        idleUntil(() -> phone.equals(text(info, R.id.teacher_phone)));
        // Finishing the info screen saves the profile, and the centre then reloads and shows the
        // submitted state.
        click(info, R.id.teacher_info_finish);
        idleUntil(() -> "已提交".equals(text(my, R.id.teacher_anthentication_state)));
        my.findViewById(R.id.teacher_anthentication).performClick();
        assertEquals(TeacherAnthenticationActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }
}
