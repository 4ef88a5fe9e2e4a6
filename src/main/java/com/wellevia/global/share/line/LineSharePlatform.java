/*
 * Supplies the Line app package and a log tag to the intent-based share base class; no other
 * behavior.
 */
package com.wellevia.global.share.line;

import com.wellevia.global.share.factory.IntentSharePlatform;

public class LineSharePlatform extends IntentSharePlatform {

    @Override
    protected String getTargetPackage() {
        return "jp.naver.line.android";
    }

    @Override
    protected String getLogTag() {
        return "LineSharePlatform--";
    }
}
