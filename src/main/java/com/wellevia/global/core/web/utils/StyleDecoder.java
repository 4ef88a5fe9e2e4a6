package com.wellevia.global.core.web.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Turns a bar-style text into its style JSON. A page URL's barStyle parameter (and the presets
 * for 0, 1 and 2) carries the JSON in base64. Text that is not base64 throws
 * IllegalArgumentException.
 */
public class StyleDecoder {

    private StyleDecoder() {
    }

    public static String decode(String style) {
        return new String(Base64.decode(style, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
