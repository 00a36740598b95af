/*
 * Four uploaded picture kinds with integer codes 1 to 4, read through getValue.
 */
package com.mineren.common.typeenum;

/**
 *上传图片类型
 */

public enum UploadPictureEnum {
    IDCREAD(1),//身份证
    TEACHER_CERTIFICATION(2),//教师资质
    WORK_CONTRACT(3),//教师报课合同
    AVATAR(4);//教师头像

    int value;

    UploadPictureEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
