package com.wellevia.global.core.bean.js_bean;

/**
 * An action the event page's script sends; data holds the action's own parameters.
 */
public class JsActionBean<T> {

    private T data;

    public T getData() {
        return data;
    }
}
