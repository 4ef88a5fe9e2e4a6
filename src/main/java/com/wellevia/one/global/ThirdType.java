package com.wellevia.one.global;

/**
 * Codes are sent as raw ints, so changing a value breaks conversion. 6, 20, 21 and 23 are
 * unassigned here. DEFAULT (-1) is the same value the converters return for no match.
 */
public class ThirdType {
    //游客
    public static final int GUEST = 0;
    //Facebook
    public static final int FACEBOOK = 1;
    //Google
    public static final int GOOGLE = 2;
    //Twitter
    public static final int TWITTER = 3;
    //Line
    public static final int LINE = 4;
    //GooglePlay
    public static final int GOOGLEPLAY = 5;
    //Phone
    public static final int PHONE = 7;
    //Email
    public static final int EMAIL = 8;
    //VK
    public static final int VK = 9;
    //Naver
    public static final int NAVER = 10;
    //Apple
    public static final int APPLE = 11;
    //Wechat
    public static final int WECHAT = 12;
    //继承码
    public static final int INHERIT_CODE = 13;
    //Yandex
    public static final int YANDEX = 14;
    //MailRu
    public static final int MAILRU = 15;
    //InfiPlay
    public static final int INFIPLAY = 16;
    //华为
    public static final int HW = 17;
    //分享码
    public static final int SHARE_CODE = 18;
    //荣耀
    public static final int HONOR = 19;
    //PC
    public static final int PC = 22;
    //APJ
    public static final int APJ = 24;
    //CR
    public static final int CR = 25;
    //WmPass
    public static final int WmPass = 26;
    //无默认登录渠道
    public static final int DEFAULT = -1;
}
