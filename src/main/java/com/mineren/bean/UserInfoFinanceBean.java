/*
 * Read-only record of one money movement: amount and creation time, both as text, and a type code
 * that is also text.
 */
package com.mineren.bean;

/**
 * 充值/提现/礼金记录；createTime 为毫秒时间戳文本，type 1：提现 2：收入 3：消费 其他：充值
 */
public class UserInfoFinanceBean {

    private String amount;
    private String createTime;
    private String type;

    public String getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getType() {
        return type;
    }
}
