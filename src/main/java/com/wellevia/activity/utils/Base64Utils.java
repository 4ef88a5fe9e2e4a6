/*
 * Converts strings to and from Base64 with Android's codec: decodeBase64 uses the DEFAULT flags
 * and the platform charset, and encodeBase64 turns UTF-8 bytes into URL-safe text with no padding
 * or line breaks.
 */
package com.wellevia.activity.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Utils {

    /**
     * base64 解码
     *
     * @param strValue strValue
     * @return result
     */
    public static String decodeBase64(String strValue) {
        // Base64.decode throws IllegalArgumentException on malformed input, and nothing here
        // catches it.
        final byte[] bytes = Base64.decode(strValue, Base64.DEFAULT);
        String result = new String(bytes);
        Logger.d("result = " + result);
        return result;
    }

    /**
     * base64 编码
     *
     * @param strValue strValue
     * @return base64Result
     */
    public static String encodeBase64(String strValue) {
        if (TextUtils.isEmpty(strValue)) {
            return "";
        }
        String base64Result = "";
        try {
            // A 4-byte input gives 6 characters rather than 8, because NO_PADDING drops the two
            // trailing '=' signs.
            final byte[] bytes = strValue.getBytes("utf8");
            base64Result = Base64.encodeToString(
                    bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            // Falls back to an empty string, the same result as for empty input.
            base64Result = "";
        }
        return base64Result;
    }
}
