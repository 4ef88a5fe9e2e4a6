/*
 * Single-instance entry point for the share feature. init loads a share config for an app key and
 * stores it globally. share hands a prepared ShareAction to a shared task manager and opens the
 * share screen. Both methods throw NullPointerException for a missing context or a missing
 * required argument. Load failures and empty text shares are reported through callbacks instead of
 * exceptions.
 */
package com.brimemex.oneshare.open;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.oneshare.loader.ShareConfigLoader;
import com.brimemex.oneshare.loader.DefaultShareConfigLoader;
import com.brimemex.oneshare.log.ShareLogger;
import com.brimemex.oneshare.core.OneShareActivity;
import com.brimemex.oneshare.core.ShareConfigHolder;
import com.brimemex.oneshare.core.ShareTaskManager;
import com.brimemex.oneshare.open.builder.AbstractOneShareBuilder;

/**
 * <p>Title: OneShareAPI</p>
 * <p>Description: OneShare SDK 对外接口</p>
 */
public enum OneShareAPI {
	INSTANCE; // 实现类型单例模式
	private static final String TAG = "OneShareAPI";
	/**
	 * Formatted with the app key, so key "abc" gives the file name "_abc_share.config".
	 */
	private static final String SUFFIX_CONFIG_NAME = "_%1s_share.config"; // 配置文件格式

	/**
	 * 分享sdk初始化
	 */
	public void init(Context activity, String appKey, String appSecret, IShareInitCallback callback) {
		ShareLogger.setDebug(false); // 非调试模式
		ShareLogger.log(TAG, "Share SDK version: 1.2.9");

		if (activity == null) { // context为null，抛异常
			ShareLogger.log(TAG, "activity is null!");
			throw new NullPointerException("activity is null!");
		}
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) { // appkey或者secret为空，抛异常
			ShareLogger.log(TAG, "appId or appKey is null!");
			throw new NullPointerException("appId or appKey is null!");
		}
		//创建配置加载器
		ShareConfigLoader shareConfigLoader = new DefaultShareConfigLoader(activity, appSecret);
		//配置文件名
		String configName = String.format(SUFFIX_CONFIG_NAME, appKey);

		// Any exception from loading, from storing the config or from the success callback lands
		// in the catch and is reported as onInitFailed, so an onInitSucceed that throws is
		// followed by onInitFailed.
		try {
			shareConfigLoader.load(configName);
			// The config is stored even when null. Success is reported only for a non-null config,
			// and a null one is reported through onInitFailed.
			ShareConfigHolder.setConfig(shareConfigLoader.getConfig());
			// A null callback is allowed and is simply skipped.
			if (shareConfigLoader.getConfig() != null){
				if(callback!=null)
					callback.onInitSucceed();
			} else {
				ShareLogger.log(TAG,"OneShare init error");
				if(callback != null)
					callback.onInitFailed("OneShare init error");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ShareLogger.log(TAG,"OneShare init error");
			if(callback != null)
				callback.onInitFailed("OneShare init error");
		}
	}

	/**
	 * 分享消息
	 * @param builder 分享的内容
	 * @param context 用于启动分享界面
	 */
	public void share(ShareAction builder, Context context) {
		if (context == null) { // context为空，抛异常
			ShareLogger.log(TAG, "context is null!");
			throw new NullPointerException("context is null!");
		}
		if (builder == null) { // builder为空，抛异常
			ShareLogger.log(TAG, "action is null!");
			throw new NullPointerException("action is null!");
		}
		// Only text shares are checked for empty content here; image, web and app shares go
		// through without content checks. The failure is sent to the builder's own callback and no
		// screen is opened.
		if (builder.getContentType() == AbstractOneShareBuilder.TEXT && TextUtils.isEmpty(builder.getText())) { // 分享文本为空
			if (builder.getCallBack() != null) {
				builder.getCallBack().onShareFailed(builder.getPlatformId(), "分享文本为空");
			}
			return;
		}

		// The action is parked in the ShareTaskManager singleton rather than passed with the
		// launch call, and it is stored before the activity is started.
		ShareTaskManager.INSTANCE.setShareAction(builder);
		//打开分享activity
		OneShareActivity.actionStart(context);

	}

}
