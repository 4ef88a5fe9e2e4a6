/*
 * Rounds dp times density to the nearest pixel. For example, 10 dp at density 2.75 is 27.5, plus
 * 0.5 gives 28.0, which truncates to 28.
 */
package com.brimemex.userterm.util;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels.
 */
public class DimenUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
