/*
 * Partner-facing tracking API: the game reports role creation, login, logout and updates, plus
 * server-list, resource and asset stages, and each report becomes a named event on a
 * DfgaAnalyticsClient built with channel 3. The track methods check their input on the caller's
 * thread, then post a Runnable to a main-looper Handler. That Runnable notifies OneSDKFramework
 * where relevant, builds a string map and logs it, so reports run in posting order. Role creation
 * is deduplicated by a user-role-zone key, kept in an in-memory set and mirrored in the "OneSDK"
 * SharedPreferences file. The deprecated uploadGameLogin methods call the client directly on the
 * caller's thread.
 */
package com.brimemex.onesdk.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brimemex.onesdk.onesdkcore.IProguard;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKFramework;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.util.IPUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 后台对接接口
 * 外部合作方使用
 */
public final class OneSDKAnalyticsAPI implements IProguard {
    // 内部类实现单例模式
    private static class OneSDKAnalyticsHolder {
        /**
         * Runs the constructor when getInstance first loads this holder. The game activity is read
         * at that moment; if none exists yet, mSP stays null until checkCreateRoleRepeat retries.
         */
        private static OneSDKAnalyticsAPI instance = new OneSDKAnalyticsAPI();
    }

    // 唯一实例
    public static OneSDKAnalyticsAPI getInstance() {
        return OneSDKAnalyticsHolder.instance;
    }

    /**
     * @deprecated use {@link OneSDKAnalyticsAPI#getInstance()}
     * @param context unused
     * @return instance of api
     */
    @Deprecated
    public static OneSDKAnalyticsAPI getInstance(Context context) {
        // The context argument is ignored; every caller gets the same shared instance.
        return getInstance();
    }

    // 私有构造方法
    private OneSDKAnalyticsAPI() {
        Context context = OneSDKContext.getGameActivity();
        int channel = 3;
        mDfgaAnalytics = new DfgaAnalyticsClient(channel);
        // The client is initialized even when the activity is null; only the SharedPreferences
        // lookup below depends on it.
        mDfgaAnalytics.init(context);
        if (context != null)
            mSP = context.getSharedPreferences("OneSDK", Context.MODE_PRIVATE);
    }

    private DfgaAnalytics mDfgaAnalytics;
    /**
     * Every track call posts here, so reporting and mTrackedCreateRoleKeys run only on the main
     * thread, in posting order. That is why a plain HashSet is enough.
     */
    private Handler       mHandler         = new Handler(Looper.getMainLooper());
    /**
     * Holds keys already seen in this process, checked before SharedPreferences so a repeat is
     * caught without a preferences read.
     */
    private Set<String>   mTrackedCreateRoleKeys = new HashSet<String>();
    /**
     * Can stay null when no game activity exists; every use checks it first.
     */
    private SharedPreferences mSP;

    /**
     * 检查重复创角
     */
    private boolean checkCreateRoleRepeat(OneSDKUserInfo userInfo) {
        // Precondition: a login user must exist, since the result of getLoginUser() is used
        // without a check.
        String userId = OneSDKFramework.getInstance().getLoginUser().getUserId();
        // 以用户、角色和区服组成唯一标识
        String key = userId + "-" + userInfo.getRoleId() + "-" + userInfo.getZoneId();

        if (mTrackedCreateRoleKeys.contains(key)) {
            return true;
        }

        // Retries the lookup, because the activity may not have existed when the constructor ran.
        if (mSP == null) {
            Context context = OneSDKContext.getGameActivity();
            if (context != null)
                mSP = context.getSharedPreferences("OneSDK", Context.MODE_PRIVATE);
        }

        // The key was persisted by an earlier run: cache it in memory and report a repeat.
        if (mSP != null && mSP.getBoolean(key, false)) {
            mTrackedCreateRoleKeys.add(key);
            return true;
        }

        // First sighting: record the key in memory and persist it with apply() before returning
        // false, so the same creation is suppressed later, even after a restart. Without
        // SharedPreferences, only the in-memory set guards against repeats, and it resets with the
        // process.
        mTrackedCreateRoleKeys.add(key);
        if (mSP != null)
            mSP.edit().putBoolean(key, true).apply();
        return false;
    }

