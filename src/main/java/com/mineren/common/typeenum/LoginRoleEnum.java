/*
 * Maps login roles to integer codes, TEACHER 0 and STUDENT 1, with UNKNOW (-1) as the fallback for
 * both lookups.
 */
package com.mineren.common.typeenum;

public enum LoginRoleEnum {

    UNKNOW(-1),TEACHER(0),STUDENT(1);

    private int value;

    LoginRoleEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Linear search over values(); any code other than -1, 0 or 1 yields UNKNOW.
     */
    public static LoginRoleEnum typeOfValue(int value) {
        for (LoginRoleEnum loginRoleEnum : values()) {
            if (loginRoleEnum.getValue() == value) {
                return loginRoleEnum;
            }
        }
        return LoginRoleEnum.UNKNOW;
    }

    /**
     * Exact, case-sensitive name match; null or "student" yields UNKNOW.
     */
    public static LoginRoleEnum stringOfValue(String value) {
        if ("STUDENT".equals(value)) {
            return LoginRoleEnum.STUDENT;
        }
        if ("TEACHER".equals(value)) {
            return LoginRoleEnum.TEACHER;
        }
        return LoginRoleEnum.UNKNOW;
    }
}
