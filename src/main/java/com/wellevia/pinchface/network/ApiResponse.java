/*
 * Generic response envelope that Gson fills by reflection from the JSON "code", "message" and
 * "result" fields, with result typed through a TypeToken as in getCredential.
 */
package com.wellevia.pinchface.network;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("result")
    private T result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
