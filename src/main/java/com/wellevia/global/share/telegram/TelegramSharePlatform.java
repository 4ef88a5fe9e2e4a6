/*
 * An IntentSharePlatform whose two overrides give the Telegram app's Android package as the target
 * and a log tag.
 */
package com.wellevia.global.share.telegram;

import com.wellevia.global.share.factory.IntentSharePlatform;

public class TelegramSharePlatform extends IntentSharePlatform {
    @Override
    protected String getTargetPackage() {
        return "org.telegram.messenger";
    }

    @Override
    protected String getLogTag() {
        return "TelegramSharePlatform--";
    }
}
