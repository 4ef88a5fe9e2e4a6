/*
 * Supplies the Instagram app package and a log tag to the intent-based share base class; no other
 * behavior.
 */
package com.wellevia.global.share.ins;

import com.wellevia.global.share.factory.IntentSharePlatform;

public class InsSharePlatform extends IntentSharePlatform {
    @Override
    protected String getTargetPackage() {
        return "com.instagram.android";
    }

    @Override
    protected String getLogTag() {
        return "InsSharePlatform--";
    }
}
