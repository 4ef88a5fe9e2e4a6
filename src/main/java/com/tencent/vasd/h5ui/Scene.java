/*
 * Drives an H5 web page scene on top of a game activity. Load records the activity and scene ID,
 * fetches the scene config once on a background thread, then on the main looper may build and
 * preload a WebViewEntity, reporting through UnsafeOnLoaded and an ANDROIDLOADSUCCESS event. A
 * static map keyed by scene ID holds each scene's Scene, WebViewEntity, WebViewActivity and
 * load-finished flag, shared by every instance and by the static accessors. Show launches
 * WebViewActivity, whose create, resume and destroy events and page load states come back through
 * the EventManager update callbacks. Release hibernates the page, closes the activity, drops the
 * map entry and unregisters the events.
 */
package com.tencent.vasd.h5ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.tencent.vasd.Startup;
import com.tencent.vasd.config.ScenesConfig;
import com.tencent.vasd.constants.ConstantEnum;
import com.tencent.vasd.constants.ResourceConstant;
import com.tencent.vasd.entities.ActivityEventEntity;
import com.tencent.vasd.entities.WebViewLoadEntity;
import com.tencent.vasd.utils.LogHandler;
import com.tencent.vasd.utils.Observer.EventManager;
import com.tencent.vasd.utils.Observer.IObserver;
import com.tencent.vasd.utils.ResourceUtils;
import com.tencent.vasd.utils.ScenesConfigRequest;
import com.tencent.vasd.utils.ScenesUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each instance registers itself for five event types in its constructor and stores itself in
 * pairs under its scene ID from doLoad onward.
 */
public class Scene extends BaseScene implements IObserver {
    /**
     * Application context taken from the game activity in doLoad; Show refuses to run while it is
     * null.
     */
    private Context mContext;
    /**
     * Set only by doLoad, so it holds the default 0 between construction and the first Load.
     */
    private int mSceneID;
    /**
     * Error code from the last page load failure (WEBVIEWCHANGE state 2), appended to the message
     * shown on ACTIVITYSHOWFAIL.
     */
    private String errorCode = "";
    private String mExtraArgs = "";
    /**
     * Null until the background fetch in loadWebView succeeds; once set, later loads skip the
     * fetch and reuse it.
     */
    private ScenesConfig config;
    /**
     * Game activity used to start WebViewActivity in Show and whose class Hide starts again to
     * bring the game back.
     */
    private Activity mGameActivity;

    /**
     * Shared by all scenes and keyed by scene ID; the setters fetch or create an entry, change one
     * slot and put it back, so a fresh entry has its other slots null.
     */
    protected static Map<Integer, EntityPair> pairs = new ConcurrentHashMap<>();

    /**
     * Falls back to "EN" when BaseScene throws; the result is HTML-encoded so quotes in it cannot
     * break the JS string literal built in SetWebViewLanguage.
     */
    static public String GetLanguage() {
        String ret = "EN";
        try {
            ret = BaseScene.GetLanguage();
        } catch (Throwable t) {
            System.out.println("GetLanguage error:" + t.getLocalizedMessage());
        }
        System.out.println("getI18nLanguage language=" + ret);
        return TextUtils.htmlEncode(ret);
    }

    static public void Log(String log) {
        try {
            BaseScene.Log(log);
        } catch (Throwable t) {
            System.out.println("Log error:" + t.getLocalizedMessage());
        }
    }

    /**
     * Fires the page's languageDidChange event with the current language and returns that
     * language, also when the web view is null and nothing is sent.
     */
    static public String SetWebViewLanguage(WebView webView) {
        String language = GetLanguage();
        if (TextUtils.isEmpty(language) || webView == null) {
            return language;
        }
        String run = "javascript:H5UI.fireEvent('languageDidChange', {language: \"" + language + "\"})";
        try {
            if (run.startsWith("javascript:")) {
                webView.loadUrl(run);
            } else {
                webView.evaluateJavascript(run, null);
            }
        } catch (Throwable t) {
            System.out.println("SetWebViewLanguage error: " + t.getLocalizedMessage());
        }
        return language;
    }

    /**
     * Returns the phrase unchanged when the BaseScene translation throws.
     */
    static public String T(String phrase) {
        try {
            phrase = BaseScene.T(phrase);
        } catch (Throwable t) {
            System.out.println("T error:" + t.getLocalizedMessage());
        }
        return phrase;
    }

