package com.wellevia.one.global.bean;

import com.wellevia.one.global.IOneGlobalSDKCallback;

/**
 * Settings of the user-terms (consent) step before the game starts. Built with {@link Builder}.
 */
public class TermConfig {
    /**
     * Game activity started when the player agrees and no agree callback is set.
     */
    public Class<?> gameActivityClass;

    public boolean isPortrait;

    public IOneGlobalSDKCallback.IAgreeUserTermCallback iAgreeUserTermCallback;

    public IOneGlobalSDKCallback.IDisAgreeUserTermCallback iDisAgreeUserTermCallback;

    public static class Builder {
        private final TermConfig config = new TermConfig();

        public Builder setGameActivityClass(Class<?> gameActivityClass) {
            config.gameActivityClass = gameActivityClass;
            return this;
        }

        public Builder setIsPortrait(boolean isPortrait) {
            config.isPortrait = isPortrait;
            return this;
        }

        public Builder setAgreeUserTermCallback(IOneGlobalSDKCallback.IAgreeUserTermCallback callback) {
            config.iAgreeUserTermCallback = callback;
            return this;
        }

        public Builder setDisAgreeUserTermCallback(IOneGlobalSDKCallback.IDisAgreeUserTermCallback callback) {
            config.iDisAgreeUserTermCallback = callback;
            return this;
        }

        public TermConfig build() {
            return config;
        }
    }
}
