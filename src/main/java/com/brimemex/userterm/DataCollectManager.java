package com.brimemex.userterm;

import android.content.Context;

/**
 * The user's choice whether the game may collect personal data, kept with the terms agreement.
 */
public enum DataCollectManager {
    INSTANCE;

    private static final String PREFS = "sp_fatigue_user_term_cache_file";
    private static final String KEY_ENABLED = "sp_fatigue_data_collect_enable";

    public void enable(Context context) {
        set(context, true);
    }

    public void disable(Context context) {
        set(context, false);
    }

    private void set(Context context, boolean enabled) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }
}
