/*
 * Tests login outcomes: a pupil reaching home with the session stored, refusals that stay on the
 * login screen, and a ticket the server no longer knows that sends the user back to login. It also
 * provides two helpers that other tests import: toast reads the latest toast, whether plain or
 * custom-viewed, and texts flattens the visible text of a view tree.
 */
package com.mineren.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mineren.AppTestCase;
import com.mineren.R;
import com.mineren.common.typeenum.LoginRoleEnum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestCase {

    /** The text of the latest toast, CustomToast's own view included. */
    public static String toast() {
        android.widget.Toast latest = ShadowToast.getLatestToast();
        // A toast with its own view is read from its R.id.text child. Otherwise the shadow's plain
        // toast text is used, which is null when no toast was shown.
        TextView custom = latest == null || latest.getView() == null ? null : latest.getView().findViewById(R.id.text);
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the shown TextViews under the view, one a line (dialogs on an activity: its decor view). */
    public static String texts(View view) {
        // Checking visibility before recursing drops a whole hidden subtree, so text in closed
        // dialogs or hidden panels never matches.
        if (!view.isShown()) {
            return "";
        }
        // Buttons and edit texts are TextViews too, so they end the recursion here and add their
        // own text as one line.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        // Because the loop condition is tested first, a view that is neither a TextView nor a
        // ViewGroup adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void pupilLogsInToHome() {
        HomeActivity home = login(PUPIL, PASSWORD).get();
        assertEquals(LoginRoleEnum.STUDENT, BaseActivity.userLoginInfo.getRole());
        // The stored login JSON must hold the account id and a non-empty ticket, and that ticket
        // must match the one the preference helper returns on its own.
        org.json.JSONObject saved = home.mSharePreferenceUtil.getLoginInfo();
        assertEquals("s11", saved.optString("accid"));
        assertFalse(saved.optString("ticket").isEmpty());
        assertEquals(saved.optString("ticket"), home.mSharePreferenceUtil.getUserTicket());
        assertEquals(home, BaseActivity.getCurrentActivity());
    }

    @Test
    public void emptyFieldsAndWrongPasswordStayOnLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_login);
        assertEquals("请输入用户名", toast());
        type(login, R.id.user_name, TEACHER);
        click(login, R.id.btn_login);
        assertEquals("请输入密码", toast());
        type(login, R.id.user_password, "654321");
        click(login, R.id.btn_login);
        // The wrong password is refused by the server asynchronously, so the test waits for the
        // toast instead of asserting right after the click.
        idleUntil(() -> "账号或密码错误".equals(toast()));
        // No activity was started and no login info was set, so a refused login leaves the user on
        // this screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(BaseActivity.userLoginInfo);
    }

    @Test
    public void staleTicketLeadsBackToLogin() throws Exception {
        HomeActivity home = login(PUPIL, PASSWORD).get();
        restartServer(); // a new server knows no ticket
        // Opening the my tab makes an authenticated request, and its refusal drives the redirect
        // checked below.
        click(home, R.id.home_tab_my);
        Intent next = nextStarted(home);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("登录状态已失效，请重新登录"));
        // The stored ticket is cleared to an empty string, not null.
        assertEquals("", home.mSharePreferenceUtil.getUserTicket());
    }
}
