/*
 * Robolectric test of the pupil's centre, opened through FragmentMyIndexTest.openCentre: it checks
 * the profile fields, that two rows start their screens, and that logging out finishes the home.
 */
package com.mineren.fragment.my;

import android.content.Intent;
import android.view.View;

import com.mineren.AppTestCase;
import com.mineren.R;
import com.mineren.activity.HomeActivity;
import com.mineren.activity.my.StudentInfoActivity;
import com.mineren.activity.my.card.StudentBalanceActivity;

import org.junit.Test;

import static com.mineren.fragment.my.FragmentMyIndexTest.openCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FragmentStudentCenterTest extends AppTestCase {

    @Test
    public void centreShowsProfileOpensScreensAndLogsOut() {
        HomeActivity home = login(PUPIL, PASSWORD).get();
        View my = openCentre(home);
        assertEquals("小明", text(my, R.id.user_real_name));
        assertEquals("五年级", text(my, R.id.user_grade));
        assertEquals(View.GONE, my.findViewById(R.id.user_info_not_complete).getVisibility());

        my.findViewById(R.id.ll_user_info).performClick();
        Intent next = nextStarted(home);
        assertEquals(StudentInfoActivity.class.getName(), next.getComponent().getClassName());
        my.findViewById(R.id.ll_user_purchase).performClick();
        next = nextStarted(home);
        assertEquals(StudentBalanceActivity.class.getName(), next.getComponent().getClassName());

        my.findViewById(R.id.student_center_exit).performClick();
        // Logging out does not finish the home during the click itself; the finish only comes once
        // the looper has run further work.
        assertFalse(home.isFinishing());
        idleUntil(home::isFinishing);
    }
}