    /**
     * Runs on the main looper after the config fetch, or directly when the config is already
     * cached. With no config data it returns without any load callback; an empty configure.index
     * reports Fail; otherwise the web view is built only if the config asks for prerendering or
     * the caller forces it, else OK is reported with no web view.
     */
    private void afterGetConfigExec(final int sceneID, final String extraArgs, boolean forceLoad) {
        if (this.config == null || this.config.data == null) {
            return;
        }
        if (this.config.data.configure != null
                && (this.config.data.configure.index == null
                        || this.config.data.configure.index.equals(""))) {
            SafeCall(()->{
                UnsafeOnLoaded(ResourceConstant.ResultInfo.Fail.getCode(), "load error");
            });
            return;
        }
        if (this.config.data.tasks != null) {
            ResourceUtils.saveResConfig(this.config, this.mContext);
        }

        // forceLoad is true from Show and CallJS, so they get a web view even when prerender is
        // off.
        if ((this.config.data.configure != null && this.config.data.configure.prerender) || forceLoad) {
            Handler handler = new Handler(Looper.getMainLooper());
            WebViewEntity webViewEntity = getWebViewEntity(sceneID);
            // An existing entity for this ID is reused rather than replaced.
            if (webViewEntity == null) webViewEntity = new WebViewEntity(this.mGameActivity, this.config, sceneID);
            setWebViewEntity(sceneID, webViewEntity);
            // Clearing the flag makes CallJS answer with a timeout failure until the WEBVIEWCHANGE
            // state 1 event sets it again.
            setLoadFinished(this.mSceneID, false);
            final WebViewEntity entity = webViewEntity;
            // OK is reported as soon as entity.Load returns without throwing; page completion is
            // tracked separately through the WEBVIEWCHANGE event.
            handler.post(() -> {
                try {
                    entity.Load(this.mGameActivity, this.mContext, extraArgs);
                    SafeCall(()->{
                        UnsafeOnLoaded(ResourceConstant.ResultInfo.OK.getCode(), "");
                    });
                    EventManager.getInstance().notifyEvent(ConstantEnum.EventType.ANDROIDLOADSUCCESS, mSceneID);
                } catch (Throwable t) {
                    try {
                        System.out.println("prerender error: " + t.getLocalizedMessage());
                        SafeCall(()->{
                            UnsafeOnLoaded(ResourceConstant.ResultInfo.Fail.getCode(), "load error");
                        });
                    } finally {}
                }
            });
        } else {
            SafeCall(()->{
                UnsafeOnLoaded(ResourceConstant.ResultInfo.OK.getCode(), "");
            });
            EventManager.getInstance().notifyEvent(ConstantEnum.EventType.ANDROIDLOADSUCCESS, mSceneID);
        }
    }

    /**
     * Shared by Load (forceLoad false) and by Show and CallJS (forceLoad true). The scene is
     * registered in pairs before the activity check, so getScene finds it even when the load
     * fails.
     */
    private void doLoad(Activity gameActivity, final int sceneID, final String extraArgs, boolean forceLoad) {
        this.mSceneID = sceneID;
        this.mExtraArgs = extraArgs;
        setScene(this.mSceneID, this, false);
        if (gameActivity == null) {
            System.out.println("gameActivity is Null");
            SafeCall(()->{
                UnsafeOnLoaded(ResourceConstant.ResultInfo.Fail.getCode(), "gameActivity is Null");
            });
            return;
        }
        this.mContext = gameActivity.getApplicationContext();
        this.mGameActivity = gameActivity;
        System.out.println("Load gameActivity=" + gameActivity.toString() + ", sceneID=" + sceneID + ", extraArgs=" + extraArgs);
        final WebViewEntity webViewEntity = getWebViewEntity(this.mSceneID);
        // Anything short of a cached config plus a live, unreleased web view goes through the full
        // config and web view path; otherwise the existing page is reported loaded at once.
        if (this.config == null || webViewEntity == null || webViewEntity.fastWebView == null || webViewEntity.fastWebView.isReleased()) {
            loadWebView(sceneID, extraArgs, forceLoad);
            setScene(this.mSceneID, this, false);
            return;
        }
        SafeCall(()->{
            UnsafeOnLoaded(ResourceConstant.ResultInfo.OK.getCode(), null);
        });
        EventManager.getInstance().notifyEvent(ConstantEnum.EventType.ANDROIDLOADSUCCESS, this.mSceneID);
    }

