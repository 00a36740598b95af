/*
 * Checks LoginRoleEnum.stringOfValue: exact upper-case names map to their constants, while a
 * lower-case name and null both give UNKNOW rather than an exception.
 */
package com.mineren.common.typeenum;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginRoleEnumTest {

    @Test
    public void lookups() {
        assertEquals(LoginRoleEnum.TEACHER, LoginRoleEnum.stringOfValue("TEACHER"));
        assertEquals(LoginRoleEnum.STUDENT, LoginRoleEnum.stringOfValue("STUDENT"));
        assertEquals(LoginRoleEnum.UNKNOW, LoginRoleEnum.stringOfValue("student"));
        assertEquals(LoginRoleEnum.UNKNOW, LoginRoleEnum.stringOfValue(null));
    }
}
