/*
 * Static entry points for a JavaScript bridge that create, control and close live and on-demand
 * video players. Each method passes its parsed parameters to the VideoPlayerManager singleton or
 * to static state in LiveHelper. It then replies through the JsCallback with a JSON string, either
 * a {code, message, result} object or an empty object. Players are identified by the playerId
 * string returned at creation, which later replies echo back.
 */
package com.wellevia.activity.video.live;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.CreatePlayerParams;
import com.wellevia.activity.models.PlayerCommand;
import com.wellevia.activity.models.ImageInfo;
import com.wellevia.activity.models.PlayerSettingsParams;
import com.wellevia.activity.models.LiveSourceParams;
import com.wellevia.activity.models.LiveCloseParams;
import com.wellevia.activity.models.LiveSettingsParams;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.CacheStore;
import com.wellevia.jsbridge.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveVideoBridge {

    /**
     * Builds a live player and replies with its id and the volume stored under KEY_LIVE_VOLUME,
     * which defaults to 100 when none is saved. A null context yields code -1 with canPlay false;
     * a null params returns with no reply.
     */
    public static void createVideoPlayer(Context context, CreatePlayerParams params, JsCallback callback) {
        if (context == null) {
            JSONObject json = new JSONObject();
            try {
                JSONObject result = new JSONObject();
                result.put("canPlay", false);
                json.put("code", -1);
                json.put("message", "构建View的Context 为空，没有打开直播的Webview");
                json.put("result", result);
                callback.onResult(json.toString());
            } catch (JSONException e) {
                Logger.e("createVideoPlayer canPlay e = " + e.getMessage());
            }
            return;
        }
        if (params == null) {
            return;
        }
        String playerId = VideoPlayerManager.getInstance().createLivePlayer(context, params);
        JSONObject json = new JSONObject();
        try {
            JSONObject result = new JSONObject();
            result.put("playerId", playerId);
            // The stored volume is both reported to the page and applied to the player, so both
            // start from the same value; for example, a saved 40 is sent as volume 40 and set on
            // the player.
            int volume = CacheStore.getInstance(context).getInt("KEY_LIVE_VOLUME", 100);
            result.put("volume", volume);
            json.put("code", 0);
            json.put("message", "成功");
            json.put("result", result);
            // 设置上一次保存的音量
            VideoPlayerManager.getInstance().setVolumeAndSave(volume, false);
        } catch (Exception e) {
            // This catch is broad, so a failure in setVolumeAndSave is only logged, and the JSON
            // built so far is still sent below.
            Logger.e("createVideoPlayer e = " + e.getMessage());
        }
        sendResult(callback, json.toString());
    }

    /**
     * Forwards the command to the manager's VOD handler, then replies with the same playerId; a
     * null command returns with no reply.
     */
    public static void stopVideoPlayer(PlayerCommand command, JsCallback callback) {
        if (command == null) {
            return;
        }
        VideoPlayerManager.getInstance().handleVodCommand(command);
        JSONObject json = new JSONObject();
        try {
            JSONObject result = new JSONObject();
            result.put("playerId", command.playerId);

            json.put("code", 0);
            json.put("message", "成功");
            json.put("result", result);
        } catch (JSONException e) {
            Logger.e("controlVideoPlayer e = " + e.getMessage());
        }
        sendResult(callback, json.toString());
    }

    /**
     * Creates an on-demand player from the image info. Unlike the live path, the context is passed
     * on without a check, and only a null params ends the call without a reply.
     */
    public static void createVideoPlayerFromConfig(Context context, ImageInfo params, JsCallback callback) {
        if (params == null) {
            return;
        }

        // 点播文件
        String playerId = VideoPlayerManager.getInstance().createVodPlayer(context, params);
        JSONObject json = new JSONObject();
        try {
            JSONObject result = new JSONObject();
            result.put("playerId", playerId);
            json.put("code", 0);
            json.put("message", "成功");
            json.put("result", result);
        } catch (JSONException e) {
            Logger.e("createVideoPlayer e = " + e.getMessage());
        }
        sendResult(callback, json.toString());
    }

    /**
     * Reports LiveHelper's current scalePercent field as the live view's scale state.
     */
    public static void getLiveShowState(JsCallback callback) {
        JSONObject json = new JSONObject();
        try {
            JSONObject result = new JSONObject();
            result.put("scalePercent", LiveHelper.scalePercent);
            json.put("code", 0);
            json.put("message", "success");
            json.put("result", result);
            callback.onResult(json.toString());
        } catch (JSONException e) {
            Logger.e("getLiveShowState e = " + e.getMessage());
        }
    }

    /**
     * The volume in the reply is the value returned by handleLiveCommand, not a value read from
     * the command.
     */
    public static void setPlayerVolume(PlayerCommand command, JsCallback callback) {
        if (command == null) {
            return;
        }
        int volume = VideoPlayerManager.getInstance().handleLiveCommand(command);
        JSONObject json = new JSONObject();
        try {
            JSONObject result = new JSONObject();
            result.put("playerId", command.playerId);
            result.put("volume", volume);
            json.put("code", 0);
            json.put("message", "成功");
            json.put("result", result);
        } catch (JSONException e) {
            Logger.e("controlVideoPlayer e = " + e.getMessage());
        }
        sendResult(callback, json.toString());
    }

    public static void applyPlayerSettings(PlayerSettingsParams settings, JsCallback callback) {
        // Settings go straight to setScreenInfo, null included, and the reply is always an empty
        // object.
        VideoPlayerManager.getInstance().setScreenInfo(settings);
        sendResult(callback, "{}");
    }

    public static void setLiveSource(LiveSourceParams params, JsCallback callback) {
        // A non-empty playerId takes precedence over resource, so with both set only the player id
        // is passed. Null params, or both fields empty, passes null for both arguments.
        if (params != null) {
            if (!TextUtils.isEmpty(params.playerId)) {
                VideoPlayerManager.getInstance().setBackgroundRes(params.playerId, null);
            } else if (!TextUtils.isEmpty(params.resource)) {
                VideoPlayerManager.getInstance().setBackgroundRes(null, params.resource);
            } else {
                VideoPlayerManager.getInstance().setBackgroundRes((String) null, (String) null);
            }
        } else {
            VideoPlayerManager.getInstance().setBackgroundRes((String) null, (String) null);
        }
        if (callback != null) {
            callback.onResult("{}");
        }
    }

    /**
     * Shared reply path that does nothing when the callback is null.
     */
    private static void sendResult(JsCallback callback, String results) {
        if (callback != null) callback.onResult(results);
    }

    public static void closeLive(LiveCloseParams closeParams, JsCallback callback) {
        // The manager is released before the reply is built. With null closeParams the result
        // object is sent empty.
        VideoPlayerManager.getInstance().release();
        JSONObject json = new JSONObject();
        try {
            JSONObject result = new JSONObject();
            if (closeParams != null) {
                result.put("playerId", closeParams.playerId);
            }
            json.put("code", 0);
            json.put("message", "success");
            json.put("result", result);
            callback.onResult(json.toString());
        } catch (JSONException e) {
            Logger.e("closeLive e = " + e.getMessage());
        }
    }

    public static void updateLiveSettings(LiveSettingsParams settings, JsCallback callback) {
        // Mute and paused are applied independently, each only when it is supplied.
        if (settings != null && settings.mute != null) {
            LiveHelper.setMute(settings.mute);
        }
        if (settings != null && settings.paused != null) {
            LiveHelper.setPaused(settings.paused);
        }
        // These two branches exclude each other. A fullScreen of 1 exits full screen and pauses
        // the player with the given background; only otherwise does a positive volume reach
        // setScreenRotation and resetRotation. For example, fullScreen 1 with volume 3 only exits
        // full screen.
        if (settings != null && settings.fullScreen == 1) { // 退出全屏
            LiveHelper.exitFullScreen();
            VideoPlayerManager.getInstance().pauseLivePlayer(settings.background);
        } else if (settings != null && settings.volume > 0) {
            LiveHelper.setScreenRotation(settings.volume);
            VideoPlayerManager.getInstance().resetRotation();
        }

        if (callback != null) {
            callback.onResult("{}");
        }
    }

    public static void closeVodPlayer(JsCallback callback) {
        // After release, the page is told through an onCloseVodPlayerEvent with empty data pushed
        // by ActivitySDK, not through the callback.
        VideoPlayerManager.getInstance().release();
        JSONObject json = new JSONObject();
        try {
            json.put("type",  "onCloseVodPlayerEvent");
            json.put("data", new JSONObject());
            ActivitySDK.getInstance().nativeToJs(json.toString());
        } catch (JSONException e) {
            Logger.d("IVodBtnClickListener close e = " + e.getMessage());
        }
    }
}
