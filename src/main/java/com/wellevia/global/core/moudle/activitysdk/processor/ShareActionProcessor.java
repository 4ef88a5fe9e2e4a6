/*
 * Turns a JS share request into a ShareObj and hands it to the UI platform's shareOtherPlatforms,
 * replying to JS with result JSON of 0 success, -1 failure or -2 cancel. handleAction maps
 * platform and message types, then takes one of two paths: a link share goes straight to
 * shareToPlatform, while an image share first downloads the image through AccountApi to a local
 * file, turns it into a content Uri and then shares that. A path that cannot start a share replies
 * -1 "failure" itself; otherwise the reply comes from the share callback.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.utils.FileUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.js_bean.JsActionBean;
import com.wellevia.global.core.bean.js_bean.JsShareParam;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.web.callback.ResultCallBack;
import com.wellevia.global.share.factory.ShareObj;

import java.io.File;
import java.lang.reflect.Type;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

public class ShareActionProcessor extends BaseActionProcessor<JsShareParam> {

  @Override
  protected String getActionName() {
    return "-ShareActionProcessor-";
  }

  @Override
  protected void handleAction(final Context context, JsShareParam shareParam,
                              final ResultCallBack callBack) {
    String shareLink = shareParam.getWebPageURL();
    // map the JS platform type to the share platform and scene
    int sharePlatform;
    // scene stays 0 unless platform type 0 is chosen; types 0 and 1 both give platform 12 and
    // differ only by scene, and any type outside 0 to 5, for example 7 or -1, falls through to
    // platform 3.
    int scene = 0;
    if (shareParam.getPlatformType() == 0) {
      sharePlatform = 12;
      scene = 1;
    } else if (shareParam.getPlatformType() == 1) {
      sharePlatform = 12;
    } else if (shareParam.getPlatformType() == 2) {
      sharePlatform = 1;
    } else if (shareParam.getPlatformType() == 3) {
      sharePlatform = 16;
    } else if (shareParam.getPlatformType() == 4) {
      sharePlatform = 9;
    } else if (shareParam.getPlatformType() == 5) {
      sharePlatform = 4;
    } else {
      sharePlatform = 3;
    }

    // message type
    int shareType;
    // Message type 1 selects share type 2, the image path; every other value, including 0, selects
    // share type 0, a web link share.
    if (shareParam.getMessageType() == 1) {
      shareType = 2;
    } else {
      shareType = 0;
    }

    if (shareType == 2) {
      String imageUrl = shareParam.getImageURL();
      if (!TextUtils.isEmpty(imageUrl)) {
        downloadAndShareImage(context, sharePlatform, imageUrl, scene, callBack);
        // Returning here matters: the download reports its own result asynchronously, and falling
        // through would also send an immediate failure to JS.
        return;
      } else {
        LogUtil.logError(getActionName() + "share image, but imageURL is empty");
      }
    } else {
      if (!TextUtils.isEmpty(shareLink)) {
        shareToPlatform(
            context,
            new ShareObj.Builder()
                .setSharePlatform(sharePlatform)
                .setShareType(shareType)
                .setWebLink(shareLink)
                .setShareScene(scene)
                .build(),
            callBack);
        return;
      } else {
        LogUtil.logError(getActionName() + "share link, but link is empty");
      }
    }
    // Reached only when the needed image URL or link is empty, so JS still gets a reply.
    callBack.onResult(ActivitySdkManager.createJsResultJson(-1, "failure"));
  }

  private void downloadAndShareImage(Context context, int sharePlatform, String imgUrl, int scene, ResultCallBack callBack) {
    String imageDir = FileUtils.getStorageDir(context);
    // All image shares use this one file name in the storage dir, so two shares running at once
    // work on the same file.
    final File file = new File(imageDir, "shareImage.jpg");
    // The response body is written to the file on an io thread, and the observer then runs on the
    // main thread, where the Uri is built and the share is started.
    AccountApi.download(imgUrl)
        .observeOn(Schedulers.io())
        .map(responseBody -> saveImage(file, responseBody))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Boolean>() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onNext(Boolean isSuccess) {
            // A null or false result from saveImage is handled like an error: JS gets -1 "failure"
            // and no share is started.
            if (isSuccess == null || !isSuccess) {
              LogUtil.logError(getActionName() + "unknown error on save image");
              callBack.onResult(ActivitySdkManager.createJsResultJson(-1, "failure"));
              return;
            }

            // The authority is the app's package name plus ".globalSDK.fileProvider";
            // getUriForFile fails unless a FileProvider with that authority is declared and its
            // configured paths cover the file.
            shareImageUri(context, sharePlatform, FileProvider
                .getUriForFile(context, context.getPackageName() + ".globalSDK.fileProvider",
                    file), scene, callBack);
          }

          @Override
          public void onError(Throwable e) {
            LogUtil.logError(getActionName() + "unknown error on save image");
            callBack.onResult(ActivitySdkManager.createJsResultJson(-1, "failure"));
          }

          @Override
          public void onComplete() {

          }
        });

  }

  /**
   * Returns FileUtils.writeFile's result for the response's byte stream; an exception thrown here
   * reaches the observer's onError, which replies -1 "failure".
   */
  private static Boolean saveImage(File file, ResponseBody body) throws Exception {
    return FileUtils.writeFile(file, body.byteStream(), false);
  }

  /**
   * Image shares always use share type 2 with the Uri in place of a web link, keeping the scene
   * that handleAction derived.
   */
  private void shareImageUri(Context context, int platform, Uri uri, int scene,
                             ResultCallBack callBack) {
    shareToPlatform(
        context,
        new ShareObj.Builder()
            .setSharePlatform(platform)
            .setShareType(2)
            .setImgUri(uri)
            .setShareScene(scene)
            .build(),
        callBack);
  }

  /**
   * Shared by the link and image paths; the three IShareCallback outcomes map to 0 success, -1
   * failure and -2 cancel.
   */
  private void shareToPlatform(Context context, ShareObj shareObj, final ResultCallBack callBack) {
    GlobalSDKUIPlatform.getInstance()
        .shareOtherPlatforms(
            context,
            shareObj,
            new IGlobalSdkAPICallback.IShareCallback() {
              @Override
              public void onShareCancel() {
                callBack.onResult(ActivitySdkManager.createJsResultJson(-2, "cancel"));
              }

              @Override
              public void onShareFail() {
                callBack.onResult(ActivitySdkManager.createJsResultJson(-1, "failure"));
              }

              @Override
              public void onShareSuccess() {
                callBack.onResult(ActivitySdkManager.createJsResultJson(0, "success"));
              }
            });
  }

  @Override
  protected Type getDataType() {
    return new TypeToken<JsActionBean<JsShareParam>>() {
    }.getType();
  }
}
