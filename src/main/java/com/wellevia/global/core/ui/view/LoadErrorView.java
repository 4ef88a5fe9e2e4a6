/*
 * Shows an error hint with a retry button by inflating a named layout into this ConstraintLayout.
 * Callers set the hint text and the retry click handler after construction.
 */
package com.wellevia.global.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellevia.global.base.commom.ResourceHelper;

/**
 * Global lib 加载错误
 */
public class LoadErrorView extends ConstraintLayout {

    private TextView content;
    private Button retry;

    public LoadErrorView(Context context) {
        this(context, null);
    }

    public LoadErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Passing this as the parent attaches the inflated views to this layout, so root is this view.
     * Every constructor reaches here, so both fields are set before the setters can run.
     */
    private void init() {
        View root = inflate(getContext(), ResourceHelper.getLayoutId(getContext(), "global_warm_net_error"), this);
        content = root.findViewById(ResourceHelper.getViewId(getContext(), "global_warm_net_hint"));
        retry = root.findViewById(ResourceHelper.getViewId(getContext(), "global_warm_net_retry"));
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setRetryListener(OnClickListener listener) {
        retry.setOnClickListener(listener);
    }

}
