package com.wellevia.global.base.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Locale of the SDK screens: the language saved by the SDK, applied to a screen's context.
 */
public class LanguageUtil {

    /**
     * "en", "pt-BR" and "zh_TW" style tags; an empty tag gives English.
     */
    public static Locale getLocale(String languageTag) {
        if (TextUtils.isEmpty(languageTag)) {
            return Locale.ENGLISH;
        }
        return Locale.forLanguageTag(languageTag.trim().replace('_', '-'));
    }

    /**
     * A context whose resources are those of the given locale.
     */
    public static Context wrapContext(Context context, Locale locale) {
        if (context == null || locale == null) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
