/*
 * Shows short or long toasts from any thread by posting creation and display to a main-looper
 * handler. Each call builds a new toast through ToastFactory with AppContextHolder's context and
 * keeps the latest one in a static field.
 */
package com.wellevia.global.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.wellevia.global.base.AppContextHolder;

public class ToastUtil {
    private static Toast toast;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showShort(@NonNull CharSequence message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public static void showLong(@NonNull CharSequence message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    private static void showToast(final CharSequence message, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                toast = ToastFactory.makeText(AppContextHolder.getContext(), message, duration);
                toast.show();
            }
        });
    }
}
