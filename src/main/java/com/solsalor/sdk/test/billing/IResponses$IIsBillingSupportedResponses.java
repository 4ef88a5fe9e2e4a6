/*
 * Methods mapping an input of type T to a canned ResponseOutput, implemented by
 * AbsResponses.IsBillingSupportedResponses.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.BillingError;

public interface IResponses$IIsBillingSupportedResponses<T> {

    void clear();
    ResponseOutput getResponse(T input);
    boolean removeResponse(T input);
    void setErrorResponse(T input, BillingError error);
    void setOkResponse(T input);
}
