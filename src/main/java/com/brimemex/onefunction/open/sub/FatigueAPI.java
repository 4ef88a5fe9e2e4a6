/*
 * Singleton facade over FatigueManagerApi, the anti-addiction module. It stores ids from init and
 * converts each FatigueManageBaseInfo into the public FatigueBaseInfo. init registers a global
 * check callback that forwards continue/forbid results to mFatigueCheckCallback, which only
 * afterRoleLogin sets, so those results reach the game only after a role login. Calls that need a
 * role read mGameUserInfo from setGameUserInfo: the certify calls report code 1 without it, and
 * afterRoleLogin throws. beforeRoleLogin uses only the OneSDK user id, while onStart and onStop
 * drive the play-time monitor.
 */
package com.brimemex.onefunction.open.sub;

import android.app.Activity;
import android.content.Context;

import com.brimemex.fatigue.certify.open.IGetCertifyInfoCallback;
import com.brimemex.fatigue.certify.open.ISetCertifyIntentCallback;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.open.FatigueManagerApi;
import com.brimemex.fatigue.open.IFatigueCheckCallback;
import com.brimemex.fatigue.open.IPreLoginCallback;
import com.brimemex.fatigue.open.IRoleCheckCallback;
import com.brimemex.fatigue.util.FatigueLogger;
import com.brimemex.onefunction.open.bean.FatigueBaseInfo;
import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onefunction.open.callback.IFatigueCallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;

public class FatigueAPI {

    /**
     * Role set by setGameUserInfo; uid, serverId, roleId and token are read from it.
     */
    private GameUserInfo mGameUserInfo;
    private String mAppVersion;
    private int mAppId;
    private String mAppKey;
    private int mChannelId;
    /**
     * Game listener shared by the callback registered in init and the one created in
     * afterRoleLogin. Each afterRoleLogin call replaces it, and it stays null until the first
     * call.
     */
    private IFatigueCallback.IFatigueCheckCallback mFatigueCheckCallback;

    public static FatigueAPI getInstance() {
        return FatigueAPI.SingletonHolder.instance;
    }

    private FatigueAPI() {
    }

    /**
     * 设置角色信息
     *
     * @param gameUserInfo
     */
    public void setGameUserInfo(GameUserInfo gameUserInfo) {
        mGameUserInfo = gameUserInfo;
    }

    /**
     * 请求玩家的实名认证信息，未设置角色信息时回调1
     *
     * @param context
     * @param getCertifyInfoCallback 实名认证信息回调
     */
    public void getCertifyInfo(Context context, final IFatigueCallback.IGetCertifyInfoCallback getCertifyInfoCallback) {
        // With no role set, the callback gets code 1 and a message synchronously, and no request
        // is made.
        if (mGameUserInfo != null) {
            FatigueManagerApi.INSTANCE.getCertifyInfo(context, mGameUserInfo.uid, mChannelId, new IGetCertifyInfoCallback() {
                @Override
                public void getCertifyInfo(int retCode, String retMsg) {
                    if (getCertifyInfoCallback != null) {
                        getCertifyInfoCallback.getCertifyInfo(retCode, retMsg);
                    }
                }
            });
        } else {
            if (getCertifyInfoCallback != null) {
                getCertifyInfoCallback.getCertifyInfo(1, "未设置角色信息，接口调用失败");
            }
            FatigueLogger.error("FatiguePlatform", "FatigueAPI getCertifyInfo mGameUserInfo null!");
        }
    }

    /**
     * 获取防沉迷管理基础信息
     *
     * @return 转换后的基础信息，无信息时为null
     */
    public FatigueBaseInfo getFatigueBaseInfo() {
        // Returns a new copy of whatever base info the manager currently holds, or null when it
        // has none.
        return transformFunFatigueManageBaseInfo(FatigueManagerApi.INSTANCE.getFatigueManageBaseInfo());
    }

