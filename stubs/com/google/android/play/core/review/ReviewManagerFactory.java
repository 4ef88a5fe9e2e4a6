package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the Play In-App Review API ({@code com.google.android.play:review}). The review
 * flow is run by the Play Store app: when it is not installed the request fails, as the real API
 * does; when it is, the flow ends at once (the real API, too, tells nothing about whether a
 * review card was shown or a rating given).
 */
public final class ReviewManagerFactory {
    private static final String PLAY_STORE = "com.android.vending";

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                try {
                    appContext.getPackageManager().getPackageInfo(PLAY_STORE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return Tasks.forException(new IllegalStateException("Play Store is not installed"));
                }
                return Tasks.forResult(new ReviewInfo(appContext.getPackageName()));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                if (reviewInfo == null || !reviewInfo.packageName.equals(activity.getPackageName())) {
                    return Tasks.forException(new IllegalArgumentException("ReviewInfo is not for this app"));
                }
                return Tasks.forResult(null);
            }
        };
    }
}
