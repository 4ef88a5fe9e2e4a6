/*
 * Holds the result a test billing call should return: OK, cancelled, or a BillingError read from
 * the billingResponse attribute of an output element.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.BillingError;

import org.xmlpull.v1.XmlPullParser;

class ResponseOutput implements XmlParsers.XmlElement {

    private boolean cancelled;
    private BillingError error;

    ResponseOutput() {
    }

    ResponseOutput(BillingError error) {
        this.error = error;
    }

    boolean getCancelled() {
        return cancelled;
    }

    boolean isOk() {
        // OK means neither cancelled nor carrying an error, so a no-argument instance is OK.
        return (!getCancelled() && error == null);
    }

    @Override
    public String xmlTagName() {
        return "output";
    }

    @Override
    public void parseXml(XmlPullParser parser, String namespace) throws Exception {
        String billingResponse = parser.getAttributeValue(namespace, "billingResponse");

        // A missing billingResponse attribute leaves the output OK.
        if (billingResponse != null) {
            if ("CANCELLED".equals(billingResponse)) {
                cancelled = true;
            } else if (!"OK".equalsIgnoreCase(billingResponse.trim().toUpperCase())) {
                BillingError.ResponseType responseType;
                responseType = BillingError.ResponseType.valueOf(billingResponse);

                if (responseType == null) {
                    throw new IllegalArgumentException("Invalid billingResponse value '" + billingResponse + "'");
                }

                String errorMessage = parser.getAttributeValue(namespace, "errorMessage");
                error = new TestBillingErrorImpl(responseType, errorMessage);
            }
        }
    }

    @Override
    public void validateXml() throws Exception {
        //No explicit validation is necessary, it's OK to have non OK billingResponses.
    }

    @Override
    public String toString() {
        if (isOk()) {
            return "{OK}";
        } else if (getCancelled()) {
            return "{USER_CANCELED}";
        } else {
            return "{" + error + "}";
        }
    }

}
