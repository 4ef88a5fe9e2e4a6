/*
 * Singleton that receives channel-bridge calls by function name and forwards the ones it
 * recognizes to the SDK. Only the name "AgreeUserTerm" triggers an action, which routes to the
 * extension API's user-term agreement. Every call is logged first, and any other name does nothing
 * further.
 */
package com.brimemex.onefunction.open.bridge;

import com.brimemex.fatigue.util.FatigueLogger;
import com.brimemex.onefunction.open.OneFunctionSDK;

/**
 * 渠道桥接的所有方法实现在该类
 */
public class ChannelBridgeAPIImpl {

    //ChannelBridgeAPI中接受用户协议的接口
    private static final String AGREE_USER_TERM = "AgreeUserTerm";

    /**
     * The holder class is initialized only on the first getInstance call, so exactly one instance
     * is built, when it is first needed.
     */
    private static class SingletonHolder {
        public static final ChannelBridgeAPIImpl instance = new ChannelBridgeAPIImpl();
    }

    public static ChannelBridgeAPIImpl getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 桥接调用对应接口
     * @param function
     * @param channelBridgeParam
     * @param channelBridgeListener
     */
    void commonCallFunction(String function, ChannelBridgeParam channelBridgeParam, IChannelBridgeListener... channelBridgeListener) {
        FatigueLogger.debug("", "ChannelBridgeAPIImpl function=" + function + " channelBridgeParam=" + (channelBridgeParam != null ? channelBridgeParam.toString() : null));
        // The match is exact and case-sensitive; any other function name is only logged above.
        if (AGREE_USER_TERM.equals(function)) {//接受用户协议
            OneFunctionSDK.extensionAPI().agreeUserTerm();
        }
    }

    private ChannelBridgeAPIImpl() {

    }
}
