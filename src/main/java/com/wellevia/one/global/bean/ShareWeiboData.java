package com.wellevia.one.global.bean;

import java.util.Map;

/**
 * Weibo super-topic share: the super group's name, its section and extra data sent on as JSON.
 */
public class ShareWeiboData {
    /**
     * 超话名称
     */
    public String superGroup;

    /**
     * 超话板块
     */
    public String section;

    /**
     * 额外信息, sent as a JSON string
     */
    public Map<String, String> extraInfo;
}
