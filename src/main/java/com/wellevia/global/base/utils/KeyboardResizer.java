/*
 * Resizes an activity's root content view to track the soft keyboard. A global layout listener
 * compares the visible window frame with the root view height and sets the content height to the
 * visible part whenever the keyboard appears shown.
 */
package com.wellevia.global.base.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardResizer {
    private View contentView;
    private int previousVisibleHeight;
    private FrameLayout.LayoutParams layoutParams;

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    public static void attach(Activity activity) {
        new KeyboardResizer(activity);
    }

    private KeyboardResizer(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        // 检查可见区域是否发生了变化
        int visibleHeight = getVisibleHeight();
        // previousVisibleHeight starts at zero, so the first layout pass always adjusts; later
        // passes act only when the visible height changes.
        if (visibleHeight != previousVisibleHeight) {
            // 计算键盘的高度
            int screenHeight = contentView.getRootView().getHeight();
            // A gap over a quarter of the root height counts as a keyboard. With a 2000 px root, a
            // 1200 px visible frame gives an 800 px gap and a 1200 px content height, while a 50
            // px gap restores the full 2000.
            int heightDifference = screenHeight - visibleHeight;

            // 判断键盘是否弹出
            boolean isKeyboardShown = heightDifference > (screenHeight / 4);

            // 调整内容高度
            if (isKeyboardShown) {
                layoutParams.height = screenHeight - heightDifference;
            } else {
                layoutParams.height = screenHeight;
            }

            contentView.requestLayout();
            previousVisibleHeight = visibleHeight;
        }
    }
}
