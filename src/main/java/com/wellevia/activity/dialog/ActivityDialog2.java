/*
 * Hosts a web page in a dialog fragment and connects it to the JavaScript bridge, the optional
 * emotion panel and the native video players. createAndShow copies a parameter map into the
 * setters before show(). Then onCreate reads the URL and restores the config, onCreateView runs
 * setupWebView to size the window and wire listeners, and onActivityCreated checks the domain,
 * loads the page and arms a timeout. With off-screen loading the window stays at 1x1 until
 * onLoadFinish gives it its real size. close() notifies the config's listeners and then either
 * hides the dialog or tears the browser down and dismisses it.
 */
package com.wellevia.activity.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivityHost;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.audio.IAudioPlayCallback;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.common.ActivityParams;
import com.wellevia.activity.common.ErrorReporter;
import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.jsaction.WebViewManager;
import com.wellevia.activity.jsbridge.BaseWebViewBridge;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.manager.ResourceHelper;
import com.wellevia.activity.manager.ScaleManager;
import com.wellevia.activity.manager.WebViewConfigManager;
import com.wellevia.activity.models.AudioPlayInfo;
import com.wellevia.activity.models.ChatPageLeftPicParams;
import com.wellevia.activity.models.CreatePlayerParams;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.models.DeviceInfo2;
import com.wellevia.activity.models.ImageInfo;
import com.wellevia.activity.offline.CoreApiImpl;
import com.wellevia.activity.panel.view.panel.EmotionPanel;
import com.wellevia.activity.panel.view.panel.EmotionPanelHelper;
import com.wellevia.activity.panel.view.panel.EmotionPanelImpl;
import com.wellevia.activity.player.widget.WMLivePlayer;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.stack.ActivityStack;
import com.wellevia.activity.utils.CutoutUtils;
import com.wellevia.activity.utils.JsResponseUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetworkUtils;
import com.wellevia.activity.utils.TraceLogger;
import com.wellevia.activity.utils.WebViewReporter;
import com.wellevia.activity.video.live.ActivityLiveManager;
import com.wellevia.activity.video.vod.VodPlayerManager;
import com.wellevia.activity.widget.Brower;
import com.wellevia.activity.widget.ImagePreviewListView;
import com.wellevia.jsbridge.JsCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ActivityHost so the bridge and panel code can reach this dialog's window, browser,
 * config and players through one interface.
 */
public class ActivityDialog2 extends BaseDialogFragment implements ActivityHost {

