package com.wellevia.one.global.bean;

/**
 * What is shared. The engine sends 0 image, 1 link, 2 text.
 */
public enum ShareMixType {
    IMAGE(0), LINK(1), TEXT(2);

    int type;

    ShareMixType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Never returns null: an unknown code throws IllegalArgumentException, as ShareMixPlatform does.
     */
    public static ShareMixType fromInt(int value) {
        for (ShareMixType val : ShareMixType.values()) {
            if (val.type == value) {
                return val;
            }
        }
        throw new IllegalArgumentException("Invalid int value for ShareMixType enum");
    }
}
