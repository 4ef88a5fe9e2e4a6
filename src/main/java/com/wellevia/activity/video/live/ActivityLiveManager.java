/*
 * Keeps the single live player created for the web page and routes page commands to it.
 * createPlayer must run first. It builds the player, sizes it from the page's coordinates and
 * hands it to the host. Only if the host accepts it does it record a weak reference, a new player
 * id and the view configuration. Later commands go through handleControl or the id-taking methods,
 * which act only when the id matches the recorded one. Every access re-reads the weak reference,
 * so once the player is released or collected, each command does nothing.
 */
package com.wellevia.activity.video.live;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.wellevia.activity.ActivityHost;
import com.wellevia.activity.manager.LayoutManager;
import com.wellevia.activity.models.PlayerControlInfo;
import com.wellevia.activity.models.VideoViewInfo;
import com.wellevia.activity.player.widget.WMLivePlayer;
import com.wellevia.activity.utils.Logger;
import com.wellevia.jsbridge.JsCallback;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLiveManager {

    /**
     * Weak so this process-wide singleton does not keep the view alive; release clears it and each
     * successful createPlayer replaces it.
     */
    private WeakReference<WMLivePlayer> playerRef = null;
    /**
     * Id of the current player; it stays empty until the first successful createPlayer, so any
     * non-empty id is rejected before then.
     */
    private String playerId = "";
    /**
     * Configuration the player was created with; startPlayer reads its url and relayout overwrites
     * its rectangle.
     */
    private VideoViewInfo videoConfig = null;

    private ActivityLiveManager() {
    }

    public static ActivityLiveManager getInstance() {
        return InstanceHolder.instance;
    }

    private static abstract class InstanceHolder {
        static ActivityLiveManager instance = new ActivityLiveManager();
    }

    /**
     * 正在播放时暂停播放
     */
    public void pause() {
        // Pauses only a player that is currently playing; resume below has no matching check.
        if (playerRef != null && playerRef.get() != null && playerRef.get().isPlaying()) {
            playerRef.get().pause(false);
        }
    }

    /**
     * 恢复播放
     */
    public void resume() {
        if (playerRef != null && playerRef.get() != null) {
            playerRef.get().resume(false);
        }
    }

    /**
     * 将直播背景设为黑色
     */
    public void clearBackground() {
        WMLivePlayer player = null;
        if (playerRef != null) {
            player = playerRef.get();
        }
        if (player != null) {
            // Opaque black in ARGB form.
            player.setBackgroundColor(0xFF000000);
        }
    }


    public void release(ActivityHost host) {
        // The host closes its player first and the reference is then cleared. playerId and
        // videoConfig stay, so later commands with the old id pass the id check but find no
        // player.
        host.closeLivePlayer();
        if (playerRef != null) {
            playerRef.clear();
        }
    }

    public void pausePlayer(String playerId) {
        if (!TextUtils.equals(this.playerId, playerId)) {
            return;
        }
        WMLivePlayer player = null;
        if (playerRef != null) {
            player = playerRef.get();
        }
        Logger.d("pausePlayer");
        if (player != null) {
            player.pause(false);
        }
    }


    public void startPlayer(String playerId) {
        if (!TextUtils.equals(this.playerId, playerId)) {
            return;
        }
        WMLivePlayer player = null;
        if (playerRef != null) {
            player = playerRef.get();
        }
        if (player != null && videoConfig != null) {
            // Restarts from the url the player was created with, not from one set later by
            // changePlayAddress.
            player.startPlay(videoConfig.url);
        }
    }

    public void stopPlayer(String playerId) {
        if (!TextUtils.equals(this.playerId, playerId)) {
            return;
        }

        WMLivePlayer player = null;
        if (playerRef != null) {
            player = playerRef.get();
        }
        if (player != null) {
            player.stopPlay();
        }
    }

    public void createPlayer(ActivityHost host, VideoViewInfo info, JsCallback callback) {
        Activity context = host.getCurrentActivity();
        WMLivePlayer player = new WMLivePlayer(context);
        // The millisecond clock as a decimal string becomes the id that the page must echo back in
        // later commands.
        String playerId = String.valueOf(System.currentTimeMillis());
        player.setPlayerListener(new VideoPlayerController.PlayerEventListener(playerId));
        // Width, height and offsets arrive in the page's units and are converted to pixels for the
        // same context the player uses.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutManager.getInstance().getPixelSize(context, info.width),
                LayoutManager.getInstance().getPixelSize(context, info.height));
        params.leftMargin = LayoutManager.getInstance().getPixelSize(context, info.x);
        params.topMargin = LayoutManager.getInstance().getPixelSize(context, info.y);
        JSONObject object;
        // State is recorded only when the host accepts the player. On failure the previous player,
        // id and config stay in place and the page gets code -8.
        if (host.setLivePlayer(player, info, params)) {
            playerRef = new WeakReference<>(player);
            this.playerId = playerId;
            videoConfig = info;
            object = new JSONObject();
            try {
                object.put("code", 0);
                object.put("message", "成功");
                JSONObject result = new JSONObject();
                result.put("playerId", this.playerId);
                // The result object is stored as a JSON string, so the page receives it quoted
                // inside the envelope.
                object.put("result", result.toString());
            } catch (Exception e) {
                Logger.e("json catch :" + e.getMessage());
            }
            if (callback != null) {
                callback.onCallBack(object.toString());
            }
        } else {
            object = new JSONObject();
            try {
                object.put("code", -8);
                object.put("message", "失败");
            } catch (Exception e) {
                Logger.e("json catch :" + e.getMessage());
            }
            if (callback != null) {
                callback.onCallBack(object.toString());
            }
        }
    }

    public void reportInvalidWebView(final ActivityHost host, final JsCallback callback) {

        // Without a host or activity there is no thread to post to, and the callback is never
        // called.
        if (host==null||host.getCurrentActivity()==null){
            return;
        }
        // The error reply with code -502 is built and sent from the UI thread.
        host.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    object.put("code", -502);
                    object.put("message", "current webview is invalid.");
                } catch (JSONException e) {
                    Logger.e("webViewStatusError error msg = " + e.getMessage());
                }
                callback.onCallBack(object.toString());
            }
        });
    }

    public void handleControl(PlayerControlInfo info) {
        // Rejects a stale or unknown id once here. The called methods repeat the check, except
        // changePlayAddress, which takes only the url.
        if (!TextUtils.equals(playerId, info.playerId)) {
            return;
        }
        //播放，暂停，停止，Layout
        if (TextUtils.equals(info.operator, "play")) {
            startPlayer(info.playerId);
        } else if (TextUtils.equals(info.operator, "pause")) {
            pausePlayer(info.playerId);
        } else if (TextUtils.equals(info.operator, "stop")) {
            stopPlayer(info.playerId);
        } else if (TextUtils.equals(info.operator, "position")) {
            relayout(info.playerId,info.position);
        }else if (TextUtils.equals(info.operator, "changeStreamAddress")) {
            changePlayAddress(info.url);
        }
    }


    public void  changePlayAddress(String url){
        Logger.d("changePlayAddress url ="+url);
        // An empty or null url leaves the current stream unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WMLivePlayer player = null;
        if (playerRef != null) {
            player = playerRef.get();
        }
        if (player != null) {
            player.startPlay(url);
        }
    }

    private void relayout(String playerId,float offset[]) {
        if (!TextUtils.equals(this.playerId, playerId)) {
            return;
        }
        // Pixel conversion uses this context, while the size caps below come from the player's own
        // context.
        Context context = ErrorReporter.getContext();
        if (context==null){
            return;
        }
        WMLivePlayer player = null;
        if (playerRef != null) {
            player = playerRef.get();
        }
        if (player==null){
            return;
        }
        if (videoConfig!=null&&offset!=null){
            // Stores the new rectangle in the shared config, so it persists for later relayouts
            // and for startPlayer.
            videoConfig.setRect(offset);
            // 尺寸不超过直播视图允许的最大宽高
            int videoConfigWidth = LayoutManager.getInstance().getPixelSize(context, videoConfig.width);
            // Caps each side at the live view's maximum. For example, a configured width that
            // converts to 1200 px with a maximum of 1080 px is laid out 1080 px wide. The margins
            // are not capped.
            int width = Math.min(LiveShowView.getMaxWidth(player.getContext()),videoConfigWidth);
            Logger.d("ActivityLiveManager reLayoutView videoConfigWidth = " + videoConfigWidth + ", width = " + width);
            int videoConfigHeight = LayoutManager.getInstance().getPixelSize(context, videoConfig.height);
            int height = Math.min(LiveShowView.getMaxHeight(player.getContext()),videoConfigHeight);
            Logger.d("ActivityLiveManager reLayoutView videoConfigHeight = " + videoConfigHeight + ", height = " + height);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.leftMargin = LayoutManager.getInstance().getPixelSize(context, videoConfig.x);
            params.topMargin = LayoutManager.getInstance().getPixelSize(context, videoConfig.y);
            player.setLayoutParams(params);
        }
    }
}
