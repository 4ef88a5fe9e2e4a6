package com.wellevia.global.core.web.dfga;

import android.content.Context;

import java.util.HashMap;

/**
 * Analytics sink for web page events (start, finish, error, custom).
 */
public interface IDfgaInterface {
    void initAppInfo(Context context, String taskVersion);

    void uploadEvent(String eventKey, HashMap hint);
}
