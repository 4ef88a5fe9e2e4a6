/*
 * Shares an image or a link through Facebook's ShareDialog, and needs the context to be an
 * Activity because it is cast to one. Each share path checks that the Facebook app is installed
 * and that its input is present, creates the dialog and CallbackManager if they are missing, and
 * registers a callback that passes success, cancel and error on to the SharePlatform callback. An
 * http or https image goes to Facebook as a URL. Any other image is decoded on the ThreadPoolUtil
 * pool by DecodeImageTask, then ShareBitmapTask shows it on the UI thread. onActivityResult hands
 * the result to the CallbackManager and then drops both objects, so the next share starts fresh.
 */
package com.wellevia.global.share.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.base.utils.AppInfoUtil;
import com.wellevia.global.base.utils.BitmapUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ThreadPoolUtil;
import com.wellevia.global.share.factory.SharePlatform;

public class FacebookSharePlatform extends SharePlatform {

    /**
     * Created on the first share after a reset and set back to null in onActivityResult;
     * sharePhoto checks that it is still set before showing anything.
     */
    private ShareDialog shareDialog;

    /**
     * Non-null only while a dialog is waiting for its activity result, which is what lets
     * onActivityResult decide whether to forward anything.
     */
    private CallbackManager callbackManager;


    /**
     * This runs on every share, so the FB SDK always does its background work on the ThreadPoolUtil
     * pool.
     */
    private void initSdk() {
        // 为FB SDK设置异步的线程池
        FacebookSdk.setExecutor(ThreadPoolUtil.getExecutor());
    }

    @Override
    protected void shareImage() {
        initSdk();

        // The install check runs before any dialog is built, so a missing app costs nothing beyond
        // the AppUninstallException sent to the callback.
        if (!AppInfoUtil.isPackageInstalled(context, "com.facebook.katana")) {

            callback.onShareError(new AppUninstallException("Facebook not install"));
            return ;
        }

        // A null ShareObj is caught here as well as a null image, and both are reported as
        // IllegalArgumentException.
        if (shareObj == null || shareObj.getImgUri() == null) {
            callback.onShareError(new IllegalArgumentException("Facebook share image uri is null"));
            return;
        }

        // A dialog left over from a share whose activity result has not arrived yet is reused,
        // together with its CallbackManager.
        if (shareDialog == null) {
            shareDialog = new ShareDialog((Activity) context);
            callbackManager = CallbackManager.Factory.create();
        }

        // The registered callback only relays the outcome; in ShareManager that relay also
        // triggers reset, but release here does nothing, so only onActivityResult clears the
        // dialog fields.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtil.logDebug("FacebookSharePlatform---分享成功：" + result.getPostId());
                callback.onShareSuccess();
            }

