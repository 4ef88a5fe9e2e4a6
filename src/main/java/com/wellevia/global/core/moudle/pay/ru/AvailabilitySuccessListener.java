/*
 * Passes a successful RuStore availability check to RuPayImpl.handleAvailability, using the
 * activity captured when init attached it. The untyped result is cast to FeatureAvailabilityResult
 * first.
 */
package com.wellevia.global.core.moudle.pay.ru;

import android.app.Activity;

import ru.rustore.sdk.core.feature.model.FeatureAvailabilityResult;
import ru.rustore.sdk.core.tasks.OnSuccessListener;

public final class AvailabilitySuccessListener implements OnSuccessListener {

    public final RuPayImpl payImpl;
    public final Activity activity;

    public AvailabilitySuccessListener(RuPayImpl payImpl, Activity activity) {
        this.payImpl = payImpl;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        this.payImpl.handleAvailability(activity, (FeatureAvailabilityResult) data);
    }
}
