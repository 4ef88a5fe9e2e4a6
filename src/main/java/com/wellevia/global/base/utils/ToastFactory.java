/*
 * Builds toasts in one place; the caller still has to call show on what is returned.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastFactory {
    public static Toast makeText(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
