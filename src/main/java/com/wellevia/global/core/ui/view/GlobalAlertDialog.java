/*
 * Builds a fixed-size, non-cancelable alert dialog from a named layout. Callers fill a Builder
 * with a title, a message, up to two text buttons and an optional close icon, then call build,
 * which inflates the layout, sizes the window and wires each control. Every button handler runs
 * the caller's listener, if any, and then dismisses the dialog. Showing the returned dialog is
 * left to the caller.
 */
package com.wellevia.global.core.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.wellevia.global.base.commom.ResourceHelper;

/**
 * 统一的alertdialog
 *
 */
public class GlobalAlertDialog extends Dialog {
    /**
     * Removes the title bar, stops the back key or an outside touch from dismissing the dialog,
     * and makes the window background transparent so only the inflated layout's own drawing is
     * visible.
     */
    public GlobalAlertDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * 构造器
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private android.view.View.OnClickListener positiveListener;
        private android.view.View.OnClickListener negativeListener;
        private android.view.View.OnClickListener closeListener;
        /**
         * Defaults to hidden, so the close icon appears only when setCloseButton passes a visible
         * state.
         */
        private int closeVisibility = View.GONE;
        /**
         * When set, this takes precedence over the plain message string in build.
         */
        private Spannable messageSpannable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(Spannable message) {
            this.messageSpannable = message;
            return this;
        }

        public Builder setPositiveButton(String button, android.view.View.OnClickListener listener) {
            this.positiveText = button;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String button, android.view.View.OnClickListener listener) {
            this.negativeText = button;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCloseButton(int visibility, android.view.View.OnClickListener listener) {
            this.closeListener = listener;
            this.closeVisibility = visibility;
            return this;
        }

        /**
         * Creates a new dialog on each call. The click lambdas read this builder's listener fields
         * at tap time, so changing a listener on the builder after build changes what an existing
         * dialog runs.
         */
        public GlobalAlertDialog build() {
            GlobalAlertDialog dialog = new GlobalAlertDialog(context);
            View view = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "global_alertdialog"), null);
            dialog.setContentView(view);

            Window window = dialog.getWindow();
            if (window != null) {
                // Gives the window a fixed width and height taken from two named dimension
                // resources, truncated to whole pixels.
                window.setLayout((int) context.getResources().getDimension(ResourceHelper.getDimenId(context, "global_base_alert_small_bg_width")),
                        (int) context.getResources().getDimension(ResourceHelper.getDimenId(context, "global_base_alert_small_bg_height")));
                // Sticky immersive mode with the fullscreen and hide-navigation flags keeps the
                // status and navigation bars hidden while the dialog is up.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }

            TextView titleView = view.findViewById(ResourceHelper.getViewId(context, "global_alert_title"));
            TextView contentView = view.findViewById(ResourceHelper.getViewId(context, "global_alert_content"));
            TextView positiveView = view.findViewById(ResourceHelper.getViewId(context, "global_alert_positive"));
            TextView negativeView = view.findViewById(ResourceHelper.getViewId(context, "global_alert_negative"));
            View divider = view.findViewById(ResourceHelper.getViewId(context, "global_alert_divider"));
            ImageView closeView = view.findViewById(ResourceHelper.getViewId(context, "global_alert_close"));

            // A null title falls back to a named string resource; an empty title is shown as
            // empty.
            titleView.setText(title == null ? ResourceHelper.getString(context, "global_lib_tips") : title);
            contentView.setText(messageSpannable == null ? message : messageSpannable);

            // With no positive text, the view keeps its inflated text and gets no click handler
            // here.
            if (positiveText != null) {
                positiveView.setText(positiveText);

                positiveView.setOnClickListener(
                        v -> {
                            if (positiveListener != null) {
                                positiveListener.onClick(v);
                            }

                            // Dismisses after the listener, so the dialog is still showing while
                            // the listener runs.
                            dialog.dismiss();
                        });
            }

            // A null negative text hides both the negative button and the divider, leaving a
            // single-button dialog.
            if (negativeText != null) {
                negativeView.setText(negativeText);

                negativeView.setOnClickListener(
                        v -> {
                            if (negativeListener != null) {
                                negativeListener.onClick(v);
                            }

                            dialog.dismiss();
                        });
            } else {
                negativeView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }

            closeView.setVisibility(closeVisibility);

            // The close handler is attached even while the icon is hidden; with a null listener a
            // tap still dismisses.
            closeView.setOnClickListener(
                    v -> {
                        if (closeListener != null) {
                            closeListener.onClick(v);
                        }

                        dialog.dismiss();
                    });

            return dialog;
        }
    }
}
