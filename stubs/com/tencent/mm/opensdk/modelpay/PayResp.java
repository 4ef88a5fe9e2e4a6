package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat Open SDK's {@code PayResp} (not rebuilt): the WeChat app's answer to a
 * PayReq, for the order with this prepay id.
 */
public class PayResp extends BaseResp {
    public String prepayId;
    public String returnKey;
    public String extData;
}
