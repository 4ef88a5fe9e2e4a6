/*
 * Builds the current language tag by taking the app language for the app context, expanding it
 * with LanguageUtils.getFullLanguageTag and passing the result through
 * LanguageUtils.fixZhRegionTag.
 */
package com.wellevia.global.core.update;

import android.content.Context;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.core.utils.LanguageUtils;

class LocaleHelper {

    static String currentLanguage() {
        final Context context = AppContextHolder.getAppContext();
        return LanguageUtils.fixZhRegionTag(LanguageUtils.getFullLanguageTag(LanguageUtils.getAppLanguage(context)));
    }

}
