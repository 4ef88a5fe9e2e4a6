/*
 * Stores canned billing responses keyed by an operation's input, on top of HashMap. Each nested
 * subclass fixes the key type (an ItemType, a purchase token String or an OnQueryItemFilter) and
 * implements the matching IResponses interface, whose clear method is supplied by HashMap itself.
 * Setting a response for a key that is already present replaces the earlier one.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.ItemType;

import java.util.HashMap;
import java.util.Map;

/**
 * A subclass of this takes an Input for each operation and returns a ResponseOutput.
 */
abstract class AbsResponses<INPUT> extends HashMap<INPUT, ResponseOutput> {

    private static final long serialVersionUID = 1L;

    /**
     * Private, so only the nested subclasses below can extend this class.
     */
    private AbsResponses() {
    }

    /**
     * Returns null when no response was set for the input.
     */
    public ResponseOutput getResponse(INPUT in) {
        return get(in);
    }

    // True if a response was mapped for the input
    public boolean removeResponse(INPUT i) {
        return (remove(i) != null);
    }

    public void setErrorResponse(INPUT input, BillingError error) {
        put(input, new ResponseOutput(error));
    }

    /**
     * The no-argument ResponseOutput has no error and is not cancelled, so its isOk reports true.
     */
    public void setOkResponse(INPUT input) {
        put(input, new ResponseOutput());
    }

    @Override
    public String toString() {
        // Otherwise each entry is written on its own line and preceded by a newline, e.g. a key k
        // mapped to an OK output gives "\nk: {OK}".
        if (size() == 0) {
            return "{empty}";
        } else {
            StringBuilder sb = new StringBuilder();

            for (Map.Entry e : this.entrySet()) {
                sb.append("\n" + e.getKey() + ": " + e.getValue());
            }

            return sb.toString();
        }

    }

    public static class IsBillingSupportedResponses extends AbsResponses<ItemType> implements IResponses$IIsBillingSupportedResponses<ItemType> {
        private static final long serialVersionUID = 1L;

        public IsBillingSupportedResponses() {
            super();
        }
    }

    public static class OnConsumePurchaseResponses extends AbsResponses<String> implements IResponses$IOnConsumePurchaseResponses<String> {
        private static final long serialVersionUID = 1L;

        public OnConsumePurchaseResponses() {
            super();
        }
    }

    public static class OnQueryItemFilterResponses extends AbsResponses<OnQueryItemFilter> implements IResponses$IOnQueryItemFilterResponses<OnQueryItemFilter> {
        private static final long serialVersionUID = 1L;

        public OnQueryItemFilterResponses() {
            super();
        }
    }

}
