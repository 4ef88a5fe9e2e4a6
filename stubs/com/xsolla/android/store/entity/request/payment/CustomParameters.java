// Stand-in for the Xsolla Store/Payments/Inventory SDKs (com.xsolla.android:store|payments|inventory), not rebuilt here: only the members the pay code calls.
package com.xsolla.android.store.entity.request.payment;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomParameters {

    private final Map<java.lang.String, Value> params;

    private CustomParameters(Map<java.lang.String, Value> params) {
        this.params = params;
    }

    public Map<java.lang.String, Value> getParams() {
        return params;
    }

    public static class Builder {
        private final Map<java.lang.String, Value> params = new LinkedHashMap<>();

        public Builder addParam(java.lang.String key, Value value) {
            params.put(key, value);
            return this;
        }

        public CustomParameters build() {
            return new CustomParameters(params);
        }
    }

    /**
     * Only a string value exists in this stub; the SDK's Value also has number and boolean kinds.
     */
    public abstract static class Value {

        public static class String extends Value {
            private final java.lang.String value;

            public String(java.lang.String value) {
                this.value = value;
            }

            public java.lang.String getValue() {
                return value;
            }
        }
    }
}
