/*
 * Serializable, read-only record of one daily task: its id, its name, the points and the props
 * name it awards, and a numeric state.
 */
package com.mineren.bean;

import java.io.Serializable;

/**
 * 每日任务
 */
public class UserDailyTask implements Serializable {

    private long taskId;
    private String taskName;
    private int prizePoint;
    private String prizePropsName;
    private int state;

    public long getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getPrizePoint() {
        return prizePoint;
    }

    public String getPrizePropsName() {
        return prizePropsName;
    }

    public int getState() {
        return state;
    }
}
