/*
 * Computes SignInterceptor's sign: the parameters are joined in sorted key order, prefixed with a
 * key cut from the session's app key, and hashed with HashUtils.sha256Base64.
 */
package com.wellevia.pinchface.network;

import com.wellevia.pinchface.frame.SessionConfig;
import com.wellevia.pinchface.util.HashUtils;
import com.wellevia.pinchface.util.PinchLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * sign参数拦截处理器
 */
public class SignParamsInterceptor extends SignInterceptor {

    protected String getEncryptionKey() {
        String appKey = SessionConfig.getInstance().getOneAppKey();
        // Four fixed slices of 2, 5, 3 and 6 characters give a 16-character key; an app key
        // shorter than 31 characters makes substring throw.
        String encKey = appKey.substring(1, 3)
                + appKey.substring(7, 12)
                + appKey.substring(15, 18)
                + appKey.substring(25, 31);
        return encKey;
    }

    /**
     * 获取签名
     */
    @Override
    protected String buildSign(Map<String, String> params) {
        String encKey = getEncryptionKey();

        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        // A map of {b=2, a=1} becomes a=1&b=2; a null value is appended as the text "null".
        for (String key : keys) {
            if (builder.length() > 0)
                builder.append("&");
            builder.append(key)
                    .append("=")
                    .append(params.get(key));
        }
        String signInput = encKey + builder.toString();
        PinchLog.debug("PFSignParamsInterceptor", "generateSign: " + builder.toString());
        String signStr = HashUtils.sha256Base64(signInput);
        PinchLog.info("PFSignParamsInterceptor", "signResult: " + signStr);
        return signStr;
    }
}
