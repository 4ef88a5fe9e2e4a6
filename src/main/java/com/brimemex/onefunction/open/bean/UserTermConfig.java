/*
 * Built through the nested Builder, whose setters write into one instance that build returns.
 * Readers get the game activity class and the two answer callbacks. Anything not set stays null,
 * or false for the orientation flag.
 */
package com.brimemex.onefunction.open.bean;

import com.brimemex.onefunction.open.callback.IAgreeUserTermCallback;
import com.brimemex.onefunction.open.callback.IDisAgreeUserTermCallback;

/**
 * How the terms page is opened: the game activity to start on agreement when no agree callback
 * is given, and the callbacks of the two answers.
 */
public class UserTermConfig {
    private boolean isPortrait;
    private Class<?> gameActivityClass;
    private IAgreeUserTermCallback agreeUserTermCallback;
    private IDisAgreeUserTermCallback disAgreeUserTermCallback;

    public Class<?> getGameActivityClass() {
        return gameActivityClass;
    }

    public IAgreeUserTermCallback getAgreeUserTermCallback() {
        return agreeUserTermCallback;
    }

    public IDisAgreeUserTermCallback getDisAgreeUserTermCallback() {
        return disAgreeUserTermCallback;
    }

    public static class Builder {
        /**
         * build returns this same object every time. A setter called after build changes a config
         * already handed out, and two build calls share one instance.
         */
        private final UserTermConfig config = new UserTermConfig();

        public Builder setIsPortrait(boolean isPortrait) {
            config.isPortrait = isPortrait;
            return this;
        }

        public Builder setGameActivityClass(Class<?> gameActivityClass) {
            config.gameActivityClass = gameActivityClass;
            return this;
        }

        public Builder setAgreeUserTermCallback(IAgreeUserTermCallback callback) {
            config.agreeUserTermCallback = callback;
            return this;
        }

        public Builder setDisAgreeUserTermCallback(IDisAgreeUserTermCallback callback) {
            config.disAgreeUserTermCallback = callback;
            return this;
        }

        public UserTermConfig build() {
            return config;
        }
    }
}
