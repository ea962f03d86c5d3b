/*
 * Holds process-wide mutable login, push and feature-flag values as public static fields, plus two
 * shared Error constants; any class can read or overwrite them directly or through the setters.
 */
package com.dorvolin.sdk.config;

import com.dorvolin.sdk.entity.Error;

/**
 * SDK 运行时共享的状态与常量
 */
public class SDKConstants {

    // 登录 token，登录成功后设置，随每个请求发送
    public static String TOKEN = "";
    // 当前登录用户 id
    public static String userId = "";
    // 当前手机号
    public static String phoneNumber = "";
    // 推送设备 id
    public static String deviceId = "";
    // 刚注册的账号为 "1"
    public static String REGISTER_FLAG = "";
    // 从账号登录页进入其他页面时为 "1"，返回时回到账号登录页
    public static String BACK_TO_TOKEN_INPUT = "";
    // 头条 AppLog 开关，"1" 为开启
    public static String appLogSwitch = "";
    /**
     * Companion settings to appLogSwitch; they stay as empty strings and zero until something
     * assigns them.
     */
    public static String appLogAppName = "";
    public static String appLogChannel = "";
    public static int appLogAid = 0;
    // 登录后公告开关，1 为开启
    public static int noticeFlag = 1;
    // 客服地址
    public static String serviceUrl = "";
    /**
     * Starts empty and changes only through setAgreementFlag or direct assignment.
     */
    public static String agreementFlag = "";
    // 请求头 wToken（安全签名）
    public static String wToken = "";

    /**
     * Each constant is one shared instance; compare by getCode() when an Error may have been built
     * elsewhere.
     */
    public static final Error TASK_CANCELED = new Error(-1002, "user cancel the task");
    public static final Error LOGOUT_ERROR = new Error(-1003, "logout failed");

    /**
     * Setters only assign, with no validation, so null or empty values are stored exactly as
     * given.
     */
    public static void setToken(String token) {
        TOKEN = token;
    }

    public static void setPhoneNumber(String phone) {
        phoneNumber = phone;
    }

    public static void setAliDeviceId(String id) {
        deviceId = id;
    }

    public static void setServiceUrl(String url) {
        serviceUrl = url;
    }

    public static void setAgreementFlag(String flag) {
        agreementFlag = flag;
    }

    /**
     * Writes to wToken; there is no separate field named after this setter.
     */
    public static void setAvmpSign(String sign) {
        wToken = sign;
    }
}
