package com.wellevia.dfga.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the DFGA analytics SDK (the maker's separate SDK, absent). Events are queued as
 * JSON objects and POSTed one by one, in order, to the URL given to {@link #setServerUrl}. With
 * no URL, or when a post fails, the events stay queued until the next upload or onRestart.
 */
public class DfgaPlatform {
    private static final String TAG = "DfgaPlatform";
    private static final String PREFS = "dfga_sdk";
    private static final String KEY_UUID = "uuid";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final DfgaPlatform INSTANCE = new DfgaPlatform();

    private static volatile String serverUrl;

    private final ArrayDeque<JSONObject> queue = new ArrayDeque<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "dfga-upload");
        thread.setDaemon(true);
        return thread;
    });
    private final OkHttpClient client = new OkHttpClient();
    private DfgaConfig config;
    private String uuid;
    private String gameLanguage;
    private String serverId;
    private String serverTimezone;

    public static DfgaPlatform getInstance() {
        return INSTANCE;
    }

    /** The upload URL (the DFGA server stand-in); null keeps every event queued. */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    /** Keeps the config and hands the device uuid (made once, then kept) to its onGetUUID. */
    public void initAppInfo(Context context, DfgaConfig dfgaConfig) {
        String id;
        synchronized (this) {
            config = dfgaConfig;
            uuid = deviceUuid(context);
            id = uuid;
        }
        if (dfgaConfig.onGetUUID != null) {
            dfgaConfig.onGetUUID.onCallback(id);
        }
        flush();
    }

    public void uploadEvent(Context context, int taskId, String eventKey, Map<String, String> params) {
        enqueue(context, taskId, eventKey, params, null);
    }

    /** Uploads under the task id of the init config (0 before init). */
    public void uploadEventWithoutTaskId(Context context, String eventKey, Map<String, String> params) {
        int taskId;
        synchronized (this) {
            taskId = config == null ? 0 : config.taskId;
        }
        enqueue(context, taskId, eventKey, params, null);
    }

    public void uploadNetError(Context context, int taskId, String eventKey, String result, String message,
                               String netLib, String netLibVersion, Map<String, String> params) {
        Map<String, String> error = new HashMap<>(4);
        error.put("result", result);
        error.put("message", message);
        error.put("netLib", netLib);
        error.put("netLibVersion", netLibVersion);
        enqueue(context, taskId, eventKey, params, error);
    }

    /** Sends what is still queued. */
    public void onRestart(Context context) {
        flush();
    }

    /** dss = system version, dmd = device model, mmr = total memory in bytes. */
    public HashMap<String, String> getDeviceInfo(Context context) {
        HashMap<String, String> info = new HashMap<>(4);
        info.put("dss", Build.VERSION.RELEASE);
        info.put("dmd", Build.MODEL);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            info.put("mmr", String.valueOf(memoryInfo.totalMem));
        }
        return info;
    }

    public synchronized void setGameLanguage(Context context, String language) {
        gameLanguage = language;
    }

    public synchronized void setGameServerTimezone(Context context, String serverId, String timezone) {
        this.serverId = serverId;
        this.serverTimezone = timezone;
    }

    private void enqueue(Context context, int taskId, String eventKey, Map<String, String> params,
                         Map<String, String> error) {
        try {
            JSONObject event = new JSONObject();
            event.put("taskId", taskId);
            event.put("eventKey", eventKey);
            event.put("time", System.currentTimeMillis());
            event.put("params", new JSONObject(params == null ? new HashMap<String, String>() : params));
            if (error != null) {
                event.put("netError", new JSONObject(error));
            }
            synchronized (this) {
                if (uuid == null && context != null) {
                    uuid = deviceUuid(context);
                }
                event.put("uuid", uuid);
                event.put("gameLanguage", gameLanguage);
                event.put("serverId", serverId);
                event.put("serverTimezone", serverTimezone);
                if (config != null) {
                    event.put("appId", config.appId);
                    event.put("oneAppId", config.oneAppId);
                    event.put("channelId", config.channelId);
                    event.put("platform", config.platform);
                    event.put("mediaId", config.mediaId);
                    event.put("taskVersion", config.taskVersion);
                    event.put("accessType", config.accessType);
                    event.put("adId", config.adId);
                    event.put("afId", config.afId);
                }
                queue.add(event);
            }
        } catch (JSONException e) {
            Log.w(TAG, "event " + eventKey + " not recorded", e);
            return;
        }
        flush();
    }

    private void flush() {
        sender.execute(() -> {
            while (true) {
                String url = serverUrl;
                JSONObject event;
                synchronized (this) {
                    event = queue.peek();
                }
                if (url == null || event == null) {
                    return;
                }
                Request request = new Request.Builder().url(url)
                        .post(RequestBody.create(JSON, event.toString())).build();
                try (Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        Log.w(TAG, "upload refused: " + response.code());
                        return;
                    }
                } catch (IOException e) {
                    Log.w(TAG, "upload failed, kept queued: " + e.getMessage());
                    return;
                }
                synchronized (this) {
                    queue.poll();
                }
            }
        });
    }

    /** Stand-in only: waits until the upload started before this call has finished. */
    public void awaitIdle(long timeoutMillis) throws Exception {
        sender.submit(() -> { }).get(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    private static String deviceUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_UUID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, id).apply();
        }
        return id;
    }
}
