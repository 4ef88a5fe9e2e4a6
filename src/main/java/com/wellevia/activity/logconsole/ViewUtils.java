/*
 * Gives a view a new id from View.generateViewId, which avoids ids generated at build time.
 */
package com.wellevia.activity.logconsole;

import android.view.View;

public class ViewUtils {

    public static void assignNewViewId(View view, int flag) {
        view.setId(View.generateViewId());
    }

}
