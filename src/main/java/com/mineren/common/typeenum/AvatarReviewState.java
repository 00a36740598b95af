/*
 * Four avatar upload review states, each carrying an integer code from 0 to 3, read through
 * getValue.
 */
package com.mineren.common.typeenum;

/**
 * 上传头像的审核类型
 */

public enum AvatarReviewState {
    NOT_SUBMITTED(0),//未提交
    ALREADY_SUBMITTED(1),//已提交
    NOT_PASSED(2),//审核未通过
    ALREADY_PASSED(3);//已通过

    int value;

    AvatarReviewState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
