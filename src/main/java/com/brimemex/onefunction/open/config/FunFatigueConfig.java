/*
 * newBuilder gives a builder that sets the toast flag on one instance and returns that same
 * instance from build. hasToast stays false unless it is set.
 */
package com.brimemex.onefunction.open.config;

/**
 * The anti-addiction module's settings: whether it shows its own notice toasts.
 */
public class FunFatigueConfig {
    private boolean hasToast;

    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean isHasToast() {
        return hasToast;
    }

    public static class Builder {
        private final FunFatigueConfig config = new FunFatigueConfig();

        public Builder setHasToast(boolean hasToast) {
            config.hasToast = hasToast;
            return this;
        }

        public FunFatigueConfig build() {
            return config;
        }
    }
}
