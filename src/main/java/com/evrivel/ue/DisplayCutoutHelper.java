/*
 * Writes the given cutout mode straight into the window layout parameters'
 * layoutInDisplayCutoutMode field.
 */
package com.evrivel.ue;

import android.view.WindowManager;

public final class DisplayCutoutHelper {

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParas, int layoutInDisplayCutoutMode) {
        layoutParas.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }

}
