/*
 * Enumerates share targets, each tied to a fixed int code that fromInt maps back to its constant;
 * the codes skip 5 to 9.
 */
package com.wellevia.one.global.bean;

public enum ShareMixPlatform {
    SINA(1), QQ(2), QQ_ZONE(3),
    BILIBILI(4),
    WX_Session(10), WX_TimeLine(11),
    Facebook(12), VK(13), Ins(14), TWITTER(15), LINE(16), NAVER(17), TIKTOK(18), DISCORD(19), TELEGRAM(20);

    int type;

    ShareMixPlatform(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Linear scan over values(); an unknown code such as 7 throws IllegalArgumentException rather
     * than returning null.
     */
    public static ShareMixPlatform fromInt(int value) {
        for (ShareMixPlatform val : ShareMixPlatform.values()) {
            if (val.type == value) {
                return val;
            }
        }
        throw new IllegalArgumentException("Invalid int value for ShareMixPlatform enum");
    }
}
