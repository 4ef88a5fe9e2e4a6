/*
 * Shows a modal loading dialog whose style, layout and progress bar are all looked up by resource
 * name. show hides the system bars and marks the window not focusable around super.show, then
 * starts the progress bar and clears that flag. dismiss stops the progress bar.
 */
package com.wellevia.global.base.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.SystemBarUtil;

/**
 * 描述：正在加载中提示框
 */
public class LoadingDialog extends Dialog {
    /**
     * Assigned in onCreate, which Dialog runs during the first show, so dismiss relies on show
     * having run first.
     */
    private ProgressBar mProgressBar;
    private Activity mContext;

    public LoadingDialog(Context context) {
        this(context, ResourceHelper.getStyleId(context, "style_load_dialog"));
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The cast requires the context to be an Activity.
        mContext = (Activity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mProgressBar.stop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getLayoutId(mContext, "base_load_dialog"));
        mProgressBar = findViewById(ResourceHelper.getViewId(mContext, "base_progress_bar"));
    }

    @Override
    public void show() {
        Window window = getWindow();
        SystemBarUtil.hideSystemBar(window);
        SystemBarUtil.setNotFocusable(window);
        super.show();
        // Started only after super.show, because onCreate, which finds the progress bar, runs
        // inside the first super.show.
        mProgressBar.show();
        SystemBarUtil.clearNotFocusable(window);
    }

    public interface OnKeyCancelListener {
        void cancel(int keyCode);
    }
}
