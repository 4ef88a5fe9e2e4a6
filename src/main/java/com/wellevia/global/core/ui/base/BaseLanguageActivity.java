/*
 * Makes an activity show the app-chosen language instead of the system one. attachBaseContext
 * builds the base context for the locale that ContextUtil reports. getResources returns a wrapped
 * Resources from UpdateManager, created once, with font scale pinned to 1. When the configuration
 * changes and its language differs from the saved preference, subclasses get a context for the
 * current locale through refreshViewForLanguageChanged.
 */
package com.wellevia.global.core.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.wellevia.global.base.ui.BaseActivity;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.update.UpdateManager;
import com.wellevia.global.core.utils.ContextUtil;

import java.util.Locale;

/**
 * 主要用于支持app内可选语言
 */
public abstract class BaseLanguageActivity extends BaseActivity {
    private static final String TAG = "---BaseLanguageActivity---";
    /**
     * Created lazily on the first getResources call and reused on every later call.
     */
    Resources wrapResources;

    /**
     * 使用当前语言配置BaseContext
     *
     * @param newBase BaseContext
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Locale currentLocale = ContextUtil.getLocale(newBase);
        LogUtil.logDebug(TAG + "currentLocale : " + currentLocale.getLanguage());
        LogUtil.logDebug(TAG + "currentLocale : " + currentLocale.getCountry());
        super.attachBaseContext(ContextUtil.createConfigContext(newBase, currentLocale));
        // On API 25 and below, the same locale is also applied as an override configuration, taken
        // from a second context built for it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            applyOverrideConfiguration(ContextUtil.createConfigContext(newBase, currentLocale)
                .getResources().getConfiguration());
        }
    }

    /**
     * 返回包装后的resources，并将字体缩放固定为1
     */
    @Override
    public Resources getResources() {
        Resources hostResources = super.getResources();
        if (hostResources != null) {
            // UpdateManager wraps the host resources only once; later calls return the cached
            // wrapper.
            if (this.wrapResources == null) {
                this.wrapResources = UpdateManager.createWrappedResources(hostResources);
            }
            hostResources = this.wrapResources;
            Configuration config = hostResources.getConfiguration();
            // A system font scale such as 1.3 is reset to 1 and pushed back with
            // updateConfiguration. When the scale is already 1, no update is made.
            if ((config != null) && (config.fontScale != 1)) {
                config.fontScale = 1;
                hostResources.updateConfiguration(config, hostResources.getDisplayMetrics());
            }
        }
        return hostResources;
    }

    /**
     * 系统语言切换监听
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The refresh runs only when the new configuration's language differs from the one stored
        // under "preference_param_current_language".
        if (isLanguageNeedChanged(newConfig)) {
            refreshViewForLanguageChanged(ContextUtil.createConfigContext(this,
                ContextUtil.getLocale(this)));
        }
    }

    /**
     * 语言切换后刷新界面
     */
    protected abstract void refreshViewForLanguageChanged(Context context);

    /**
     * 判断切换的语言是否改变
     */
    private boolean isLanguageNeedChanged(Configuration newConfig) {
        String saveLanguage = PreferenceUtil.getStringValue(mContext, "preference_param_current_language");
        return !ContextUtil.isSameLanguage(newConfig, saveLanguage);
    }
}
