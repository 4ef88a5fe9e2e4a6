/*
 * Generic result holder with code, message and result fields, mapped by Gson through @Expose and
 * @SerializedName or filled by hand from a JSON string.
 */
package com.tortatix.push.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc:基础实体结果
 */
public class StandardBaseResult<T> {
    @Expose
    @SerializedName("code")
    protected int code = 0;//状态码

    @Expose
    @SerializedName("message")
    protected String message;//提示语

    @Expose
    @SerializedName("result")
    protected T result;//对象

    public StandardBaseResult() {
    }

    /**
     * Reads the fields with optInt and optString, so a missing code becomes 0 and a missing
     * message becomes an empty string. result always holds the string form of the "result" value.
     * Malformed JSON throws JSONException.
     */
    public StandardBaseResult(String data) throws JSONException {
        JSONObject object = new JSONObject(data);
        this.code = object.optInt("code");
        this.message = object.optString("message");
        this.result = (T) object.optString("result");
    }

    public StandardBaseResult(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(T result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "StandardBaseResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", result=" + result +
                '}';
    }
}
