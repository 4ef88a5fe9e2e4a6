/*
 * Wraps a finished builder. The getters read the builder's fields at each call, so changes to the
 * builder after build still show through. newAction creates a builder by reflection through a
 * public (int, IOneShareCallback) constructor, which each builder shown here declares. A class
 * without that constructor, or one whose construction fails, raises IllegalArgumentException that
 * carries the cause.
 */
package com.brimemex.oneshare.open;

import com.brimemex.oneshare.open.builder.AbstractOneShareBuilder;

/**
 * 一次分享：构建器的内容、目标平台和回调
 */
public class ShareAction {
    private final AbstractOneShareBuilder builder;

    public ShareAction(AbstractOneShareBuilder builder) {
        this.builder = builder;
    }

    /**
     * 创建指定类型的构建器
     */
    public static <T extends AbstractOneShareBuilder> T newAction(Class<T> builderClass, int platformId, IOneShareCallback callback) {
        try {
            return builderClass.getConstructor(int.class, IOneShareCallback.class).newInstance(platformId, callback);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no share builder " + builderClass, e);
        }
    }

    public AbstractOneShareBuilder getBuilder() {
        return builder;
    }

    public int getContentType() {
        return builder.mContentType;
    }

    public String getText() {
        return builder.mText;
    }

    public IOneShareCallback getCallBack() {
        return builder.mCallBack;
    }

    public int getPlatformId() {
        return builder.mPlatformId;
    }
}
