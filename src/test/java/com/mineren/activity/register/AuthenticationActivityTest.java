/*
 * Tests the certification wizard for a teacher who has submitted nothing. toTeachingPage logs in,
 * opens the wizard from the home panel and uploads the card and qualification pictures, which
 * moves the pager through pages 0 to 4. The first case fills the teaching page, uploads an avatar
 * and checks that home shows the submitted panel and the server kept the picks. The second case
 * makes the teaching-page submit fail and checks its dialog is closed.
 */
package com.mineren.activity.register;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mineren.AppTestCase;
import com.mineren.Pickers;
import com.mineren.R;
import com.mineren.activity.HomeActivity;
import com.mineren.activity.my.TeacherInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AuthenticationActivityTest extends AppTestCase {
    /** Seeded teacher with nothing submitted for review. */
    static final String NEW_TEACHER = "13800000005";

    /** Logs the new teacher in and takes the wizard through both pictures to the teaching page. */
    private static AuthenticationActivity toTeachingPage() throws Exception {
        HomeActivity home = login(NEW_TEACHER, PASSWORD).get();
        // The not-submitted panel shows only after the review state loads, and its button opens
        // the wizard.
        idleUntil(() -> home.findViewById(R.id.ll_user_not_submitted).isShown());
        click(home, R.id.btn_now_certified);
        AuthenticationActivity wizard = Robolectric.buildActivity(AuthenticationActivity.class, nextStarted(home))
                .setup().get();
        ViewPager pager = wizard.findViewById(R.id.user_authentication_viewpager);

        // Each picked picture moves to the page that shows it, and each next button moves to the
        // following upload page: 0 to 1 for the card, 2 to 3 for the qualification, then page 4
        // for teaching details.
        Pickers.pickPicture(wizard, R.id.upload_card_photo);
        idleUntil(() -> pager.getCurrentItem() == 1);
        assertNotNull(((ImageView) wizard.findViewById(R.id.show_card_image)).getDrawable());
        click(wizard, R.id.show_card_next);
        idleUntil(() -> pager.getCurrentItem() == 2);
        Pickers.pickPicture(wizard, R.id.upload_qualification_photo);
        idleUntil(() -> pager.getCurrentItem() == 3);
        click(wizard, R.id.show_qualification_next);
        idleUntil(() -> pager.getCurrentItem() == 4);
        return wizard;
    }

    @Test
    public void newTeacherUploadsEverythingAndLandsHomeSubmitted() throws Exception {
        AuthenticationActivity wizard = toTeachingPage();
        ViewPager pager = wizard.findViewById(R.id.user_authentication_viewpager);
        click(wizard, R.id.teach_degree);
        Pickers.pickRow(wizard, "初中");
        // This case opens the course picker from the triangle, and the other case opens it from
        // the course field.
        click(wizard, R.id.teach_course_triangle);
        Pickers.pickRow(wizard, "物理");
        click(wizard, R.id.teach_area);
        Pickers.pickArea(wizard, "浙江省", "杭州市", "西湖区");
        assertEquals("浙江省 杭州市 西湖区", ((TextView) wizard.findViewById(R.id.teach_area)).getText().toString());
        click(wizard, R.id.upload_subject_next);
        // With years left blank, the next button is refused with a toast and focus moves to the
        // years field.
        assertEquals("教龄不能为空", ShadowToast.getTextOfLatestToast());
        EditText years = wizard.findViewById(R.id.teach_years);
        assertTrue(years.hasFocus());
        years.setText("9"); // the cursor stays in the field: a tap on 下一步 takes no focus
        click(wizard, R.id.upload_subject_next);
        // Page 5 is the avatar upload, 6 shows the picked avatar and 7 holds the finish button.
        idleUntil(() -> pager.getCurrentItem() == 5);

        Pickers.pickPicture(wizard, R.id.upload_icon_photo);
        idleUntil(() -> pager.getCurrentItem() == 6);
        click(wizard, R.id.show_avatar_next);
        idleUntil(() -> pager.getCurrentItem() == 7);
        click(wizard, R.id.upload_avatar_finish);
        // Finishing starts home with authenticationCommit set and finishes the wizard, so home
        // opens on the submitted panel.
        Intent next = nextStarted(wizard);
        assertTrue(wizard.isFinishing());
        assertTrue(next.getBooleanExtra("authenticationCommit", false));
        HomeActivity after = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        idleUntil(() -> after.findViewById(R.id.ll_user_already_submitted).isShown());

        // The server holds the review as submitted and the teaching information as picked.
        TeacherAuthenticationStateActivity state = Robolectric.setupActivity(TeacherAuthenticationStateActivity.class);
        idleUntil(() -> state.findViewById(R.id.ll_user_already_submitted).isShown());
        TeacherInfoActivity info = Robolectric.setupActivity(TeacherInfoActivity.class);
        idleUntil(() -> NEW_TEACHER.equals(text(info, R.id.teacher_phone)));
        assertEquals("初中", text(info, R.id.teacher_degree));
        assertEquals("物理", text(info, R.id.teacher_course));
        // Only the city name is stored and shown, even though the area was picked down to the
        // district.
        assertEquals("杭州市", text(info, R.id.teacher_city));
        assertEquals("9", text(info, R.id.teacher_years));
    }

    @Test
    public void teachingPageDialogClosesWhenTheRequestFails() throws Exception {
        AuthenticationActivity wizard = toTeachingPage();
        click(wizard, R.id.teach_degree);
        Pickers.pickRow(wizard, "小学");
        click(wizard, R.id.teach_course);
        Pickers.pickRow(wizard, "数学");
        click(wizard, R.id.teach_area);
        Pickers.pickArea(wizard, "浙江省", "杭州市", "西湖区");
        type(wizard, R.id.teach_years, "3");
        restartServer(); // a new server knows no ticket
        // The teaching page's submit fails because the ticket is no longer known, and the test
        // waits for the login-expired toast.
        click(wizard, R.id.upload_subject_next);
        idleUntil(() -> ShadowToast.showedToast("登录状态已失效，请重新登录"));
        // The dialog shown for the request must be closed after the failure, not left open over
        // the wizard.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
