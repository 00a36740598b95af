/*
 * Tests the pupil profile form. The form is opened from the my tab, checked against the seeded
 * values, then grade and area are changed with the shared pickers and submitted. Reopening the
 * same intent loads a fresh form, and it must show the saved grade and area with the untouched
 * address kept.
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

public class StudentInfoActivityTest extends AppTestCase {

    @Test
    public void pupilPicksGradeAndArea() {
        HomeActivity home = login(PUPIL, PASSWORD).get();
        click(home, R.id.home_tab_my);
        click(home, R.id.ll_user_info);
        Intent intent = nextStarted(home);
        // The same intent is kept so the form can be opened again later and reloaded from the
        // server.
        StudentInfoActivity form = open(intent);
        assertEquals("小明", text(form, R.id.student_name));
        assertEquals("五年级", text(form, R.id.student_grade));
        assertEquals("广东省 广州市 天河区", text(form, R.id.student_area));
        assertEquals("天河路1号", text(form, R.id.student_address));

        click(form, R.id.rl_student_grade);
        Pickers.pickRow(form, "高二");
        click(form, R.id.student_area);
        // The area picker takes province, city and district in that order, and the field joins
        // them with single spaces.
        Pickers.pickArea(form, "上海市", "上海市", "徐汇区");
        assertEquals("上海市 上海市 徐汇区", text(form, R.id.student_area));
        click(form, R.id.student_info_finish);
        idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The home screen's grade label must update after the submit, not only the form.
        idleUntil(() -> "高二".equals(text(home, R.id.user_grade)));

        StudentInfoActivity again = open(intent);
        assertEquals("高二", text(again, R.id.student_grade));
        assertEquals("上海市 上海市 徐汇区", text(again, R.id.student_area));
        assertEquals("天河路1号", text(again, R.id.student_address));
    }

    private static StudentInfoActivity open(Intent intent) {
        StudentInfoActivity a = Robolectric.buildActivity(StudentInfoActivity.class, intent).setup().get();
        // The phone field is filled by the asynchronous load, so a matching phone marks the form
        // as loaded before its other fields are read.
        idleUntil(() -> PUPIL.equals(text(a, R.id.student_phone)));
        return a;
    }

}
