/*
 * Adds super-topic fields to the image builder. Each with-method sets one field and returns this
 * builder for chaining. Name and section start as empty strings, but the extra JSON stays null
 * until it is set. Readers of mSgExtParam must therefore allow for null.
 */
package com.brimemex.oneshare.open.builder;

import com.brimemex.oneshare.open.IOneShareCallback;

/**
 * 分享到微博超话：超话名称、版块和附加信息
 */
public class ImageSuperGroupBuilder extends ImageBuilder {
    public String mSgName = ""; // 超话名称
    public String mSecName = ""; // 超话版块
    public String mSgExtParam; // 附加信息(JSON)

    public ImageSuperGroupBuilder(int platformId, IOneShareCallback callback) {
        super(platformId, callback);
    }

    public ImageSuperGroupBuilder withSgName(String sgName) {
        this.mSgName = sgName;
        return this;
    }

    public ImageSuperGroupBuilder withSecName(String secName) {
        this.mSecName = secName;
        return this;
    }

    public ImageSuperGroupBuilder withSgExtParam(String sgExtParam) {
        this.mSgExtParam = sgExtParam;
        return this;
    }
}
