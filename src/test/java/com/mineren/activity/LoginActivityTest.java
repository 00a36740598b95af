package com.mineren.activity;

import com.mineren.AppTestCase;
import com.mineren.common.typeenum.LoginRoleEnum;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void pupilLogsInToHome() {
        HomeActivity home = login(PUPIL, PASSWORD).get();
        assertEquals(LoginRoleEnum.STUDENT, BaseActivity.userLoginInfo.getRole());
        assertEquals(home, BaseActivity.getCurrentActivity());
    }
}
