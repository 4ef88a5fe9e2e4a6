/*
 * Wraps View.OnClickListener so a click is logged and dropped when the given activity is null or
 * finishing; otherwise it reaches onSafeClick, so subclasses can assume a live activity.
 */
package com.wellevia.global.core.ui;

import android.app.Activity;
import android.view.View;

import com.wellevia.global.base.utils.LogUtil;

/**
 * 确保mActivity不为空的View.OnClickListener扩展
 * 避免mActivity为空时在onSafeClick方法体中增加mActivity为空的判断
 */
public abstract class SafeOnClickListener implements View.OnClickListener {
    public static final String TAG = "SafeOnClickListener--";

    /**
     * Kept for the listener's lifetime and checked on every click, not only at construction.
     */
    private Activity mActivity;

    public SafeOnClickListener(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // 防止mActivity == null 或者finishing
        if (mActivity == null || mActivity.isFinishing()) {
            LogUtil.logWarning(TAG + "mActivity is finished..");
            return;
        }
        // Reached only when the activity exists and is not finishing.
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
