/*
 * Keeps one process-wide manager that opens a video-on-demand player through an ActivityHost,
 * starts playback from a VodPlayerInfo and reports player activity to the JavaScript side as JSON
 * strings sent through ActivitySDK.nativeToJs. open creates the player, wires a close-button
 * listener and a PlayerEventForwarder, and records the player, listener and player id only when
 * the host accepts the player. pausePlayback and resumePlayback act only on the recorded player.
 * close2 and the close button clear that record, which turns them into no-ops. startPlay takes its
 * player as an argument and does not read or change the recorded one.
 */
package com.wellevia.activity.video.vod;

import android.widget.RelativeLayout;

import com.wellevia.activity.ActivityHost;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.player.PlayerFactory;
import com.wellevia.activity.player.common.IPlayerListener;
import com.wellevia.activity.player.model.PlayerModel;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.player.widget.vod.IVodBtnClickListener;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.video.live.VideoPlayerController;
import com.wellevia.jsbridge.JsCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VodPlayerManager {

    /**
     * Set only after the host accepts a player in open. Held weakly, so the singleton does not
     * keep the player alive on its own. Callers must check both the reference and get().
     */
    private WeakReference playerRef = null;
    private String playerId = "";
    private WeakReference listenerRef = null;

    private VodPlayerManager() {
    }

    /**
     * Holder idiom: the JVM creates the instance once, on first use of getInstance, and class
     * initialization makes that creation thread-safe.
     */
    private abstract static class SingletonHolder {
        static VodPlayerManager instance = new VodPlayerManager();
    }

    public static VodPlayerManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Builds one stream item per URL and pairs it with the resolution at the same index when there
     * is one. info.urls must not be empty, because the url at the chosen index is read
     * unconditionally below.
     */
    public void startPlay(WMVodPlayer player, VodPlayerInfo info) {
        List entries = new ArrayList();
        for (int i = 0; i < info.urls.size(); i++) {
            PlayerModel.StreamItemBuilder builder = new PlayerModel.StreamItemBuilder(1);
            builder.setUrl((String) info.urls.get(i));
            if (info.resolutions != null && i < info.resolutions.size()) {
                builder.setResolution((String) info.resolutions.get(i));
            }
            builder.setRate(1.0f);
            entries.add(builder.build());
        }


        // Falls back to the first URL when defaultPlayIndex is negative or too large.
        int index = 0;
        if (info.defaultPlayIndex >= 0 && info.defaultPlayIndex < info.urls.size()) {
            index = info.defaultPlayIndex;
        }
        // The resolution index is checked against the resolutions list, not the URL list. For
        // example, with 3 urls, 2 resolutions and defaultPlayIndex 2, index is 2 but contentIndex
        // stays 0, so URL 2 plays with the label of resolution 0.
        int contentIndex = 0;
        if (info.resolutions != null && info.defaultPlayIndex >= 0 && info.defaultPlayIndex < info.resolutions.size()) {
            contentIndex = info.defaultPlayIndex;
        }
        // Null when there is no resolutions list or it is empty.
        String resolution = (info.resolutions != null && contentIndex < info.resolutions.size()) ? (String) info.resolutions.get(contentIndex) : null;

        Logger.d("startPlay info.urls.get(index) = " + info.urls.get(index) + ", info.resolutions.get(contentIndex) = " + resolution);
        Logger.d("startPlay index = " + index + ", contentIndex = " + contentIndex + ", info.title = " + info.title);
        PlayerFactory.getInstance().play(player, (String) info.urls.get(index), info.title, resolution, entries);
    }

    /**
     * Pauses only while the player reports it is playing, so a call on an idle or cleared player
     * does nothing.
     */
    public void pausePlayback() {
        if (playerRef != null && playerRef.get() != null) {
            if (((WMVodPlayer) playerRef.get()).isPlaying()) {
                ((WMVodPlayer) playerRef.get()).pause(false);
            }
        }
    }

    public void resumePlayback() {
        if (playerRef != null && playerRef.get() != null) {
            ((WMVodPlayer) playerRef.get()).resume(false);
        }
    }

    /**
     * After clear, the reference object remains but get() returns null. Later pause or resume
     * calls then pass the null check and do nothing.
     */
    public void close2(ActivityHost host) {
        host.closeVodPlayer();

        if (playerRef != null) {
            playerRef.clear();
        }
    }

    /**
     * A null host does nothing, and the callback is never invoked. On success the callback gets
     * code 0 and the new player id. When the host rejects the player it gets code -8 with no
     * result, and any earlier recorded player is kept.
     */
    public void open(final ActivityHost host, VodPlayerInfo info, final JsCallback callback) {
        if (host != null) {
            WMVodPlayer player = PlayerFactory.getInstance().createVodPlayer(host.getCurrentActivity());
            player.setWindow(host.getCurrentWindow());

            // playerId here resolves to the manager field, not the local declared later. It is
            // read when the button is clicked, so it names the most recently opened player. If
            // building the JSON fails, the partly filled object is still sent.
            IVodBtnClickListener listener = new IVodBtnClickListener() {
                @Override
                public void close() {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", "onCloseVodPlayerEvent");
                        JSONObject jsonData = new JSONObject();
                        jsonData.put("playerId", playerId);
                        json.put("data", jsonData);
                    } catch (JSONException e) {
                        Logger.d("IVodBtnClickListener close e = " + e.getMessage());
                    }

                    if (playerRef != null) {
                        playerRef.clear();
                    }
                    ActivitySDK.getInstance().nativeToJs(json.toString());
                }

                @Override
                public void onFullScreenChange(boolean full) {
                }

                @Override
                public void onBackClick() {
                }

                @Override
                public void onMoreClick() {
                }
            };
            player.setVodCloseClickListener(listener);
            // The id is the current time in milliseconds, so two opens in the same millisecond
            // share an id.
            String playerId = String.valueOf(System.currentTimeMillis());
            // The forwarder keeps its own copy of the id for this player's lifetime, independent
            // of later opens.
            player.setPlayerListener(new PlayerEventForwarder(playerId));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            // Only this branch replaces the recorded player, listener and id.
            if (host.setVodPlayer(player, info, layoutParams)) {
                playerRef = new WeakReference(player);
                listenerRef = new WeakReference(listener);
                this.playerId = playerId;

                JSONObject json = new JSONObject();
                try {
                    json.put("code", 0);
                    json.put("message", "成功");
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("playerId", this.playerId);
                    // The result is stored as JSON text inside a string, so the receiver has to
                    // parse it a second time.
                    json.put("result", jsonData.toString());
                } catch (Exception e) {
                    Logger.e("json catch :" + e.getMessage());
                }

                if (null == callback) {
                    return;
                }
                callback.onCallback(json.toString());
                return;
            }

            JSONObject json = new JSONObject();
            try {
                json.put("code", -8);
                json.put("message", "失败");
            } catch (Exception e) {
                Logger.e("json catch :" + e.getMessage());
            }

            if (null == callback) {
                return;
            }
            callback.onCallback(json.toString());
        }
    }

    /**
     * Turns each player callback into an onVodPlayerEvent message with code 0 and the player id it
     * was built with. onStart and onPlay both report PLAY; onStop and onPause both report PAUSED.
     */
    public static class PlayerEventForwarder implements IPlayerListener {
        String playerId;

        public PlayerEventForwarder(String playerId) {
            this.playerId = playerId;
        }

        /**
         * On a JSONException this returns an empty string, and the callers pass it to nativeToJs
         * unchanged.
         */
        private String createPlayerEvent(String type, String playerId, String message) {
            JSONObject jsonRoot = new JSONObject();
            try {
                jsonRoot.put("type", "onVodPlayerEvent");
                JSONObject jsonData = new JSONObject();
                jsonData.put("playerId", playerId);
                jsonData.put("code", 0);
                jsonData.put("event", type);
                jsonData.put("message", message);
                jsonRoot.put("data", jsonData);
            } catch (JSONException e) {
                Logger.e("createPlayerEvent JSONException e = " + e.getMessage());
                return "";
            }
            return jsonRoot.toString();
        }

        @Override
        public void onPlay() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(VideoPlayerController.PlayerEvent.PLAY.type, playerId, ""));
        }

        @Override
        public void onError(String error) {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(VideoPlayerController.PlayerEvent.ERROR.type, playerId, error));
        }

        @Override
        public void onPause() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(VideoPlayerController.PlayerEvent.PAUSED.type, playerId, ""));
        }

        @Override
        public void onWaiting() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(VideoPlayerController.PlayerEvent.WAITING.type, playerId, ""));
        }

        @Override
        public void onComplete() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(VideoPlayerController.PlayerEvent.ENDED.type, playerId, ""));
        }

        @Override
        public void onStart() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(VideoPlayerController.PlayerEvent.PLAY.type, playerId, ""));
        }

        @Override
        public void onStop() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(VideoPlayerController.PlayerEvent.PAUSED.type, playerId, ""));
        }
    }
}
