/*
 * Builds the JSON error strings returned to pages. init stores the application context once. The
 * one-argument createError uses that context to look up the message resource whose name ends with
 * the code's absolute value, then hands off to the two-argument form, which does the JSON
 * encoding.
 */
package com.wellevia.global.core.web.manager;

import android.content.Context;

import com.wellevia.global.base.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error answers to the pages: {"code": code, "message": text}. The text is the string
 * "global_lib_wp_act_error_<-code>" (e.g. global_lib_wp_act_error_2 for -2).
 */
public class ErrorFactory {
    private Context context;

    private ErrorFactory() {
    }

    public static ErrorFactory getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Before init, context is null and the message is "", so createError(-3) yields
     * {"code":-3,"message":""}.
     */
    public String createError(int code) {
        return createError(code, context == null ? "" : PathResolver.getString(context, "global_lib_wp_act_error_" + Math.abs(code)));
    }

    public String createError(int code, String message) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("message", message);
        } catch (JSONException e) {
            LogUtil.logError("ErrorFactory: " + e.getMessage());
        }
        return object.toString();
    }

    public String getErrorMessage(int code) {
        return createError(code);
    }

    private static final class Holder {
        private static final ErrorFactory INSTANCE = new ErrorFactory();
    }
}
