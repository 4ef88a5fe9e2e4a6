/*
 * Turns makeup actions and network failures into analytics events by building a fresh HashMap hint
 * per call and passing it directly to AnalyticsHelper. Most methods tag the hint with the user id,
 * read from the SessionConfig singleton at call time. Many also add the item id as a decimal
 * string, so id 42 becomes "42".
 */
package com.wellevia.pinchface.analytics;

import android.content.Context;

import com.wellevia.pinchface.frame.SessionConfig;
import com.wellevia.pinchface.util.AppInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds analytics hint maps and passes them to AnalyticsHelper.uploadEvent, which never throws
 * to the caller.
 */
public class MakeupReporter {

    /**
     * Called by ErrorInterceptor on an I/O failure; the hint carries the app version code, the
     * failing request URL and the exception message, which may be null.
     */
    public static void reportNetworkError(Context context,String url , String errormsg){
        Map<String,String> hint = new HashMap<>();
        hint.put("versionCode", String.valueOf(AppInfo.getVersionCode(context)));
        hint.put("url", url);
        hint.put("errorMsg", errormsg);
        AnalyticsHelper.uploadEvent(context,"sdkNetworkError",hint);
    }

    /**
     * Like, unlike, keep and unkeep send identical hints (a uid, the id and a fixed heat of "1"),
     * so only the event key tells them apart.
     */
    public static void likeMakeups(Context context, long id){
        Map<String,String> hint = new HashMap<>();
        hint.put("uid", SessionConfig.getInstance().getUserId());
        hint.put("id", String.valueOf(id));
        hint.put("heat", "1");
        AnalyticsHelper.uploadEvent(context,"likeMakeups",hint);

    }
    public static void unlikeMakeups(Context context, long id){
        Map<String,String> hint = new HashMap<>();
        hint.put("uid", SessionConfig.getInstance().getUserId());
        hint.put("id", String.valueOf(id));
        hint.put("heat", "1");
        AnalyticsHelper.uploadEvent(context,"unlikeMakeups",hint);
    }
    public static void keepMakeups(Context context, long id){
        Map<String,String> hint = new HashMap<>();
        hint.put("uid", SessionConfig.getInstance().getUserId());
        hint.put("id", String.valueOf(id));
        hint.put("heat", "1");
        AnalyticsHelper.uploadEvent(context,"keepMakeups",hint);
    }
    public static void unkeepMakeups(Context context, long id){
        Map<String,String> hint = new HashMap<>();
        hint.put("uid", SessionConfig.getInstance().getUserId());
        hint.put("id", String.valueOf(id));
        hint.put("heat", "1");
        AnalyticsHelper.uploadEvent(context,"unkeepMakeups",hint);
    }
    /**
     * String.valueOf(1) gives the same "1" that the like and keep methods write as a literal.
     */
    public static void addHeat(Context context, long id){
        Map<String,String> hint = new HashMap<>();
        hint.put("uid", SessionConfig.getInstance().getUserId());
        hint.put("id", String.valueOf(id));
        hint.put("heat", String.valueOf(1));
        AnalyticsHelper.uploadEvent(context,"addHeat",hint);
    }
    public static void deleteHeat(Context context, long id){
        Map<String,String> hint = new HashMap<>();
        hint.put("uid", SessionConfig.getInstance().getUserId());
        hint.put("id", String.valueOf(id));
        hint.put("heat", String.valueOf(1));
        // The event key is the literal "deleHeat", not the method name, so renaming this method
        // does not change what is reported.
        AnalyticsHelper.uploadEvent(context,"deleHeat",hint);
    }
    /**
     * Success is sent with code "1", and sourceUrl goes under "url". saveCloudError reuses the
     * "saveCloud" key with code "0", so only the code field separates the two.
     */
    public static void saveCloud(Context context, String sourceUrl){
        Map<String,String> hint = new HashMap<>();
        hint.put("uid", SessionConfig.getInstance().getUserId());
        hint.put("url", sourceUrl);
        hint.put("code", "1");
        AnalyticsHelper.uploadEvent(context,"saveCloud",hint);
    }
    /**
     * Only the user id is sent; no item or URL identifies what was saved.
     */
    public static void saveMakeups(Context context){
        Map<String,String> hint = new HashMap<>();
        hint.put("uid", SessionConfig.getInstance().getUserId());
        AnalyticsHelper.uploadEvent(context,"saveMakeups",hint);
    }
    /**
     * Unlike saveCloud, no URL is attached; the message goes under "error" and may be whatever the
     * caller passes, including null, since HashMap allows null values.
     */
    public static void saveCloudError(Context context, String msg){
        Map<String,String> hint = new HashMap<>();
        hint.put("uid", SessionConfig.getInstance().getUserId());
        hint.put("code", "0");
        hint.put("error", msg);
        AnalyticsHelper.uploadEvent(context,"saveCloud",hint);
    }

    /**
     * Delete and get carry only the item id, with no user id, and the delete event key is the
     * literal "deleMakeups".
     */
    public static void deleteMakeups(Context context, long id){
        Map<String,String> hint = new HashMap<>();
        hint.put("id", String.valueOf(id));
        AnalyticsHelper.uploadEvent(context,"deleMakeups",hint);
    }
    public static void getMakeups(Context context, long id){
        Map<String,String> hint = new HashMap<>();
        hint.put("id", String.valueOf(id));
        AnalyticsHelper.uploadEvent(context,"getMakeups",hint);
    }
}
