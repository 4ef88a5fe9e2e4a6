/*
 * Adds a topic id to the image builder. mTopicId stays null unless withTopicId is called, and
 * withTopicId returns this builder for chaining.
 */
package com.brimemex.oneshare.open.builder;

import com.brimemex.oneshare.open.IOneShareCallback;

/**
 * 分享图片到哔哩哔哩话题
 */
public class ImageBiliTopicBuilder extends ImageBuilder {
    public String mTopicId; // 话题id

    public ImageBiliTopicBuilder(int platformId, IOneShareCallback callback) {
        super(platformId, callback);
    }

    public ImageBiliTopicBuilder withTopicId(String topicId) {
        this.mTopicId = topicId;
        return this;
    }
}
