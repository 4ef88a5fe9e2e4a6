package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat Open SDK (not rebuilt): a shared message around one media object
 * (a web page or an image).
 */
public class WXMediaMessage {
    public String title;
    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
    }
}
