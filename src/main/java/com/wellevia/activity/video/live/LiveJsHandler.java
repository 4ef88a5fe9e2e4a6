/*
 * Static entry points for the page's live and video bridge calls. Each turns a parsed request into
 * calls on the VideoPlayerController singleton or on ErrorReporter's static settings, then answers
 * the page. Most replies share one envelope: a numeric code with 0 for success, a message, and a
 * result object carrying the player id or a state value. Some calls answer with an empty object
 * instead, and closeVodPlayer answers by pushing an event to the page. A null request makes
 * several methods return without replying at all.
 */
package com.wellevia.activity.video.live;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.ClosePlayerParams;
import com.wellevia.activity.models.LiveShowConfig;
import com.wellevia.activity.models.PlayerControlInfo;
import com.wellevia.activity.models.SizeInfo;
import com.wellevia.activity.models.StreamAddressParams;
import com.wellevia.activity.models.VideoViewInfo;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.PreferenceStore;
import com.wellevia.jsbridge.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveJsHandler {

    public static void createVideoPlayer(Context context, VideoViewInfo info, final JsCallback callback) {
        // Without a context no view can be built, so the page gets code -1 with canPlay false. A
        // null info, checked next, gets no reply.
        if (context == null) {
            JSONObject object = new JSONObject();
            try {
                JSONObject result = new JSONObject();
                result.put("canPlay", false);
                object.put("code", -1);
                object.put("message", "构建View的Context 为空，没有打开直播的Webview");
                object.put("result", result);
                callback.onCallBack(object.toString());
            } catch (JSONException e) {
                Logger.e("createVideoPlayer canPlay e = " + e.getMessage());
            }
            return;
        }
        if (info == null) {
            return;
        }
        // The controller creates the player and returns the id sent back to the page.
        String playerId = VideoPlayerController.getInstance().startLivePlayer(context, info);

        JSONObject object = new JSONObject();
        try {
            JSONObject result = new JSONObject();
            result.put("playerId", playerId);
            // The saved live volume, 100 when none is stored, is both reported in the reply and
            // applied through the controller.
            int value = PreferenceStore.getInstance(context).getInt("KEY_LIVE_VOLUME", 100);
            result.put("volume", value);
            object.put("code", 0);
            object.put("message", "成功");
            object.put("result", result);
            VideoPlayerController.getInstance().applyVolume(value, false);
        } catch (Exception e) {
            Logger.e("createVideoPlayer e = " + e.getMessage());
        }
        callback(callback, object.toString());
    }

    public static void controlVideoPlayer(PlayerControlInfo info, JsCallback callback) {
        if (info != null) {
            // The command is passed on without checking its outcome, so the reply carries code 0
            // and the request's own id whatever the controller did.
            VideoPlayerController.getInstance().handleVodCommand(info);
            JSONObject object = new JSONObject();
            try {
                JSONObject result = new JSONObject();
                result.put("playerId", info.playerId);
                object.put("code", 0);
                object.put("message", "成功");
                object.put("result", result);
            } catch (JSONException e) {
                Logger.e("controlVideoPlayer e = " + e.getMessage());
            }
            callback(callback, object.toString());
        }
    }

    public static void createPlayerByParams(Context context, VodPlayerInfo info, JsCallback callback) {
        if (info != null) {
            // Starts an on-demand player from the request; unlike createVideoPlayer, no volume is
            // read or applied.
            String playerId = VideoPlayerController.getInstance().startVodPlayer(context, info);
            JSONObject object = new JSONObject();
            try {
                JSONObject result = new JSONObject();
                result.put("playerId", playerId);
                object.put("code", 0);
                object.put("message", "成功");
                object.put("result", result);
            } catch (JSONException e) {
                Logger.e("createVideoPlayer e = " + e.getMessage());
            }
            callback(callback, object.toString());
        }

    }

    public static void getLiveShowState(final JsCallback callback) {
        JSONObject object = new JSONObject();
        try {
            JSONObject result = new JSONObject();
            // Reports the scale percentage currently held by ErrorReporter, which updateLiveShow
            // sets.
            result.put("scalePercent", ErrorReporter.scalePercent);
            object.put("code", 0);
            object.put("message", "success");
            object.put("result", result);
            callback.onCallBack(object.toString());
        } catch (JSONException e) {
            Logger.e("getLiveShowState e = " + e.getMessage());
        }
    }

    public static void setVolume(PlayerControlInfo info, JsCallback callback) {
        if (info != null) {

            // The controller both applies the command and returns the volume that is echoed back.
            int volume = VideoPlayerController.getInstance().handlePlayerCommand(info);
            JSONObject object = new JSONObject();
            try {
                JSONObject result = new JSONObject();
                result.put("playerId", info.playerId);
                result.put("volume", volume);
                object.put("code", 0);
                object.put("message", "成功");
                object.put("result", result);
            } catch (JSONException e) {
                Logger.e("controlVideoPlayer e = " + e.getMessage());
            }
            callback(callback, object.toString());
        }
    }


    public static void syncLiveState(SizeInfo sizeInfo, final JsCallback callback) {
        VideoPlayerController videoPlayerController = VideoPlayerController.getInstance();
        // Hands the page's size information, even if null, to the controller and acknowledges with
        // an empty object.
        videoPlayerController.setScreenInfo(sizeInfo);
        callback(callback, "{}");
    }


    public static void changeStreamAddress(StreamAddressParams info, final JsCallback callback) {
        if (info != null) {
            // HTML content wins over a url. With both html and url set, the call is
            // setBackgroundRes(html, null), while both empty or a null request clears both
            // arguments.
            if (!TextUtils.isEmpty(info.html)) {
                VideoPlayerController.getInstance().setBackgroundRes(info.html, null);
            } else if (!TextUtils.isEmpty(info.url)) {
                VideoPlayerController.getInstance().setBackgroundRes(null, info.url);
            } else {
                VideoPlayerController.getInstance().setBackgroundRes((String) null, (String) null);
            }
        } else {
            VideoPlayerController.getInstance().setBackgroundRes((String) null, (String) null);
        }
        if (callback != null) {
            callback.onCallBack("{}");
        }
    }

    public static void closeLive(final ClosePlayerParams info, final JsCallback callback) {
        VideoPlayerController videoPlayerController = VideoPlayerController.getInstance();
        // The controller is released before the reply, and the player id is echoed only when the
        // request carried one.
        videoPlayerController.release();
        JSONObject object = new JSONObject();
        try {
            JSONObject result = new JSONObject();
            if (info != null) {
                result.put("playerId", info.playerId);
            }
            object.put("code", 0);
            object.put("message", "success");
            object.put("result", result);
            callback.onCallBack(object.toString());
        } catch (JSONException e) {
            Logger.e("closeLive e = " + e.getMessage());
        }
    }

    public static void updateLiveShow(LiveShowConfig info, final JsCallback callback) {
        // The two flags are applied only when the request includes them, so an absent flag keeps
        // ErrorReporter's current setting.
        if (info != null && info.hasPending != null) {
            ErrorReporter.setHasPending(info.hasPending);
        }
        if (info != null && info.hasVolumeBtn != null) {
            ErrorReporter.setHasVolumeBtn(info.hasVolumeBtn);
        }

        // Full screen takes priority: with onFullScreen 1 and scalePercent 50, only full screen
        // and the requested orientation are applied. A positive scale alone sets the scale and
        // resets rotation, and a zero or negative scale changes nothing.
        if (info != null && info.onFullScreen == 1) {
            ErrorReporter.enterFullScreen();
            VideoPlayerController.getInstance().setFullScreenRotation(info.orientation);
        } else if (info != null && info.scalePercent > 0) {
            ErrorReporter.setScalePercent(info.scalePercent);
            VideoPlayerController.getInstance().resetRotation();
        }

        if (callback != null) {
            callback.onCallBack("{}");
        }
    }

    public static void closeVodPlayer(final JsCallback callback) {
        VideoPlayerController videoPlayerController = VideoPlayerController.getInstance();
        // Releases the controller and, instead of answering the callback, pushes an
        // onCloseVodPlayerEvent with empty data to the page.
        videoPlayerController.release();
        JSONObject object = new JSONObject();
        try {
            object.put("type", "onCloseVodPlayerEvent");
            object.put("data", new JSONObject());
            ActivitySDK.getInstance().nativeToJs(object.toString());
        } catch (JSONException e) {
            Logger.d("IVodBtnClickListener close e = " + e.getMessage());
        }
    }

    /**
     * Null-safe delivery used by most replies; getLiveShowState, closeLive and the null-context
     * path of createVideoPlayer call the callback directly.
     */
    private static void callback(JsCallback callback, String message) {
        if (callback != null) {
            callback.onCallBack(message);
        }

    }
}