    /**
     * Field-by-field copy into the public bean, so callers never receive the module's own object;
     * null maps to null.
     */
    private FatigueBaseInfo transformFunFatigueManageBaseInfo(FatigueManageBaseInfo fatigueManageBaseInfo) {
        if (fatigueManageBaseInfo == null) {
            return null;
        }
        FatigueBaseInfo fatigueBaseInfo = new FatigueBaseInfo();
        fatigueBaseInfo.setAppId(fatigueManageBaseInfo.getAppId());
        fatigueBaseInfo.setUserId(fatigueManageBaseInfo.getUserId());
        fatigueBaseInfo.setStatus(fatigueManageBaseInfo.getStatus());
        fatigueBaseInfo.setHeartbeatInterval(fatigueManageBaseInfo.getHeartbeatInterval());
        fatigueBaseInfo.setNewHeartbeatInterval(fatigueManageBaseInfo.getNewHeartbeatInterval());
        fatigueBaseInfo.setBannedType(fatigueManageBaseInfo.getBannedType());
        fatigueBaseInfo.setBreakNotice(fatigueManageBaseInfo.getBreakNotice());
        fatigueBaseInfo.setBannedReason(fatigueManageBaseInfo.getBannedReason());
        fatigueBaseInfo.setRealUser(fatigueManageBaseInfo.getRealUser());
        fatigueBaseInfo.setCivicType(fatigueManageBaseInfo.getCivicType());
        fatigueBaseInfo.setGender(fatigueManageBaseInfo.getGender());
        fatigueBaseInfo.setAge(fatigueManageBaseInfo.getAge());
        fatigueBaseInfo.setAccountType(fatigueManageBaseInfo.getAccountType());
        fatigueBaseInfo.setDayOnlineDuration(fatigueManageBaseInfo.getDayOnlineDuration());
        fatigueBaseInfo.setRequestIp(fatigueManageBaseInfo.getRequestIp());
        fatigueBaseInfo.setRealNameAuthCategory(fatigueManageBaseInfo.getRealNameAuthCategory());
        fatigueBaseInfo.setWmAuthTips(fatigueManageBaseInfo.getWmAuthTips());
        return fatigueBaseInfo;
    }

    /**
     * 角色登录后调用，监听里面返回防沉迷状态以及各项信息
     */
    public void afterRoleLogin(Context context, final IFatigueCallback.IFatigueCheckCallback fatigueCheckCallback) {
        // Throws before replacing the listener, so a failed call leaves the previous listener in
        // place.
        if (mGameUserInfo == null) {
            throw new RuntimeException("Please invoke setGameUserInfo before this!!!");
        }
        // Stored before the request so the global callback registered in init can also deliver
        // later results to this listener.
        mFatigueCheckCallback = fatigueCheckCallback;
        FatigueManagerApi.INSTANCE.afterRoleLogin(context, mGameUserInfo.uid, mGameUserInfo.serverId, mGameUserInfo.roleId, new IRoleCheckCallback() {
            @Override
            public void continueGame() {
                if (mFatigueCheckCallback != null) {
                    // The role-check callback carries no info, so the current base info is pulled
                    // from the manager at the moment of the callback.
                    mFatigueCheckCallback.continueGame(getFatigueBaseInfo());
                }
            }

            @Override
            public void fobidGame() {
                if (mFatigueCheckCallback != null) {
                    mFatigueCheckCallback.forbidGame(getFatigueBaseInfo());
                }
            }
        });
    }

    /**
     * 角色登出后调用
     */
    public void afterRoleLogout() {
        FatigueManagerApi.INSTANCE.afterRoleLogout();
    }

    /**
     * 角色登录前调用，回调返回预登录的基础信息
     *
     * @param context
     * @param preLoginCallback 回调参数，预登录结构体字段
     */
    public void beforeRoleLogin(Context context, final IFatigueCallback.IPreLoginCallback preLoginCallback) {
        // Needs no role info; only the OneSDK user id is sent, so this can run before
        // setGameUserInfo.
        final String userId = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetUserId();
        FatigueLogger.debug("FatiguePlatform", "FatigueAPI beforeRoleLogin userId" + userId);
        FatigueManagerApi.INSTANCE.beforeRoleLogin(context, userId, new IPreLoginCallback() {
            @Override
            public void getFatigueManageBaseInfo(FatigueManageBaseInfo fatigueManageBaseInfo) {
                if (preLoginCallback != null) {
                    // A null module info is passed on as null.
                    preLoginCallback.getFatigueManageBaseInfo(transformFunFatigueManageBaseInfo(fatigueManageBaseInfo));
                }
            }
        });
    }