    /**
     * At most one live and one VOD player are held at a time. A non-null reference drives the
     * playerType sent in sendGoBackEvent and the pause and resume calls, and the close methods set
     * it back to null.
     */
    private WMLivePlayer livePlayer;
    private WMVodPlayer vodPlayer;
    private ImagePreviewListView previewListView;
    /**
     * Sets only the "url" argument, not a config. Without a later setConfig call, onCreateView
     * skips setupWebView and onActivityCreated shows the domain toast and closes.
     */
    public static ActivityDialog2 newInstance(String url) {
        ActivityDialog2 dialog = new ActivityDialog2();
        Bundle args = new Bundle();

        args.putString("url", url);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Works as a one-way latch: once canTouchOutside is true it is never cleared here. It is set
     * when off-screen loading is requested (state > 0) or the config allows outside touches. Both
     * setOffScreenLoad and setConfig call it, so the setters can run in either order.
     */
    private void updateTouchOutside() {
        if (canTouchOutside) return;
        if (offScreenLoad > 0 || (mConfig != null && mConfig.canTouchOutside)) {
            canTouchOutside = true;
        }
    }

    /**
     * Tells the page which native player is active: "0" for VOD, "1" for live. If both exist, VOD
     * wins. With no player the method returns without sending anything.
     */
    @Override
    protected void sendGoBackEvent() {
        JSONObject obj = new JSONObject();
        Logger.d("sendGoBackEvent ActivityDialog");
        if (vodPlayer != null) {
            try {
                obj.put("type", "onGoBack");
                JSONObject data = new JSONObject();
                data.put("playerType", "0");
                obj.put("data", data);
            } catch (JSONException ignored) {
            }
        } else if (livePlayer != null) {
            try {
                obj.put("type", "onGoBack");
                JSONObject data = new JSONObject();
                data.put("playerType", "1");
                obj.put("data", data);
            } catch (JSONException ignored) {
            }
        } else {
            return;
        }
        WebViewBridgeManager.getInstance().nativeToJsWithWebView(obj.toString(), getBrower().getWebView());
    }

    /**
     * Players and the preview list are added to and removed from the view this returns. In panel
     * mode that is the panel root; otherwise it is the browser. A view must be removed from the
     * same container it was added to.
     */
    public ViewGroup getContainer(){
        if(panel != null && panel.root() != null){
            return panel.root();
        }
        return browser;
    }

    /**
     * Every map value is applied through a setter before show(), so the values are in place when
     * the lifecycle callbacks read them. mHandler does not exist yet at this point, so
     * setOffScreenLoad posts no timer here; the timer is armed later in onActivityCreated. params
     * is dereferenced directly, so it must not be null.
     */
    public static ActivityDialog2 createAndShow(Activity context, String url, Map<String, String> params,
                                                ActivityConfig webConfig) {
        ActivityDialog2 fragment = new ActivityDialog2();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        fragment.setConfig(webConfig);
        fragment.setOffScreenLoad(ActivityParams.getOffScreenLoad(params), ActivityParams.getOffScreenTimeout(params));
        fragment.setCutOutAdapt(ActivityParams.getCutOutAdapt(params));
        fragment.setHideNavigationBar(ActivityParams.getHideNavigationBar(params));
        fragment.setClosingNotice(ActivityParams.getClosingNotice(params));
        fragment.setPanelMode(ActivityParams.getPanelMode(params));
        fragment.setFullSize(ActivityParams.getFullSize(params));
        fragment.setShowCloseIcon(ActivityParams.getShowCloseIcon(params));
        fragment.setCloseNum(ActivityParams.getCloseNum(params));
        // This is a raw map lookup, so a missing key leaves mWebViewId null rather than empty.
        fragment.setWebViewId(params.get("webViewId"));
        fragment.setNotFocusMode(ActivityParams.getNotFocusMode(params));
        fragment.show(context.getFragmentManager(), "activity");
        return fragment;
    }

    /**
     * The page to load. It is read from the fragment arguments in onCreate, replaced by
     * loadNewUrl, and used as the fallback in onOpenOuterUrl.
     */
    private String url;
    private ActivityConfig mConfig;
    /**
     * True from onSaveInstanceState until the next onResume. While it is true, dismissSafely uses
     * dismissAllowingStateLoss.
     */
    private boolean mSaveState;
    private CloseListener mCloseListener;
    /**
     * A main-looper handler created in onCreate. It carries the load-timeout runnable and the
     * posted player starts. onLoadFinish and onLoadTimeOut remove all of its callbacks, and
     * close() also sets it to null.
     */
    private Handler mHandler;
    private EmotionPanel panel;
    /**
     * Off-screen load timeout in seconds. A value of 0 disables the timeout runnable.
     */
    private long mOffScreenTimeOut = 5L;
    private boolean mCutOutAdapt = false;
    private boolean mIsNewActivity = false;
    private boolean mClosingNotice = false;
    private boolean mIsPanelMode = false;
    private boolean mFullSize = false;
    private boolean mShowCloseIcon = false;
    private String mCloseNum = "";
    /**
     * Set by hideWebView and cleared by showWebView or markWebViewShown. While it is true,
     * onLoadPageFinish does not show the dialog and onStart hides it again.
     */
    private boolean mWebViewHidden = false;
    private String mWebViewId = "";

    /**
     * Called when the page requests a background through onSetBackground. An empty string is
     * ignored. A string Color.parseColor cannot read, or a null dialog, ends in the catch block
     * and leaves the window unchanged.
     */
    private void setDialogBackground(String colorHex) {
        Logger.d("setDialogBackground color=" + colorHex);
        if (TextUtils.isEmpty(colorHex)) return;

        try {
            Window window = getDialog().getWindow();
            if (window != null) {
                ColorDrawable drawable = new ColorDrawable(Color.parseColor(colorHex));
                window.setBackgroundDrawable(drawable);
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }
    }

    /**
     * The back key closes the whole dialog; it does not step back through the web history.
     */
    @Override
    protected void onBackKey() {
        super.onBackKey();
        Logger.d("onBackKeyClose ActivityDialog");
        close();
    }

    /**
     * Forwards the shown event to the panel, which exists only in panel mode.
     */
    @Override
    protected void onViewShown() {
        super.onViewShown();
        if (panel != null) {
            panel.onViewShow(this);
        }
    }

    public void setWebViewId(String webViewId) {
        mWebViewId = webViewId;
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        Logger.d(message);
    }

    public void markWebViewShown() {
        Logger.d("markShowWebView");
        mWebViewHidden = false;
    }

    /**
     * After onSaveInstanceState, a plain dismiss() would throw because the fragment transaction
     * would be committed after state was saved, so the state-loss variant is used in that window.
     * Any other failure is logged and swallowed.
     */
    public void dismissSafely() {
        try {
            if (mSaveState) {
                dismissAllowingStateLoss();
            } else {
                dismiss();
            }
        } catch (Exception e) {
            Logger.e("mSaveState=" + mSaveState + " message:" + e.getLocalizedMessage());
        }
    }

    /**
     * Derives the timeout from the state and the requested timeout. With state 1 and timeout 0 the
     * result is 5 seconds; with state 1 and timeout 8 it is 8; with state 0 and timeout -1 it is 0
     * (no timer); with state 0 and timeout 3 it is 3. A timer is posted here only if the handler
     * exists and the web view is hidden. When it fires it reports -513 and closes.
     */
    public void setOffScreenLoad(int state, long timeout) {
        Logger.d("setOffScreenLoad:" + state + " timeout:" + timeout);
        this.offScreenLoad = state;
        if (state > 0) {
            this.mOffScreenTimeOut = timeout <= 0 ? 5 : timeout;
        } else {
            if (timeout <= 0) {
                this.mOffScreenTimeOut = 0;
            } else {
                this.mOffScreenTimeOut = timeout;
            }
        }
        if (mHandler != null && mWebViewHidden && mOffScreenTimeOut > 0) {
            Logger.d("setOffScreenLoad mHideDialog mOffScreenTimeOut = " + mOffScreenTimeOut);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.d("OffScreenLoad mHideDialog mOffScreenTimeOut = " + mOffScreenTimeOut);
                    ErrorReporter.getInstance().reportError(-513
                            , "load webview timeout, timeout = " + mOffScreenTimeOut);
                    close();
                }
            }, mOffScreenTimeOut * 1000L);
        }
        updateTouchOutside();
    }

    public void setPanelMode(boolean panelMode) {
        this.mIsPanelMode = panelMode;
    }

    /**
     * Hands the URL to another app through an ACTION_VIEW intent. If no app can handle it, or the
     * fragment is not attached, the exception is logged and the dialog stays open.
     */
    public void openOuterUrl(String currentUrl) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(currentUrl));
        Logger.d("ActivityDialog openOuter url=" + currentUrl);
        try {
            this.startActivity(intent);
        } catch (Exception e) {
            Logger.e("ActivityDialog openOuter" + e.getMessage());
        }
    }

    public void setCloseNum(String closeNum) {
        mCloseNum = closeNum;
    }

    public void setNewActivity(boolean isNewActivity) {
        Logger.d("isNewActivity:" + isNewActivity);
        mIsNewActivity = isNewActivity;
    }

    public void setNotFocusMode(boolean isNotFocusMode) {
        mNotFocusMode = isNotFocusMode;
    }

    public void setShowCloseIcon(boolean showCloseIcon) {
        this.mShowCloseIcon = showCloseIcon;
    }

    /**
     * Copies useByEngine from the config and re-evaluates canTouchOutside. A null config leaves
     * useByEngine unchanged.
     */
    public void setConfig(ActivityConfig config) {
        this.mConfig = config;
        if (config != null) {
            useByEngine = config.useByEngine;
        }
        updateTouchOutside();
    }

    @Override
    protected boolean isCutOutAdapt() {
        // Because && binds tighter than ||, this reads as (config present and config.cutOutAdapt)
        // or mCutOutAdapt. Either source alone turns adaptation on.
        return mConfig != null && mConfig.cutOutAdapt || mCutOutAdapt;
    }

    public void setCutOutAdapt(boolean cutOutAdapt) {
        Logger.d("setCutOutAdapt:" + cutOutAdapt);
        mCutOutAdapt = cutOutAdapt;
    }

    /**
     * Resizes the window immediately only while the web view is hidden. Otherwise mFullSize is
     * applied later, by setupWebView or onLoadFinish.
     */
    public void setFullSize(boolean fullSize) {
        this.mFullSize = fullSize;
        if (mWebViewHidden && fullSize) {
            setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void setCloseListener(CloseListener closeListener) {
        this.mCloseListener = closeListener;
    }

    public void setHideNavigationBar(boolean hide) {
        Logger.d("hideNavigationBar:" + hide);
        hideNavigationBar = hide;
    }

    @Override
    protected boolean isPanelMode() {
        return mIsPanelMode;
    }

    /**
     * Clears the history so the back key cannot return to the old page. If no web view exists yet,
     * the URL is only stored. The method always returns false.
     */
    public boolean loadNewUrl(String url) {
        this.url = url;
        if (browser != null && browser.getWebView() != null) {
            browser.clearHistory();
            browser.loadUrl(this.url);
        }
        return false;
    }

    /**
     * In not-focus mode the window is made non-focusable and the dim is removed, so key and input
     * focus stay with the window below. Otherwise, when canTouchOutside is set,
     * FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the activity underneath.
     */
    private void updateWindowFlags() {
        Logger.d("canTouchOutside=" + (mConfig != null && mConfig.canTouchOutside) + ", mNotFocusMode = " + mNotFocusMode);
        Window window = getDialog().getWindow();
        if (window != null) {
            if (!mNotFocusMode) {
                if (canTouchOutside) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    Logger.d("setDialogTouchOutside canTouchOutside =" + mConfig.canTouchOutside);
                }
            } else {
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    /**
     * Runs only when at least one background source is configured. The web view is made
     * transparent so the window background shows through. Priority is the hex string first, then
     * the color int, then the drawable resource, and only the first one present is applied.
     */
    private void applyWebBackground() {
        if (mConfig != null) {
            Logger.d("setWebBgConfig mBgImage=" + mConfig.mBgImage + " mBgColor=" + mConfig.mBgColor + " mBgColorHex=" + mConfig.mBgColorHex);
            if (mConfig.mBgImage > 0 || mConfig.mBgColor > 0 || !TextUtils.isEmpty(mConfig.mBgColorHex)) {
                try {
                    if (browser != null) {
                        // background for webview is transparent.
                        browser.setTransparent();
                    }

                    // background for dialog.
                    Window window = getDialog().getWindow();
                    if (window != null) {
                        if (!TextUtils.isEmpty(mConfig.mBgColorHex)) {
                            ColorDrawable drawable = new ColorDrawable(Color.parseColor(mConfig.mBgColorHex));
                            window.setBackgroundDrawable(drawable);
                        } else if (mConfig.mBgColor > 0) {
                            ColorDrawable drawable = new ColorDrawable(mConfig.mBgColor);
                            window.setBackgroundDrawable(drawable);
                        } else if (mConfig.mBgImage > 0) {
                            window.setBackgroundDrawableResource(mConfig.mBgImage);
                        }
                    }
                } catch (Exception e) {
                    Logger.d(e.toString());
                }
            }
        }
    }

    /**
     * Requires mConfig to be non-null, since it is read throughout. Called from onCreateView, and
     * from show() when the browser already exists. Without a browser or web view the dialog
     * closes.
     */
    private void setupWebView() {
        if (browser != null && browser.getWebView() != null) {
            browser.getWebView().getSettings().setAllowFileAccess(true);
            browser.getWebView().getSettings().setAllowContentAccess(true);

            // Set user agent
            String userAgentString = browser.getWebView().getSettings().getUserAgentString();
            browser.getWebView().getSettings().setUserAgentString(WebViewReporter.buildUserAgent(getActivity(), userAgentString));

            browser.getWebView().getSettings().setBuiltInZoomControls(mConfig.mIsSupportZoom);
            browser.getWebView().getSettings().setDisplayZoomControls(false);
            browser.getWebView().getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
            browser.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //不加载缓存内容
            browser.getWebView().getSettings().setDomStorageEnabled(mConfig.mIsSupportDomStorage);
            browser.getWebView().getSettings().setTextZoom(100);
            // This later call replaces the LOAD_NO_CACHE set above, so the settings end with
            // LOAD_DEFAULT.
            browser.getWebView().getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            // Compatibility mode lets a secure page load some insecure subresources, such as
            // images, under the platform's rules.
            browser.getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            WebViewReporter.applyWebViewDefaults(browser.getWebView());
            Logger.d("mConfig (x,y)=(%d, %d), %d x %d", mConfig.mX, mConfig.mY, mConfig.mWidth, mConfig.mHeight);

            // In panel mode the panel controls the layout, so the window geometry is left alone. A
            // pending off-screen load gets a 1x1 window so the page renders unseen until
            // onLoadFinish resizes it.
            if (!isPanelMode()) {
                browser.setWebSize(mConfig.mWidth, mConfig.mHeight);
                setWindowPosition(mConfig.mX, mConfig.mY, mConfig.mWidth);
                if (offScreenLoad > 0 && !mWebViewHidden) {
                    setWindowSize(1, 1);
                } else if (mFullSize) {
                    setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    setWindowSize(mConfig.mWidth, mConfig.mHeight);
                }
            }

            updateWindowFlags();

            // Routes page-driven actions (close, starting activities, external URLs, background
            // color) back to this dialog.
            browser.setOnBrowerListener(new Brower.BrowerListener() {
                @Override
                public void onClose() {
                    close();
                }

                @Override
                public void onStartActivity(Intent intent, int requestCode) {
                    try {
                        ActivityDialog2.this.startActivityForResult(intent, requestCode);
                    } catch (Exception e) {
                        Logger.d("dialogStartActivityForResult e = " + e.getMessage());
                    }
                }

                @Override
                public void onOpenOuterUrl(String currentUrl) {
                    if (TextUtils.isEmpty(currentUrl)) {
                        // An empty URL from the page falls back to the URL this dialog loaded.
                        currentUrl = url;
                    }
                    Logger.d("currentUrl = " + currentUrl);
                    openOuterUrl(currentUrl);
                }

                @Override
                public void onSetBackground(String colorHex) {
                    setDialogBackground(colorHex);
                }
            });

            // The URL is stored in the config before init so the bridge gets the current page
            // address along with the rest of the config.
            mConfig.mUrl = url;
            WebViewBridgeManager.getInstance().init(browser.getWebView(), mConfig, this);
            WebViewBridgeManager.getInstance().setOnLoadListener(browser.getWebView(), new BaseWebViewBridge.BridgePageListener() {
                @Override
                public void onLoadPageFinish() {
                    Logger.d("onLoadPageFinish");
                    if (offScreenLoad <= 0 && !mWebViewHidden && getDialog() != null) {
                        getDialog().show();
                    }
                }

                @Override
                public void onLoadStart(String pageUrl) {
                    Logger.d("onLoadStart width = " + mConfig.mWidth + ", height = " + mConfig.mHeight);
                }

                // Cancels the pending timeout by removing every handler callback, which also drops
                // any player start not yet run. With offScreenLoad 2 the dialog closes as soon as
                // loading ends and is never shown. Other off-screen values restore the real window
                // size from 1x1. The dialog is then shown even if mWebViewHidden is set.
                @Override
                public void onLoadFinish(String pageUrl) {
                    Logger.d("onLoadFinish width = " + mConfig.mWidth + ", height = " + mConfig.mHeight);
                    mHandler.removeCallbacksAndMessages(null);
                    if (offScreenLoad > 0) {
                        if (offScreenLoad == 2) {
                            close();
                            return;
                        }
                        if (!isPanelMode()) {
                            if (!mFullSize) {
                                setWindowPosition(mConfig.mX, mConfig.mY, mConfig.mWidth);
                                setWindowSize(mConfig.mWidth, mConfig.mHeight);
                            } else {
                                setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            }
                        }
                    }
                    if (getDialog() != null) {
                        getDialog().show();
                    }
                    TraceLogger.log(TraceLogger.TAG, "js2native renderPageComplete.");
                }

                // Also cancels the pending timer. The dialog closes and reports -513 only when a
                // positive timeout is configured.
                @Override
                public void onLoadTimeOut(String pageUrl) {
                    Logger.d("onLoadTimeOut width = " + mConfig.mWidth + ", height = " + mConfig.mHeight);
                    mHandler.removeCallbacksAndMessages(null);
                    if (mOffScreenTimeOut > 0) {
                        ErrorReporter.getInstance().reportError(-513
                                , "load webview timeout, timeout = " + mOffScreenTimeOut);

                        close();
                    }
                }
            });

            // apply WebView config.
            WebViewConfigManager.getInstance().applyConfig(browser.getWebView(), mConfig);
            // In panel mode with the service enabled, the chat API is bound to this web view's id.
            // close() unbinds it on the teardown path.
            if (mConfig.serviceEnable && isPanelMode()) {
                ChatApi.getInstance().bindWebView(WebViewManager.getInstance().getWebViewId(browser.getWebView()));
            }
        } else {
            close();
        }
    }

    /**
     * First pops the activity stack, then sends the closing notice to the JS action listener (its
     * result is ignored), then notifies the web-close, survey-close and complete listeners in that
     * order. These notifications run on every call.
     */
    @Override
    public void close() {
        Logger.i("ActivityDialog close");
        ActivityStack.getInstance().removeTop();

        if (mClosingNotice && mConfig != null) {
            if (mConfig.mOnJsActionListener != null) {
                Logger.d("close webviewClosingSoon onJsAction");
                JSONObject obj = new JSONObject();
                try {
                    obj.put("funcname", "custom");
                    obj.put("type", "webviewClosingSoon");
                } catch (JSONException e) {
                    // do nothing
                }

                mConfig.mOnJsActionListener.onJsAction(obj.toString(),
                        new ResultCallBack() {
                            @Override
                            public void onResult(String result) {
                                // do nothing
                            }

                            @Override
                            public void onResultMap(HashMap<String, Object> resultMap) {
                                // do nothing
                            }
                        });
            }
        }

        if (mConfig != null) {
            if (mConfig.mOnWebCloseListener != null) {
                Logger.i("mOnWebCloseListener onWebClose");
                mConfig.mOnWebCloseListener.onWebClose();
            }

            if (mConfig.mOnSurveyCloseListener != null) {
                Logger.d("mOnSurveyCloseListener onWebClose");
                mConfig.mOnSurveyCloseListener.onWebClose();
            }

            if (mConfig.mOnWebCompleteListener != null) {
                Logger.d("mOnWebCompleteListener onComplete");
                mConfig.mOnWebCompleteListener.onComplete();
            }
        }

        // When WebViewManager has a listener, the page is blanked and the dialog is only hidden,
        // keeping the fragment and browser. Otherwise the full teardown below runs.
        if (WebViewManager.getInstance().getListener() != null) {
            if (getBrower() != null && getBrower().getWebView() != null) {
                getBrower().getWebView().stopLoading();
                getBrower().getWebView().loadUrl("about:blank");
                hideWebView();
            } else {
                dismissSafely();
            }
        } else if (this.browser != null) {
            try {
                closeVodPlayer();
                closeLivePlayer();
            } catch (Exception e){
                Logger.e("ActivityView close player error. msg = " + e.getMessage());
            }
            ChatApi.getInstance().unbindWebView(WebViewManager.getInstance().getWebViewId(browser.getWebView()));
            // Dismissal is delayed by 200 ms and posted on the browser view, while the bridge
            // release and browser close run right away. Because browser becomes null afterwards, a
            // repeated close() skips this teardown branch.
            this.browser.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.d("close mSaveState=" + mSaveState);
                    dismissSafely();
                }
            }, 200);

            WebViewBridgeManager.getInstance().release(browser.getWebView());
            WebViewManager.getInstance().removeWebView(browser.getWebView());

            this.browser.close();
            this.browser = null;
            // Clearing and nulling the handler stops a pending load-timeout runnable from calling
            // close() again after teardown.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        }

        if (mConfig != null && mConfig.offlineEnable && getActivity() != null) {
            CoreApiImpl.getInstance().onWebViewClosed(getActivity().getApplicationContext());
        }
    }

    /**
     * Stops the player, detaches it from the container and clears the reference, so setLivePlayer
     * will accept a new one. closeVodPlayer below does the same for the VOD player.
     */
    @Override
    public void closeLivePlayer() {
        if (livePlayer != null) {
            livePlayer.stopPlay();
            getContainer().removeView(livePlayer);
            livePlayer = null;
        }
    }

    @Override
    public void closeVodPlayer() {
        if (vodPlayer != null) {
            vodPlayer.stopPlay();
            getContainer().removeView(vodPlayer);
            vodPlayer = null;
        }
    }

    /**
     * Plays audio only in panel mode. On completion it echoes the path and clientMsgId back
     * through the callback. Outside panel mode nothing is played and the callback gets no answer.
     */
    @Override
    public void customPlayAudioFile(final AudioPlayInfo audio, final JsCallback callback) {
        com.wellevia.activity.utils.Logger.d("customPlayAudioFile");
        if (isPanelMode()) {
            ActivitySDK.getInstance().voiceAPI().playAudioFile(audio.path, new IAudioPlayCallback() {
                @Override
                public void onComplete(String localId) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("path", audio.path);
                        data.put("clientMsgId", audio.clientMsgId);
                    } catch (JSONException ignored) {
                    }
                    JsResponseUtils.sendSuccess(data, callback);
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    JsResponseUtils.sendError(errorCode, errorMsg, callback);
                }
            });
        }
    }

    @Override
    public void customStopPlayingAudio() {
        com.wellevia.activity.utils.Logger.d("customStopPlayingAudio");
        if (isPanelMode()) {
            ActivitySDK.getInstance().voiceAPI().stopPlayingAudioFile();
        }
    }

    @Override
    public Brower getBrower() {
        return browser;
    }

    /**
     * Returns 0 when there is no panel, that is, outside panel mode.
     */
    @Override
    public int getChatPageLeftPicWidth() {
        if (panel != null) {
            return panel.getLeftPicWidth();
        } else {
            return 0;
        }
    }

    @Override
    public ActivityConfig getConfig() {
        return mConfig;
    }

    @Override
    public Activity getCurrentActivity() {
        return this.getActivity();
    }

    @Override
    public Fragment getCurrentFragment() {
        return this;
    }

    @Override
    public Window getCurrentWindow() {
        return this.getDialog().getWindow();
    }

    /**
     * Requires the panel to exist, so it is only usable in panel mode after onCreateView has built
     * the panel.
     */
    @Override
    public int getKeyboardInputHeight() {
        return panel.getEmotionViewHeight();
    }

    @Override
    public String getWebViewId() {
        return mWebViewId;
    }

    /**
     * Hides the window without dismissing the fragment. DialogFragment.onStart shows its dialog,
     * so onStart checks mWebViewHidden and hides it again after a restart.
     */
    @Override
    public void hideWebView() {
        mWebViewHidden = true;
        Logger.d("hideWebView");
        if (getDialog() != null) {
            getDialog().hide();
        }
    }

    @Override
    public boolean isCurrentCutOutAdapt() {
        return isCutOutAdapt();
    }

    /**
     * The URL is loaded only when a config exists and the domain check against mWebSecurityDomains
     * passes; otherwise a toast is shown and the dialog closes. In offline mode the mapped offline
     * URL is loaded, and if it differs from the original, the bar style is parsed from the
     * original URL. The timer is then posted, for example 5 s becomes 5000 ms, and the load
     * callbacks cancel it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TraceLogger.log(TraceLogger.TAG, "activity dialog lifecycle onActivityCreated start.");

        // 校验域名白名单
        if (mConfig != null && NetworkUtils.isAllowedDomain(url, mConfig.mWebSecurityDomains)) {
            com.wellevia.activity.utils.Logger.d("onActivityCreated loadUrl: " + url);
            browser.setBarStyle(mConfig.barStyle);
            browser.setSurvey(mConfig.isSurvey);
            browser.setOfflineEnable(mConfig.offlineEnable);
            browser.setCloseNum(mCloseNum, this);
            if (mConfig != null && mConfig.offlineEnable) {
                String offlineUrl = CoreApiImpl.getInstance().getOfflineUrl(browser.getContext().getApplicationContext(), url);
                Logger.d("ActivityDialog onActivityCreated offlineUrl =" + offlineUrl);
                browser.loadUrl(offlineUrl);
                if (!TextUtils.isEmpty(url) && !url.equals(offlineUrl)) {
                    browser.parseBarStyle(url);
                }
            } else {
                browser.loadUrl(url);
            }
            applyWebBackground();

            com.wellevia.activity.utils.Logger.d("onActivityCreated mHandler = " + mHandler + ", mOffScreenTimeOut = " + mOffScreenTimeOut);
            if (mHandler != null && mOffScreenTimeOut > 0) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        com.wellevia.activity.utils.Logger.d("OffScreenLoad mOffScreenTimeOut = " + mOffScreenTimeOut);
                        ErrorReporter.getInstance().reportError(-513
                                , "load webview timeout, timeout = " + mOffScreenTimeOut);
                        close();
                    }
                }, mOffScreenTimeOut * 1000L);
            }
        } else {
            // 域名不在白名单里，关闭加载页面。
            showToast(ResourceHelper.getString(getActivity(), "wp_act_security_domain_tip"));
            close();
        }

        TraceLogger.log(TraceLogger.TAG, "activity dialog lifecycle onActivityCreated end.");
    }

    /**
     * In panel mode the result goes to the panel; otherwise it goes to the bridge for this web
     * view. Any exception, including a missing browser, closes the dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (panel != null && isPanelMode()) {
                panel.onActivityResult(requestCode, resultCode, data);
            } else {
                WebViewBridgeManager.getInstance().onActivityResult(this.browser.getWebView(), requestCode, resultCode, data);
            }
        } catch (Exception e) {
            Logger.e("onActivityResult exception = " + e.getMessage());
            close();
        }
    }

    /**
     * getArguments() must be set, which newInstance and createAndShow ensure. On recreation only
     * the config is restored from the saved state. Values set through the other setters fall back
     * to their field defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TraceLogger.log(TraceLogger.TAG, "activity dialog lifecycle onCreate.");

        mHandler = new Handler(Looper.getMainLooper());
        url = getArguments().getString("url");
        Logger.d("ActivityDialog onCreate " + url + ", getActivity() = " + getActivity());
        if (savedInstanceState != null) {
            mConfig = savedInstanceState.getParcelable("config");
            ScaleManager.getInstance().init(getActivity());
        }
    }

    /**
     * On Android P and later, cutout adaptation adds a translucent status bar and lays the window
     * into short-edge cutouts. A new activity needs only isCutOutAdapt; otherwise the host
     * activity must already use edge cutout mode as well. In panel mode the panel root is returned
     * instead of the base view, and that early return skips the end trace log.
     */
    @Override
    @SuppressLint("JavascriptInterface")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TraceLogger.log(TraceLogger.TAG, "activity dialog lifecycle onCreateView start.");

        // set window flag support cut out area.
        if (mIsNewActivity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (getDialog() != null && getDialog().getWindow() != null && isCutOutAdapt()) {
                    Logger.d("onCreateView mIsNewActivity cutOutAdapt");
                    Window window = getDialog().getWindow();

                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
                    com.evrivel.ue.DisplayCutoutHelper.setLayoutInDisplayCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                    getDialog().getWindow().setAttributes(lp);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (getDialog() != null && getDialog().getWindow() != null
                        && CutoutUtils.isCutoutModeEdges(getActivity())) {
                    Logger.d("onCreateView isCutoutModeEdges");
                    if (isCutOutAdapt()) {
                        Logger.d("onCreateView cutOutAdapt");
                        Window window = getDialog().getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
                        com.evrivel.ue.DisplayCutoutHelper.setLayoutInDisplayCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                        getDialog().getWindow().setAttributes(lp);
                    }
                }
            }
        }

        View view = super.onCreateView(inflater, container, savedInstanceState);
        com.wellevia.activity.utils.Logger.d("ActivityDialog mConfig=" + mConfig);
        if (mConfig != null) {
            com.wellevia.activity.utils.Logger.d("ActivityDialog mConfig.x=" + mConfig.mX + "mConfig.width=" + mConfig.mWidth);
            setupWebView();
            if(isPanelMode()) {
                // The panel's reset callback closes the whole dialog.
                panel = new EmotionPanelImpl(this, view, mConfig, new EmotionPanelHelper.ResetListener() {
                    @Override
                    public void onReset() {
                        close();
                    }
                });
                if(mShowCloseIcon) {
                    panel.onShowCloseIcon();
                }
                return panel.root();
            }
        }

        TraceLogger.log(TraceLogger.TAG, "activity dialog lifecycle onCreateView end.");
        return view;
    }

    /**
     * Stops the players before the base class is destroyed. A failure is logged so that
     * super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            closeVodPlayer();
            closeLivePlayer();
        } catch (Exception e){
            Logger.e("ActivityDialog onDestroy close player error. msg = " + e.getMessage());
        }

        super.onDestroy();
        TraceLogger.end(TraceLogger.TAG);
    }

    /**
     * The close listener runs before the panel detaches, and both run before the base dismissal
     * handling.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mCloseListener != null) {
            mCloseListener.onClose();
        }
        if(panel != null){
            panel.onDetach();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (vodPlayer != null) {
            VodPlayerManager.getInstance().pause();
        }
        if (livePlayer != null) {
            ActivityLiveManager.getInstance().pauseIfPlaying();
        }
    }

    /**
     * State can be committed again once resumed, so a normal dismiss() is safe to use.
     */
    @Override
    public void onResume() {
        super.onResume();
        mSaveState = false;
        if (vodPlayer != null) {
            VodPlayerManager.getInstance().resume();
        }
        if (livePlayer != null) {
            ActivityLiveManager.getInstance().resumeIfPaused();
        }
    }

    /**
     * Only the config is saved; onCreate reads it back under the same "config" key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mSaveState = true;
        com.wellevia.activity.utils.Logger.v("onSaveInstanceState mDebug = " + (mConfig == null ? "= null" : mConfig.mDebug));
        outState.putParcelable("config", mConfig);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mWebViewHidden && getDialog() != null) {
            getDialog().hide();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(panel != null){
            panel.onStop();
        }
    }

    @Override
    public void removeCloseArea() {
        if (browser != null) {
            browser.setCloseNum("", null);
        }
    }

    @Override
    public void renderCustomerServicePageComplete(CustomerServicePage page) {
        if (panel != null) {
            panel.onPageComplete(page);
        }
    }

    @Override
    public void setChatPageLeftPicWidth(ChatPageLeftPicParams param) {
        if (panel != null && param != null) {
            panel.doAfterGetJsPicWidth(param.picWidth);
        }
    }

    @Override
    public void setClosingNotice(boolean noticeClose) {
        this.mClosingNotice = noticeClose;
    }

    /**
     * Accepts the player when none is held or the held one has no parent. An attached player makes
     * it return false and ignore the new player. The player is inserted at index 0, beneath the
     * container's other children. Autoplay is posted so it starts on a later main-loop pass after
     * addView. playerParams must not be null.
     */
    @Override
    public boolean setLivePlayer(WMLivePlayer player, final CreatePlayerParams playerParams, RelativeLayout.LayoutParams params) {
        com.wellevia.activity.utils.Logger.d("setLivePlayer player = " + player + ", mWMVodPlayer = " + vodPlayer);
        boolean canCreate = (livePlayer != null && livePlayer.getParent() == null) || livePlayer == null;
        com.wellevia.activity.utils.Logger.d("setLivePlayer canCreate = " + canCreate);
        if (canCreate) {
            livePlayer = player;
            getContainer().addView(livePlayer, 0, params);
            if (playerParams.autoPlay) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        com.wellevia.activity.utils.Logger.d("setLivePlayer videoConfig.url = " + playerParams.url);
                        livePlayer.startPlay(playerParams.url);
                    }
                });
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Refuses while the list is already visible. The view is created once, fills the container
     * from the top-left and is added last so it draws above the other children; later calls reuse
     * it with new image URLs.
     */
    @Override
    public boolean setPreViewList(DeviceInfo2 device) {
        Logger.d("ImagePreviewListView setPreViewList. info = " + device);
        if ((previewListView != null) && (previewListView.getVisibility() == View.VISIBLE)) {
            return false;
        }

        Logger.d("ImagePreviewListView setPreViewList. mPreviewListView = " + previewListView);

        if (previewListView == null) {
            previewListView = new ImagePreviewListView(getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            getContainer().addView(previewListView, params);
        }

        previewListView.setImgListUrl(device.imgUrls, device.currentUrl);

        previewListView.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Besides a free player slot, this needs at least one image URL. Unlike the live player, the
     * view is appended on top of the other children. Playback starts in a posted runnable, and its
     * failures are logged, not returned.
     */
    @Override
    public boolean setVodPlayer(WMVodPlayer player, final ImageInfo imageInfo, RelativeLayout.LayoutParams params) {
        com.wellevia.activity.utils.Logger.d("addVodPlayer player = " + player + ", mWMVodPlayer = " + vodPlayer);
        boolean canCreate = (vodPlayer != null && vodPlayer.getParent() == null) || vodPlayer == null;
        com.wellevia.activity.utils.Logger.d("addVodPlayer canCreate = " + canCreate);
        if (canCreate && imageInfo != null && imageInfo.urls != null && imageInfo.urls.size() > 0) {
            vodPlayer = player;
            getContainer().addView(vodPlayer, params);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        VodPlayerManager.getInstance().startPlay(vodPlayer, imageInfo);
                    } catch (Exception e) {
                        Logger.e("ActivityView setVodPlayer. msg = " + e.getMessage());
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * When the browser already exists, setupWebView runs again to re-apply the window size, flags
     * and listeners before showing. An IllegalStateException, such as showing after state was
     * saved, is logged and the dialog is not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            if(browser != null){
                setupWebView();
            }
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            Logger.e(e.getMessage());
        }
    }


    /**
     * Clears the hidden flag, but shows the window only for normal loads. Off-screen loads are
     * shown by onLoadFinish.
     */
    @Override
    public void showWebView() {
        mWebViewHidden = false;
        Logger.d("showWebView getDialog() = " + getDialog() + ", mOffScreenLoad = " + offScreenLoad);
        if (offScreenLoad <= 0 && getDialog() != null) {
            getDialog().show();
        }
    }

    /**
     * Called from onDismiss each time the dialog is dismissed.
     */
    public interface CloseListener {
        void onClose();
    }
}
