package com.wellevia.global.core.moudle.pay.ru;

import ru.rustore.sdk.core.tasks.OnFailureListener;

/**
 * A failed availability check is only logged, and init does not fail.
 */
public final class AvailabilityFailureListener implements OnFailureListener {

    public final RuPayImpl payImpl;

    public AvailabilityFailureListener(RuPayImpl payImpl) {
        this.payImpl = payImpl;
    }

    @Override
    public void onFailure(Throwable throwable) {
        this.payImpl.logEnvironmentError(throwable);
    }
}
