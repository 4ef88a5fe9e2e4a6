package com.wellevia.global.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading dialog's spinner: turns while shown, hidden once stopped.
 */
public class ProgressBar extends android.widget.ProgressBar {

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void stop() {
        setVisibility(View.GONE);
    }
}
