/*
 * Maps integer call status codes to constants, and each constant also carries a settable call code
 * and account string.
 */
package com.mineren.controller.enums;

public enum CallEnum {

    UN_KONW(-1),//未知状态
    MISS_CALL(0),//接通失败-接通失败
    CALL_OVER(1),//接通成功-随时可以挂断
    CALL_OK(2),//通话结束-挂断
    CALL_START(3);// 正在接通-禁止操作

    private int value=0;

    CallEnum(int value) {
        this.value = value;
    }
    public int getValue(){
        return value;
    }

    /**
     * Enum constants are single shared instances, so a code or account set here is seen by every
     * user of that constant until it is set again.
     */
    private int callCode;
    private String callAccount="";

    /**
     * Scans all constants in order; a value that matches none, such as 7, returns MISS_CALL rather
     * than UN_KONW.
     */
    public static CallEnum typeOfValue(int value){
        for(CallEnum type:CallEnum.values()){
            if(type.getValue()==value){
                return type;
            }
        }
        return CallEnum.MISS_CALL;
    }

    public int getCallCode() {
        return callCode;
    }

    public void setCallCode(int callCode) {
        this.callCode = callCode;
    }

    public String getCallAccount() {
        return callAccount;
    }

    public void setCallAccount(String callAccount) {
        this.callAccount = callAccount;
    }
}
