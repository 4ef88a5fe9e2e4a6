/*
 * Hosts a live-stream WebView, found by the resource id "gamewebviewdiy", inside a RelativeLayout
 * that is sized, positioned and optionally dragged around the screen. OnUpdateInfo is the entry
 * point: it reads the screen size, picks a portrait 750:1240 box or a 16:9 box scaled by vpw, sets
 * the layout params, and when asked configures and loads the page. The child WebView must already
 * be inflated into this layout before that call, since it is found with findViewById. Load errors
 * raise a NetErrorLayout overlay whose reload and close callbacks come back here, and becoming
 * visible reports the screen orientation to LiveHelper.
 */
package com.wellevia.activity.video.live;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils;
import com.wellevia.activity.widget.NetErrorLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveShowView extends RelativeLayout implements NetErrorLayout.NetErrorListener {
    /**
     * Touch-down point in this view's coordinates, from which ACTION_MOVE offsets are measured.
     */
    private float downX;
    private float downY;
    /**
     * Screen size in pixels and the bounds a drag is clamped to, refreshed by OnUpdateInfo and
     * setOrientation.
     */
    private int maxWidth;
    private int maxHeight;
    private boolean isDrag = false;
    private boolean isCanDrag = false;
    /**
     * Current size of this view, set by OnUpdateInfo, then overwritten by onMeasure, and used as
     * the box kept on screen while dragging.
     */
    private int width;
    private int height;
    /**
     * Replaced in the constructor; a move counts as a drag only when either offset exceeds it.
     */
    int mTouchSlop = 3;
    private int mLiveShowWebViewWidth = 0;
    private int mLiveShowWebViewHeight = 0;
    private Context mContext;
    private LiveShowWebView mLiveShowWebView;
    /**
     * Starts at a value equal to none of the visibility constants, so the first setVisibility call
     * always goes through.
     */
    private int mLastVisible = -222;
    private NetErrorLayout mNetErrorLayout;

    @SuppressWarnings("unused")
    public static int getMaxWidth(Context paramContext) {
        WindowManager wm = (WindowManager) paramContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        // Returns 0 when no WindowManager is available, since the fresh DisplayMetrics is left
        // unfilled.
        return dm.widthPixels;
    }

    @SuppressWarnings("unused")
    public static int getMaxHeight(Context paramContext) {
        WindowManager wm = (WindowManager) paramContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        // Same 0 fallback as getMaxWidth.
        return dm.heightPixels;
    }

    /**
     * Keeps the current isCanDrag setting.
     */
    public void OnUpdateInfo(String webURL, int vpw, boolean paramBoolean) {
        OnUpdateInfo(webURL, vpw, paramBoolean, isCanDrag);
    }

    public void OnUpdateInfo(String webURL, int vpw, boolean paramBoolean1, boolean canDrag) {
        // 加载web直播
        boolean bLoadWeb = true;
        // This overload always asks for the page to be loaded.
        OnUpdateInfo(webURL, vpw, paramBoolean1, canDrag, bLoadWeb);
    }

    public LiveShowView(Context paramContext) {
        this(paramContext, null);
    }

    public LiveShowView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        mContext = paramContext;
        mTouchSlop = ViewConfiguration.getTouchSlop();
        Logger.d("LiveShowView mContext = " + mContext);
    }

    /**
     * Sizes the view, and when b is true, qurl is non-empty and the WebView is found, configures
     * and loads it. Layout params are applied and the error overlay hidden even when nothing
     * loads. paramBoolean1 is logged as halfScreen.
     */
    public void OnUpdateInfo(String qurl, int vpw, boolean paramBoolean1, boolean canDrag, boolean b) {
        isCanDrag = canDrag;
        maxWidth = getMaxWidth(mContext);
        maxHeight = getMaxHeight(mContext);
        // 竖屏判断，视频窗口大小按750*1240比例
        boolean isPortraitNormal = false;
        // The 750:1240 box is used only in portrait, with paramBoolean1 set and dragging off.
        if (getContext() != null && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                && paramBoolean1
                && !canDrag) {
            isPortraitNormal = true;
        }
        Logger.d("OnUpdateInfo halfScreen=" + paramBoolean1 + ", canDrag=" + canDrag);
        if (getContext() != null) {
            Logger.d("OnUpdateInfo getContext().getResources().getConfiguration().orientation="
                    + getContext().getResources().getConfiguration().orientation);
        }
        if (isPortraitNormal) {
            // 竖屏普通模式
            int topShowWidth = maxWidth;
            // Example: maxWidth 1080 gives 1080*1240/750 = 1785 in int arithmetic. With maxHeight
            // 2340 the box is 1080x1785, while maxHeight 1600 shrinks it to 1600*750/1240 = 967
            // wide by 1600 high.
            int topShowHeight = topShowWidth * 1240 / 750;
            if (maxHeight > topShowHeight) {
                height = topShowHeight;
                width = topShowWidth;
            } else {
                height = maxHeight;
                width = maxHeight * 750 / 1240;
            }
        } else {
            // 非新竖屏模式，权重为9:16
            float fWeight = Math.min(maxWidth / 16f, maxHeight / 9f);
            width = (int) (fWeight * 16 * vpw / 100f);
            height = (int) (fWeight * 9 * vpw / 100f);
        }
        Logger.d("OnUpdateInfo width=" + width + ", height=" + height + ", portraitNormal = " + isPortraitNormal);
        setBackgroundColor(Color.TRANSPARENT);
        mLiveShowWebViewWidth = width;
        mLiveShowWebViewHeight = height;

        LayoutParams localLayoutParams = new LayoutParams(width, height);
        if (isPortraitNormal) {
            // -1 is RelativeLayout.TRUE: the portrait box sits at the bottom centre and the 16:9
            // box in the middle.
            localLayoutParams.addRule(ALIGN_PARENT_BOTTOM, -1);
            localLayoutParams.addRule(CENTER_HORIZONTAL, -1);
        } else {
            localLayoutParams.addRule(CENTER_IN_PARENT, -1);
        }

        // Cached after the first lookup; if the render process dies the field is cleared, and this
        // lookup then finds nothing because that view was removed.
        if (mLiveShowWebView == null) {
            mLiveShowWebView = (LiveShowWebView) findViewById(ResourceUtils.getId(getContext(),
                    "gamewebviewdiy"));
        }

        if (mLiveShowWebView != null && !TextUtils.isEmpty(qurl) && b) {
            WebSettings ws = mLiveShowWebView.getSettings();

            mLiveShowWebView.getSettings().setJavaScriptEnabled(true);
            mLiveShowWebView
                    .getSettings()
                    .setJavaScriptCanOpenWindowsAutomatically(true); // 支持跳转新页面
            mLiveShowWebView.getSettings().setUseWideViewPort(true);
            mLiveShowWebView.getSettings().setGeolocationEnabled(true);// 开启定位
            mLiveShowWebView.getSettings().setDatabaseEnabled(true); // 开启数据库存储
            mLiveShowWebView.getSettings().setDomStorageEnabled(true); // 开启localStorage存储
            ws.setSupportZoom(true);
            ws.setBuiltInZoomControls(true);
            ws.setDisplayZoomControls(false);
            ws.setTextZoom(100);
            ws.setPluginState(WebSettings.PluginState.ON);
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            ws.setPluginState(WebSettings.PluginState.ON);
            // Every load fetches from the network rather than the cache.
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

            ws.setAllowFileAccess(true);
            ws.setLoadsImagesAutomatically(true);
            ws.setDefaultTextEncodingName("utf-8");
            // Lets the stream's media start without a user tap.
            ws.setMediaPlaybackRequiresUserGesture(false);

            mLiveShowWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    view.getSettings().setJavaScriptEnabled(true);
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView paramWebView, String url) {
                    // Returning false lets the WebView follow every navigation itself.
                    return false;
                }

                @Override
                public void onReceivedError(WebView webView, int i, String s, String s1) {
                    // Only this legacy callback raises the error overlay; the request-based and
                    // HTTP error callbacks below only report.
                    super.onReceivedError(webView, i, s, s1);
                    showErrorLayout();
                    LiveHelper.reportError(webView, i, s, s1);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    LiveHelper.reportResourceError(view, request, error);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    LiveHelper.reportHttpError(view, request, errorResponse);
                }

                @Override
                public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                    Logger.d("LiveShowView onRenderProcessGone detail = " + detail + ", view = " + view);
                    if (detail != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Logger.d("LiveShowView onRenderProcessGone didCrash = "
                                + detail.didCrash()
                                + ", detail.rendererPriorityAtExit = "
                                + detail.rendererPriorityAtExit());
                    }
                    // Clearing the reference keeps later calls such as onErrorClose from using a
                    // destroyed view.
                    if (view == mLiveShowWebView) {
                        mLiveShowWebView = null;
                    }
                    // The view is detached and destroyed before returning true, which tells the
                    // framework the app has handled the lost renderer, so the app process keeps
                    // running.
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    view.destroy();
                    return true;
                }
            });

            mLiveShowWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                }

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    Logger.d("[" + consoleMessage.messageLevel().name() + ":" + consoleMessage.sourceId() + "(" + consoleMessage.lineNumber() + ")]"
                            + consoleMessage.message());
                    return super.onConsoleMessage(consoleMessage);
                }
            });
            // Transparent, so this view's own background shows through.
            mLiveShowWebView.setBackgroundColor(0);// 设置背景色
            mLiveShowWebView.setInitialScale(2);
            ActivitySDK.getInstance().setUniWebView(mLiveShowWebView, null);
            mLiveShowWebView.setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
            mLiveShowWebView.loadUrl(qurl);
            Logger.d("loadurl=" + qurl);
        }

        // The parent lays this view out with the new size on its next pass.
        setLayoutParams(localLayoutParams);
        hideErrorLayout();
        Logger.d("OnUpdateInfo down");
    }

    /**
     * 全屏直播
     */
    public void onUpdateLayoutFullScreen() {
        // width and height are refreshed to the full-screen size by onMeasure on the next measure
        // pass.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.BLACK);
    }

    public WebView getLiveWebView() {
        // Looks the WebView up on each call, so it returns null once the renderer-gone handler has
        // removed it.
        return (WebView) findViewById(ResourceUtils.getId(getContext(),
                "gamewebviewdiy"));
    }

    public void setOrientation() {
        // Refreshes only the drag bounds after a rotation; the view keeps its size until
        // OnUpdateInfo runs again.
        maxWidth = getMaxWidth(mContext);
        maxHeight = getMaxHeight(mContext);
        Logger.d("setOrientation -> maxWidth = " + maxWidth + ", maxHeight = " + maxHeight);
    }

    /**
     * Because onTouchEvent always returns false, the framework stops sending a gesture's later
     * events here after ACTION_DOWN. A caller can feed every event through this method instead and
     * then read isDrag to tell a drag from a tap.
     */
    public void OnTouch(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }

        onTouchEvent(event);
    }

    public boolean isDrag() {
        return isDrag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With dragging off, the event is ignored and not consumed.
        if (!isCanDrag) {
            return false;
        }
        Logger.d("OnUpdateInfo onTouchEvent event =" + event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                float offsetX = moveX - downX;
                float offsetY = moveY - downY;
                // The down point is in view coordinates, which follow the view as it moves, so
                // each move shifts the view by the finger's travel since the previous move.
                if (Math.abs(offsetX) > mTouchSlop || Math.abs(offsetY) > mTouchSlop) {
                    int left, right, top, bottom;
                    left = (int) (this.getLeft() + offsetX);
                    right = left + width;
                    top = (int) (this.getTop() + offsetY);
                    bottom = top + height;
                    // Example: with width 960 and maxWidth 2340, a left of -20 becomes 0..960 and
                    // a right of 2400 becomes 1380..2340; the vertical clamp works the same way.
                    if (left < 0) {
                        left = 0;
                        right = width;
                    } else if (right > maxWidth) {
                        right = maxWidth;
                        left = right - width;
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = height;
                    } else if (bottom > maxHeight) {
                        bottom = maxHeight;
                        top = bottom - height;
                    }
                    // Moves the view directly, not through its layout params.
                    this.layout(left, top, right, bottom);
                    isDrag = true;
                } else {
                    isDrag = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setPressed(false);
                break;
        }

        return false;
    }

    public boolean getCanDrag() {
        return isCanDrag;
    }

    public void setCanDrag(boolean canDrag) {
        isCanDrag = canDrag;
    }

    public int getLiveShowWebViewWidth() {
        return mLiveShowWebViewWidth;
    }

    public int getLiveShowWebViewHeight() {
        return mLiveShowWebViewHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the drag box equal to the size actually measured.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    public void setVisibility(int visibility) {
        // Repeats of the last requested visibility are ignored.
        if (mLastVisible == visibility) {
            return;
        }

        mLastVisible = visibility;
        int oldVisibility = getVisibility();
        super.setVisibility(visibility);

        // Only a change into VISIBLE reports the orientation, posted to the UI thread queue so it
        // runs after this call returns.
        if (oldVisibility != View.VISIBLE && visibility == View.VISIBLE) {
            post(new Runnable() {
                @Override
                public void run() {
                    setViewScreenOrientation();
                }
            });
        }
    }

    private void setViewScreenOrientation() {
        int orientation = getContext().getResources().getConfiguration().orientation;
        // 1 for portrait, 0 otherwise
        int newOrientation = orientation != Configuration.ORIENTATION_PORTRAIT ? 0 : 1;
        LiveHelper.setScreenOrientation(newOrientation);
    }

    /**
     * 展示网络出错界面
     */
    public void showErrorLayout() {
        // Later calls post the change to the UI thread queue. The first call builds, attaches and
        // shows the overlay at once, and the white background is set only then.
        if (mNetErrorLayout != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    Logger.d("LiveShowView showErrorLayout");
                    mNetErrorLayout.setVisibility(VISIBLE);
                    mNetErrorLayout.showErrorImage(-1, true);
                }
            });
        } else {
            mNetErrorLayout = new NetErrorLayout(getContext());
            mNetErrorLayout.setNetErrorListener(this);
            addView(mNetErrorLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mNetErrorLayout.setVisibility(VISIBLE);
            mNetErrorLayout.setBackgroundColor(Color.WHITE);
            mNetErrorLayout.showErrorImage(-1, true);
        }
    }

    /**
     * 列表界面需要把错误布局隐藏掉
     */
    public void hideErrorLayout() {
        // Does nothing before the first error, since the overlay is created only by
        // showErrorLayout.
        if (mNetErrorLayout != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    mNetErrorLayout.setVisibility(GONE);
                }
            });
        }
    }

    @Override
    public void onReload() {
        // The overlay is hidden before the WebView found by id reloads.
        hideErrorLayout();
        reloadWeb();
        Logger.d("LiveShowView onReload");
    }

    @Override
    public void onErrorClose() {
        hideErrorLayout();
        // Tells the page the overlay was closed by sending {"type":"liveErrorClose"} over the JS
        // bridge, which is skipped once the WebView reference has been cleared.
        JSONObject liveErrorClose = new JSONObject();
        try {
            liveErrorClose.put("type", "liveErrorClose");
        } catch (JSONException e) {
            Logger.e("onErrorClose e = " + e.getMessage());
        }
        if (mLiveShowWebView != null) {
            WebViewBridgeManager.getInstance().nativeToJsWithWebView(liveErrorClose.toString(), mLiveShowWebView);
        }
        Logger.d("LiveShowView onErrorClose");
    }

    public void reloadWeb() {
        // Looked up by id rather than through mLiveShowWebView, so it works before OnUpdateInfo
        // has cached the field, and it does nothing when the view is absent.
        WebView webview = (LiveShowWebView) findViewById(ResourceUtils.getId(getContext(), "gamewebviewdiy"));
        if (webview != null) {
            webview.reload();
        }
    }

    public void closeWeb() {
        // Same id lookup as reloadWeb.
        WebView webview = (LiveShowWebView) findViewById(ResourceUtils.getId(getContext(), "gamewebviewdiy"));
        if (webview != null) {
            webview.destroy();
        }
    }
}
