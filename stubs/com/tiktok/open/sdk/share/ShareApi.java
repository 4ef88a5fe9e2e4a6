package com.tiktok.open.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Stand-in for the TikTok share SDK's ShareApi (not on Maven Central, not rebuilt): share hands the
 * request's media to the installed TikTok app (com.zhiliaoapp.musically or com.ss.android.ugc.trill)
 * as an ACTION_SEND_MULTIPLE with the client key and the caller's result activity. No TikTok app
 * answers here: the share ends when the result activity is started with TikTok's answer (a test's
 * own call), the extras share_error_code (0 a success, -2 cancelled), share_sub_error_code and
 * share_error_msg, which getShareResponseFromIntent reads.
 */
public class ShareApi {
    private static final String[] TIKTOK_APPS = {"com.zhiliaoapp.musically", "com.ss.android.ugc.trill"};

    private final Activity activity;

    public ShareApi(Activity activity) {
        this.activity = activity;
    }

    /** False when no TikTok app is installed or the request lacks its client key, media or result activity. */
    public boolean share(ShareRequest request) {
        String app = installedApp();
        if (app == null || TextUtils.isEmpty(request.clientKey) || request.mediaContent.getMediaPaths().isEmpty()
                || TextUtils.isEmpty(request.packageName) || TextUtils.isEmpty(request.resultActivityFullPath)) {
            return false;
        }
        ArrayList<Uri> media = new ArrayList<>();
        for (String path : request.mediaContent.getMediaPaths()) {
            media.add(Uri.parse(path));
        }
        activity.startActivity(new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setPackage(app)
                .setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, media)
                .putExtra("client_key", request.clientKey)
                .putExtra("caller_package", request.packageName)
                .putExtra("caller_result_activity", request.resultActivityFullPath)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        return true;
    }

    /** TikTok's answer carried by this intent, or null when it carries none. */
    public ShareResponse getShareResponseFromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra("share_error_code")) {
            return null;
        }
        return new ShareResponse(intent.getIntExtra("share_error_code", -1),
                intent.getIntExtra("share_sub_error_code", 0), intent.getStringExtra("share_error_msg"));
    }

    private String installedApp() {
        for (String app : TIKTOK_APPS) {
            try {
                activity.getPackageManager().getApplicationInfo(app, 0);
                return app;
            } catch (PackageManager.NameNotFoundException e) {
                // not this one
            }
        }
        return null;
    }
}
