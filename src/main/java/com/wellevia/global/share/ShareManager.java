package com.wellevia.global.share;

import android.content.Context;
import android.content.Intent;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.share.factory.PlatformFactory;
import com.wellevia.global.share.factory.ShareCallback;
import com.wellevia.global.share.factory.ShareObj;
import com.wellevia.global.share.factory.SharePlatform;

public class ShareManager {


    /**
     * Only one share platform is held at a time. share replaces it, and reset or any final
     * callback clears it.
     */
    private SharePlatform platform;

    private static class InstanceHolder {
        private static ShareManager INSTANCE = new ShareManager();
    }


    public static ShareManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * 处理onActivityResult结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive when no share is in progress are dropped.
        if (platform != null) {
            platform.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void share(Context context, ShareObj shareObj, final ShareListener listener) {
        // An unsupported platform value logs a warning and reports an error to the listener.
        platform = PlatformFactory.create(shareObj.getSharePlatform());
        if (platform == null) {
            LogUtil.logWarning("ThirdShareManager---"+shareObj.getSharePlatform()+" is no support!!");
            listener.onShareError(new UnsupportedOperationException("share platform " + shareObj.getSharePlatform() + " is not supported"));
            return;
        }

        final SharePlatform current = platform;
        platform.share(context, shareObj, new ShareCallback() {
            @Override
            public void onShareError(Exception e) {
                listener.onShareError(e);
                // The listener hears each outcome before the platform, if still current, is released
                // and cleared, so later activity results no longer reach it.
                if (platform == current) {
                    reset();
                }
            }

            @Override
            public void onShareCancel() {
                listener.onShareCancel();
                if (platform == current) {
                    reset();
                }
            }

            @Override
            public void onShareSuccess() {
                listener.onShareSuccess();
                if (platform == current) {
                    reset();
                }
            }
        });

    }


    /**
     * Dispatches the intent to the current platform
     * @param intent
     */
    public void dispatchIntent(Intent intent) {
        if (platform != null) {
            platform.onNewIntent(intent);
        }
    }

    public void reset() {
        if (platform != null) {
            platform.release();
            platform = null;
        }
    }


}
