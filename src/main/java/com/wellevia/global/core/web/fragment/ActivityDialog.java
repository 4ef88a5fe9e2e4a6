/*
 * Shows a web page, either an activity or a survey, inside a DialogFragment over the game.
 * newInstance stores the URL in the fragment arguments. setConfig and setPageParams are read when
 * the dialog, its view and its window are built, so they take effect only if they are set before
 * the dialog is shown. onCreateView builds a Brower, applies the config's WebView settings,
 * attaches it to the shared WebViewBridgeManager and loads the URL. Page completion and dismissal
 * are reported to the config's listeners.
 */
package com.wellevia.global.core.web.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.web.ActivityConfig;
import com.wellevia.global.core.web.jsbridge.BaseWebViewBridge;
import com.wellevia.global.core.web.jsbridge.WebViewBridgeManager;
import com.wellevia.global.core.web.manager.WebUrlHelper;
import com.wellevia.global.core.web.widget.Brower;

/**
 * A web page (activity, survey) in a dialog over the game, with the JS bridge attached. Closing
 * it tells the config's close listeners.
 */
public class ActivityDialog extends DialogFragment {
    private static final String KEY_URL = "url";

    /**
     * Set by the caller and not kept in the arguments, so a fragment the system recreates has it
     * null; the uses here guard against that, except the bridge init.
     */
    private ActivityConfig config;
    private String pageTitle;
    /**
     * Bit flags; only WebUrlHelper.FLAG_FULL_SCREEN is read, in onStart.
     */
    private int pageFlags;
    /**
     * Created in onCreateView; its WebView is destroyed in onDestroyView.
     */
    private Brower brower;

    public static ActivityDialog newInstance(String url) {
        ActivityDialog dialog = new ActivityDialog();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        dialog.setArguments(args);
        return dialog;
    }

    public void setConfig(ActivityConfig config) {
        this.config = config;
    }

    /** The config the page runs with (signature keys, headers, channel and media id). */
    public ActivityConfig getDialogInfo() {
        return config;
    }

    public void setPageParams(String title, int flags) {
        this.pageTitle = title;
        this.pageFlags = flags;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (!TextUtils.isEmpty(pageTitle)) {
            dialog.setTitle(pageTitle);
        }
        // Touching outside cancels the dialog only when a config exists and allows it; otherwise
        // it is off.
        dialog.setCanceledOnTouchOutside(config != null && config.canTouchOutside);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        brower = new Brower(getActivity());
        if (config != null) {
            brower.setBarStyle(config.barStyle);
            brower.setSurvey(config.isSurvey);
            brower.setOfflineEnable(config.offlineEnable);
            brower.getWebView().getSettings().setSupportZoom(config.mIsSupportZoom);
            brower.getWebView().getSettings().setDomStorageEnabled(config.mIsSupportDomStorage);
            // Overview mode and wide viewport both follow loadWithOverMode, so they are switched
            // on and off together.
            brower.getWebView().getSettings().setLoadWithOverviewMode(config.loadWithOverMode);
            brower.getWebView().getSettings().setUseWideViewPort(config.loadWithOverMode);
        }
        brower.setOnBrowerListener(new Brower.OnBrowerListener() {
            @Override
            public void onUrlChanged(String currentUrl) {
                LogUtil.logDebug("ActivityDialog url " + currentUrl);
            }

            @Override
            public void onNavigateBack() {
                // Back navigation reported by Brower closes the whole dialog.
                closeDialog();
            }

            @Override
            public void onBackgroundChanged(String color) {
                LogUtil.logDebug("ActivityDialog background " + color);
            }
        });
        // The bridge manager is one shared instance, so it is re-initialised with this dialog's
        // WebView and config each time the view is created; config may be null here.
        WebViewBridgeManager.getInstance().init(brower.getWebView(), config, this);
        WebViewBridgeManager.getInstance().setOnLoadListener(new BaseWebViewBridge.OnLoadListener() {
            @Override
            public void onPageStarted(String url) {
                LogUtil.logDebug("ActivityDialog page started " + url);
            }

            @Override
            public void onPageFinished(String message) {
                LogUtil.logDebug("ActivityDialog page rendered " + message);
                if (config != null && config.mOnWebCompleteListener != null) {
                    // Reports config.mUrl, not the URL held in the arguments.
                    config.mOnWebCompleteListener.onWebComplete(config.mUrl);
                }
            }

            @Override
            public void onPageError(String message) {
                LogUtil.logError("ActivityDialog page render timeout " + message);
                // A render error or timeout swaps in Brower's error page, and no listener is told.
                brower.showErrorPage();
            }
        });
        // Missing arguments give a null URL, which is passed to loadUrl as it is.
        String url = getArguments() == null ? null : getArguments().getString(KEY_URL);
        brower.loadUrl(url);
        return brower;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only after the dialog is created; without it, sizing is skipped.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With mWidth 800 and mHeight 600 the window is 800x600; if either value is 0 or less,
        // both dimensions fall back to MATCH_PARENT.
        boolean sized = config != null && config.mWidth > 0 && config.mHeight > 0;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = sized ? config.mWidth : WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = sized ? config.mHeight : WindowManager.LayoutParams.MATCH_PARENT;
        // A position applies only when both mX and mY are 0 or more; the offsets then count from
        // the top-start corner instead of the dialog's default placement.
        if (config != null && config.mX >= 0 && config.mY >= 0) {
            lp.gravity = android.view.Gravity.TOP | android.view.Gravity.START;
            lp.x = config.mX;
            lp.y = config.mY;
        }
        window.setAttributes(lp);
        if ((pageFlags & WebUrlHelper.FLAG_FULL_SCREEN) != 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started from this fragment go on to the shared bridge manager.
        WebViewBridgeManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /** Closes on the page's or the user's request. */
    public void closeDialog() {
        dismissDialog();
    }

    public void dismissDialog() {
        // Dismissal is skipped when the fragment is not attached; dismissAllowingStateLoss lets it
        // close even after the activity has saved its state.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (config == null) {
            return;
        }
        // For a survey, both the survey close listener and the general close listener fire, in
        // that order.
        if (config.isSurvey && config.mOnSurveyCloseListener != null) {
            config.mOnSurveyCloseListener.onWebClose();
        }
        if (config.mOnWebCloseListener != null) {
            config.mOnWebCloseListener.onWebClose();
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is released with the view; brower still refers to it until the next
        // onCreateView replaces it.
        if (brower != null) {
            brower.getWebView().destroy();
        }
        super.onDestroyView();
    }
}
