/*
 * Read-only model of one test paper: its content text, the options and questions as JSON-array
 * texts and a time limit.
 */
package com.mineren.bean;

import java.io.Serializable;

/**
 * 试卷：options 与 questions 为 JSON 数组文本，下标一一对应；limitTime 单位为分钟
 */
public class Topic implements Serializable {

    private long id;
    private String content;
    /**
     * Parse this together with questions, because entry i here belongs to question i.
     */
    private String options;
    private String questions;
    private int limitTime;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getOptions() {
        return options;
    }

    public String getQuestions() {
        return questions;
    }

    public int getLimitTime() {
        return limitTime;
    }
}
