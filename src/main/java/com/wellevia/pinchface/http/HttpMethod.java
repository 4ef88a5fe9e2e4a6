/*
 * Two HTTP verbs; getValue gives the exact method string handed to OkHttp's
 * Request.Builder.method.
 */
package com.wellevia.pinchface.http;

public enum HttpMethod {

    GET("GET"), POST("POST");

    private final String value;

    HttpMethod(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