    /**
     * 清除防沉迷管理基础信息
     */
    public void clearFatigueManageBaseInfo() {
        FatigueLogger.debug("FatiguePlatform", "FatigueApi clearFatigueManageBaseInfo");
        FatigueManagerApi.INSTANCE.clearFatigueManageBaseInfo();
    }

    /**
     * 初始化一些信息
     *
     * @param context
     * @param hasToast 是否显示提示
     */
    public void init(final Context context, String appVersion, int appId, String appKey, int channelId, boolean hasToast) {
        // Ids are stored for later role-based calls; setCertifyIntent and getCertifyInfo use
        // mChannelId.
        mAppId = appId;
        mAppKey = appKey;
        mChannelId = channelId;
        mAppVersion = appVersion;
        // Results from this global callback are dropped until afterRoleLogin sets
        // mFatigueCheckCallback.
        FatigueManagerApi.INSTANCE.init(context, appVersion, appId, appKey, channelId, hasToast, new IFatigueCheckCallback() {
            @Override
            public void continueGame(FatigueManageBaseInfo baseInfo) {
                if (mFatigueCheckCallback != null) {
                    mFatigueCheckCallback.continueGame(transformFunFatigueManageBaseInfo(baseInfo));
                }
            }

            @Override
            public void fobidGame(FatigueManageBaseInfo baseInfo) {
                if (mFatigueCheckCallback != null) {
                    mFatigueCheckCallback.forbidGame(transformFunFatigueManageBaseInfo(baseInfo));
                }
            }

        });
    }

    /**
     * 启动防沉迷计时监控
     * 必须填写在onStart()中
     */
    public void onStart() {
        FatigueManagerApi.INSTANCE.onStart();
    }

    /**
     * 结束防沉迷计时监控
     * 必须填写在onStop()中
     */
    public void onStop() {
        FatigueManagerApi.INSTANCE.onStop();
    }

    /**
     * 设置实名认证意向，未设置角色信息时回调1
     *
     * @param activity
     * @param iSetCertifyIntentCallback 结果回调
     */
    public void setCertifyIntent(Activity activity, final IFatigueCallback.ISetCertifyIntentCallback iSetCertifyIntentCallback) {
        // Without a role, the callback gets code 1 synchronously and no request is sent.
        if (mGameUserInfo != null) {
            // Sends the role's uid and token with the channel stored by init.
            FatigueManagerApi.INSTANCE.setCertifyIntent(activity, mGameUserInfo.uid, mChannelId, mGameUserInfo.token, new ISetCertifyIntentCallback() {
                @Override
                public void setCertifyIntent(int retCode) {
                    if (iSetCertifyIntentCallback != null) {
                        iSetCertifyIntentCallback.setCertifyIntent(retCode);
                    }
                }
            });
        } else {
            if (iSetCertifyIntentCallback != null) {
                iSetCertifyIntentCallback.setCertifyIntent(1);
            }
            FatigueLogger.error("FatiguePlatform", "FatigueAPI setCertifyIntent mGameUserInfo null!");
        }
    }

    /**
     * 为特殊渠道设置防沉迷检查回调
     *
     * @param fatigueCheckCallback
     */
    public void setFatigueCheckForSpecialChannels(final IFatigueCallback.IFatigueCheckCallback fatigueCheckCallback) {
        // A null callback is logged and nothing is registered with the module.
        if (fatigueCheckCallback == null) {
            FatigueLogger.error("FatiguePlatform", "setFatigueCheckForSpecialChannels callback null!");
            return;
        }
        FatigueManagerApi.INSTANCE.setFatigueCheckForSpecialChannels(new IFatigueCheckCallback() {
            @Override
            public void continueGame(FatigueManageBaseInfo baseInfo) {
                if (fatigueCheckCallback != null) {
                    // The baseInfo argument is ignored; the current info is read through
                    // getFatigueBaseInfo instead, so the listener may receive null.
                    fatigueCheckCallback.continueGame(getFatigueBaseInfo());
                }
            }

            @Override
            public void fobidGame(FatigueManageBaseInfo baseInfo) {
                if (fatigueCheckCallback != null) {
                    fatigueCheckCallback.forbidGame(getFatigueBaseInfo());
                }
            }
        });
    }

    private static class SingletonHolder {
        public static final FatigueAPI instance = new FatigueAPI();
    }
}
