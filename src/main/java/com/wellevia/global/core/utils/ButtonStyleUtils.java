/*
 * Applies the shared enabled or disabled look to TextView buttons. Each method picks a text color
 * and a background drawable by resource name through DrawableUtils. It then ties clickability to
 * the same flag, so a disabled button ignores taps.
 */
package com.wellevia.global.core.utils;

import android.content.Context;
import android.widget.TextView;

import com.wellevia.global.base.utils.DrawableUtils;

public class ButtonStyleUtils {
    public static void setButtonEnabledStyle(Context context, TextView button, boolean enabled) {
        button.setTextColor(DrawableUtils.getColor(context, "global_lib_primary_white"));
        String bgRes = enabled ? "global_lib_btn_normal_selector" : "global_lib_btn_disable_selector";
        button.setBackground(DrawableUtils.getDrawable(context, bgRes));
        button.setClickable(enabled);
    }

    /**
     * Unlike setButtonEnabledStyle, the text color also follows the flag, so both color and
     * background are set on every call.
     */
    public static void setSelectableButtonStyle(Context context, TextView btn, boolean enabled) {
        String bgRes;
        if (enabled) {
            btn.setTextColor(DrawableUtils.getColor(context, "global_lib_primary_orange_tx"));
            bgRes = "global_lib_btn_white_selector";
        } else {
            btn.setTextColor(DrawableUtils.getColor(context, "global_lib_primary_gray_text"));
            bgRes = "global_lib_gray_white_bg";
        }
        btn.setBackground(DrawableUtils.getDrawable(context, bgRes));
        btn.setClickable(enabled);
    }
}
