package com.wellevia.pinchface.converter;

import java.util.Map;

import okhttp3.FormBody;

/**
 * Makes the form body of an API request (a FormBody, which SignInterceptor signs); fields whose
 * value is null are left out.
 */
public final class FormBody2 {

    private FormBody2() {
    }

    public static FormBody create(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                builder.add(param.getKey(), param.getValue());
            }
        }
        return builder.build();
    }
}
