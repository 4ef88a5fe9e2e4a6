/*
 * Hosts a scene's web view, which is taken from Scene by scene ID, in a full-screen page with its
 * own loading spinner, close button and failure panel. onCreate applies the window flags, inflates
 * the layout, attaches the web view and works out a reference screen length. It then calls init,
 * which sizes and colours the overlay views from that length and from the intent extras. Delayed
 * main-thread tasks show the spinner after 1 s and the close button after 3 s. Both read the
 * shared loadFinish flag, and onLoadFinish and onLoadFail set that flag to stop them. Lifecycle
 * steps are reported to EventManager with the scene ID.
 */
package com.tencent.vasd.h5ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.vasd.constants.ConstantEnum.EventType;
import com.tencent.vasd.entities.ActivityEventEntity;
import com.tencent.vasd.entities.AnimatorEntity;
import com.tencent.vasd.sdk.R;
import com.tencent.vasd.utils.Observer.EventManager;
import com.tencent.vasd.webview.FastWebView;

// Scene web container page, WebViewActivity, will have the corresponding webView passed in by the sdk
public class WebViewActivity extends Activity {

    /**
     * Created only by the 1-second task in init, so it stays null if loading finishes first;
     * onLoadFinish checks for that.
     */
    private AnimatorEntity loadingAni = null;
    private ImageView loading = null;

    /**
     * Shared by the delayed spinner and close-button tasks; once true, neither of them shows its
     * view.
     */
    private boolean loadFinish = false;

    private boolean loadFail = false;
    private FrameLayout frameLayout = null;

    private ImageView closeBtn = null;
    private ImageView failImg = null;
    private TextView tips = null;
    private View backBtn = null;
    private TextView backTxt = null;

    /**
     * Reference length in pixels that every overlay size in init is scaled from; it must be set
     * before init runs.
     */
    private int screenW = 0;
    private int mSceneID = -1;

    /**
     * Set by fireEvent after the page has been sent its 'show' event.
     */
    public boolean hasShowEvent = false;

