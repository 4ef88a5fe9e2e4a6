package com.brimemex.onesdk.onesdkcore.param;

/**
 * Stand-in for the OneSDK core's named parameter (the maker's OneSDK core, absent): a key, a value
 * and whether the channel needs it.
 */
public class Param<T> {
    private final String key;
    private T value;
    private final boolean required;

    public Param(String key, T value, boolean required) {
        this.key = key;
        this.value = value;
        this.required = required;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public String getStringValue() {
        return value == null ? null : String.valueOf(value);
    }

    /** The value as a number; one that is not a number reads -1. */
    public int getIntValue() {
        try {
            return Integer.parseInt(getStringValue());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public String toString() {
        return key + "=" + value + (required ? "" : " (optional)");
    }
}
