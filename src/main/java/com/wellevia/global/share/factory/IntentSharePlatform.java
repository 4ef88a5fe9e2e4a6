/*
 * Base for platforms that share through an Android ACTION_SEND chooser; subclasses supply only a
 * log tag and an optional target package. Both share paths build the send intent, limit it to the
 * target package when one is given, and check that some activity can take it. They then wrap it in
 * a chooser and start it for result with request code 1001. onActivityResult turns that request's
 * result into cancel or success.
 */
package com.wellevia.global.share.factory;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.base.utils.LogUtil;

import java.io.File;

public abstract class IntentSharePlatform extends SharePlatform {
    @Override
    protected void shareImage() {
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("image/*");

        Uri imgUri = shareObj.getImgUri();
        if (imgUri == null) {
            LogUtil.logWarning(getLogTag()+" imgUri = null");
            return;
        }
        // Apps that receive the share cannot be given a raw file URI, so it is turned into a
        // content URI under the authority "<package>.globalSDK.fileProvider". FileProvider throws
        // if that authority or the file's path is not configured.
        if ("file".equals(imgUri.getScheme())) {
            LogUtil.logDebug(getLogTag()+" Uri is file scheme, convert by FileProvider auto : "+imgUri.getPath());

            imgUri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".globalSDK.fileProvider", new File(imgUri.getPath()));
        }
        sendIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
        // With a null or empty target package the intent is left open, and the chooser lists every
        // app that accepts it.
        if (!TextUtils.isEmpty(getTargetPackage())) {
            sendIntent.setPackage(getTargetPackage());
        }

        // Resolving first means a missing target app is reported as AppUninstallException instead
        // of opening an empty chooser.
        if (context.getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            callback.onShareError(new AppUninstallException("not install"));
            return ;
        }

        Intent chooser = Intent.createChooser(sendIntent,"Share");
        // The read grant on the chooser lets the chosen app open the content URI produced above.
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            callback.onShareError(new Exception("caller error:Context valid"));
            return ;
        }
        ((Activity) context).startActivityForResult(chooser, 1001);


    }

    @Override
    protected void shareLink() {
        if (TextUtils.isEmpty(shareObj.getWebLink())) {
            LogUtil.logWarning(getLogTag()+"webLink is empty!!");
            return ;
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareObj.getWebLink());
        sendIntent.setType("text/plain");
        if (!TextUtils.isEmpty(getTargetPackage())) {
            sendIntent.setPackage(getTargetPackage());
        }

        if (context.getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            callback.onShareError(new AppUninstallException("not install"));
            return ;
        }

        Intent chooser = Intent.createChooser(sendIntent,"Share");
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            callback.onShareError(new Exception("caller error:Context valid"));
            return ;
        }
        ((Activity) context).startActivityForResult(chooser, 1001);

    }



    @Override
    public void release() {

    }

    /**
     * Used only as a prefix in log messages.
     */
    protected abstract String getLogTag();
    /**
     * Returning null or empty leaves the share unrestricted.
     */
    protected abstract String getTargetPackage();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so results from unrelated activities never reach the
        // callback.
        if (requestCode == 1001) {
            // 不准确：非取消的结果都视为分享成功
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onShareCancel();
            } else {
                callback.onShareSuccess();
            }
        }
    }
}
