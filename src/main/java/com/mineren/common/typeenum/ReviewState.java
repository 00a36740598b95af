/*
 * Four shared review states with integer codes 0 to 3, read through getValue.
 */
package com.mineren.common.typeenum;

/**
 * 个人中心-教师资料设置-身份证/教师资质/报课合同/头像的审核状态
 */

public enum ReviewState {
    NOT_SUBMITTED(0),//未提交
    ALREADY_SUBMITTED(1),//已提交
    NOT_PASSED(2),//审核未通过
    ALREADY_PASSED(3);//已通过

    int value;

    ReviewState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
