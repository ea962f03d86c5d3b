/*
 * Immutable error value: a numeric code and a message, fixed at construction and with no setters.
 */
package com.dorvolin.sdk.entity;

/**
 * 请求或操作失败的错误码与信息
 */
public class Error {

    private int code;
    private String msg;

    public Error(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
