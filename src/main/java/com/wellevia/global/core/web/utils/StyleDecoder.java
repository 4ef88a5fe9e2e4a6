package com.wellevia.global.core.web.utils;

/**
 * Turns a bar-style text into its style JSON. No decoding is done here: the text is handed back
 * as it is, so only a style given as plain JSON takes effect.
 */
public class StyleDecoder {

    private StyleDecoder() {
    }

    public static String decode(String style) {
        return style;
    }
}
