/*
 * Drives the registration screen, reached from the login screen's create-account button, through
 * its ViewPager pages: an opening page, the phone-and-password page (index 1) and the
 * verification-code page (index 2). A teacher sign-up lands on HomeActivity with the TEACHER role.
 * A pupil sign-up first gets a wrong-code toast, then finishes back to login and can log in as
 * STUDENT. The empty-field, agreement and already-registered checks all stop on page 1. The sent
 * code is read back with server.lastCode, which is null while no code has been sent for the phone.
 */
package com.mineren.activity.register;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.mineren.AppTestCase;
import com.mineren.R;
import com.mineren.activity.BaseActivity;
import com.mineren.activity.HomeActivity;
import com.mineren.activity.LoginActivity;
import com.mineren.common.typeenum.LoginRoleEnum;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.mineren.activity.LoginActivityTest.texts;
import static com.mineren.activity.LoginActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UserRegisterActivityTest extends AppTestCase {
    /**
     * Phone number the two sign-up tests register; the duplicate check uses TEACHER's number
     * instead.
     */
    private static final String PHONE = "13700000009";

    /** Opens the register screen from login's create-account button. */
    private static UserRegisterActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.create_account);
        Intent intent = nextStarted(login);
        assertEquals(UserRegisterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UserRegisterActivity.class, intent).setup().get();
    }

    /**
     * Returns the pager's current index: 1 is the account page and 2 the code page.
     */
    private static int page(UserRegisterActivity reg) {
        return ((ViewPager) reg.findViewById(R.id.user_register_viewpager)).getCurrentItem();
    }

    /** Fills phone and password, sends for the code and waits for the code page. */
    private static void toCodePage(UserRegisterActivity reg) {
        // The first click only moves off page 0 without checking any field.
        click(reg, R.id.user_register_next);
        assertEquals(1, page(reg));
        type(reg, R.id.user_name, PHONE);
        type(reg, R.id.user_password, PASSWORD);
        click(reg, R.id.user_register_next);
        // Sending the code is asynchronous, so wait for the pager to reach page 2 rather than
        // asserting at once.
        idleUntil(() -> page(reg) == 2);
        assertEquals(PHONE, ((TextView) reg.findViewById(R.id.user_phone)).getText().toString());
        // On the last page the next button's label changes to the finish text.
        assertTrue(texts(reg.findViewById(R.id.user_register_next)).contains("完  成"));
    }

    @Test
    public void teacherRegistersAndGoesHome() {
        UserRegisterActivity reg = open();
        // Selects the teacher role before filling the form; without this click the account
        // registers as STUDENT, as the pupil test shows.
        click(reg, R.id.user_regisiter_right);
        toCodePage(reg);
        type(reg, R.id.user_identification, server.lastCode(PHONE));
        click(reg, R.id.user_register_next);
        Intent home = nextStarted(reg);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(LoginRoleEnum.TEACHER, BaseActivity.userLoginInfo.getRole());
        assertTrue(reg.isFinishing());
    }

    @Test
    public void pupilRegistersBackToLoginAndLogsIn() {
        UserRegisterActivity reg = open();
        toCodePage(reg);
        // Picks a code sure to differ from the one sent: "111111" if the server sent "000000",
        // otherwise "000000".
        type(reg, R.id.user_identification, "000000".equals(server.lastCode(PHONE)) ? "111111" : "000000");
        click(reg, R.id.user_register_next);
        idleUntil(() -> "验证码错误".equals(toast()));
        type(reg, R.id.user_identification, server.lastCode(PHONE));
        click(reg, R.id.user_register_next);
        // The pupil path finishes the screen instead of starting HomeActivity, so the test logs in
        // on its own afterwards.
        idleUntil(reg::isFinishing);
        login(PHONE, PASSWORD);
        assertEquals(LoginRoleEnum.STUDENT, BaseActivity.userLoginInfo.getRole());
    }

    @Test
    public void emptyFieldsAndAgreementAreChecked() {
        UserRegisterActivity reg = open();
        click(reg, R.id.user_register_next);
        // The second click submits page 1 with both fields still empty.
        click(reg, R.id.user_register_next);
        assertEquals("账号不能为空,请输入账号", toast());
        type(reg, R.id.user_name, PHONE);
        click(reg, R.id.user_register_next);
        assertEquals("密码不能为空,请输入密码", toast());
        type(reg, R.id.user_password, PASSWORD);
        // The agreement starts ticked; clicking the icon unticks it and hides the hook.
        click(reg, R.id.user_xieyi_icon);
        assertFalse(reg.findViewById(R.id.user_xieyi_hook).isShown());
        click(reg, R.id.user_register_next);
        assertEquals("请勾选同意本协议,否则不能注册", toast());
        // The agreement check blocks the request, so no code is ever sent for PHONE.
        assertEquals(null, server.lastCode(PHONE));
        click(reg, R.id.user_xieyi_icon);
        // Re-ticks the agreement and switches to TEACHER's existing number, so only the server's
        // already-registered reply is left to stop the request.
        type(reg, R.id.user_name, TEACHER);
        click(reg, R.id.user_register_next);
        idleUntil(() -> "该手机号已注册".equals(toast()));
        // The rejected request leaves the pager on page 1.
        assertEquals(1, page(reg));
    }
}
