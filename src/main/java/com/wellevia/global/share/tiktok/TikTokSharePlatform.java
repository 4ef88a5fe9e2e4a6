package com.wellevia.global.share.tiktok;

import android.app.Activity;
import android.content.Intent;

import com.tiktok.open.sdk.share.Format;
import com.tiktok.open.sdk.share.MediaType;
import com.tiktok.open.sdk.share.ShareApi;
import com.tiktok.open.sdk.share.ShareRequest;
import com.tiktok.open.sdk.share.ShareResponse;
import com.tiktok.open.sdk.share.model.MediaContent;
import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.base.utils.AppInfoUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.share.factory.SharePlatform;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shares an image to TikTok through the TikTok share SDK, with the client key of the config's
 * tiktok_client_key. The SDK takes images and videos only, so a link share fails. TikTok answers
 * by starting the game's activity again with its result, which reaches this platform through
 * ShareManager.dispatchIntent (the activity's onNewIntent).
 */
public class TikTokSharePlatform extends SharePlatform {
    /** The TikTok apps (global and Asia) that take a share. */
    private static final String[] TIKTOK_APPS = {"com.zhiliaoapp.musically", "com.ss.android.ugc.trill"};
    /** TikTok's error code for a share the player cancelled. */
    private static final int ERROR_CANCEL = -2;

    private ShareApi shareApi;

    @Override
    protected void shareImage() {
        String app = null;
        for (String tiktok : TIKTOK_APPS) {
            if (app == null && AppInfoUtil.isPackageInstalled(context, tiktok)) {
                app = tiktok;
            }
        }
        if (app == null) {
            callback.onShareError(new AppUninstallException("TikTok not install"));
            return;
        }
        if (shareObj.getImgUri() == null) {
            callback.onShareError(new IllegalArgumentException("TikTok share image uri is null"));
            return;
        }
        // TikTok reads the image through the content URI, so it is granted read access first.
        context.grantUriPermission(app, shareObj.getImgUri(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Activity activity = (Activity) context;
        shareApi = new ShareApi(activity);
        ShareRequest request = new ShareRequest(ConfigResource.getStringValue(context, "tiktok_client_key", false),
                new MediaContent(MediaType.IMAGE, new ArrayList<>(Collections.singletonList(shareObj.getImgUri().toString()))),
                Format.DEFAULT, activity.getPackageName(), activity.getClass().getName());
        if (!shareApi.share(request)) {
            callback.onShareError(new IllegalStateException("TikTok share request not sent"));
        }
    }

    @Override
    protected void shareLink() {
        callback.onShareError(new IllegalArgumentException("TikTok shares images and videos only, not links"));
    }

    @Override
    public void onNewIntent(Intent intent) {
        ShareResponse response = shareApi == null ? null : shareApi.getShareResponseFromIntent(intent);
        if (response == null) {
            return; // not TikTok's answer
        }
        LogUtil.logDebug("--TikTokSharePlatform--answer: code = " + response.getErrorCode() + ", sub code = "
                + response.getSubErrorCode() + ", msg = " + response.getErrorMsg());
        if (response.isSuccess()) {
            callback.onShareSuccess();
        } else if (response.getErrorCode() == ERROR_CANCEL) {
            callback.onShareCancel();
        } else {
            callback.onShareError(new Exception("TikTok share: " + response.getErrorCode() + " "
                    + response.getSubErrorCode() + " " + response.getErrorMsg()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TikTok answers through the activity's new intent
    }

    @Override
    public void release() {
        shareApi = null;
    }
}
