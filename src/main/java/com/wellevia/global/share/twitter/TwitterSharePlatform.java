/*
 * An IntentSharePlatform whose two overrides give the Twitter app's Android package as the target
 * and a log tag.
 */
package com.wellevia.global.share.twitter;

import com.wellevia.global.share.factory.IntentSharePlatform;

public class TwitterSharePlatform extends IntentSharePlatform {
    @Override
    protected String getTargetPackage() {
        return "com.twitter.android";
    }

    @Override
    protected String getLogTag() {
        return "TwitterSharePlatform--";
    }
}
