package com.wellevia.global.core.bean.apj;

/**
 * Answer of the A+ Japan proxy: the proxied service's own response body, whose data is T.
 */
public class ApjProxyResultBean<T> {

    private ApjHttpResBody<T> apjHttpResBody;

    public ApjHttpResBody<T> getApjHttpResBody() {
        return apjHttpResBody;
    }

    /**
     * The proxied response: its own code and message, and the payload.
     */
    public static class ApjHttpResBody<T> {

        private int code;
        private String msg;
        private T data;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public T getData() {
            return data;
        }
    }

    @Override
    public String toString() {
        return "ApjProxyResultBean{" + "apjHttpResBody=" + apjHttpResBody + '}';
    }
}
