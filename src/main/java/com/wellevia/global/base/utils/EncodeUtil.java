package com.wellevia.global.base.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Lower-case hex, for digests and for values sent in HTTP headers; URL encoding for a whole URL
 * passed on as a parameter.
 */
public class EncodeUtil {

    public static String encode(byte[] bytes) {
        StringBuilder out = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            out.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return out.toString();
    }

    public static String encode(String value) {
        return value == null ? null : encode(value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Decodes each "name: value" line whose value is hex; other lines stay as they are.
     */
    public static String decode(String headers) {
        StringBuilder out = new StringBuilder();
        for (String line : headers.split("\n")) {
            int colon = line.indexOf(": ");
            String value = colon > 0 ? line.substring(colon + 2) : "";
            if (!value.isEmpty() && value.length() % 2 == 0 && value.matches("[0-9a-f]+")) {
                byte[] bytes = new byte[value.length() / 2];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) Integer.parseInt(value.substring(2 * i, 2 * i + 2), 16);
                }
                line = line.substring(0, colon + 2) + new String(bytes, StandardCharsets.UTF_8);
            }
            out.append(line).append('\n');
        }
        return out.toString();
    }

    /**
     * Form-URL-encodes the value as UTF-8 (":" and "/" become %3A and %2F, a space becomes "+").
     */
    public static String encodeUrl(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
