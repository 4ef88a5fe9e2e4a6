/*
 * Handles a WebView's JavaScript alerts and prompts for one scene. Alerts are confirmed silently.
 * Prompts whose message starts with $H5UICall run native actions: returning the language, going
 * back, sharing or opening a URL. Any other prompt is passed to the scene. The scene ID given at
 * construction selects the Scene and Activity on each prompt, and the time since construction is
 * logged when a page title arrives.
 */
package com.tencent.vasd.webview.client;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.tencent.vasd.config.OpenURLConfig;
import com.tencent.vasd.config.ShareConfig;
import com.tencent.vasd.h5ui.Scene;

public class MonitorWebChromeClient extends WebChromeClient {

	/**
	 * Captured when the client is built, so the time logged in onReceivedTitle counts from
	 * construction.
	 */
	private long startTime = SystemClock.uptimeMillis();

	private int mSceneID;

	private MonitorWebChromeClient() {}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {
		System.out.println("onJsAlert" + " url=" + url + ", message=" + message + ",defaultValue=" + result.toString());

		// Confirming and returning true closes the alert without the WebView showing any dialog.
		result.confirm();
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, final JsPromptResult result) {
		System.out.println("onJsPrompt" + " url=" + url + ", message=" + message + ",defaultValue=" + defaultValue);

		// Commands are matched with contains, so the getLanguage check runs first and needs no
		// Activity.
		if (message.startsWith("$H5UICall")) {
			if (message.contains("$H5UICall.getLanguage")) {
				String SetWebViewLanguage = Scene.SetWebViewLanguage(view);
				result.confirm(SetWebViewLanguage);
				return true;
			}

			Activity activity = Scene.getWebViewActivity(mSceneID);
			if (message.contains("$H5UICall.closeWebView")) {
				if (activity!=null){
					activity.onBackPressed();
				}
				result.confirm(defaultValue);
				return true;
			} else if (message.contains("$H5UICall.share")) {
				try {
					ShareConfig shareConfig = new Gson().fromJson(defaultValue, ShareConfig.class);
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("text/plain");
					if (shareConfig.getContent() != null && !"".equals(shareConfig.getContent())) {
						intent.putExtra(Intent.EXTRA_SUBJECT, shareConfig.getContent());
						intent.putExtra(Intent.EXTRA_TEXT, shareConfig.getContent());
					}
					if (shareConfig.getLink() != null && !"".equals(shareConfig.getLink())) {
						intent.putExtra(android.content.Intent.EXTRA_TEXT, shareConfig.getLink());
					}
					if (shareConfig.getImage() != null && !"".equals(shareConfig.getImage())) {
						intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareConfig.getImage()));
						intent.setType("image/*");
					}
					result.confirm(defaultValue);
					activity.startActivity(Intent.createChooser(intent, "Share to"));
					return true;
				} catch (Exception e) {
					System.out.println("$H5UICall.share error: " + e.getLocalizedMessage());
					result.cancel();
					return true;
				}
			} else if (message.contains("$H5UICall.openURL")) {
				try {
					Uri toDoUri;
					OpenURLConfig openURLConfig = new Gson().fromJson(defaultValue, OpenURLConfig.class);
					toDoUri = Uri.parse(openURLConfig.getUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW, toDoUri);
					// The result is confirmed only after the Activity starts, so a parse or launch
					// failure reaches the catch and cancels instead.
					activity.startActivity(intent);
					result.confirm(defaultValue);
					return true;
				} catch (Exception e) {
					System.out.println("$H5UICall.openURL error: " + e.getLocalizedMessage());
					result.cancel();
					return true;
				}
			}

			// Unrecognised $H5UICall commands get the default WebChromeClient handling.
			return super.onJsPrompt(view, url, message, defaultValue, result);
		} else {
			// Any other prompt is forwarded to the scene as a message
			Scene scene = Scene.getScene(mSceneID);
			if (scene != null) {
				scene.SafeCallPublic(() -> scene.UnsafeOnMessage(message, defaultValue));
			}
			// The prompt is confirmed with its own default value whether or not a scene exists for
			// the ID.
			result.confirm(defaultValue);
		}


		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		Log.d("FastWebView", "white screen time: " + (SystemClock.uptimeMillis() - startTime));
	}

	public MonitorWebChromeClient(int sceneID) {
		this.mSceneID = sceneID;
	}


}
