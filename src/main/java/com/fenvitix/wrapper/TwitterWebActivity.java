/*
 * Shows a web login page in a WebView created at runtime and ends the activity with a result that
 * says how it finished. Layout and view IDs are looked up by resource name, and the page comes
 * from the "url" extra. The back key and the close button return RESULT_CANCELED with a message. A
 * JSON prompt from the page becomes a token or error JSON, is handed to
 * TwitterWrapper.handleWebLoginResult and ends with RESULT_OK. A load error on the app-switch
 * address finishes with "switch app fail" after a delay, and a WebView that cannot be built ends
 * with code 1501.
 */
package com.fenvitix.wrapper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.fenvitix.foundation.INTLLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterWebActivity extends AppCompatActivity {

    /**
     * These names are resolved at runtime through getId, so the host app's resources must define
     * them; getIdentifier returns 0 for a name it cannot find.
     */
    private String ID_LAYOUT_NAME = "activity_twitter_web";
    private String ID_WEBVIEW_NAME = "twitter_web_view";
    private String ID_WEBVIEW_LAYOUT_NAME = "twitter_web_view_layout";
    private String ID_CLOSE_NAME = "twitter_btn_close";
    private String ID_BACK_NAME = "twitter_btn_back";
    private String ID_TITLE_NAME = "twitter_tv_title";
    private String ID_PROGRESS_NAME = "twitter_bar_progress";

    private FrameLayout mWebViewLayout;
    private WebView mWebView;

    private static final int SWITCH_APP_ERROR_WHAT = 1;
    /**
     * Delay in milliseconds between a failed app-switch load and finishing with "switch app fail".
     */
    private static final long SWITCH_APP_ERROR_KEEP_TIME = 900L;

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebSetting(WebSettings settings) {
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDatabaseEnabled(true);
        settings.setSavePassword(true);
        settings.setBuiltInZoomControls(false);
        settings.setTextZoom(100);
    }

    public int getId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Sets the cancel result before super, whose default handling finishes the activity. The
     * system back key does not walk web history; only the on-screen back button does that.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        intent.putExtra("msg", "user click back");
        setResult(RESULT_CANCELED, intent);

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getId(this, "layout", ID_LAYOUT_NAME));
        // Stays empty when the intent has no extras or no "url" string.
        String loadUrl = "";
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getStringExtra("url") != null)
            loadUrl = getIntent().getStringExtra("url");


        mWebViewLayout = findViewById(getId(this, "id", ID_WEBVIEW_LAYOUT_NAME));
        // Building the WebView in code lets a construction failure, which can occur when the
        // system WebView cannot be loaded, be caught and returned as result code 1501 with the
        // exception message instead of crashing.
        try {
            mWebView = new WebView(this);
        } catch (Exception e) {
            e.printStackTrace();

            // error
            Intent intent = new Intent();
            intent.putExtra("msg", e.getMessage());
            setResult(1501, intent);
            INTLLog.e(e.getMessage());
            finish();
            return;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mWebViewLayout.addView(mWebView, layoutParams);

        //设置属性
        setWebSetting(mWebView.getSettings());

        //初始化标题
        mTvTitle = findViewById(getId(this, "id", ID_TITLE_NAME));

        //初始化返回键
        mBtnBack = findViewById(getId(this, "id", ID_BACK_NAME));

        // Starts disabled; onPageFinished enables it once the page has history to go back to.
        mBtnBack.setEnabled(false);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        });

        //设置WebViewClient和WebChromeClient
        mWebView.setWebViewClient(new TwitterWebClient());

        //初始化进度条
        mProgressBar = findViewById(getId(this, "id", ID_PROGRESS_NAME));
        mWebView.setWebChromeClient(new TwitterWebChrome());
        //关闭页面点击事件
        mBtnClose = findViewById(getId(this, "id", ID_CLOSE_NAME));
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("msg", "user click close");
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        // Pages report their result through a JavaScript prompt whose message is JSON. The prompt
        // is consumed and the activity finished instead of showing a dialog, and the anonymous
        // subclass keeps TwitterWebChrome's progress-bar handling.
        mWebView.setWebChromeClient(new TwitterWebChrome() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                try {
                    // data and channelAuthResult are read as strings and parsed again, so they are
                    // JSON text nested inside JSON. For example, ret_code 0 with plugin_data
                    // {"oauth_token":"t","oauth_secret":"s"} yields
                    // {"code":0,"msg":{"oauth_token":"t","oauth_token_secret":"s"}}, with the
                    // secret key renamed.
                    JSONObject jsonRet = new JSONObject(message);
                    String method = jsonRet.getString("INTLMethod");
                    String statusData = "";
                    if (method.equals("jsSendResult")) {
                        String data = jsonRet.getString("data");
                        String channelAuthResult = (new JSONObject(data)).getString("channelAuthResult");
                        JSONObject jsonChannelAuthResult = new JSONObject(channelAuthResult);
                        int ret_code = jsonChannelAuthResult.getInt("ret_code");
                        String pluginData = jsonChannelAuthResult.getString("plugin_data");
                        if (ret_code == 0) {
                            JSONObject jsonPluginData = new JSONObject(pluginData);
                            String oauth_token = jsonPluginData.getString("oauth_token");
                            String oauth_secret = jsonPluginData.getString("oauth_secret");
                            JSONObject jsonTwitter = new JSONObject();
                            jsonTwitter.put("oauth_token", oauth_token);
                            jsonTwitter.put("oauth_token_secret", oauth_secret);
                            JSONObject jsonTwitterRet = new JSONObject();
                            jsonTwitterRet.put("code", 0);
                            jsonTwitterRet.put("msg", jsonTwitter);
                            statusData = jsonTwitterRet.toString();
                        } else {
                            // Any nonzero ret_code yields code -2 with ret_msg, e.g.
                            // {"code":-2,"msg":{"msg":"denied"}}. plugin_data is read before this
                            // branch, so a reply without it throws even on failure.
                            String ret_msg = jsonChannelAuthResult.getString("ret_msg");
                            JSONObject jsonTwitter = new JSONObject();
                            jsonTwitter.put("msg", ret_msg);
                            JSONObject jsonTwitterRet = new JSONObject();
                            jsonTwitterRet.put("code", -2);
                            jsonTwitterRet.put("msg", jsonTwitter);
                            statusData = jsonTwitterRet.toString();
                        }
                    }

                    // Reached for any valid JSON message that has an INTLMethod string. A method
                    // other than jsSendResult passes an empty statusData on but still finishes
                    // with RESULT_OK.
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    TwitterWrapper.handleWebLoginResult(statusData);
                    finish();
                    return true;
                } catch (JSONException e) {
                    Log.e("TwitterWebActivity", "message error " + e.getMessage());
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });

        mWebView.loadUrl(loadUrl);

    }

    private class TwitterWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String title = view.getTitle();
            // Only titles of 1 to 29 characters replace the header text; empty or longer titles
            // leave the previous text in place.
            if (title != null && title.length() > 0 && title.length() < 30) {
                mTvTitle.setText(title);
            }
            if (view.canGoBack()) {
                mBtnBack.setEnabled(true);
            } else {
                mBtnBack.setEnabled(false);
            }

        }

        /**
         * Errors on the app-switch address schedule the delayed "switch app fail" finish instead
         * of ending at once.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.getUrl().toString().contains("twitter://open")) {
                mSwitchAppHandle.sendEmptyMessageDelayed(SWITCH_APP_ERROR_WHAT, SWITCH_APP_ERROR_KEEP_TIME);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The SDK check leaves newer devices to the overload above, so a failure there
            // schedules its message only through that path.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M && failingUrl.contains("twitter://open")) {
                mSwitchAppHandle.sendEmptyMessageDelayed(SWITCH_APP_ERROR_WHAT, SWITCH_APP_ERROR_KEEP_TIME);
            }
        }
    }

    private class TwitterWebChrome extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar shows while loading and hides at 100.
            if (newProgress < 100) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
            mProgressBar.setProgress(newProgress);
        }
    }

    private TextView mTvTitle;
    private View mBtnClose;
    private View mBtnBack;
    private ProgressBar mProgressBar;

    /**
     * Runs on the main looper and ignores msg.what, so any message it receives finishes the
     * activity with RESULT_OK and "switch app fail".
     */
    private Handler mSwitchAppHandle = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            Intent intent = new Intent();
            intent.putExtra("msg", "switch app fail");
            setResult(RESULT_OK, intent);
            finish();

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing pending messages stops a delayed switch-app finish from running after
        // destruction. mWebView is null here when its construction failed.
        if (mSwitchAppHandle != null) {
            mSwitchAppHandle.removeCallbacksAndMessages(null);
            mSwitchAppHandle = null;
        }
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Forwards the activity's pause to the WebView, and onResume below forwards the resume.
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    /**
     * Passes a given result string through the same steps as the prompt handler: RESULT_OK,
     * hand-off to TwitterWrapper, then finish.
     */
    private class TwitterJavascript {
        @JavascriptInterface
        public void onResult(String statusData) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            TwitterWrapper.handleWebLoginResult(statusData);
            finish();
        }
    }

}
