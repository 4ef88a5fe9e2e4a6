/*
 * Small string helpers. One turns a string into a JSON string literal through Gson; the other cuts
 * a host-like fragment out of an http or https URL. Both swallow exceptions and fall back to a
 * fixed value.
 */
package com.tencent.vasd.utils;

import com.google.gson.Gson;

public class StringUtils {

    public static final String EmptyJSONString = "{}";

    public static String convertStringToJsonString(String value) {

        try {
            Gson gson = new Gson();

            // Gson quotes and escapes the value: abc becomes "abc" with its quotes, and null
            // becomes the text null.
            return gson.toJson(value);
        } catch (Exception exception) {
            exception.printStackTrace();
            return EmptyJSONString;
        }


    }

    /**
     * Returns the part of the URL after "www." (or after the scheme's ":" plus two
     * characters) up to ".com", or the whole remainder when there is no ".com".
     */
    public static String getUrlHost(String webUrl) {
        String baseURL = "";
        try {

            if (webUrl == null || webUrl.length() <= 0 || (!webUrl.startsWith("http://") && !webUrl.startsWith("https://"))) {
                return "";
            }

            int start = webUrl.indexOf("www.");

            int offset = 4;

            if (start < 0) {
                start = webUrl.indexOf(":");
                offset = 3;
            }

            if (webUrl.indexOf(".com") > -1) {
                int end = webUrl.indexOf(".com");

                // Keeps the start inside the string; otherwise baseURL stays empty. If ".com"
                // occurs before the start, substring throws and the result is "".
                if ((start + offset) <= (webUrl.length() - 1))
                    baseURL = webUrl.substring(start + offset, end);


            } else {

                if ((start + offset) <= (webUrl.length() - 1))
                    baseURL = webUrl.substring(start + offset);

            }


        } catch (Exception e) {
            e.printStackTrace();

        }
        return baseURL;
    }
}
