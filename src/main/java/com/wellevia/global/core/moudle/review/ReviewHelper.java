/*
 * Opens the app's Play Store listing or runs the in-app review flow from the Play Core review
 * library. requestReview asks a ReviewManager for a ReviewInfo, and when that task completes,
 * launchReview either launches the review flow with the result or reports the request's failure.
 * The flow's success or failure listener then calls the callback. Every failure reaches the
 * callback as onFail with code -1.
 */
package com.wellevia.global.core.moudle.review;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.wellevia.global.core.IGlobalSdkAPICallback;

public class ReviewHelper {

    /**
     * The intent is limited to the Play Store package, so startActivity throws if no activity in
     * that package handles it; there is no fallback to a browser.
     */
    public static void openStorePage(Activity activity) {
        String packageName = activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        intent.setPackage("com.android.vending");
        activity.startActivity(intent);
    }

    public static void requestReview(Activity activity, IGlobalSdkAPICallback.ICommonCallBack<Object> callBack) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> launchReview(manager, activity, callBack, task));

    }

    private static void launchReview(ReviewManager manager, Activity activity, IGlobalSdkAPICallback.ICommonCallBack callBack, Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
            flow.addOnSuccessListener(aVoid -> reportSuccess(callBack, aVoid))
                    .addOnFailureListener(e -> reportFailure(callBack, e));
        } else {
            Throwable e = task.getException();
            // A failed task that carries no exception still reports failure, with an empty
            // message.
            callBack.onFail(-1, e == null ? "" : e.getMessage());
        }
    }

    private static void reportFailure(IGlobalSdkAPICallback.ICommonCallBack callBack, Exception e) {
        callBack.onFail(-1, e.getMessage());
    }

    private static void reportSuccess(IGlobalSdkAPICallback.ICommonCallBack callBack, Void aVoid) {
        // The review flow yields Void, so success passes null to the callback.
        callBack.onSuccess(null);
    }

}
