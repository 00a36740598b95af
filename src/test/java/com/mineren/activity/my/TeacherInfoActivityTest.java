/*
 * Tests the teacher profile form. It opens the form from the teacher centre, changes degree,
 * course and city with the shared pickers, submits it and reopens the same intent to read the
 * saved values. A second case submits unchanged values. It checks that the degree and course
 * labels the form shows are sent back as the codes they came from, so reopening shows the same
 * labels.
 */
package com.mineren.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mineren.AppTestCase;
import com.mineren.Pickers;
import com.mineren.R;
import com.mineren.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class TeacherInfoActivityTest extends AppTestCase {

    @Test
    public void teacherPicksDegreeCourseAndCity() {
        Intent intent = formOf(TEACHER);
        TeacherInfoActivity form = open(intent, TEACHER);
        assertEquals("王丽", text(form, R.id.teacher_first_name));
        assertEquals("8", text(form, R.id.teacher_years));
        assertEquals("小学", text(form, R.id.teacher_degree));
        assertEquals("数学", text(form, R.id.teacher_course));
        assertEquals("广州市", text(form, R.id.teacher_city));

        click(form, R.id.rl_teacher_degree);
        Pickers.pickRow(form, "高中");
        click(form, R.id.teacher_course);
        Pickers.pickRow(form, "化学");
        click(form, R.id.teacher_city);
        // Given two levels, the picker stops at the city, and only the city name is shown in
        // teacher_city.
        Pickers.pickArea(form, "湖北省", "武汉市");
        submit(form);

        TeacherInfoActivity again = open(intent, TEACHER);
        assertEquals("高中", text(again, R.id.teacher_degree));
        assertEquals("化学", text(again, R.id.teacher_course));
        assertEquals("武汉市", text(again, R.id.teacher_city));
        // Years of teaching were not changed, so the reload must keep 8 alongside the picked
        // values.
        assertEquals("8", text(again, R.id.teacher_years));
    }

    @Test
    public void shownDegreeAndCourseKeepTheirCodesWhenSentAgain() {
        // This seeded teacher starts with a different degree and course from the default teacher.
        String phone = "13800000002";
        Intent intent = formOf(phone);
        TeacherInfoActivity form = open(intent, phone);
        assertEquals("初中", text(form, R.id.teacher_degree));
        assertEquals("英语", text(form, R.id.teacher_course));
        // Submitting without touching the pickers sends the values as the form loaded them, so a
        // failed label-to-code mapping would show here as changed labels after the reload.
        submit(form);
        TeacherInfoActivity again = open(intent, phone);
        assertEquals("初中", text(again, R.id.teacher_degree));
        assertEquals("英语", text(again, R.id.teacher_course));
    }

    /** Logs in and taps the profile row of the teacher centre. */
    private static Intent formOf(String phone) {
        HomeActivity home = login(phone, PASSWORD).get();
        click(home, R.id.home_tab_my);
        // The intent the click started is returned unbuilt, so each test can open the form as many
        // times as it needs.
        click(home, R.id.teacher_info);
        return nextStarted(home);
    }

    private static TeacherInfoActivity open(Intent intent, String phone) {
        TeacherInfoActivity a = Robolectric.buildActivity(TeacherInfoActivity.class, intent).setup().get();
        // Waiting until the phone matches shows the form has loaded that teacher's data before the
        // fields are read.
        idleUntil(() -> phone.equals(text(a, R.id.teacher_phone)));
        return a;
    }

    private static void submit(TeacherInfoActivity form) {
        click(form, R.id.teacher_info_finish);
        // The submit reply is asynchronous, so the helper waits for the success toast before the
        // caller reopens the form.
        idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }

}
