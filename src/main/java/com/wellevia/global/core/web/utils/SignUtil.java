package com.wellevia.global.core.web.utils;

import com.wellevia.global.base.utils.CipherUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Request signature: MD5 (lower-case hex) of the parameters sorted by name as
 * "k1=v1&k2=v2..." followed by the key.
 */
public class SignUtil {

    private SignUtil() {
    }

    public static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        sb.append(key);
        String sign = CipherUtils.digest(sb.toString());
        return sign == null ? "" : sign;
    }
}