    /**
     * The static getters return null, or false for isLoadFinished, when the ID has no entry in
     * pairs.
     */
    static public Scene getScene(int sceneID) {
        EntityPair pair = pairs.get(sceneID);
        if (pair == null) return null;
        return pair.getScene();
    }

    /**
     * Synchronized on the class together with setWebViewActivity, unlike the other accessors.
     */
    synchronized static public WebViewActivity getWebViewActivity(int sceneID) {
        EntityPair pair = pairs.get(sceneID);
        if (pair == null) return null;
        return pair.getActivity();
    }

    static public WebViewEntity getWebViewEntity(int sceneID) {
        EntityPair pair = pairs.get(sceneID);
        if (pair == null) return null;
        return pair.getWebViewEntity();
    }

    static public boolean isLoadFinished(int sceneID) {
        EntityPair pair = pairs.get(sceneID);
        if (pair == null) return false;
        return pair.isLoadFinshed();
    }

    /**
     * The config is fetched only once per Scene, on a background thread, and the result is handed
     * back to the main looper. If the fetch fails, a remote log is written and a failed load is
     * reported.
     */
    private void loadWebView(final int sceneID, final String extraArgs, final boolean isForceLoad) {
        // Request carries the scene ID as a string, the game and device IDs, the platform
        // "Android" and the serial number; the remaining fields are sent empty.
        final ScenesConfigRequest config = new ScenesConfigRequest(
                String.valueOf(sceneID),
                Startup.getGameID(),
                "",
                "",
                Startup.getDeviceID(),
                "Android",
                ResourceConstant.serialNumber,
                "",
                "",
                ""
        );
        try {
            if (this.config == null) {
                // The worker thread writes config and then hands control to the main looper, so
                // afterGetConfigExec always runs on the main thread on this path.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Scene.this.config = ScenesUtils.getScenesConfig(Startup.getUrl(), extraArgs, config);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Scene.this.afterGetConfigExec(sceneID, extraArgs, isForceLoad);
                                }
                            });
                        } catch (Throwable t) {
                            t.printStackTrace();
                            // The failure callback is posted to the main looper to match the
                            // success path; the remote log keeps only the first stack frame.
                            new Handler(Looper.getMainLooper()).post(() -> SafeCall(()->{
                                UnsafeOnLoaded(ResourceConstant.ResultInfo.Fail.getCode(), "load error");
                            }));
                            Scene.Log(LogHandler.remoteErrorLog("get sceneconfig error：" + t.getMessage(), sceneID, Scene.this.config, t.getStackTrace()[0]));
                        }
                    }
                }).start();
                return;
            }
            // With a cached config the follow-up runs synchronously on the caller's thread.
            afterGetConfigExec(sceneID, extraArgs, isForceLoad);
        } catch (Throwable t) {
            t.printStackTrace();
            SafeCall(()->{
                UnsafeOnLoaded(ResourceConstant.ResultInfo.Fail.getCode(), "load error");
            });

        }
    }

    /**
     * The five event types here must match the five deleted in Release, or the observer stays
     * registered after release.
     */
    private void registerEvent() {
        EventManager.getInstance().add(this, ConstantEnum.EventType.WEBVIEWCHANGE);
        EventManager.getInstance().add(this, ConstantEnum.EventType.ACTIVITYCREATE);
        EventManager.getInstance().add(this, ConstantEnum.EventType.ACTIVITYDESTROY);
        EventManager.getInstance().add(this, ConstantEnum.EventType.ACTIVITYSHOWFAIL);
        EventManager.getInstance().add(this, ConstantEnum.EventType.ACTIVITYONRESUME);
    }

    /**
     * Called from the constructor so that a new Scene for a reused ID does not pick up the
     * previous scene's activity or web view; the scene slot and load flag are left as they were.
     */
    private void revert(int sceneID) {
        if (getWebViewActivity(sceneID) != null) setWebViewActivity(sceneID, null);
        if (getWebViewEntity(sceneID) != null) setWebViewEntity(sceneID, null);
    }

    /**
     * No-op when the ID has no entry, so the flag can only be set after setScene or another setter
     * created one.
     */
    public static void setLoadFinished(int sceneID, boolean loadFinish) {
        EntityPair pair = pairs.get(sceneID);
        if (pair == null) return;
        pair.setLoadFinshed(loadFinish);
    }

    /**
     * The third parameter is ignored.
     */
    public static void setScene(int sceneID, Scene scene, boolean uselesss) {
        EntityPair pair = pairs.get(sceneID);
        if (pair == null) pair = new EntityPair(scene, null, null);
        pair.setScene(scene);
        pairs.put(sceneID, pair);
    }

    synchronized static public void setWebViewActivity(int sceneID, WebViewActivity activity) {
        EntityPair pair = pairs.get(sceneID);
        if (pair == null) pair = new EntityPair(null, null, activity);
        pair.setActivity(activity);
        pairs.put(sceneID, pair);
    }

    public static void setWebViewEntity(int sceneID, WebViewEntity webViewEntity) {
        EntityPair pair = pairs.get(sceneID);
        if (pair == null) {
            pair = new EntityPair(null, webViewEntity, null);
        }
        pair.setWebViewEntity(webViewEntity);
        pairs.put(sceneID, pair);
    }

    /**
     * The long ID is narrowed to int for the static map, so values above the int range wrap:
     * 4294967297 becomes 1. The ID is not stored here; mSceneID is only set by Load.
     */
    public Scene(long sceneID) {
        super(sceneID);
        int sceneIDInt = (int)sceneID;
        try {
            revert(sceneIDInt);
            registerEvent();
        } catch (Exception e) {
            Log.e("VASD test Scene -> " , e.getMessage());
        }
    }

    /**
     * Wakes the preloaded page only while no WebViewActivity shows it; the entity is looked up
     * again inside the post because it may be cleared before the runnable runs.
     */
    @Override
    public void Awake() {
        Activity cActivity = getWebViewActivity(this.mSceneID);
        final WebViewEntity webViewEntity = getWebViewEntity(this.mSceneID);
        if (cActivity != null || webViewEntity == null) return;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (this.mExtraArgs == null) this.mExtraArgs = "";
            if (getWebViewEntity(this.mSceneID) != null)
                getWebViewEntity(this.mSceneID).awake(this.mGameActivity, this.mContext, this.mExtraArgs);
        });
    }

    /**
     * Runs on the main looper. A missing web view triggers a forced load first. "javascript:"
     * strings are loaded as URLs and never invoke the callback; other scripts get NORENDER before
     * the page renders, an immediate "timeout" failure before the page finishes loading, and
     * otherwise the evaluateJavascript result with OK.
     */
    @Override
    public void CallJS(String js, final long callbackID) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            try {
                WebViewEntity webViewEntity = getWebViewEntity(this.mSceneID);
                if (webViewEntity == null || webViewEntity.fastWebView == null) {
                    doLoad(this.mGameActivity, this.mSceneID, this.mExtraArgs, true);
                    webViewEntity = getWebViewEntity(this.mSceneID);
                }
                if (js.startsWith("javascript:")) {
                    webViewEntity.fastWebView.loadUrl(js);
                    return;
                }
                if (webViewEntity == null || !webViewEntity.pageRendered) {
                    SafeCall(()->{
                        UnsafeCallJSCallback(callbackID, "", ResourceConstant.ResultInfo.NORENDER.getCode(), "scene is not active");
                    });
                    return;
                }
                if (isLoadFinished(this.mSceneID)) {
                    webViewEntity.fastWebView.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            SafeCall(()->{
                                System.out.println("onReceiveValue: " + value);
                                String msg = null;
                                UnsafeCallJSCallback(callbackID, value, ResourceConstant.ResultInfo.OK.getCode(), msg);
                            });
                        }
                    });
                } else {
                    SafeCall(()->{
                        UnsafeCallJSCallback(callbackID, "", ResourceConstant.ResultInfo.Fail.getCode(), "CallJS error: timeout");
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                SafeCall(()->{
                    UnsafeCallJSCallback(callbackID, "", ResourceConstant.ResultInfo.Fail.getCode(), "CallJS error:" + e.getLocalizedMessage());
                });
            }
        });
    }

    /**
     * Hibernates only a page that is not on screen, i.e. when no WebViewActivity is attached to
     * this scene.
     */
    @Override
    public void Hibernate() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            try {
                Activity activity = getWebViewActivity(this.mSceneID);
                final WebViewEntity webViewEntity = getWebViewEntity(this.mSceneID);
                if (activity == null && webViewEntity != null) {
                    try {
                        getWebViewEntity(this.mSceneID).hibernate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns to the game by starting the game activity's class from the web view activity with
     * transitions suppressed; nothing happens if the scene is not shown.
     */
    @Override
    public void Hide() {
        Activity activity = getWebViewActivity(this.mSceneID);
        if (activity != null) {
            try {
                activity.overridePendingTransition(0, 0);
                Intent intent = new Intent(activity, this.mGameActivity.getClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Public entry point; passing forceLoad false means the web view is prepared only when the
     * config enables prerendering.
     */
    public void Load(Activity activity, int sceneID, String extraArgs) {
        doLoad(activity, sceneID, extraArgs, false);
    }

    /**
     * Hibernates any web view, backs out of the shown activity, removes this ID's entry and
     * unregisters all five events; exceptions are only printed.
     */
    @Override
    public void Release() {
        super.Release();
        try {
            EntityPair pair = pairs.get(this.mSceneID);
            if (pair != null) {
                WebViewEntity webViewEntity = pair.getWebViewEntity();
                WebViewActivity activity = pair.getActivity();
                if (webViewEntity != null) {
                    if (webViewEntity.fastWebView != null) webViewEntity.hibernate();
                }
                if (activity != null) activity.onBackPressed();
                pairs.remove(this.mSceneID);
            }
            EventManager.getInstance().delete(this, ConstantEnum.EventType.WEBVIEWCHANGE);
            EventManager.getInstance().delete(this, ConstantEnum.EventType.ACTIVITYCREATE);
            EventManager.getInstance().delete(this, ConstantEnum.EventType.ACTIVITYDESTROY);
            EventManager.getInstance().delete(this, ConstantEnum.EventType.ACTIVITYSHOWFAIL);
            EventManager.getInstance().delete(this, ConstantEnum.EventType.ACTIVITYONRESUME);
        } catch (Exception e) {
            System.out.println("Release error: " + e.getLocalizedMessage());
        }
    }

    /**
     * Exposes SafeCall and passes its result back unchanged.
     */
    public boolean SafeCallPublic(Runnable run){
        return SafeCall(run);
    }
    /**
     * Does nothing, not even a callback, when the scene is already shown. Otherwise it ensures a
     * web view, then starts WebViewActivity with the background colour, scene ID and load state as
     * extras. OK means only that startActivity returned; the activity attaches later through
     * ACTIVITYCREATE.
     */
    @Override
    public void Show() {
        Activity activity = getWebViewActivity(this.mSceneID);
        if (activity != null) {
            return;
        }
        if (this.mContext == null || this.mGameActivity == null) {
            SafeCall(()->{
                UnsafeShowCallback(ResourceConstant.ResultInfo.Fail.getCode(), "show error: Context or GameActivity is Null");
            });
            return;
        }
        WebViewEntity webViewEntity = getWebViewEntity(this.mSceneID);
        if (webViewEntity == null || webViewEntity.fastWebView == null) {
            doLoad(this.mGameActivity, this.mSceneID, this.mExtraArgs, true);
        } else {
            // A prerendered entity without a pending network error is reused as is; anything else
            // is reloaded before showing.
            if (webViewEntity.netErrorNeedRelease || this.config.data.configure == null || !this.config.data.configure.prerender) {
                doLoad(this.mGameActivity, this.mSceneID, this.mExtraArgs, true);
            }
        }
        try {
            Intent intent = new Intent(this.mContext, WebViewActivity.class);
            System.out.println("Show intent=" + intent.toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            if (this.config != null && this.config.data != null && this.config.data.configure != null) {
                intent.putExtra("backgroundColor", this.config.data.configure.backgroundColor);
            } else {
                // Fully transparent default when the config has no configure block.
                intent.putExtra("backgroundColor", "#00000000");
            }
            intent.putExtra("sceneID", this.mSceneID);
            // Looked up again because doLoad may have just created the entity.
            if (webViewEntity == null) webViewEntity = getWebViewEntity(this.mSceneID);
            intent.putExtra("loadFinish", webViewEntity.loadFinish);
            intent.putExtra("loadFail", webViewEntity.loadFail);
            this.mGameActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            SafeCall(()->{
                UnsafeShowCallback(ResourceConstant.ResultInfo.Fail.getCode(), "show error");
            });
            return;
        }
        SafeCall(()->{
            UnsafeShowCallback(ResourceConstant.ResultInfo.OK.getCode(), null);
        });
    }
    /**
     * Routes incoming messages through SafeCall; any other throwable is printed.
     */
    @Override
    public void UnsafeOnMessage(String name, String body) {
        try {
            SafeCall(() -> {
                super.UnsafeOnMessage(name, body);
            });
        } catch (Throwable t) {
            System.out.println("UnsafeOnMessage error: " + t.getLocalizedMessage());
        }
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void update() {

    }

    /**
     * ACTIVITYSHOWFAIL shows the failure page using the error code stored by the last
     * WEBVIEWCHANGE state 2; other types are ignored.
     */
    @Override
    public void update(ConstantEnum.EventType eventType) {
        WebViewActivity activity = getWebViewActivity(this.mSceneID);
        WebViewEntity WebViewEntity = getWebViewEntity(this.mSceneID);

        switch (eventType) {
            case ACTIVITYSHOWFAIL: {
                if (activity != null) activity.onLoadFail(T("Page loading failed, error code:") + this.errorCode, WebViewEntity.fastWebView);
                return;
            }
            default: return;
        }
    }

    @Override
    public void update(ConstantEnum.EventType eventType, int i) {

    }

    /**
     * Every Scene receives every event, so each case compares the event's sceneID with mSceneID
     * before acting.
     */
    @Override
    public void update(ConstantEnum.EventType eventType, Object obj) {
        WebViewActivity activity = getWebViewActivity(this.mSceneID);
        WebViewEntity WebViewEntity = getWebViewEntity(this.mSceneID);
        switch (eventType) {
            case WEBVIEWCHANGE:
                WebViewLoadEntity loadEntity = (WebViewLoadEntity) obj;
                {
                    if (this.mSceneID == loadEntity.sceneID) {
                        switch(loadEntity.webViewState) {
                            // page finished loading
                            case 1: {
                                if (activity != null) {
                                    activity.onLoadFinish();
                                    if (!activity.hasShowEvent) activity.fireEvent(WebViewEntity.fastWebView);
                                }
                                setLoadFinished(this.mSceneID, true);
                                return;
                            }
                            // page failed to load
                            case 2: {
                                // Stored so a later ACTIVITYSHOWFAIL can show the same code.
                                this.errorCode = loadEntity.errorCode;
                                if (activity != null)
                                    activity.onLoadFail(T("Page loading failed, error code:") + loadEntity.errorCode, WebViewEntity.fastWebView);
                                return;
                            }
                        }
                    }
                    return;
                }
            case ACTIVITYONRESUME: {
                {
                    // Fires the show event once per activity: only after the load has finished and
                    // while hasShowEvent is false.
                    if (activity == null || this.mSceneID != ((ActivityEventEntity) obj).sceneID || !isLoadFinished(this.mSceneID) || activity.hasShowEvent)
                        return;
                    activity.fireEvent(WebViewEntity.fastWebView);
                    return;
                }
            }
            case ACTIVITYCREATE: {
                ActivityEventEntity activityEventEntity = (ActivityEventEntity) obj;
                {
                    // The activity is recorded only when an entity exists, and the web view is
                    // then added to it.
                    if (this.mSceneID == activityEventEntity.sceneID) {
                        if (WebViewEntity != null) {
                            setWebViewActivity(this.mSceneID, activityEventEntity.webActivity);
                            activityEventEntity.webActivity.addWebView(this.mContext, WebViewEntity);
                            return;
                        }
                        return;
                    }
                    return;
                }
            }
            case ACTIVITYDESTROY: {
                ActivityEventEntity activityEventEntity = (ActivityEventEntity) obj;
                {
                    if (this.mSceneID == activityEventEntity.sceneID) {
                        // The activity slot is cleared first so Hibernate and Awake treat the page
                        // as off screen from here on.
                        setWebViewActivity(this.mSceneID, null);
                        if (WebViewEntity != null && WebViewEntity.fastWebView != null) {
                            WebViewEntity.fastWebView.runJs("javascript:H5UI.fireEvent('close')");
                            SafeCall(()->{
                                UnsafeOnClose();
                            });
                        }
                        // A prerendered page without network errors is kept alive for the next
                        // Show; any other page is hibernated.
                        if (WebViewEntity != null && (WebViewEntity.netErrorNeedRelease || this.config.data.configure == null || !this.config.data.configure.prerender)) {
                            WebViewEntity.hibernate();
                        }
                    }
                    return;
                }
            }
            default: return;
        }
    }
}
