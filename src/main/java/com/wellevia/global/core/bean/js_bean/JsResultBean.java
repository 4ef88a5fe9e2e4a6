package com.wellevia.global.core.bean.js_bean;

/**
 * The answer handed back to the event page's script: code 0 is success, msg says why not, and
 * data carries the action's result.
 */
public class JsResultBean {

    private final int code;
    private final String msg;
    private final Object data;

    public JsResultBean(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
