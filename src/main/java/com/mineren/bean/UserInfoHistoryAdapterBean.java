/*
 * Mutable row model for the history list, holding the gift count, the amount, the time and the
 * type, all as strings set one by one before display.
 */
package com.mineren.bean;

/**
 * 历史记录列表的一行
 */
public class UserInfoHistoryAdapterBean {

    private String mHistoryGift;//礼物球的个数
    private String mHistoryGiftSum;//金额
    private String mHistoryGiftData;//时间
    private String type;

    /**
     * The accessor names keep the field's m prefix, as in getmHistoryGift and setmHistoryGift, so
     * callers and any property mapping must use these exact names.
     */
    public String getmHistoryGift() {
        return mHistoryGift;
    }

    public void setmHistoryGift(String mHistoryGift) {
        this.mHistoryGift = mHistoryGift;
    }

    public String getmHistoryGiftSum() {
        return mHistoryGiftSum;
    }

    public void setmHistoryGiftSum(String mHistoryGiftSum) {
        this.mHistoryGiftSum = mHistoryGiftSum;
    }

    public String getmHistoryGiftData() {
        return mHistoryGiftData;
    }

    public void setmHistoryGiftData(String mHistoryGiftData) {
        this.mHistoryGiftData = mHistoryGiftData;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
