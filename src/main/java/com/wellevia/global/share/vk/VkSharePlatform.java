/*
 * An IntentSharePlatform whose two overrides give the VK app's Android package as the target and a
 * log tag.
 */
package com.wellevia.global.share.vk;

import com.wellevia.global.share.factory.IntentSharePlatform;

public class VkSharePlatform extends IntentSharePlatform {
    @Override
    protected String getTargetPackage() {
        return "com.vkontakte.android";
    }

    @Override
    protected String getLogTag() {
        return "VkSharePlatform--";
    }
}
