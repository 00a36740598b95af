/*
 * Holds app-wide constants: the page length, request result keys and codes, message-type codes,
 * action names, the server base and game page addresses, relative endpoint paths and daily task
 * type ids. The base address is read once, when the class loads, from the "mineren.server" system
 * property, with a fixed fallback. The game page address follows that base only when the property
 * is set and otherwise uses its own fixed host. Setting the property after the class has loaded
 * changes neither value. Endpoint paths have no leading slash, while the base ends in one.
 * URL_GET_INFO and URL_USER_INFO hold the same "userinfo.json" path.
 */
package com.mineren.controller;

public class Constants {
    /**
     * Fixed page length of 15 items for paged requests.
     */
    public static final int PAGE_SIZE = 15;
    /**
     * The key and the success value are both Strings, so a result must be compared with equals,
     * not ==; "0" marks success.
     */
    public static final String REQUEST_RESULT = "##RESULT";
    public static final String REQUEST_OK = "0";

    /**
     * A text error code, compared as a String like REQUEST_OK rather than as an int.
     */
    public static final String LOGIN_OUT_DATE_ERROR = "common-403";
    public static final String CALL_RESULT = "call_result";

    // -1:网络异常   2.后台异常
    public static final int REQUEST_NET_ERROR = -1;
    /**
     * These status codes are ints, unlike REQUEST_OK, so an int status never equals that String;
     * the three values -1, 2 and 0 are distinct.
     */
    public static final int REQUEST_EXCEPTION = 2;
    public static final int REQUEST_ST_INVIDATE = 0;

    /**
     * Message-type codes are the Strings "1" to "3", so they are compared by value with equals.
     */
    public static final String RECEIVER_UPDATE = "1";//接收消息--更新
    public static final String RECEIVER_OPEN_ACTIVITY = "2";//接收消息--跳转详情页
    public static final String RECEIVER_OPEN_WEB = "3";        //接收消息--跳转至web

    /**
     * Both names carry the app's package prefix and differ only in their last part, so an exact
     * match tells login from logout.
     */
    public static final String LOGIN_OK = "com.mineren.LOGIN_OK";
    public static final String LOGOUT = "com.mineren.LOGOUT";

    // base http url
    public static final String BASE_HTTP_CHIENT = System.getProperty("mineren.server", "http://192.168.11.169:8084/mobile/");
    // game page address: under the "mineren.server" setting when it is set
    public static final String GAME_PAGE_URL = System.getProperty("mineren.server") != null
            ? BASE_HTTP_CHIENT + "cocos/observation/index.html" : "http://203.0.113.10:8080/mobile/cocos/observation/index.html";

    //******** user server *******
    public static final String URL_LOGIN = "login.json";
    public static final String URL_LOGOUT = "logout.json";

    // 获取用户基础信息
    public static final String URL_GET_INFO = "userinfo.json";

    //上传文件
    public static final String URL_MEDIA_USER_UPLOAD = "media/user/upload";

    //用户注册
    //获取验证码
    public static final String URL_USER_REGISTER_VCODE = "vcode.json";
    //注册
    public static final String URL_USER_REGISTER_SIGN_UP = "signUp.json";
    //验证验证码
    public static final String URL_USER_REGISTER_CHECK_VCODE = "checkVcode.json";
    //提交审核
    public static final String URL_USER_AUTHENTICATION_COMMIT = "submitReview.json";

    public static final String URL_USER_IMPROVE = "improve.json";

    // 获取用户信息
    public static final String URL_USER_INFO = "userinfo.json";
    /**
     * Teacher account endpoints share the "teacher/" prefix and, like the other paths here, have
     * no leading slash.
     */
    public static final String URL_USER_INFO_RECHARGE = "teacher/recharge.json";
    public static final String URL_USER_INFO_WITHDRAW = "teacher/withdraw.json";
    public static final String URL_USER_INFO_GET_RWITHDRAW_DETAIL = "teacher/withdrawDetail.json";
    public static final String URL_USER_INFO_GET_RECHARGE_DETAIL = "teacher/rechargeDetail.json";
    public static final String URL_USER_INFO_AMOUNT_DETAIL = "teacher/amountDetail.json";
    //课程列表
    public static final String URL_STUDENT_PERIOD_CARD_LIST = "student/periodCardList.json";


    //老师登出
    public static final String URL_TEACHER_OFFLINE = "teacher/offline.json";
    //老师登录
    public static final String URL_TEACHER_ONLINE = "teacher/online.json";

    //每日任务列表
    public static final String URL_GET_TASK_DAILY_LIST = "task/dailyList.json";
    //每日任务详情
    public static final String URL_GET_TASK_DAILY_DETAIL = "task/dailyDetail.json";
    //每日任务答题
    public static final String URL_DAILY_TASK_ANSWER = "task/doTask.json";
    //检测升级
    public static final String URL_VERSION_UPDATE = "version.json";

    //能力分层 列表
    public static final String URL_GET_ABILITY_LIST = "ability/list.json";
    //能力分层 详情
    public static final String URL_GET_ABILITY_DETAIL = "ability/detail.json";
    //能力分层 生成试卷
    public static final String URL_ABILITY_ANSWER = "ability/answer.json";
    //能力分层 回答
    public static final String URL_ANSWER_DONE = "answer/answerDone.json";
    //能力分层 按学科，老师等级获取老师列表
    public static final String URL_GET_ASK_TEACHERS_LIST = "teacher/list.json";
    //能力分层 呼叫老师
    public static final String URL_GET_ASK_TEACHERS_CALL_TEACHER = "answer/callTeacher.json";

    /**
     * Daily task type ids run from 1 through 8 with no gaps or repeats, so each id matches exactly
     * one constant.
     */
    public static final int DAILY_TASK_YUWENYUEDU = 1;
    public static final int DAILY_TASK_YINGYUYUEDU = 2;
    public static final int DAILY_TASK_LUOJITUILI = 3;
    public static final int DAILY_TASK_KONGJIANXIANGXIANG = 4;
    public static final int DAILY_TASK_GUANCHANENGLI = 5;
    public static final int DAILY_TASK_JISUANNENGLI = 6;
    public static final int DAILY_TASK_JIYILI = 7;
    public static final int DAILY_TASK_FANYINGNENGLI = 8;

}
