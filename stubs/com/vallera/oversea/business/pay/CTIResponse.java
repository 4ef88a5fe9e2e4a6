package com.vallera.oversea.business.pay;

/**
 * Stand-in for a pay result of the outside overseas pay SDK (absent here): a result code, an
 * extra field and the result message, as WebService hands them to m.PayManager.
 */
public class CTIResponse {

    public final int resultCode;
    public final String resultExtra;
    public final String resultMsg;

    public CTIResponse(int resultCode, String resultExtra, String resultMsg) {
        this.resultCode = resultCode;
        this.resultExtra = resultExtra;
        this.resultMsg = resultMsg;
    }
}
