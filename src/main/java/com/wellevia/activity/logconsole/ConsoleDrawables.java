/*
 * Builds the log console's divider and its rounded green background from ConsoleResources sizes
 * and colors, which fall back to built-in defaults.
 */
package com.wellevia.activity.logconsole;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;

public class ConsoleDrawables {

    public static ShapeDrawable createDividerDrawable(Context context) {
        ShapeDrawable drawablePolo = new ShapeDrawable();
        // getInt truncates the float dimension. With the "1dp" default at density 2.0, the stroke
        // is 2 px.
        int intDividerHeightPx = ConsoleResources.getInstance().getInt(context, "log_console_divider");
        drawablePolo.getPaint().setStrokeWidth(intDividerHeightPx);
        drawablePolo.getPaint().setColor(ConsoleResources.getInstance().getColor(context, "log_console_gray_deep"));
        return drawablePolo;
    }

    public static GradientDrawable createConsoleBackground(Context context) {
        // The defaults are 80dp by 40dp with an 8dp corner radius, turned into pixels by
        // ConsoleResources.
        int int_console_width = ConsoleResources.getInstance().getInt(context, "console_width");
        int int_console_height = ConsoleResources.getInstance().getInt(context, "console_height");
        int int_console_conner = ConsoleResources.getInstance().getInt(context, "console_radius");

        GradientDrawable background = new GradientDrawable();
        background.setSize(int_console_width, int_console_height);
        background.setCornerRadius(int_console_conner);
        background.setColor(ConsoleResources.getInstance().getColor(context, "log_console_green"));
        return background;
    }
}
