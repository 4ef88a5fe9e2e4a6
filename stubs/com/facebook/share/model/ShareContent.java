package com.facebook.share.model;

/**
 * Stand-in for the Facebook share SDK's ShareContent (not rebuilt): what every share carries,
 * here the optional hashtag.
 */
public abstract class ShareContent {
    private final ShareHashtag shareHashtag;

    protected ShareContent(ShareHashtag shareHashtag) {
        this.shareHashtag = shareHashtag;
    }

    public ShareHashtag getShareHashtag() {
        return shareHashtag;
    }
}
