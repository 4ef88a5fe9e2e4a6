/*
 * Opens the app's Play Store listing, or runs the Play in-app review flow and reports the result
 * to an SDK callback. requestReview asks the Play review manager for a ReviewInfo. When that task
 * finishes, handleReviewInfo either launches the review flow with it or reports failure. The
 * listeners on the launch task forward its result to the callback, and every failure path calls
 * onFail with code -1.
 */
package com.wellevia.global.core.moudle.review;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.wellevia.global.core.IGlobalSdkAPICallback;

public class ReviewManager {

    public static void openStorePage(final Activity context) {
        String appPackageName = context.getPackageName();
        // The listing URL is built from this app's own package name, and setPackage limits the
        // intent to the Play Store app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
        intent.setPackage("com.android.vending");
        context.startActivity(intent);
    }

    public static void requestReview(final Activity activity, final IGlobalSdkAPICallback.ICommonCallBack<Object> callBack) {
        // The Play library type is fully qualified because this class has the same simple name.
        final com.google.android.play.core.review.ReviewManager reviewManager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> handleReviewInfo(reviewManager, activity, callBack, task));
    }

    private static void handleReviewInfo(com.google.android.play.core.review.ReviewManager reviewManager, Activity activity,
            IGlobalSdkAPICallback.ICommonCallBack callBack, Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            // We can get the ReviewInfo object
            ReviewInfo reviewInfo = task.getResult();
            // launchReviewFlow needs the ReviewInfo from the completed request, so it can only
            // start inside this listener.
            Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
            flow.addOnSuccessListener(v -> onReviewSuccess(callBack, v));
            flow.addOnFailureListener(e -> onReviewError(callBack, e));
        } else {
            // There was some problem requesting the review flow.
            Exception exception = task.getException();
            // A failed task with no exception is reported with an empty message instead of null.
            callBack.onFail(-1, exception == null ? "" : exception.getMessage());
        }
    }

    private static void onReviewError(IGlobalSdkAPICallback.ICommonCallBack callBack, Exception e) {
        callBack.onFail(-1, e.getMessage());
    }

    private static void onReviewSuccess(IGlobalSdkAPICallback.ICommonCallBack callBack, Void v) {
        // The Void result carries no data, so success is reported with a null payload.
        callBack.onSuccess(null);
    }
}
