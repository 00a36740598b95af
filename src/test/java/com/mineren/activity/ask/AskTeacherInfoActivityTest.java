/*
 * Tests the teacher card screen. Each case builds an AskTeacher from JSON, passes it in the
 * askTeacherObj extra, and reads the labels the screen fills from it. The cases check that enum
 * codes are shown as readable labels and that each online state code maps to its own label.
 */
package com.mineren.activity.ask;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mineren.AppTestCase;
import com.mineren.R;
import com.mineren.bean.AskTeacher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class AskTeacherInfoActivityTest extends AppTestCase {

    private static AskTeacherInfoActivity card(String onlineState) {
        // The JSON uses unquoted names and single quotes, which Gson's default fromJson accepts;
        // onlineState is spliced in so each test can vary only that field.
        AskTeacher teacher = new Gson().fromJson("{userId:4,accid:'t4',firstName:'陈刚',degree:'JUNIOR',"
                + "course:'PHYSICS',years:6,count:8,province:'浙江省',city:'杭州市',feature:'初中物理实验与力学',"
                + "onlineState:'" + onlineState + "'}", AskTeacher.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskTeacherInfoActivity.class)
                .putExtra("askTeacherObj", teacher);
        return Robolectric.buildActivity(AskTeacherInfoActivity.class, intent).setup().get();
    }

    private static String state(AskTeacherInfoActivity card) {
        ViewGroup state = (ViewGroup) card.findViewById(R.id.ask_teacher_fb_free);
        // The state label is the second child of the ask_teacher_fb_free container, so a layout
        // change there breaks this lookup.
        return ((TextView) state.getChildAt(1)).getText().toString();
    }

    @Test
    public void cardShowsTheTeacherOfTheRow() {
        AskTeacherInfoActivity card = card("0");
        assertEquals("陈刚", text(card, R.id.ask_teacher_tv_name));
        // The degree and course codes JUNIOR and PHYSICS must be shown as their labels, not as the
        // raw codes.
        assertEquals("初中", text(card, R.id.ask_teacher_tv_degree));
        assertEquals("物理", text(card, R.id.ask_teacher_tv_subject));
        assertEquals("6", text(card, R.id.ask_teacher_years));
        assertEquals("杭州市", text(card, R.id.ask_teacher_city));
        assertEquals("初中物理实验与力学", text(card, R.id.ask_teacher_feature));
        assertEquals("8", text(card, R.id.ask_teacher_count));
        assertEquals("空闲", state(card));
    }

    /** The card reads the list's states: "1" answering, anything else offline. */
    @Test
    public void busyAndOfflineStatesMatchTheList() {
        // Together with "0" in the test above, these cover all three state codes.
        assertEquals("忙碌", state(card("1")));
        assertEquals("离线", state(card("2")));
    }
}
