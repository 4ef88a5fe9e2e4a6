/*
 * Forwards the code entry screen's cancel and finish events unchanged to the CdkCallback given at
 * construction.
 */
package com.wellevia.global.core.cdk;

import com.wellevia.global.core.cdk.ui.ActivateCodeActivity;

class ActivateListenerAdapter implements ActivateCodeActivity.ActivateListener {

    final CdkActivationImpl helper;

    final CdkCallback callback;

    ActivateListenerAdapter(CdkActivationImpl helper, CdkCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void cancel() {
        callback.cancel();
    }

    @Override
    public void finish() {
        callback.finish();
    }
}
