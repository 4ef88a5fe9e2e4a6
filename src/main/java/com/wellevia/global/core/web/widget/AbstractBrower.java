/*
 * Builds the browser's views in code. A root LinearLayout holds the nav bar and a content frame
 * that stacks the WebView, the error view and the progress line. Nav item taps and error view taps
 * go to abstract hooks, so subclasses decide navigation, reload and URL reporting. Public setters
 * let callers restyle the bar, move it to any side, show or hide items and report load progress.
 * Colors arrive as strings and are ignored when they cannot be parsed.
 */
package com.wellevia.global.core.web.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.web.manager.PathResolver;

/**
 * The browser's views: a WebView, a nav bar (items: -1 the bar itself, 0 back, 1 forward,
 * 2 refresh, 3 external browser, 4 close), a progress line and an error view that retries on
 * tap. Subclasses set the clients and decide what the items do.
 */
public abstract class AbstractBrower extends FrameLayout {
    /**
     * Matches the item indices 0 to 4; index -1 always means the bar itself.
     */
    private static final int ITEM_COUNT = 5;

    protected WebView mWebView;
    private final LinearLayout mRoot;
    private final LinearLayout mNavBar;
    private final ImageView[] mNavItems = new ImageView[ITEM_COUNT];
    private final ProgressBar mProgress;
    private final TextView mErrorView;

