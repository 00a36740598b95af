/*
 * Read-only model of one period card: its name, plus the remaining and total use counts as ints.
 */
package com.mineren.bean;

/**
 * student/periodCardList.json 中的一张时段卡：卡名，剩余次数 / 总次数
 */
public class PeriodCardListBean {

    private String cardName;
    private int remainTimes;
    private int totalTimes;

    public String getCardName() {
        return cardName;
    }

    public int getRemainTimes() {
        return remainTimes;
    }

    public int getTotalTimes() {
        return totalTimes;
    }
}
