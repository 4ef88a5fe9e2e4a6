/*
 * Static entry point that hands out the three singleton feature APIs (extension, device analytics,
 * anti-addiction) and wires them up from one FunctionConfig. initConfig must run first: it checks
 * the config and context, then initializes the extension and fatigue modules, each only when its
 * sub-config is present. onStart and onStop forward the activity lifecycle to the fatigue
 * play-time monitor. setGameUserInfo pushes one role object into both the extension and fatigue
 * singletons, which later calls such as redeem, cdkey and afterRoleLogin read from.
 */
package com.brimemex.onefunction.open;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onefunction.open.config.FunctionConfig;
import com.brimemex.onefunction.open.sub.AnalyticsAPI;
import com.brimemex.onefunction.open.sub.ExtensionAPI;
import com.brimemex.onefunction.open.sub.FatigueAPI;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;

public class OneFunctionSDK
{
    private static final String TAG = OneFunctionSDK.class.getSimpleName();

    /**
     * 扩展功能api
     *
     * @return ExtensionAPI
     */
    static public ExtensionAPI extensionAPI()
    {
        return ExtensionAPI.getInstance();
    }

    /**
     * 设备检测api
     *
     * @return AnalyticsAPI
     */
    static public AnalyticsAPI analyticsAPI()
    {
        return AnalyticsAPI.getInstance();
    }

    /**
     * 防沉迷api
     *
     * @return FatigueAPI
     */
    static public FatigueAPI fatigueAPI()
    {
        return FatigueAPI.getInstance();
    }

    /**
     * 初始化配置
     *
     * @param context          ActivityContext Context
     * @param functionConfig FunctionConfig
     */
    static public void initConfig(Context context, FunctionConfig functionConfig)
    {
        // The config is checked before the log line below because that line reads its fields. The
        // context check comes after, so a null context still logs the ids before throwing.
        if (functionConfig == null)
        {
            throw new RuntimeException("initConfig's functionConfig is null");
        }
        LogUtil.d(TAG, "initConfig start appId is " + functionConfig.getAppId() + "\n"
                + "channelId is " + functionConfig.getChannelId() + "\n"
                + "appVersion is " + functionConfig.getAppVersion());
        if (context == null)
        {
            throw new RuntimeException("initConfig's context is null");
        }

        // An empty or null appKey is only logged as an error; initialization still continues and
        // passes that key on to both modules.
        if (TextUtils.isEmpty(functionConfig.getAppKey()))
        {
            LogUtil.e(TAG, "initConfig's appKey is null");
        }

        // The extension sub-config acts only as an on/off switch here; its contents are not read,
        // only the top-level appId, appKey and channelId are passed.
        if (functionConfig.getExtensionConfig() != null)
        {
            extensionAPI().init(context, functionConfig.getAppId(),
                    functionConfig.getAppKey(), functionConfig.getChannelId());
        }

        // Skipping this leaves FatigueAPI without ids, so its later calls run with an appId and
        // channelId of 0 and a null key.
        if (functionConfig.getFatigueConfig() != null)
        {
            fatigueAPI().init(context, functionConfig.getAppVersion(),
                    functionConfig.getAppId(), functionConfig.getAppKey(), functionConfig.getChannelId(),
                    functionConfig.getFatigueConfig() != null && functionConfig.getFatigueConfig().isHasToast());
        }
    }

    /**
     * 启动防沉迷计时监控
     * 必须填写在onStart()中
     */
    static public void onStart()
    {
        fatigueAPI().onStart();
    }

    /**
     * 结束防沉迷计时监控
     * 必须填写在onStop()中
     */
    static public void onStop()
    {
        fatigueAPI().onStop();
    }

    /**
     * 设置当前角色信息
     *
     * @param context      Context
     * @param gameUserInfo GameUserInfo
     */
    static public void setGameUserInfo(Context context, GameUserInfo gameUserInfo)
    {
        // The same object is stored in both singletons. A null gameUserInfo is stored in both
        // before toString on the next line throws a NullPointerException.
        extensionAPI().setGameUserInfo(gameUserInfo);
        fatigueAPI().setGameUserInfo(gameUserInfo);
        LogUtil.d(TAG, "gameUserInfo=" + gameUserInfo.toString());
    }

}
