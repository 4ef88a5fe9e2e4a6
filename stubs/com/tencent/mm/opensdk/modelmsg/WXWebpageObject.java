package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat Open SDK (not rebuilt): a shared web page.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
