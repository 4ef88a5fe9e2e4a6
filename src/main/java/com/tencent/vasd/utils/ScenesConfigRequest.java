package com.tencent.vasd.utils;

/**
 * The query of a scene's config request; ScenesUtils sends each field as a URL parameter.
 */
public class ScenesConfigRequest {
    public String scene;
    public String gameId;
    public String did;
    public String channelId;
    public String openid;
    public String os;
    public String seq;
    public String token;
    public String role;
    public String area;
}