    /**
     * 获取ip+port，IPv6 地址加方括号
     * @param ip ip
     * @param port port
     * @return ip+port
     */
    private String getIPAndPort(String ip, String port) {
        // isIPv6 picks the bracketed form: ip ::1 with port 80 gives "[::1]:80", while an IPv4 ip
        // gives plain "ip:80".
        return IPUtil.getInstance().isIPv6(ip) ? "[" + ip + "]:" + port : ip + ":" + port;
    }

    /**
     * 记录事件接口
     * @param eventName 事件名称
     * @param map 详细参数
     */
    @Deprecated
    public void logEvent(String eventName, final HashMap map) {
        try {
            // The raw HashMap is passed on unchecked as a String map. The catch covers only
            // posting; a failure inside the posted Runnable happens later on the main thread and
            // is not caught here.
            tortatixTrackEvent(eventName, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建角色
     * @param userInfo 用户信息
     * @param ip ip
     * @param port port
     */
    public void trackEventRoleCreate(final OneSDKUserInfo userInfo, final String ip, final String port) {
        // A null userInfo is dropped silently, before anything is posted.
        if (userInfo == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // This runs on the main thread, so the check-and-record cannot interleave with
                // another creation. A repeat skips the framework callback, the Create_role event
                // and the chained login.
                if (checkCreateRoleRepeat(userInfo)) return;

                OneSDKFramework.getInstance().onRoleCreate(userInfo, null);
                Map<String, String> map = new HashMap<String, String>(8);
                map.put("roleid", userInfo.getRoleId());
                // The map holds strings only, so the zone id is converted with String.valueOf.
                map.put("serverid", String.valueOf(userInfo.getZoneId()));
                map.put("vip", userInfo.getVip());
                map.put("level", userInfo.getLv());
                map.put("ip", ip);
                map.put("port", port);
                mDfgaAnalytics.logEvent("Create_role", map);
                // Posts a second Runnable, so each first-time creation also yields a role login
                // event and a successful game-login upload, queued behind whatever is already
                // pending.
                trackEventRoleLogin(userInfo, ip, port);
            }
        });
    }

    /**
     * 角色登陆
     * @param userInfo 用户信息
     * @param ip ip
     * @param port port
     */
    public void trackEventRoleLogin(final OneSDKUserInfo userInfo, final String ip, final String port) {
        if (userInfo == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The framework is notified before the event is logged, inside the same
                // main-thread Runnable.
                OneSDKFramework.getInstance().onRoleLogin(userInfo, null);
                Map<String, String> map = new HashMap<String, String>(8);
                map.put("roleid", userInfo.getRoleId());
                map.put("serverid", String.valueOf(userInfo.getZoneId()));
                map.put("vip", userInfo.getVip());
                map.put("level", userInfo.getLv());
                map.put("ip", ip);
                map.put("port", port);
                mDfgaAnalytics.logEvent("roleLoginSDK", map);
                // Also reports the login endpoint as host:port text built by getIPAndPort.
                mDfgaAnalytics.uploadGameLoginCorrect(getIPAndPort(ip, port));
            }
        });
    }

    /**
     * 角色登录错误
     * @param userInfo  用户信息
     * @param ip        ip
     * @param port      port
     * @param errorCode 错误代码
     * @param errorMsg  错误msg
     */
    public void trackEventRoleLoginError(final OneSDKUserInfo userInfo, final String ip, final String port,
                                         final String errorCode, final String errorMsg) {
        if (userInfo == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Errors make no framework callback; they produce only the event and the error
                // upload.
                Map<String, String> map = new HashMap<String, String>(8);
                map.put("roleid", userInfo.getRoleId());
                map.put("serverid", String.valueOf(userInfo.getZoneId()));
                map.put("vip", userInfo.getVip());
                map.put("level", userInfo.getLv());
                map.put("ip", ip);
                map.put("port", port);
                mDfgaAnalytics.logEvent("roleLoginErrorSDK", map);
                mDfgaAnalytics.uploadGameLoginError(getIPAndPort(ip, port), errorCode, errorMsg);
            }
        });
    }

    /**
     * 角色登出
     * @param userInfo 用户信息
     */
    public void trackEventRoleLogout(final OneSDKUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The logout and update events carry no ip or port, only the four role fields.
                OneSDKFramework.getInstance().onRoleLogout(userInfo, null);
                Map<String, String> map = new HashMap<String, String>(6);
                map.put("roleid", userInfo.getRoleId());
                map.put("serverid", String.valueOf(userInfo.getZoneId()));
                map.put("vip", userInfo.getVip());
                map.put("level", userInfo.getLv());
                mDfgaAnalytics.logEvent("roleLogoutSDK", map);
            }
        });
    }

    /**
     * 角色变化
     * @param userInfo 用户信息
     */
    public void trackEventRoleUpdate(final OneSDKUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OneSDKFramework.getInstance().onRoleUpdate(userInfo, null);
                Map<String, String> map = new HashMap<String, String>(6);
                map.put("roleid", userInfo.getRoleId());
                map.put("serverid", String.valueOf(userInfo.getZoneId()));
                map.put("vip", userInfo.getVip());
                map.put("level", userInfo.getLv());
                mDfgaAnalytics.logEvent("roleUpdateSDK", map);
            }
        });
    }

    /**
     * 游戏登陆成功
     * @param ipAndPort ip+port
     */
    @Deprecated
    public void uploadGameLoginCorrect(String ipAndPort) {
        // This deprecated path runs on the caller's thread, not the handler, so its order relative
        // to posted track events is not preserved.
        mDfgaAnalytics.uploadGameLoginCorrect(ipAndPort);
    }

    /**
     * 游戏登陆错误
     * @param ipAndPort ip+port
     * @param errorCode 错误代码
     * @param errorMSg  错误msg
     */
    @Deprecated
    public void uploadGameLoginError(String ipAndPort, String errorCode, String errorMSg) {
        // Same direct call as uploadGameLoginCorrect; the caller must build the host:port text
        // itself.
        mDfgaAnalytics.uploadGameLoginError(ipAndPort, errorCode, errorMSg);
    }

    /**
     * 游戏内获取服务器列表<br/>
     * <ul>
     *     <li>  url:请求接口的URL </li>
     *     <li>errorCode:错误代码，字符形式的大写英文、数字和"_"。例如:"FILE_NOT_FOUND" </li>
     *     <li> errorMsg:产生此错误的原因，字符形式的英文或数字，不要出现中文字符。</li>
     * </ul>
     * @param status   枚举OneSDKAnalyticsAPI.TortatixGameGetServerListEventStatus的一员
     * @param url
     * @param errorCode
     * @param errorMsg
     */
    public void tortatixGameGetServerListEvent(final TortatixGameGetServerListEventStatus status,
                                             final String url, final String errorCode, final String errorMsg) {
        if (status == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The enum constant supplies the event name through its key. Only ERROR adds
                // errorCode and errorMsg and triggers uploadUrlError; SUCCESS, for example, logs
                // gameGetServerListSuccess with just the url.
                boolean isError = status == TortatixGameGetServerListEventStatus.ERROR;
                Map<String, String> map = new HashMap<String, String>(4);
                map.put("url", url);
                if (isError) {
                    map.put("errorCode", errorCode);
                    map.put("errorMsg", errorMsg);
                }
                mDfgaAnalytics.logEvent(status.key, map);
                if (isError) {
                    mDfgaAnalytics.uploadUrlError(url, errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * 资源解密<br/>
     * <ul>
     *     <li> errorCode:错误代码，字符形式的大写英文、数字和"_"。例如:"FILE_NOT_FOUND" </li>
     *     <li>  errorMsg:产生此错误的原因，字符形式的英文或数字，不要出现中文字符。</li>
     * </ul>
     * @param status
     * @param errorMsg
     */
    public void tortatixGameResDecEvent(final TortatixGameResDecEventStatus status, final String errorMsg) {
        if (status == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // There is no url here. ERROR adds only errorMsg, the other statuses log an empty
                // map, and no uploadUrlError is sent.
                boolean isError = status == TortatixGameResDecEventStatus.ERROR;
                Map<String, String> map = new HashMap<String, String>(3);
                if (isError) {
                    map.put("errorMsg", errorMsg);
                }
                mDfgaAnalytics.logEvent(status.key, map);
            }
        });
    }

    /**
     * 资源下载<br/>
     * <ul>
     *     <li>      url:请求接口的URL </li>
     *     <li>errorCode:错误代码，字符形式的大写英文、数字和"_"。例如:"FILE_NOT_FOUND" </li>
     *     <li> errorMsg:产生此错误的原因，字符形式的英文或数字，不要出现中文字符。</li>
     * </ul>
     * @param status
     * @param url
     * @param errorCode
     * @param errorMsg
     */
    public void tortatixGameResReqEvent(final TortatixGameResReqEventStatus status,
                                      final String url, final String errorCode, final String errorMsg) {
        if (status == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Same pattern as the server-list event: the url is always sent, and the error
                // fields and uploadUrlError apply only to ERROR.
                boolean isError = status == TortatixGameResReqEventStatus.ERROR;
                Map<String, String> map = new HashMap<String, String>(5);
                map.put("url", url);
                if (isError) {
                    map.put("errorCode", errorCode);
                    map.put("errorMsg", errorMsg);
                }
                mDfgaAnalytics.logEvent(status.key, map);
                if (isError) {
                    mDfgaAnalytics.uploadUrlError(url, errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * 资源更新<br/>
     * <ul>
     *     <li>      url:请求接口的URL </li>
     *     <li>errorCode:错误代码，字符形式的大写英文、数字和"_"。例如:"FILE_NOT_FOUND" </li>
     *     <li> errorMsg:产生此错误的原因，字符形式的英文或数字，不要出现中文字符。</li>
     * </ul>
     * @param status
     * @param url
     * @param errorCode
     * @param errorMsg
     */
    public void tortatixGameUpdateAssetEvent(final TortatixGameUpdateAssetEventStatus status,
                                           final String url, final String errorCode, final String errorMsg) {
        if (status == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Same url and error handling as the resource request event, using the
                // gameUpdateAsset event names.
                boolean isError = status == TortatixGameUpdateAssetEventStatus.ERROR;
                Map<String, String> map = new HashMap<String, String>(5);
                map.put("url", url);
                if (isError) {
                    map.put("errorCode", errorCode);
                    map.put("errorMsg", errorMsg);
                }
                mDfgaAnalytics.logEvent(status.key, map);
                if (isError) {
                    mDfgaAnalytics.uploadUrlError(url, errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * 通用方法
     * @param eventName 事件名(不能为空)
     * @param map 参数
     */
    public void tortatixTrackEvent(final String eventName, final Map<String, String> map) {
        // Null or empty names are dropped before posting. The map is read later on the main
        // thread, so changes the caller makes after this returns can appear in the event.
        if(TextUtils.isEmpty(eventName)) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mDfgaAnalytics.logEvent(eventName, map);
            }
        });
    }

    /**
     * Each constant's key is the exact event name sent to the client; changing a key changes what
     * is reported.
     */
    public enum TortatixGameGetServerListEventStatus implements IProguard {

        BEGIN("gameGetServerListBegin"),
        SUCCESS("gameGetServerListSuccess"),
        ERROR("gameGetServerListError");

        private String key;

        private TortatixGameGetServerListEventStatus(String key) {
            this.key = key;
        }
    }

    /**
     * Only ERROR carries a payload in tortatixGameResDecEvent; BEGIN and SUCCESS log their key
     * with an empty map.
     */
    public enum TortatixGameResDecEventStatus implements IProguard {

        BEGIN("gameResDecBegin"),
        SUCCESS("gameResDecSuccess"),
        ERROR("gameResDecError");

        private String key;

        private TortatixGameResDecEventStatus(String key) {
            this.key = key;
        }
    }

    /**
     * Its keys are the event names logged by tortatixGameResReqEvent.
     */
    public enum TortatixGameResReqEventStatus implements IProguard {

        BEGIN("gameResReqBegin"),
        SUCCESS("gameResReqSuccess"),
        ERROR("gameResReqError");

        private String key;

        private TortatixGameResReqEventStatus(String key) {
            this.key = key;
        }
    }


    /**
     * Its keys are the event names logged by tortatixGameUpdateAssetEvent.
     */
    public enum TortatixGameUpdateAssetEventStatus implements IProguard {

        BEGIN("gameUpdateAssetBegin"),
        SUCCESS("gameUpdateAssetSuccess"),
        ERROR("gameUpdateAssetError");

        private String key;

        private TortatixGameUpdateAssetEventStatus(String key) {
            this.key = key;
        }
    }
}
