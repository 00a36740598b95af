/*
 * Tests the picture review screen for a teacher whose ID card was refused. It checks which
 * pictures carry a pass or refuse mark and that only the refused picture can be tapped. It then
 * picks a new card picture, waits for the submit toast and reopens the screen to confirm the
 * server now marks the card as passed.
 */
package com.mineren.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mineren.AppTestCase;
import com.mineren.Pickers;
import com.mineren.R;
import com.mineren.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TeacherAnthenticationActivityTest extends AppTestCase {
    /** Seeded teacher whose ID card was refused; avatar and certificate passed. */
    static final String REFUSED_TEACHER = "13800000006";

    @Test
    public void refusedTeacherSendsANewIdCard() throws Exception {
        HomeActivity home = login(REFUSED_TEACHER, PASSWORD).get();
        // The not-passed panel only shows after the review state loads, and its detail button is
        // what opens the pictures screen.
        idleUntil(() -> home.findViewById(R.id.ll_user_not_passed).isShown());
        click(home, R.id.btn_examine_detail);
        Intent intent = nextStarted(home);
        TeacherAnthenticationActivity pictures = open(intent);
        // ✕ marks the refused card and ✓ marks the passed pictures.
        assertEquals("✕", text(pictures, R.id.teacher_iconfont_card));
        assertEquals("✓", text(pictures, R.id.teacher_iconfont_header));
        assertEquals("✓", text(pictures, R.id.teacher_iconfont_identify));
        // Only the refused picture's view is clickable, so a teacher cannot replace pictures that
        // already passed.
        assertTrue(pictures.findViewById(R.id.teacher_card).isClickable());
        assertFalse(pictures.findViewById(R.id.teacher_header).isClickable());
        assertFalse(pictures.findViewById(R.id.teacher_identify).isClickable());

        // Picking a picture for the card slot submits it at once; the test presses no separate
        // submit button.
        Pickers.pickPicture(pictures, R.id.teacher_card);
        idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        ImageView card = pictures.findViewById(R.id.teacher_image_card);
        // The new picture must be shown in the card's image view as a bitmap 108 pixels wide.
        assertEquals(108, ((BitmapDrawable) card.getDrawable()).getBitmap().getWidth());
        // The server now holds the new card for review.
        assertEquals("✓", text(open(intent), R.id.teacher_iconfont_card));
    }

    private static TeacherAnthenticationActivity open(Intent intent) {
        TeacherAnthenticationActivity a = Robolectric.buildActivity(TeacherAnthenticationActivity.class, intent)
                .setup().get();
        // The marks are empty until the review state loads, so a non-empty card mark shows the
        // screen is ready.
        idleUntil(() -> !text(a, R.id.teacher_iconfont_card).isEmpty());
        return a;
    }

}