            @Override
            public void onCancel() {

                LogUtil.logWarning("FacebookSharePlatform---分享取消：");
                callback.onShareCancel();
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.logWarning("FacebookSharePlatform---分享失败：" + error.getMessage());
                callback.onShareError(error);
            }
        });
        // Check if auto sharing through Facebook Dialog is available.
        if (!ShareDialog.canShow(SharePhotoContent.class)) {
            // Registration has already happened above, so only the error callback fires here and
            // nothing is shown.
            callback.onShareError(new IllegalStateException("Facebook ShareDialog cannot show SharePhotoContent"));
            return;
        }

        final Uri imageUri = shareObj.getImgUri();
        // The hashtag is read from shareObj on the calling thread, so the background decode task
        // gets a ready value instead of touching shareObj later.
        final ShareHashtag shareHashtag = getHashtag();

        // If web url set as share image uri, pass it to facebook directly;
        // Otherwise decode the image from uri, the image dimension
        // should be less than or equals 2048 * 2048.
        if (isWebUri(imageUri)) {
            // Facebook is given the remote URL as is, so no local decoding or size limit applies
            // to it.
            SharePhoto photo = new SharePhoto.Builder()
                    .setImageUrl(imageUri)
                    .build();
            sharePhoto(photo, shareHashtag);
        } else {
            // Decoding runs off the UI thread; the result comes back through runOnUiThread in
            // ShareBitmapTask, which calls sharePhoto.
            ThreadPoolUtil.execute(new DecodeImageTask(this, imageUri, shareHashtag));
        }
    }

    @Override
    protected void shareLink() {
        initSdk();

        if (!AppInfoUtil.isPackageInstalled(context, "com.facebook.katana")) {
            callback.onShareError(new AppUninstallException("Facebook not install"));
            return ;
        }

        // A null or empty link is rejected before any dialog is created.
        if (TextUtils.isEmpty(shareObj.getWebLink())) {
            callback.onShareError(new IllegalArgumentException("Facebook share link is null"));
            return;
        }

        if (shareDialog == null) {
            shareDialog = new ShareDialog((Activity) context);
            callbackManager = CallbackManager.Factory.create();
        }

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtil.logDebug("FacebookSharePlatform---分享成功：" + result.getPostId());
                callback.onShareSuccess();
            }

            @Override
            public void onCancel() {

                LogUtil.logWarning("FacebookSharePlatform---分享取消：");
                callback.onShareCancel();
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.logWarning("FacebookSharePlatform---分享失败：" + error.getMessage());
                callback.onShareError(error);
            }
        });
        // Check if auto sharing through Facebook Dialog is available.
        if (!ShareDialog.canShow(ShareLinkContent.class)) {
            callback.onShareError(new IllegalStateException("Facebook ShareDialog cannot show ShareLinkContent"));
            return;
        }

        // The link string is parsed with Uri.parse as the content URL, and it is not checked for
        // being http or https.
        final ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareObj.getWebLink()));

        final ShareHashtag shareHashtag = getHashtag();
        if (shareHashtag != null) {
            LogUtil.logDebug("FacebookSharePlatform---set HashTag："+shareHashtag);
            builder.setShareHashtag(shareHashtag);
        }
        ShareLinkContent linkContent = builder.build();
        shareDialog.show(linkContent);


    }

    /**
     * For example, "#wellness" yields a hashtag, while "wellness" or an empty value yields null,
     * and callers then build content without one.
     */
    public ShareHashtag getHashtag() {
        // HashTag必须是#开头
        if (!TextUtils.isEmpty(shareObj.getHashTag())
                && shareObj.getHashTag().startsWith("#")) {
            return new ShareHashtag.Builder()
                    .setHashtag(shareObj.getHashTag())
                    .build();
        }
        return null;
    }

    /**
     * Nothing is released here; the dialog and CallbackManager stay until onActivityResult clears
     * them.
     */
    @Override
    public void release() {

    }

    /**
     * Called directly for web images and from ShareBitmapTask for decoded ones. If
     * onActivityResult has cleared the dialog while a decode was running, the share ends with a
     * "not ready" error.
     */
    final void sharePhoto(SharePhoto photo, ShareHashtag shareHashtag) {
        if (photo != null && shareDialog != null) {
            final SharePhotoContent.Builder builder = new SharePhotoContent.Builder()
                    .addPhoto(photo);

            if (shareHashtag != null) {
                LogUtil.logDebug("FacebookSharePlatform---set HashTag："+shareHashtag);
                builder.setShareHashtag(shareHashtag);
            }
            SharePhotoContent content = builder.build();
            shareDialog.show(content);
        } else {
            callback.onShareError(new IllegalStateException("Facebook ShareDialog not ready"));
        }
    }

    private boolean isWebUri(Uri uri) {
        if (uri == null) {
            return false;
        }

        String scheme = uri.getScheme();
        return !TextUtils.isEmpty(scheme) &&
                ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any request code are forwarded while a dialog is pending, and the fields are
        // then cleared whatever the CallbackManager did with the result.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);

            shareDialog = null;
            callbackManager = null;
        }
    }


    /**
     * This is an inner class, but it still carries an explicit platform reference and reads the
     * context and callback through it.
     */
    class DecodeImageTask implements Runnable {
        final FacebookSharePlatform platform;
        final Uri uri;
        final ShareHashtag hashtag;

        DecodeImageTask(FacebookSharePlatform platform, Uri uri, ShareHashtag hashtag) {
            this.platform = platform;
            this.uri = uri;
            this.hashtag = hashtag;
        }

        @Override
        public void run() {
            // The bitmap is sampled down to fit within 2048 by 2048; a null result is handled on
            // the UI thread rather than here.
            Bitmap bitmap = BitmapUtils.decodeSampledBitmap(platform.context, uri, 2048, 2048);
            ((Activity) platform.context).runOnUiThread(new ShareBitmapTask(this, bitmap));
        }

        /**
         * Runs on the UI thread, so sharePhoto and the dialog are only touched there.
         */
        class ShareBitmapTask implements Runnable {
            final DecodeImageTask task;
            final Bitmap bitmap;

            ShareBitmapTask(DecodeImageTask task, Bitmap bitmap) {
                this.task = task;
                this.bitmap = bitmap;
            }

            @Override
            public void run() {
                // A failed decode reports the URI in the error message and shows no dialog.
                if (bitmap == null) {
                    task.platform.callback.onShareError(new IllegalStateException("Facebook decode image from uri failed: " + task.uri));
                    return;
                }
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build();
                task.platform.sharePhoto(photo, task.hashtag);
            }
        }
    }

}
