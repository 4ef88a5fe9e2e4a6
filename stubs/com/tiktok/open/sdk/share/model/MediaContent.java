package com.tiktok.open.sdk.share.model;

import com.tiktok.open.sdk.share.MediaType;

import java.util.ArrayList;

/**
 * Stand-in for the TikTok share SDK's MediaContent (not rebuilt): the media to share (images
 * here), as content URIs that TikTok was granted read access to.
 */
public class MediaContent {
    private final ArrayList<String> mediaPaths;

    public MediaContent(MediaType mediaType, ArrayList<String> mediaPaths) {
        this.mediaPaths = mediaPaths;
    }

    public ArrayList<String> getMediaPaths() {
        return mediaPaths;
    }
}
