/*
 * Callback for activity results; implementers may skip onNewIntent, which does nothing by default.
 */
package com.wellevia.global.share.factory;

import android.content.Intent;

public interface ActivityResultHandler {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    default void onNewIntent(Intent newIntent) {
        //do nothing
    }
}
