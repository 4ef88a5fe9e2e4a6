/*
 * Describes one share request as a fixed set of values, filled in through the nested Builder and
 * read by SharePlatform.share and its subclasses. Each Builder setter stores one value and returns
 * the same Builder, so the calls chain. build() copies the six current values into a new ShareObj,
 * so later setter calls on the Builder leave objects already built unchanged.
 */
package com.wellevia.global.share.factory;

import android.net.Uri;

/**
 * What to share and where. Share type 0 is a link (webLink), 2 is an image (imgUri); the platform
 * is one of the ids registered in PlatformFactory. The scene only matters to WeChat (0 session,
 * 1 timeline).
 */
public class ShareObj {
    private final int sharePlatform;
    private final int shareType;
    private final String webLink;
    private final Uri imgUri;
    private final int shareScene;
    private final String hashTag;

    /**
     * Copies field by field from the builder. A setter that was never called leaves 0 or null, so
     * an unset type reads as 0 (the link type) and an unset scene reads as 0.
     */
    private ShareObj(Builder builder) {
        this.sharePlatform = builder.sharePlatform;
        this.shareType = builder.shareType;
        this.webLink = builder.webLink;
        this.imgUri = builder.imgUri;
        this.shareScene = builder.shareScene;
        this.hashTag = builder.hashTag;
    }

    public int getSharePlatform() {
        return sharePlatform;
    }

    public int getShareType() {
        return shareType;
    }

    public String getWebLink() {
        return webLink;
    }

    public Uri getImgUri() {
        return imgUri;
    }

    public int getShareScene() {
        return shareScene;
    }

    public String getHashTag() {
        return hashTag;
    }

    public static class Builder {
        private int sharePlatform;
        private int shareType;
        private String webLink;
        private Uri imgUri;
        private int shareScene;
        private String hashTag;

        public Builder setSharePlatform(int sharePlatform) {
            this.sharePlatform = sharePlatform;
            return this;
        }

        public Builder setShareType(int shareType) {
            this.shareType = shareType;
            return this;
        }

        public Builder setWebLink(String webLink) {
            this.webLink = webLink;
            return this;
        }

        public Builder setImgUri(Uri imgUri) {
            this.imgUri = imgUri;
            return this;
        }

        public Builder setShareScene(int shareScene) {
            this.shareScene = shareScene;
            return this;
        }

        public Builder setHashTag(String hashTag) {
            this.hashTag = hashTag;
            return this;
        }

        /**
         * A Builder can be reused: each build() makes a separate ShareObj from the values set so
         * far.
         */
        public ShareObj build() {
            return new ShareObj(this);
        }
    }
}
