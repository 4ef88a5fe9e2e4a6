/*
 * A text view whose content can be scrolled by dragging, with the scroll bar hidden.
 */
package com.wellevia.global.core.ui.view;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 支持滑动的textview
 */
public class ScrollableTextView extends AppCompatTextView {

    public ScrollableTextView(Context context) {
        super(context);

        init();
    }

    public ScrollableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ScrollableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * ScrollingMovementMethod handles drags and arrow keys inside the text; making the view
     * focusable and requesting focus at construction lets it take key scrolling without a prior
     * tap.
     */
    private void init(){
        setMovementMethod(new ScrollingMovementMethod());
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        setVerticalScrollBarEnabled(false);
    }
}
