package com.mineren.common.typeenum;

/**
 *老师认证步骤
 */

public enum AuthenticationStepEnum {
    /**
     * Values run 0 to 7 in declaration order, so each value equals its ordinal.
     */
    STEP_ONE(0),//S1 弹出开通收费课程弹窗
    STEP_TWO(1),//S2 弹出提交身份认证弹窗
    STEP_THREE(2),//S3 弹出需要缴纳保证金弹窗
    STEP_FOUR(3),//S4 弹出已认证入驻弹窗
    STEP_FIVE(4),//S5 弹出个人资料未填完整弹窗
    STEP_SIX(5),//S6 填写个人资料 / 等待老人审核
    STEP_SEVEN(6),//填写个人资料
    STEP_EIGHT(7);//等待老人审核

    int value;

    AuthenticationStepEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