    protected void addWebView(Context context, WebViewEntity webViewEntity) {
        WebView webView = webViewEntity.fastWebView;
        if (webView != null)
        {
            webView.setVisibility(View.VISIBLE);
            frameLayout = (FrameLayout) findViewById(R.id.webViewContainer);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            // Android rejects adding a view that already has a parent, so the web view is first
            // detached from any earlier container.
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);//Detach the webview from its current parent before adding it here
            }
            webView.setLayoutParams(layoutParams);
            frameLayout.addView(webView);
        }
    }

    /**
     * Does nothing for a null or released web view; otherwise it sends the show event and then
     * asks the page whether to hide the native close button.
     */
    public void fireEvent(final FastWebView webView) {
        if(webView != null && !webView.isReleased()) {
            webView.runJs("javascript:H5UI.fireEvent('show')");
            this.hasShowEvent = true;

            webView.evaluateJavascript("javascript:H5UI.hideDefaultCloseButton", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    System.out.println("H5UI.hideDefaultCloseButton result=" + value);
                    // The page's answer arrives as a string, and only the exact text "true" hides
                    // the button; any other value, null included, shows it.
                    if(value != null && value.equals("true")) {
                        closeBtn.setVisibility(View.INVISIBLE);
                    } else {
                        closeBtn.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public void hideElementFullScreen() {
        try {
            int flag;
            int currentApiVersion = Build.VERSION.SDK_INT;
            // From API 19 the immersive sticky flag keeps the bars hidden after the user swipes
            // them in; older versions fall back to the low-profile flags.
            if (currentApiVersion >= 19) {
                flag = View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            } else {
                //Hide the status bar and navigation bar
                flag = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
            }

            getWindow().getDecorView().setSystemUiVisibility(flag);
            // From API 28 content may also extend into the display cutout on the short edges.
            if (currentApiVersion >= Build.VERSION_CODES.P)
            {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
    public void init()
    {
        if(getActionBar() != null)
            getActionBar().setDisplayHomeAsUpEnabled(true);
        // Window alpha is applied only when the extra is present, because the default of -1 fails
        // the > -1 test.
        float alpha = getIntent().getFloatExtra("android.activity.alpha", -1);
        if(alpha > -1)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = alpha;
            getWindow().setAttributes(lp);
        }

        if(getIntent().getBooleanExtra("android.activity.transparent", false)) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        loading = (ImageView) findViewById(R.id.loading);
        failImg = (ImageView) findViewById(R.id.fail);
        tips = (TextView) findViewById(R.id.tips);
        backBtn = findViewById(R.id.back_btn);
        backTxt = (TextView) findViewById(R.id.back_txt);
        closeBtn = (ImageView) findViewById(R.id.close_btn);

        // All overlay controls start hidden; the load state and the delayed tasks reveal them
        // later.
        closeBtn.setVisibility(View.INVISIBLE);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                overridePendingTransition(0, 0);
                onBackPressed();
            }
        });
        closeBtn.setVisibility(View.INVISIBLE);
        failImg.setVisibility(View.INVISIBLE);
        tips.setVisibility(View.INVISIBLE);
        backTxt.setVisibility(View.INVISIBLE);
        backBtn.setVisibility(View.INVISIBLE);

        ViewGroup.MarginLayoutParams closeParams = (ViewGroup.MarginLayoutParams) closeBtn.getLayoutParams();
        // Sizes are fractions of screenW; with screenW = 1080 the close button is 86 px square,
        // with a 59 px top margin and a 54 px right margin.
        closeParams.width = closeParams.height = (int) (this.screenW * 0.08F);
        closeParams.topMargin = (int) (this.screenW * 0.055F);
        closeParams.rightMargin = (int) (this.screenW * 0.05F);
        closeBtn.setLayoutParams(closeParams);

        ViewGroup.MarginLayoutParams loadingParams = (ViewGroup.MarginLayoutParams) loading.getLayoutParams();
        loadingParams.width = (int) (this.screenW * 0.1F);
        // The spinner's height is copied from the close button's width, so it is 8% of screenW
        // tall while being 10% wide.
        loadingParams.height = closeParams.width;
        loading.setLayoutParams(loadingParams);

        ViewGroup.MarginLayoutParams failParams = (ViewGroup.MarginLayoutParams) failImg.getLayoutParams();
        failParams.width = (int) (this.screenW * 0.332F);
        failParams.height = (int) (this.screenW * 0.277F);
        failParams.topMargin = -(int) (this.screenW * 0.04F);
        failImg.setLayoutParams(failParams);

        ViewGroup.MarginLayoutParams tipsParams = (ViewGroup.MarginLayoutParams) tips.getLayoutParams();
        tipsParams.height = (int) (this.screenW * 0.045F);
        tipsParams.topMargin = (int) (this.screenW * 0.08F);
        tips.setLayoutParams(tipsParams);

        ViewGroup.MarginLayoutParams backParams = (ViewGroup.MarginLayoutParams) backBtn.getLayoutParams();
        backParams.width = (int) (this.screenW * 0.327F);
        backParams.height = (int) (this.screenW * 0.107F);
        backBtn.setLayoutParams(backParams);

        ViewGroup.MarginLayoutParams btnContainerParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.btn_container).getLayoutParams();
        btnContainerParams.topMargin = (int) (this.screenW * 0.269F);
        findViewById(R.id.btn_container).setLayoutParams(btnContainerParams);

        ViewGroup.MarginLayoutParams backTxtParams = (ViewGroup.MarginLayoutParams) backTxt.getLayoutParams();
        backTxtParams.height = (int) (this.screenW * 0.067F);
        backTxt.setLayoutParams(backTxtParams);

        backTxt.setText(Scene.T("Back"));
        backBtn.setOnClickListener(view -> {
            overridePendingTransition(0, 0);
            onBackPressed();
        });

        // Expected format: "#RRGGBB" followed by a hex alpha value
        String backgroundColor = getIntent().getStringExtra("backgroundColor");
        // The extra must be at least 7 characters and hex after them, e.g. "#000000CC" gives
        // colour #000000 and alpha 204; a missing or malformed extra throws, and onCreate catches
        // it, so the rest of init is skipped.
        String colorHex = backgroundColor.substring(0, 7);
        int bgAlpha = Integer.parseInt(backgroundColor.substring(7), 16);
        int bgColor = Color.parseColor(colorHex);
        // isBlack is true for light backgrounds, so the "_b" drawables and dark grey text are used
        // there; other backgrounds get the "_w" set and light text.
        if (isBlack(bgColor)) {
            closeBtn.setImageResource(R.drawable.close_b);
            loading.setImageResource(R.drawable.loading_b);
            failImg.setImageResource(R.drawable.fail_b);
            tips.setTextColor(Color.parseColor("#999999"));
            backTxt.setTextColor(Color.parseColor("#FFFFFF"));
            backBtn.setBackgroundColor(Color.parseColor("#999999"));
        } else {
            closeBtn.setImageResource(R.drawable.close_w);
            loading.setImageResource(R.drawable.loading_w);
            failImg.setImageResource(R.drawable.fail_w);
            tips.setTextColor(Color.parseColor("#F6F6F6"));
            backTxt.setTextColor(Color.parseColor("#000000"));
            backBtn.setBackgroundColor(Color.parseColor("#F6F6F6"));
        }
        loadFinish = getIntent().getBooleanExtra("loadFinish", false);
        loadFail = getIntent().getBooleanExtra("loadFail", false);

        // This Handler is bound to the calling thread's looper, the main thread from onCreate; the
        // spinner appears only if loading has not finished within one second.
        new Handler().postDelayed(() -> {
            if (!loadFinish){
                loading.setVisibility(View.VISIBLE);
                loadingAni = new AnimatorEntity(loading, 1000);
                loadingAni.start();
            }
        }, 1000);

        // Each bringToFront call raises its view above the earlier ones, so the spinner ends up
        // topmost, followed by the failure image.
        findViewById(R.id.close_container).bringToFront();
        findViewById(R.id.content_container).bringToFront();
        findViewById(R.id.btn_container).bringToFront();
        failImg.bringToFront();
        loading.bringToFront();
        findViewById(R.id.bg).setBackgroundColor(bgColor);
        // mutate() gives this view its own drawable state, so the alpha change does not carry over
        // to other users of the same background resource.
        findViewById(R.id.bg).getBackground().mutate().setAlpha(bgAlpha);
        findViewById(R.id.webViewContainer).getBackground().mutate().setAlpha(0);
        // A failure already recorded by the caller is reported as soon as the page is built.
        if (loadFail) {
            EventManager.getInstance().notifyEvent(EventType.ACTIVITYSHOWFAIL);
        }
    }

    /**
     * Returns true when red, green and blue each exceed 200, which means a light colour; the hex
     * round trip returns the same channel value.
     */
    public boolean isBlack(int i) {
        final int j = Integer.parseInt(Integer.toHexString(Color.red(i)), 16);
        final int k = Integer.parseInt(Integer.toHexString(Color.green(i)), 16);
        final int l = Integer.parseInt(Integer.toHexString(Color.blue(i)), 16);
        return j > 200 && k > 200 && l > 200;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, which Android enforces, so the
        // order of these steps matters.
        super.onCreate(savedInstanceState);
        System.out.println("WebViewActivity onCreate");
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The scene ID selects the web view from Scene and tags every lifecycle event sent from
        // this page.
        mSceneID = this.getIntent().getIntExtra("sceneID", -1);
        try {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // Whenever the system reports a nonzero UI visibility, the full-screen flags are
            // applied again.
            this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
                if (visibility != 0) {
                    hideElementFullScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        hideElementFullScreen();

        // The base context is reset on creation and on every resume.
        InternalContext.getInstance().setBaseContext(this);

        // The layout has to be inflated before addWebView and init look up its views.
        setContentView(R.layout.activity_webview);
        EventManager.getInstance().notifyEvent(EventType.ACTIVITYCREATE, new ActivityEventEntity(this, mSceneID));
        // The entity must not be null here, because its fastWebView is read without a null check.
        final WebViewEntity webViewEntity = Scene.getWebViewEntity(mSceneID);
        FastWebView fastWebView = webViewEntity.fastWebView;
        if (fastWebView != null) {
            Scene.SetWebViewLanguage(fastWebView);
            // The page can reach this activity from script under the name "android".
            webViewEntity.fastWebView.addJavascriptInterface(this, "android");
        }

        addWebView(this, webViewEntity);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The height is taken first; outside API 26 a portrait screen replaces it with the width,
        // so on a 1080 x 2340 portrait screen screenW is 1080. On API 26 the height is kept and
        // orientation is not locked.
        this.screenW = metric.heightPixels;
        if(android.os.Build.VERSION.SDK_INT !=android.os.Build.VERSION_CODES.O) {
            if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                this.screenW = metric.widthPixels;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
        try {
            // A failure inside init is only printed, so the page stays open with whatever setup
            // was done before the exception.
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }

        showCloseButton(webViewEntity.fastWebView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.getInstance().notifyEvent(EventType.ACTIVITYDESTROY, new ActivityEventEntity(this, mSceneID));
    }

    /**
     * Removes the web view only if it still sits in this page's container, stops the spinner, then
     * shows the close button, the failure panel and the message str.
     */
    public void onLoadFail(String str, FastWebView fastWebView) {
        if (fastWebView.getParent() == frameLayout) {
            frameLayout.removeView(fastWebView);
        }
        // Sets loadFinish, so the pending delayed tasks will no longer bring up the spinner.
        onLoadFinish();
        if(closeBtn != null) {
            closeBtn.setVisibility(View.VISIBLE);
        }
        failImg.setVisibility(View.VISIBLE);
        tips.setVisibility(View.VISIBLE);
        backTxt.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);
        tips.setText(str);
    }

    /**
     * The null checks allow this to run before init has found the views or before the delayed task
     * has created the animator.
     */
    public void onLoadFinish() {
        if (loadingAni != null)
            loadingAni.pause();
        loadFinish = true;
        if (loading != null)
            loading.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("WebViewActivity onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("WebViewActivity onResume");
        // Resuming makes this activity the base context again and re-applies full screen, because
        // the system bars may have returned while it was paused.
        InternalContext.getInstance().setBaseContext(this);
        EventManager.getInstance().notifyEvent(EventType.ACTIVITYONRESUME, new ActivityEventEntity(this, mSceneID));
        hideElementFullScreen();
    }

    @Override
    protected void onStart() {
        super.onStart();
        System.out.println("WebViewActivity onStart");
        hideElementFullScreen();
    }

    @Override
    protected void onStop() {
        System.out.println("WebViewActivity onStart");
        super.onStop();
    }

    /**
     * Hides the same five controls that init hides and onLoadFail shows; the spinner is left as it
     * is.
     */
    public void resetUI() {
        closeBtn.setVisibility(View.INVISIBLE);
        failImg.setVisibility(View.INVISIBLE);
        tips.setVisibility(View.INVISIBLE);
        backTxt.setVisibility(View.INVISIBLE);
        backBtn.setVisibility(View.INVISIBLE);
    }

    // Shows the default close button after a delay if the page has not finished loading
    public void showCloseButton(final FastWebView view) {
        try {
            // Uses the main looper so the visibility change runs on the UI thread whichever thread
            // calls this.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                // loadFinish is read when the 3-second timer fires, not when the task is posted;
                // fireEvent's callback can hide the button again later.
                if(!loadFinish) {
                    closeBtn.setVisibility(View.VISIBLE);
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
