// Stand-in for the Xsolla Store/Payments/Inventory SDKs (com.xsolla.android:store|payments|inventory), not rebuilt here: only the members the pay code calls.
package com.xsolla.android.payments;

import android.content.Context;
import android.content.Intent;

import com.xsolla.android.payments.data.AccessToken;

public final class XPayments {

    public static final String ACTION_PAY = "com.xsolla.android.payments.PAY";
    private static final String EXTRA_STATUS = "xsolla_status";
    private static final String EXTRA_INVOICE = "xsolla_invoice_id";

    private XPayments() {
    }

    /**
     * The context is ignored in this stub, unlike the SDK, which uses it to aim the built intent
     * at its own pay activity.
     */
    public static IntentBuilder createIntentBuilder(Context context) {
        return new IntentBuilder();
    }

    public enum Status {
        COMPLETED, CANCELLED, UNKNOWN
    }

    public static class IntentBuilder {
        private AccessToken accessToken;
        private boolean sandbox;
        private String scheme;
        private String host;

        public IntentBuilder accessToken(AccessToken accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public IntentBuilder isSandbox(boolean sandbox) {
            this.sandbox = sandbox;
            return this;
        }

        public IntentBuilder setRedirectUriScheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public IntentBuilder setRedirectUriHost(String host) {
            this.host = host;
            return this;
        }

        /**
         * The intent of the pay UI; the stand-in has no pay UI behind it.
         */
        public Intent build() {
            Intent intent = new Intent(ACTION_PAY);
            intent.putExtra("token", accessToken == null ? null : accessToken.getToken());
            intent.putExtra("sandbox", sandbox);
            intent.putExtra("redirect", scheme + "://" + host);
            return intent;
        }
    }

    public static class Result {
        private final Status status;
        private final String invoiceId;

        public Result(Status status, String invoiceId) {
            this.status = status;
            this.invoiceId = invoiceId;
        }

        /**
         * Null when the intent carries no result.
         */
        public static Result fromResultIntent(Intent data) {
            if (data == null || data.getStringExtra(EXTRA_STATUS) == null) {
                return null;
            }
            return new Result(Status.valueOf(data.getStringExtra(EXTRA_STATUS)), data.getStringExtra(EXTRA_INVOICE));
        }

        public Intent toResultIntent() {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_STATUS, status.name());
            intent.putExtra(EXTRA_INVOICE, invoiceId);
            return intent;
        }

        public Status getStatus() {
            return status;
        }

        public String getInvoiceId() {
            return invoiceId;
        }

        @Override
        public String toString() {
            return "Result(status=" + status + ", invoiceId=" + invoiceId + ")";
        }
    }
}
