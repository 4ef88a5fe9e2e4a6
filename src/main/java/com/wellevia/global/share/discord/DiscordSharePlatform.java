/*
 * Supplies a target app package and a log tag to the intent-based share base class, adding no
 * share logic of its own.
 */
package com.wellevia.global.share.discord;

import com.wellevia.global.share.factory.IntentSharePlatform;

public class DiscordSharePlatform extends IntentSharePlatform {
    @Override
    protected String getTargetPackage() {
        return "com.discord";
    }

    @Override
    protected String getLogTag() {
        return "DiscordSharePlatform--";
    }
}
