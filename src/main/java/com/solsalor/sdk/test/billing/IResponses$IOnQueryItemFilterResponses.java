/*
 * Same response-mapping methods, implemented by AbsResponses.OnQueryItemFilterResponses with
 * OnQueryItemFilter keys.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.BillingError;

public interface IResponses$IOnQueryItemFilterResponses<T> {
    void clear();
    ResponseOutput getResponse(T input);
    boolean removeResponse(T input);
    void setErrorResponse(T input, BillingError error);
    void setOkResponse(T input);
}
