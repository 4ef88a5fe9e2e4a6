package com.wellevia.global.base.net.bean;

/**
 * The envelope every SDK server answer comes in: code 0 is success and result holds the data;
 * otherwise message says why, and messageType (TOAST or ALERT) says how to show it.
 */
public class StandardBaseResult<T> {

    private int code;
    private String message;
    private String messageType;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageType() {
        return messageType;
    }

    public T getResult() {
        return result;
    }
}
