// Stand-in for the Xsolla Store/Payments/Inventory SDKs (com.xsolla.android:store|payments|inventory), not rebuilt here: only the members the pay code calls.
package com.xsolla.android.payments.data;

public class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
