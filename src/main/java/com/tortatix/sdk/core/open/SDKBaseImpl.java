/*
 * The concrete object that SDKBase.getInstance hands out. The four Impl hooks do nothing, and
 * channel id and name are read from OneSDKCore instead of the OneSDKDevFacade used by SDKBase.
 */
package com.tortatix.sdk.core.open;

import com.brimemex.onesdk.onesdkcore.framework.OneSDKCore;
import com.tortatix.sdk.core.param.OrderParams;

/**
 * SDKBase 的默认实现，渠道信息取自 OneSDKCore
 */
@Deprecated
public class SDKBaseImpl extends SDKBase {

    SDKBaseImpl() {
    }

    @Override
    protected void doLoginImpl() {
    }

    @Override
    protected void doLogoutImpl() {
    }

    @Override
    protected void doPayImpl(OrderParams orderParams) {
    }

    @Override
    protected void initImpl() {
    }

    @Override
    public int getChannelId() {
        return OneSDKCore.getInstance().getChannelId();
    }

    @Override
    public String getChannelName() {
        return OneSDKCore.getInstance().getChannelName();
    }
}
