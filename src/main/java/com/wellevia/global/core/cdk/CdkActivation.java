/*
 * Contract for starting an activation-code check from an activity, reporting outcomes through a
 * callback.
 */
package com.wellevia.global.core.cdk;

import android.app.Activity;

interface CdkActivation {

    void activate(Activity activity, String userId, String token, String serverId, CdkCallback callback);
}
