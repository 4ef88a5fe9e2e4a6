package com.wellevia.global.core.moudle.pay;

import android.content.Context;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.core.utils.LanguageUtils;

/**
 * The message is always the localized "global_lib_gw_unknown" string, whatever the code, resolved
 * in the app language (LanguageUtils.getAppLanguage).
 */
public class PayError {

    public int code;
    public String message;


    private PayError(int code, String message) {
        this.code = code;
        this.message = message;
    }


    public static PayError create(Context context, int code) {
        Context localeContext = LanguageUtils.createLocalizedContext(context, LanguageUtils.getAppLanguage(context));
        String message = ResourceHelper.getString(localeContext, "global_lib_gw_unknown");
        return new PayError(code, message);
    }
}
