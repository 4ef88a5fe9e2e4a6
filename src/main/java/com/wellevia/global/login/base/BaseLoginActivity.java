/*
 * Sets each login screen's locale from a stored language preference and keeps text at a fixed font
 * scale. attachBaseContext reads the saved language code, falling back to "en", and wraps the
 * incoming context with that locale before the superclass attaches it. getResources then resets
 * any non-default fontScale to 1.0 on every call, so the system font-size setting does not resize
 * text.
 */
package com.wellevia.global.login.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.wellevia.global.base.ui.BaseActivity;
import com.wellevia.global.base.utils.LanguageUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.PreferenceUtil;

public abstract class BaseLoginActivity extends BaseActivity {

    public static final String PREFERENCE_PARAM_CURRENT_LANGUAGE = "preference_param_current_language";

    private static final String TAG = "---BaseLoginActivity---";

    @Override
    protected void attachBaseContext(Context newBase) {
        // The preference is read through newBase because the activity has no base context of its
        // own until super.attachBaseContext runs.
        String currentLanguage = PreferenceUtil.getString(newBase, PREFERENCE_PARAM_CURRENT_LANGUAGE, "en");
        LogUtil.logDebug(TAG + " currentLanguage = " + currentLanguage);
        Context context = LanguageUtil.wrapContext(newBase, LanguageUtil.getLocale(currentLanguage));
        super.attachBaseContext(context);
    }

    @Override
    public Resources getResources() {
        final Resources resources = super.getResources();
        if (resources != null) {
            final Configuration configuration = resources.getConfiguration();
            // 非默认值
            if (configuration != null && configuration.fontScale != 1.0f) {
                configuration.fontScale = 1.0f;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        return resources;
    }

}
