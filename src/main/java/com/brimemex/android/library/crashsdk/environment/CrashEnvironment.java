/*
 * Contract for environment sources: collect gathers data, isCollected reports it, toJson exports
 * it.
 */
package com.brimemex.android.library.crashsdk.environment;

import org.json.JSONObject;

public interface CrashEnvironment {
    boolean isCollected();

    void collect();

    JSONObject toJson();
}
