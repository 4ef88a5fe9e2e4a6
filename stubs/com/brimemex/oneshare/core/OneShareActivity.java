package com.brimemex.oneshare.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.brimemex.oneshare.open.IOneShareCallback;
import com.brimemex.oneshare.open.ShareAction;
import com.brimemex.oneshare.open.builder.AbstractOneShareBuilder;

/**
 * Stand-in for the OneShare core's share screen (the maker's share SDK with the platforms' share
 * SDKs, absent): it hands the pending share to the target platform's app as an ACTION_SEND
 * intent for a result, and the result ends the share: RESULT_OK is a success, an "error" extra a
 * failure, anything else a cancel. Platforms: 0 WeChat chat, 1 WeChat moments (WeChat's scene 0 or 1,
 * as the "scene" extra), 2 Weibo, 3 QQ, 4 QQ zone, 5 bilibili; another platform, or an app that is not
 * installed, fails the share.
 */
public class OneShareActivity extends Activity {
    private static final int REQUEST_SHARE = 0x5a4e;
    private static final String[] PLATFORM_APPS = {"com.tencent.mm", "com.tencent.mm", "com.sina.weibo", "com.tencent.mobileqq",
            "com.tencent.mobileqq", "tv.danmaku.bili"};

    private ShareAction action;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, OneShareActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action = ShareTaskManager.INSTANCE.takeShareAction();
        if (action == null) {
            finish();
            return;
        }
        int platform = action.getPlatformId();
        if (platform < 0 || platform >= PLATFORM_APPS.length) {
            end(false, "platform " + platform + " is not supported");
            return;
        }
        try {
            Intent send = sendIntent(action.getBuilder()).setPackage(PLATFORM_APPS[platform]);
            startActivityForResult(platform <= 1 ? send.putExtra("scene", platform) : send, REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            end(false, "the app of platform " + platform + " is not installed");
        }
    }

    private static Intent sendIntent(AbstractOneShareBuilder content) {
        Intent intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_SUBJECT, content.mTitle)
                .putExtra(Intent.EXTRA_TEXT, content.mContentType == AbstractOneShareBuilder.WEB ? content.mWebUrl : content.mText)
                .putExtra("description", content.mDescription);
        if (content.mImageBitmap != null) {
            intent.putExtra("bitmap", content.mImageBitmap);
        } else if (!TextUtils.isEmpty(content.mImageWebPath)) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(content.mImageWebPath));
        } else if (!TextUtils.isEmpty(content.mImageLocalPath)) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(content.mImageLocalPath)));
        }
        return intent.setType(content.mContentType == AbstractOneShareBuilder.IMAGE ? "image/*" : "text/plain");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SHARE || action == null) {
            return;
        }
        if (data != null && data.hasExtra("error")) {
            end(false, data.getStringExtra("error"));
        } else if (resultCode == RESULT_OK) {
            end(true, null);
        } else {
            end(false, null);
        }
    }

    /** Success, failure with its error, or (no error) a cancel. */
    private void end(boolean success, String error) {
        IOneShareCallback callback = action.getCallBack();
        int platform = action.getPlatformId();
        action = null;
        if (callback != null) {
            if (success) {
                callback.onShareSucceed(platform);
            } else if (error == null) {
                callback.onShareCancelled(platform);
            } else {
                callback.onShareFailed(platform, error);
            }
        }
        finish();
    }
}
