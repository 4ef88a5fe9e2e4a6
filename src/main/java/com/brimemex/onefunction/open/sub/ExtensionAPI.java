/*
 * Singleton facade over the user-term, redeem, role-list, PC scan-login, cdkey activation and
 * IP-location modules. It turns their callbacks into IExtensionCallback types and null-checks the
 * caller's callback each time. init stores appId, appKey and channelId and initializes four
 * modules. setGameUserInfo stores the role that verifyRedeemCode, openCdkeyCertify, activateDevice
 * and exchangeActCode read, so it must be called before those. User id and token come from OneSDK
 * at call time rather than from the stored role. UI-facing calls are posted to a main-looper
 * Handler.
 */
package com.brimemex.onefunction.open.sub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.brimemex.fatigue.cdkey.CdkeyManager;
import com.brimemex.fatigue.cdkey.net.bean.UserActiveQualification;
import com.brimemex.fatigue.cdkey.open.IOpenCdkeyCetifyCallback;
import com.brimemex.fatigue.cdkey.open.IQueryQualificationCallback;
import com.brimemex.fatigue.ip.IpLocationManager;
import com.brimemex.fatigue.qrcode.ScanLoginManager;
import com.brimemex.fatigue.qrcode.open.IScanLoginCallback;
import com.brimemex.fatigue.redeem.RedeemApi;
import com.brimemex.fatigue.redeem.UserRoleInfoManager;
import com.brimemex.fatigue.redeem.net.bean.UserRoleInfoResult;
import com.brimemex.fatigue.redeem.open.IGetUserRoleInfoCallback;
import com.brimemex.fatigue.redeem.open.IVerifyRedeemCallback;
import com.brimemex.fatigue.util.FatigueLogger;
import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onefunction.open.bean.UserIpInfo;
import com.brimemex.onefunction.open.bean.UserTermConfig;
import com.brimemex.onefunction.open.callback.IExtensionCallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.userterm.UserTermApi;
import com.brimemex.userterm.net.callback.IUserTermCallback;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class ExtensionAPI
{
    /**
     * Role set through setGameUserInfo; read only when a redeem or cdkey Runnable actually runs,
     * so a later update changes what is sent.
     */
    private GameUserInfo mGameUserInfo;
    private Handler mMainHandler;
    /**
     * The ids stay 0 and the key stays null until init runs.
     */
    private int mAppId;
    private String mAppKey;
    private int mChannelId;

    public static ExtensionAPI getInstance()
    {
        return ExtensionAPI.SingletonHolder.instance;
    }

    private ExtensionAPI()
    {
        // On a fresh instance the field is always null, so one Handler bound to the main looper is
        // created per instance, and the singleton holds only one.
        if (mMainHandler == null)
        {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * 设置角色信息
     *
     * @param gameUserInfo
     */
    public void setGameUserInfo(GameUserInfo gameUserInfo)
    {
        mGameUserInfo = gameUserInfo;
    }

    /**
     * 接受协议
     */
    public void agreeUserTerm()
    {
        UserTermApi.INSTANCE.agreeUserTerm();
    }

    /**
     * 关闭数据采集
     *
     * @param context
     */
    public void disableDataCollect(Context context)
    {

        UserTermApi.INSTANCE.disableDataCollect(context);
    }

    /**
     * 开启数据采集
     *
     * @param context
     */
    public void enableDataCollect(Context context)
    {
        UserTermApi.INSTANCE.enableDataCollect(context);
    }

    /**
     * 获取当前用户下的所有角色
     *
     * @param context
     * @param getUserRoleInfoCallback 获取用户角色信息回调
     */
    public void getUserRoleInfoList(Context context, IExtensionCallback.IGetUserRoleInfoCallback getUserRoleInfoCallback)
    {
        // -1 is the "no server specified" value from the overload's contract.
        getUserRoleInfoList(context, -1, getUserRoleInfoCallback);
    }

    /**
     * 获取当前用户下的所有角色
     *
     * @param context
     * @param serverId                服务器id，不指定时为-1
     * @param getUserRoleInfoCallback 获取用户角色信息回调
     */
    public void getUserRoleInfoList(Context context, int serverId, final IExtensionCallback.IGetUserRoleInfoCallback getUserRoleInfoCallback)
    {
        // User id and token are fetched from OneSDK on every call, so the role list reflects
        // whoever is logged in now, independent of mGameUserInfo.
        final String userId = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetUserId();
        String token = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetToken();
        FatigueLogger.debug("FatiguePlatform", "ExtensionAPI getUserRoleInfoList userId" + userId);
        FatigueLogger.debug("FatiguePlatform", "ExtensionAPI getUserRoleInfoList serverId" + serverId);
        UserRoleInfoManager.getInstance().getUserRoleInfoList(context, userId, token, serverId, new IGetUserRoleInfoCallback()
        {
            @Override
            public void onGetUserRoleInfo(int retCode, String retMsg, List<UserRoleInfoResult.UserRoleInfoBean> list)
            {
                if (getUserRoleInfoCallback != null)
                {
                    getUserRoleInfoCallback.onGetUserRoleInfo(retCode, retMsg, list);
                }
            }
        });
    }

    /**
     * 初始化扩展功能
     *
     * @param context
     * @param appId
     * @param appKey
     * @param channelId
     */
    public void init(Context context, int appId, String appKey, int channelId)
    {
        // These are kept for later calls: openCdkeyCertify uses appId and appKey, and
        // queryUserActiveQualification uses appId.
        mAppId = appId;
        mAppKey = appKey;
        mChannelId = channelId;

        UserTermApi.INSTANCE.init(context, appId, appKey, channelId);
        RedeemApi.getInstance().init(mAppId, mAppKey, mChannelId);
        UserRoleInfoManager.getInstance().init(mAppId, mAppKey);
        ScanLoginManager.getInstance().init(mAppId, mAppKey);
    }

    /**
     * 打开用户协议和隐私政策页面
     */
    public void openUserTerm(final Activity activity, final IExtensionCallback.IUserTermCallback callback)
    {
        UserTermApi.INSTANCE.openUserTerm(activity, new IUserTermCallback()
        {
            @Override
            public void agree()
            {
                if (callback != null)
                {
                    callback.agree();
                }
            }

            @Override
            public void disagree()
            {
                if (callback != null)
                {
                    callback.disagree();
                }
            }
        });
    }

    /**
     * 打开合规webview页面
     *
     * @param activity
     */
    public void openComplianceOnWebView(Activity activity)
    {
        UserTermApi.INSTANCE.openComplianceOnWebView(activity);
    }

    /**
     * 打开PC扫码登录，在主线程执行
     *
     * @param activity
     * @param callback
     */
    public void launchPCScanLogin(final Activity activity, final IExtensionCallback.IScanLoginCallback callback)
    {
        // Posting makes the launch asynchronous even when called on the main thread: it runs after
        // the current message finishes, so this method returns before the scan UI opens.
        mMainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                ScanLoginManager.getInstance().launchScanLogin(activity, new IScanLoginCallback()
                {
                    @Override
                    public void iScanLoginCallback(boolean result)
                    {
                        if (callback != null)
                        {
                            callback.iScanLoginCallback(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * 兑换码认证
     *
     * @param context
     * @param cdkey
     * @param iVerifyRedeemCallback
     */
    public void verifyRedeemCode(Context context, String cdkey, IExtensionCallback.IVerifyRedeemCallback iVerifyRedeemCallback)
    {
        // Delegates with a null extra-info map.
        verifyRedeemCode(context, cdkey, null, iVerifyRedeemCallback);
    }

    /**
     * 兑换码认证
     *
     * @param context
     * @param cdkey
     * @param otherInfoHashMap
     * @param iVerifyRedeemCallback 内部null判断
     */
    public void verifyRedeemCode(final Context context, final String cdkey, final HashMap<String, String> otherInfoHashMap, final IExtensionCallback.IVerifyRedeemCallback iVerifyRedeemCallback)
    {
        // The check runs on the caller's thread before posting, so the exception surfaces to the
        // caller instead of on the main looper.
        if (mGameUserInfo == null)
        {
            throw new RuntimeException("Please invoke OneFunctionSDK.setGameUserInfo before this!!!");
        }
        mMainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // uid, token, roleId, level, vip and serverId all come from the stored role at run
                // time. For example, a role with serverId 3 sends 3 with the code.
                RedeemApi.getInstance().verifyRedeemCode(context,
                        mGameUserInfo.uid, mGameUserInfo.token,
                        mGameUserInfo.roleId,
                        mGameUserInfo.lv,
                        mGameUserInfo.vip,
                        mGameUserInfo.serverId,
                        cdkey,
                        new IVerifyRedeemCallback()
                        {
                            @Override
                            public void verifyRedeem(boolean result, String info)
                            {
                                if (iVerifyRedeemCallback != null)
                                {
                                    iVerifyRedeemCallback.verifyRedeem(result, info);
                                }
                            }
                        });
            }
        });

    }

    /**
     * 打开兑换码界面，setGameUserInfo设置后再调用
     *
     * @param activity             Activity
     * @param cdkeyCertifyCallback 码兑换结果
     */
    public void openCdkeyCertify(final Activity activity, final IExtensionCallback.IOpenCdkeyCetifyCallback cdkeyCertifyCallback)
    {
        // Fails fast on the caller's thread, because the Runnable needs the role's serverId.
        if (mGameUserInfo == null)
        {
            throw new RuntimeException("Please invoke OneFunctionSDK.setGameUserInfo before this!!!");
        }
        mMainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Fetched inside the Runnable, so these are the values current when the main
                // thread runs it, not when openCdkeyCertify was called.
                String userId = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetUserId();
                String token = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetToken();

                FatigueLogger.debug("FatiguePlatform", "ExtensionAPI openCdkeyCertify userId" + userId);
                // Combines the init values (appId, appKey), the role's serverId and the OneSDK
                // user id and token.
                CdkeyManager.INSTANCE.openCdkeyCertify(
                        activity, mAppId, mGameUserInfo.serverId, mAppKey,
                        userId, token, new IOpenCdkeyCetifyCallback()
                        {
                            @Override
                            public void cdkeyFail(int failNum, String errDate)
                            {
                                if (cdkeyCertifyCallback != null)
                                {
                                    cdkeyCertifyCallback.cdkeyFail(failNum, errDate);
                                }
                            }

                            @Override
                            public void cdkeyPass(int passNum, String activeData)
                            {
                                if (cdkeyCertifyCallback != null)
                                {
                                    cdkeyCertifyCallback.cdkeyPass(passNum, activeData);
                                }
                            }
                        });
            }
        });
    }

    /**
     * 设置是否显示激活结果提示
     *
     * @param showToast true显示 false不显示
     */
    public void setShowActivationResultToast(boolean showToast)
    {
        CdkeyManager.INSTANCE.setShowActivationResultToast(showToast);
    }


    /**
     * 打开用户协议页面：同意时没有回调则启动游戏界面，拒绝时没有回调则关闭当前界面
     */
    public void openUserTerm(final Activity activity, final UserTermConfig config)
    {
        // config must be non-null; each branch dereferences it.
        UserTermApi.INSTANCE.openUserTerm(activity, new IUserTermCallback()
        {
            @Override
            public void agree()
            {
                // A custom agree callback takes over entirely: the early return skips starting the
                // game activity and finishing this one.
                if (config.getAgreeUserTermCallback() != null)
                {
                    config.getAgreeUserTermCallback().onResult();
                    return;
                }
                // Without a game activity class, agreeing just finishes the current activity.
                if (config.getGameActivityClass() != null)
                {
                    activity.startActivity(new Intent(activity, config.getGameActivityClass()));
                }
                activity.finish();
            }

            @Override
            public void disagree()
            {
                // Without a custom callback, disagreeing closes the current activity.
                if (config.getDisAgreeUserTermCallback() != null)
                {
                    config.getDisAgreeUserTermCallback().onResult();
                    return;
                }
                activity.finish();
            }
        });
    }

    /**
     * 查询当前用户是否已激活
     */
    public void queryActCode(Activity activity, final IExtensionCallback.IQueryActCodeCallback callback)
    {
        // Only the OneSDK user id is sent; the activity argument is not used.
        CdkeyManager.INSTANCE.queryActCode(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetUserId(), toQueryCallback(callback));
    }

    /**
     * 查询当前设备在角色的服务器上是否已激活
     */
    public void activateDevice(Activity activity, final IExtensionCallback.IQueryActCodeCallback callback)
    {
        // Reads mGameUserInfo without a null check, so calling this before setGameUserInfo throws
        // a NullPointerException. The device is identified by its ANDROID_ID.
        CdkeyManager.INSTANCE.queryDeviceActCode(mGameUserInfo.serverId, deviceId(activity), toQueryCallback(callback));
    }

    /**
     * 用激活码激活当前用户，及角色的服务器上的当前设备
     */
    public void exchangeActCode(Activity activity, String actCode, final IExtensionCallback.IExchangeActCodeCallback callback)
    {
        // Sends the user id, the role's server and the device's ANDROID_ID with the code, so one
        // exchange covers both the user and the device on that server. Like activateDevice, it
        // needs setGameUserInfo first.
        CdkeyManager.INSTANCE.exchangeActCode(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetUserId(), mGameUserInfo.serverId,
                deviceId(activity), actCode, new IOpenCdkeyCetifyCallback()
        {
            @Override
            public void cdkeyFail(int failNum, String errDate)
            {
                if (callback != null)
                {
                    callback.onExchangeFail(failNum, errDate);
                }
            }

            @Override
            public void cdkeyPass(int passNum, String activeData)
            {
                if (callback != null)
                {
                    // A pass is reported with no details; passNum and activeData are dropped.
                    callback.onExchangeSuccess();
                }
            }
        });
    }

    /**
     * 查询当前用户的激活资格
     */
    public void queryUserActiveQualification(Activity activity, final IExtensionCallback.IQueryUserActiveQualificationCallback callback)
    {
        // Uses the appId stored by init, so it sends 0 if init was never called.
        CdkeyManager.INSTANCE.queryUserActiveQualification(mAppId, OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetUserId(), new IQueryQualificationCallback()
        {
            @Override
            public void onQuerySuccess(UserActiveQualification qualification)
            {
                if (callback != null)
                {
                    callback.onQuerySuccess(qualification);
                }
            }

            @Override
            public void onQueryFail(int code, String msg)
            {
                if (callback != null)
                {
                    callback.onQueryFail(code, msg);
                }
            }
        });
    }

    /**
     * 扫码登录，结果为是否登录成功
     */
    public void getQRCodeScanResult(Activity activity, final IExtensionCallback.IScanResultCallback callback)
    {
        // Reuses the main-thread scan launch and maps the boolean to the text "true" or "false",
        // with an empty second argument.
        launchPCScanLogin(activity, new IExtensionCallback.IScanLoginCallback()
        {
            @Override
            public void iScanLoginCallback(boolean result)
            {
                if (callback != null)
                {
                    callback.onScanResult(String.valueOf(result), "");
                }
            }
        });
    }

    /**
     * IP信息及其所在地，未给出IP时为当前用户的IP
     */
    public void getIpInfo(Context context, String ip, IExtensionCallback.IGetUserIpCallback callback)
    {
        // A null or empty ip falls back to the current user's IP from OneSDK's advanced API.
        String address = TextUtils.isEmpty(ip) ? OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().getUserIP() : ip;
        String location = IpLocationManager.getIpLocation(address);
        // A null location gives an empty UserIpInfo; otherwise the location JSON is parsed with
        // Gson. The address is set afterwards either way, so the result always carries the IP that
        // was looked up.
        UserIpInfo info = location == null ? new UserIpInfo() : new Gson().fromJson(location, UserIpInfo.class);
        info.setIp(address);
        if (callback != null)
        {
            callback.onCallback(info);
        }
    }

    /**
     * Reads Settings.Secure.ANDROID_ID through the context's content resolver.
     */
    private static String deviceId(Context context)
    {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** 激活结果：已激活时无需激活码 */
    private static IOpenCdkeyCetifyCallback toQueryCallback(final IExtensionCallback.IQueryActCodeCallback callback)
    {
        // Shared adapter for both activation queries: a fail passes its code and text through, and
        // a pass reports success with false as the first argument plus passNum and activeData.
        return new IOpenCdkeyCetifyCallback()
        {
            @Override
            public void cdkeyFail(int failNum, String errDate)
            {
                if (callback != null)
                {
                    callback.onQueryFail(failNum, errDate);
                }
            }

            @Override
            public void cdkeyPass(int passNum, String activeData)
            {
                if (callback != null)
                {
                    callback.onQuerySuccess(false, passNum, activeData);
                }
            }
        };
    }

    private static class SingletonHolder
    {
        public static final ExtensionAPI instance = new ExtensionAPI();
    }
}
