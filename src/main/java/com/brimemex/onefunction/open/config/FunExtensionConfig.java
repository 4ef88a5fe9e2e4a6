package com.brimemex.onefunction.open.config;

/**
 * The extension module's settings; given, it switches the module on.
 */
public class FunExtensionConfig {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public FunExtensionConfig build() {
            return new FunExtensionConfig();
        }
    }
}
