/*
 * Holds process-wide configuration in static fields that the getters read back. init stores the
 * URL, the game, device and user IDs, and the remote-log flag, while setLanguage stores the
 * language on its own. Until init runs, the getters return null and the flag reads false. A later
 * init overwrites all five values.
 */
package com.tencent.vasd;

public class Startup {

    private static String gameID;
    private static String url;
    private static String language;
    private static String deviceID;
    private static String userID;
    private static boolean isRemoteLog;

    /**
     * 获取deviceID
     */
    public static String getDeviceID() {
        return deviceID;
    }

    /**
     * 获取gameID
     */
    public static String getGameID() {
        return gameID;
    }

    /**
     * 多语言类型
     */
    public static String getLanguage() {
        return language;
    }

    /**
     * 获取H5UI地址
     */
    public static String getUrl() {
        return url;
    }

    /**
     * 获取userID
     */
    public static String getUserID() {
         return userID;
    }

    /**
     * 初始化
     */
    public static void init(String url, String gameID, String deviceID, String userID) {
         // The four-argument form turns remote logging on.
         init(url, gameID, deviceID, userID, true);
    }

    /**
     * 初始化配置
     */
    public static void init(String url, String gameID, String deviceID, String userID, boolean isRemoteLog) {
        System.out.println("startup");
        Startup.url = url;
        Startup.gameID = gameID;
        Startup.deviceID = deviceID;
        Startup.userID = userID;
        Startup.isRemoteLog = isRemoteLog;
    }

    /**
     * 判断是否远程log开启
     */
    public static boolean isIsRemoteLog() {
        return isRemoteLog;
    }

    /**
     * 设置语言
     */
    public static void setLanguage(String language) {
        // init never touches the language, so it stays null until this is called.
        Startup.language = language;
    }
}