    public AbstractBrower(Context context, AttributeSet attrs, int defStyle) {
        // A negative defStyle is passed on as 0.
        super(context, attrs, defStyle < 0 ? 0 : defStyle);
        mRoot = new LinearLayout(context);
        mNavBar = new LinearLayout(context);
        mNavBar.setGravity(Gravity.CENTER_VERTICAL);
        // 40dp in pixels: at density 2.0 each item is 80 by 80 pixels.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < ITEM_COUNT; i++) {
            // A final copy per loop, so each listener reports its own item index.
            final int index = i;
            ImageView item = new ImageView(context);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavItemClick(index);
                }
            });
            mNavItems[i] = item;
            mNavBar.addView(item, new LinearLayout.LayoutParams(size, size));
        }
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Progress is therefore a percentage; setProgress hides the line at 100.
        mProgress.setMax(100);
        mWebView = new WebView(context);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mErrorView = new TextView(context);
        mErrorView.setGravity(Gravity.CENTER);
        mErrorView.setText(PathResolver.getString(context, "global_lib_wp_act_load_error"));
        mErrorView.setVisibility(GONE);
        mErrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
        FrameLayout content = new FrameLayout(context);
        content.addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Adding the views in this order stacks the error view over the page and the progress line
        // over both.
        content.addView(mProgress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRoot.addView(mNavBar);
        mRoot.addView(content, new LinearLayout.LayoutParams(0, 0, 1f));
        addView(mRoot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The root first gets the bar then the content. setNavPos("top") then sets the
        // orientations and gives the content the remaining space.
        setNavPos("top");
        // This runs inside the base constructor, before any subclass field initializers or
        // constructor body. An initClients override must not depend on them.
        initClients();
    }

    abstract void initClients();

    public abstract void reload();

    public abstract void navigateForward();

    public abstract void navigateBack();

    public abstract boolean tryNavigateBack();

    public abstract void refresh();

    public abstract void retryLoad();

    public abstract void notifyCurrentUrl();

    private void onNavItemClick(int index) {
        switch (index) {
            case 0:
                // The subclass may handle back itself; only when it declines does navigateBack
                // run.
                if (!tryNavigateBack()) {
                    navigateBack();
                }
                break;
            case 1:
                // The WebView's own forward history is used first; navigateForward only runs when
                // it has none.
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                } else {
                    navigateForward();
                }
                break;
            case 2:
                refresh();
                break;
            case 3:
                openInBrowser();
                break;
            case 4:
                // The close item calls the same hook as a declined back.
                navigateBack();
                break;
            default:
                break;
        }
    }

    private void openInBrowser() {
        String url = getCurrentUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity. The catch
            // covers a device with no app that can open the URL.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            LogUtil.logError("AbstractBrower openInBrowser " + e.getMessage());
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
        notifyCurrentUrl();
    }

    public String getCurrentUrl() {
        return mWebView.getUrl();
    }

    /**
     * Returns true only when the WebView had history and stepped back.
     */
    public boolean goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public void reloadPage() {
        mWebView.reload();
    }

    /** Loads the current page again, showing the content. */
    public void retry() {
        // Unlike reloadPage, this first takes the error view away and then leaves the reload to
        // the subclass.
        showContent();
        reload();
    }

    public void showContent() {
        mErrorView.setVisibility(GONE);
        mWebView.setVisibility(VISIBLE);
    }

    /** Hides the page behind the error view; code is only logged. */
    public void showErrorView(int code) {
        LogUtil.logDebug("AbstractBrower showErrorView code=" + code);
        // INVISIBLE, not GONE, keeps the WebView's layout while the error view covers it.
        mWebView.setVisibility(INVISIBLE);
        mErrorView.setVisibility(VISIBLE);
    }

    /** index -1 is the whole bar. */
    public void setNavItemVisible(boolean visible, int index) {
        // Any negative index picks the bar; an index of ITEM_COUNT or more is ignored.
        View view = index < 0 ? mNavBar : index < ITEM_COUNT ? mNavItems[index] : null;
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /** index -1 sets the bar's background image. */
    public void setNavItemIcon(int index, Bitmap bitmap) {
        // Any negative index sets the bar's background; an index of ITEM_COUNT or more is ignored.
        if (index < 0) {
            mNavBar.setBackground(new android.graphics.drawable.BitmapDrawable(getResources(), bitmap));
        } else if (index < ITEM_COUNT) {
            mNavItems[index].setImageBitmap(bitmap);
        }
    }

    /** top, bottom, left or right of the page. */
    public void setNavPos(String pos) {
        // For "left", the root turns horizontal, the bar vertical and the bar sits at index 0. For
        // "bottom", the root stays vertical and the bar moves to index 1. Any other value is laid
        // out like "top".
        boolean vertical = "left".equals(pos) || "right".equals(pos);
        mRoot.setOrientation(vertical ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        mNavBar.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        // A view can have only one parent, so the bar must be removed before it is added at its
        // new position.
        mRoot.removeView(mNavBar);
        mRoot.addView(mNavBar, "bottom".equals(pos) || "right".equals(pos) ? 1 : 0);
        View content = mRoot.getChildAt("bottom".equals(pos) || "right".equals(pos) ? 0 : 1);
        // The content takes all space left by the bar: zero width and weight 1 beside a side bar,
        // zero height and weight 1 beside a top or bottom bar.
        content.setLayoutParams(vertical ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setNavBackground(String color) {
        Integer value = parseColor(color);
        if (value != null) {
            mNavBar.setBackgroundColor(value);
        }
    }

    public void setWebBackground(String color) {
        Integer value = parseColor(color);
        if (value != null) {
            mWebView.setBackgroundColor(value);
        }
    }

    public void setNavProgressColor(String color) {
        Integer value = parseColor(color);
        if (value != null) {
            mProgress.setProgressTintList(ColorStateList.valueOf(value));
        }
    }

    public void setProgress(int progress) {
        mProgress.setProgress(progress);
        // For example, 40 shows the line at 40 percent, while 100 or more hides it.
        mProgress.setVisibility(progress >= 100 ? GONE : VISIBLE);
    }

    /** The style could not be read: the bar stays as it was and is hidden. */
    public void onStyleError() {
        setNavItemVisible(false, -1);
    }

    /**
     * Color.parseColor takes forms like #RRGGBB, #AARRGGBB or a color name. Empty or bad text
     * gives null, so the caller keeps its current color.
     */
    private static Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            LogUtil.logError("AbstractBrower bad color " + color);
            return null;
        }
    }
}
