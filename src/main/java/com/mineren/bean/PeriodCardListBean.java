package com.mineren.bean;

/**
 * student/periodCardList.json 中的一张时段卡（列表只做解析，尚未读取任何字段）
 */
public class PeriodCardListBean {
}
