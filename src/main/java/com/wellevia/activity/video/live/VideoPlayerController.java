/*
 * Singleton that owns at most one live player view and one on-demand (VOD) player view, adds them
 * to the host view through ErrorReporter, and sizes and positions them from page coordinates.
 * Commands from script arrive through handlePlayerCommand and handleVodCommand. Live commands act
 * only when their playerId matches the id issued by the latest startLivePlayer; VOD commands carry
 * no such check. Live player events travel back to script as JSON through ActivitySDK.nativeToJs.
 * Layout depends on screenInfo: addLiveView stores a page-to-pixel ratio in it, which toPx and the
 * relayout methods reuse. When that ratio is not above 1, they fall back to density conversion
 * clamped to LiveShowView's maximum size. Background images are handled by LiveBackground, and
 * volume changes are written to preferences after a 200 ms debounce.
 */
package com.wellevia.activity.video.live;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.manager.ActivityManager2;
import com.wellevia.activity.manager.LayoutManager;
import com.wellevia.activity.models.PlayerControlInfo;
import com.wellevia.activity.models.SizeInfo;
import com.wellevia.activity.models.VideoViewInfo;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.player.PlayerFactory;
import com.wellevia.activity.player.common.PlayerListener;
import com.wellevia.activity.player.widget.WMLivePlayer;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.player.widget.vod.VodCloseListener;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.PreferenceStore;
import com.wellevia.activity.video.vod.VodPlayerManager;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayerController {
    /**
     * Empty until the first startLivePlayer; afterwards it holds the latest issued id and is never
     * reset, not even by release().
     */
    private String playerId = "";
    private WMLivePlayer livePlayer;
    private WMVodPlayer vodPlayer;

    /**
     * Set by the VOD close listener's floatWindow callback and cleared on close or when the VOD
     * view is detached.
     */
    private boolean floatWindow = false;
    /**
     * Toggled on each fullScreen callback from the VOD controls and reset to false whenever a new
     * VOD player starts.
     */
    private boolean fullScreen = false;
    private VideoViewInfo videoConfig;
    /**
     * Null when no valid size has been given; its ratio is written by addLiveView and read by
     * toPx.
     */
    private SizeInfo screenInfo; // 屏幕信息

    private VodPlayerInfo vodPlayerInfo;

    /**
     * The anonymous listeners read this field when called, not the instance they were registered
     * on, so a later replacement changes what they apply.
     */
    private LiveBackground backgroundRes = null; // 背景图片信息

    /**
     * Built once and reused, so removeCallbacks can cancel a pending save before the next one is
     * scheduled.
     */
    private Runnable volumeSaveTask = null;
    private int volume = 100;

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and the
     * JVM's class initialisation makes that creation happen once.
     */
    private static abstract class SingletonHolder{
        static VideoPlayerController instance = new VideoPlayerController();
    }

    private VideoPlayerController() {
    }

    public static VideoPlayerController getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * 直播事件类型
     */
    public enum PlayerEvent {
        PLAY("play"),
        WAITING("waiting"),
        PAUSED("paused"),
        ENDED("ended"),
        ERROR("error");
        /**
         * Sent as the "event" field of the JSON built by createPlayerEvent.
         */
        public String type;
        PlayerEvent(String type)
        {
            this.type = type;
        }
    };

    /**
     * Turns player callbacks into script events tagged with the id the player was created under,
     * so events from a replaced player stay distinguishable. onStart reports "play" and onStop
     * reports "paused", the same as onPlay and onPause.
     */
    public static class PlayerEventListener implements PlayerListener {

        String playerId;
        public PlayerEventListener(String playerId) {
            this.playerId = playerId;
        }

        @Override
        public void onPlay() {
            ActivitySDK.getInstance().nativeToJs(
                    createPlayerEvent(PlayerEvent.PLAY.type, playerId, ""));
        }

        @Override
        public void onError(String error) {
            // The error text becomes the event's description; every other event sends an empty
            // description.
            ActivitySDK.getInstance().nativeToJs(
                    createPlayerEvent(PlayerEvent.ERROR.type, playerId, error));
        }

        @Override
        public void onPause() {
            ActivitySDK.getInstance().nativeToJs(
                    createPlayerEvent(PlayerEvent.PAUSED.type, playerId, ""));
        }

        @Override
        public void onWaiting() {
            ActivitySDK.getInstance().nativeToJs(
                    createPlayerEvent(PlayerEvent.WAITING.type, playerId, ""));
        }

        /**
         * 视频播放完毕
         */
        @Override
        public void onComplete() {
            ActivitySDK.getInstance().nativeToJs(
                    createPlayerEvent(PlayerEvent.ENDED.type, playerId, ""));
        }

        @Override
        public void onStart() {
            ActivitySDK.getInstance().nativeToJs(
                    createPlayerEvent(PlayerEvent.PLAY.type, playerId, ""));
        }

        @Override
        public void onStop() {
            ActivitySDK.getInstance().nativeToJs(
                    createPlayerEvent(PlayerEvent.PAUSED.type, playerId, ""));
        }
    }

    /**
     * 启动视频播放器
     */
    public String startLivePlayer(Context context, VideoViewInfo videoConfig) {
        // The id is the current time in milliseconds, so two starts within the same millisecond
        // get the same id.
        String playerId;
        this.videoConfig = videoConfig;
        playerId = String.valueOf(System.currentTimeMillis());
        this.playerId = playerId;
        // The id and config are stored before this check, so a call with any other playerType
        // still replaces the current id, which stops live commands from matching, yet creates no
        // player.
        if (videoConfig.playerType == 0) {
            // The old view is stopped and detached before release() is called, and only then is
            // the field replaced, so at most one live view stays in the layout.
            if (livePlayer != null) {
                releaseLivePlayer();
                livePlayer.release();
            }
            WMLivePlayer mVideoView = new WMLivePlayer(context);
            livePlayer = mVideoView;
            mVideoView.setPlayerListener(new PlayerEventListener(playerId));

            // addLiveView must come before any relayout, because it computes screenInfo.ratio,
            // which the relayout path reads.
            addLiveView(context, mVideoView, videoConfig);
            if (videoConfig.autoPlay) {
                mVideoView.startPlay(videoConfig.url);
            }
            // A background that has already finished loading is applied at once; one still
            // loading, or none at all, causes a reload below.
            if (backgroundRes != null && backgroundRes.getBackground() != null && !backgroundRes.isLoading()) {
                if (livePlayer != null) {
                    livePlayer.setBackground(backgroundRes.getBackground());
                }
            } else {
                // 更新背景图
                if (!TextUtils.isEmpty(LiveBackground.getCurrentUrl())) {
                    backgroundRes = new LiveBackground(LiveBackground.getCurrentUrl(), new LiveBackground.BackgroundListener() {
                        @Override
                        public void onBackgroundLoaded(String url) {
                            if (livePlayer != null) {
                                livePlayer.setBackground(backgroundRes.getBackground());
                            }
                        }
                    });
                }
            }
            return playerId;
        }
        return playerId;
    }

    /**
     * 调整音量
     */
    public void applyVolume(int volume, boolean saveVolume) {
        // The player is only touched once a live config exists, but saving still happens without a
        // player, so the volume persists for later.
        if (livePlayer != null && videoConfig != null) {
            livePlayer.setVolume(volume);
        }
        if (saveVolume) {
            this.volume = volume;
            // Debounce: each call cancels the pending save and schedules a new one 200 ms later.
            // For example, ten slider changes 50 ms apart produce a single write, made 200 ms
            // after the last change. The task reads this.volume when it runs, so the last value
            // wins.
            if (volumeSaveTask == null) {
                volumeSaveTask = new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("saveIntParam mVolume = " + VideoPlayerController.this.volume);
                        PreferenceStore.getInstance(ActivityManager2.getInstance().getContext()).putInt(
                                "KEY_LIVE_VOLUME", VideoPlayerController.this.volume);
                    }
                };
            }
            ActivityManager2.getInstance().getHandler().removeCallbacks(volumeSaveTask);
            ActivityManager2.getInstance().getHandler().postDelayed(volumeSaveTask, 200);
        }
    }


    /**
     * 启动视频点播播放器
     */
    public String startVodPlayer (Context context, VodPlayerInfo vodPlayerInfo) {
        // With a null context nothing is created and "" is returned; the generated id is not
        // stored in a field, so later VOD commands are not matched against it.
        if (context != null) {
            WMVodPlayer player = PlayerFactory.getInstance().createVodPlayer(context);

            player.setVodPlayerInfo(vodPlayerInfo);
            String playerId = String.valueOf(System.currentTimeMillis());
            VodCloseListener closeListener = new VodCloseListener() {
                @Override
                public void fullScreen() {
                    Logger.d("createVodPlayer fullScreen");
                    // Each fullScreen callback flips the state. Entering full screen passes -1,-1,
                    // which layoutVodView turns into match-parent at the origin.
                    fullScreen = !fullScreen;
                    if (vodPlayer != null) {
                        vodPlayer.setHeaderInfoShow(fullScreen);
                    }

                    if (fullScreen) {
                        layoutVodView(vodPlayer.getContext(), 0, 0, -1, -1);
                    } else {
                        if (VideoPlayerController.this.vodPlayerInfo == null) {
                            return;
                        }
                        // Leaving full screen when embedding is not allowed stops and detaches the
                        // player instead of shrinking it back.
                        if (!VideoPlayerController.this.vodPlayerInfo.allowVideoEmbedded) {
                            releaseVodPlayer();
                            return;
                        }

                        layoutVodView(vodPlayer.getContext(),
                                VideoPlayerController.this.vodPlayerInfo.x,
                                VideoPlayerController.this.vodPlayerInfo.y,
                                VideoPlayerController.this.vodPlayerInfo.width,
                                VideoPlayerController.this.vodPlayerInfo.height);
                    }
                }

                @Override
                public void floatWindow(boolean floatWindow) {
                    VideoPlayerController.this.floatWindow = floatWindow;
                    Logger.d("createVodPlayer floatWindow = " + floatWindow);
                    // Leaving the floating window restores the embedded rect, but only when
                    // embedding is allowed; entering it only updates the embedded flag.
                    if (!floatWindow) {
                        ErrorReporter.setVodEmbedded(true);
                        if (VideoPlayerController.this.vodPlayerInfo != null
                                && VideoPlayerController.this.vodPlayerInfo.allowVideoEmbedded) {
                            layoutVodView(vodPlayer.getContext(),
                                    VideoPlayerController.this.vodPlayerInfo.x,
                                    VideoPlayerController.this.vodPlayerInfo.y,
                                    VideoPlayerController.this.vodPlayerInfo.width,
                                    VideoPlayerController.this.vodPlayerInfo.height);
                        }
                    } else {
                        ErrorReporter.setVodEmbedded(false);
                    }
                }

                @Override
                public void playInBackground() {
                    Logger.d("createVodPlayer playInBackground");
                    ErrorReporter.setPlayInBackground(true);
                }

                @Override
                public void close() {
                    Logger.d("createVodPlayer close");
                    // Close restores the embedded rect and hides the header only when embedding is
                    // allowed; the embedded flag and floatWindow are reset in every case.
                    if (VideoPlayerController.this.vodPlayerInfo != null
                            && VideoPlayerController.this.vodPlayerInfo.allowVideoEmbedded) {
                        layoutVodView(vodPlayer.getContext(),
                                VideoPlayerController.this.vodPlayerInfo.x,
                                VideoPlayerController.this.vodPlayerInfo.y,
                                VideoPlayerController.this.vodPlayerInfo.width,
                                VideoPlayerController.this.vodPlayerInfo.height);
                        if (vodPlayer != null) {
                            vodPlayer.setHeaderInfoShow(false);
                        }
                    }
                    ErrorReporter.setVodEmbedded(true);
                    VideoPlayerController.this.floatWindow = false;
                }
            };
            // The callbacks above read the vodPlayer field rather than this local, so they act on
            // whichever player is current when they fire.
            player.setVodCloseClickListener(closeListener);
            player.setPlayerListener(new VodPlayerManager.VodPlayerEventListener(playerId));
            // The previous VOD view is stopped, detached and released before the new one takes the
            // field.
            if (this.vodPlayer != null) {
                releaseVodPlayer();
                this.vodPlayer.release();
            }
            this.vodPlayer = player;
            this.vodPlayerInfo = vodPlayerInfo;
            Logger.d("createVodPlayer vodPlayerInfo.width = " + vodPlayerInfo.width + ", vodPlayerInfo.height = " + vodPlayerInfo.height);
            // The -1,-1 defaults mean fill the parent; they are used when embedding is not
            // allowed.
            float x = 0, y = 0, width = -1, height = -1;

            if (this.vodPlayerInfo.allowVideoEmbedded) {
                x = vodPlayerInfo.x;
                y = vodPlayerInfo.y;
                width = vodPlayerInfo.width;
                height = vodPlayerInfo.height;
            }
            layoutVodView(context, x, y, width, height);
            // The view is added with index 1 after layout params are set, so it appears already
            // sized.
            ErrorReporter.addView(player, 1);
            VodPlayerManager.getInstance().startPlay(player, vodPlayerInfo);
            fullScreen = false;
            return playerId;
        }
        return "";
    }

    public void pauseLivePlayer(String playerId) {
        // Ignored unless the id matches the latest startLivePlayer id, so commands meant for a
        // replaced player have no effect.
        if (TextUtils.equals(this.playerId, playerId)) {
            Logger.d("pausePlayer");
            if (livePlayer != null) {
                livePlayer.pause(false);
            }
        }
    }


    public void stopLivePlayer(String playerId) {
        if (TextUtils.equals(this.playerId, playerId)) {
            if (livePlayer != null) {
                livePlayer.stopPlay();
            }
        }
    }

    public void pauseVodPlayer() {
        Logger.d("vodPlayer pauseVodPlayer");
        if (vodPlayer != null) {
            vodPlayer.pause(false);
        }
    }

    /**
     * 恢复播放
     */
    public void resumeVodPlayer() {
        Logger.d("vodPlayer resumeVodPlayer");
        if (vodPlayer != null) {
            vodPlayer.resume(false);
        }
    }

    public void stopVodPlayer(String playerId) {
        // Unlike the live methods, the id is not checked; the current VOD player is always
        // stopped.
        if (vodPlayer != null) {
            vodPlayer.stopPlay();
        }
    }

    public void showVodView() {
        if (vodPlayer != null) {
            vodPlayer.setVisibility(View.VISIBLE);
        }
    }



    public void hideVodView() {
        if (vodPlayer != null) {
            vodPlayer.setVisibility(View.GONE);
        }
    }

    /**
     * Stops and detaches only; the player object stays in the field until release() or a
     * replacement releases it.
     */
    private void releaseVodPlayer() {
        if (vodPlayer != null) {
            vodPlayer.stopPlay();
            ViewGroup parent = (ViewGroup) vodPlayer.getParent();
            if (parent != null) {
                parent.removeView(vodPlayer);
            }
        }
        floatWindow = false;
    }

    public void playVodPlayer(String playerId) {
        if (vodPlayer != null) {
            // When the player reports state 3, replay() is used; any other state resumes with
            // true.
            if (vodPlayer.getCurrentState() == 3) {
                vodPlayer.replay();
            } else {
                vodPlayer.resume(true);
            }
        }
    }

    public void replayVodPlayer(String playerId) {
        if (vodPlayer != null) {
            vodPlayer.replay();
        }
    }

    /**
     * 播放
     */
    public void playLivePlayer(String playerId) {
        if (TextUtils.equals(this.playerId, playerId)) {
            if (livePlayer != null && videoConfig != null) {
                // Restarts from videoConfig.url. The "changeStreamAddress" command also comes
                // here, so it plays whatever URL the config currently holds.
                livePlayer.startPlay(videoConfig.url);
            }
        }
    }



    /**
     * 释放
     */
    private void releaseLivePlayer() {
        if (livePlayer != null) {
            livePlayer.stopPlay();
            ViewGroup parent = (ViewGroup) livePlayer.getParent();
            if (parent != null) {
                parent.removeView(livePlayer);
            }
        }
    }


    public int handlePlayerCommand(PlayerControlInfo info) {
        // Stays -1 unless the command is "volume" and the id matches; then it echoes the requested
        // volume. Unknown types and mismatched ids do nothing and return -1.
        int result = -1;
        if (TextUtils.equals(this.playerId, info.playerId)) {
            if (TextUtils.equals(info.type, "play")) {
                playLivePlayer(info.playerId);
            } else if (TextUtils.equals(info.type, "pause")) {
                pauseLivePlayer(info.playerId);
            } else if (TextUtils.equals(info.type, "stop")) {
                stopLivePlayer(info.playerId);
            } else if (TextUtils.equals(info.type, "position")) {
                relayoutLiveView(info.playerId, info.position);
            } else if (TextUtils.equals(info.type, "changeStreamAddress")) {
                playLivePlayer(info.playerId);
            } else if (TextUtils.equals(info.type, "volume")) {
                setVolume(info.volume);
                result = info.volume;
            }
        }
        return result;
    }
    
    /**
     * No id check: commands act on the current VOD player whatever id they carry, and a null info
     * is ignored.
     */
    public void handleVodCommand(PlayerControlInfo info) {
        if (info != null) {
            if (TextUtils.equals(info.type, "play")) {
                playVodPlayer(info.playerId);
            } else if (TextUtils.equals(info.type, "pause")) {
                pauseVodPlayer();
            } else if (TextUtils.equals(info.type, "stop")) {
                stopVodPlayer(info.playerId);
            } else if (TextUtils.equals(info.type, "position")) {
                relayoutVodView(info.playerId, info.position);
            } else if (TextUtils.equals(info.type, "replay")) {
                replayVodPlayer("");
            }
        }
    }

    public boolean isFloatWindow() {
        return floatWindow;
    }

    /**
     * Produces {"type":"onVideoPlayerEvent","data":{"playerId":…,"event":…,"description":…}}; on a
     * JSON error it logs and returns "", which is passed to script unchanged.
     */
    private static String createPlayerEvent(String type, String playerId, String description) {
        JSONObject result = new JSONObject();
        try {
            result.put("type", "onVideoPlayerEvent");

            JSONObject json = new JSONObject();
            json.put("playerId", playerId);
            json.put("event", type);
            json.put("description", description);

            result.put("data", json);
            return result.toString();
        } catch (JSONException e) {
            Logger.e("createPlayerEvent JSONException e = " + e.getMessage());
            return "";
        }
    }



    /**
     * 直播全屏：通过播放器提供的setRenderRotation方法调节显示角度。
     */
    public void setFullScreenRotation(int rotation) {
        Logger.d("fullScreen");
        if (livePlayer != null) {
            // Any background image is cleared before rotating.
            livePlayer.setBackground(null);
            // Only values strictly between 0 and 360 are passed on. For example, 90 stays 90,
            // while 0, 360, -90 and 450 all become 0.
            if (rotation > 0 && rotation < 360) {
                livePlayer.setRenderRotation(rotation);
            } else {
                livePlayer.setRenderRotation(0); // 设置0度
            }
        }
    }

    public void resetRotation() {
        // Rotation is reset only while ErrorReporter has a context.
        Context context = ErrorReporter.getContext();
        if (context != null) {
            if (livePlayer != null) {
                livePlayer.setRenderRotation(0); // 设置0度
            }
        }
    }

    public void pauseAllLivePlayer(boolean enterNext) {
        if (livePlayer != null) {
            livePlayer.pause(enterNext);
        }
    }

    public void resumeLivePlayer(boolean resetRender) {
        if (livePlayer != null) {
            livePlayer.resume(resetRender);
        }
    }

    /**
     * Views are detached first, then both players are released and dropped. The background
     * reference is dropped without clearing its listener. playerId is kept, so matching commands
     * still arrive but find no player.
     */
    public void release() {
        releaseLivePlayer();
        releaseVodPlayer();

        if (livePlayer != null) {
            livePlayer.release();
            livePlayer = null;
        }
        if (vodPlayer != null) {
            vodPlayer.release();
            vodPlayer = null;
        }
        if (backgroundRes != null) {
            backgroundRes = null;
        }
        videoConfig = null;
        vodPlayerInfo = null;
    }

    /**
     * Requires a non-null screenInfo; callers check this first. Adding 0.5 before truncating
     * rounds non-negative values to the nearest pixel. For example, with ratio 2.5, 10 dp gives
     * 25.5 and becomes 25, while 10.3 dp gives 26.25 and becomes 26.
     */
    public int toPx(float dp) {
        // 屏幕适配
        float scale = screenInfo.ratio; //获取比例
        return (int) ((dp * scale) + 0.5f);
    }

    /**
     * @param playerId 播放器ID
     * @param position 位置和宽高
     */
    private void relayoutVodView(String playerId, float[] position) {
        if (vodPlayer == null) {
            return;
        }

        // The new rect is stored in vodPlayerInfo before layout, so later fullScreen exit or close
        // restores to it. When embedding is not allowed, the view still fills the parent.
        if (vodPlayerInfo != null && position != null) {
            Logger.d("reLayoutVodView updateLocation");
            vodPlayerInfo.setRect(position);

            float x = 0, y = 0, width = -1, height = -1;

            Context context = vodPlayer.getContext();
            if (vodPlayerInfo.allowVideoEmbedded) {
                x = vodPlayerInfo.x;
                y = vodPlayerInfo.y;
                width = vodPlayerInfo.width;
                height = vodPlayerInfo.height;
            }
            layoutVodView(context, x, y, width, height);
        }
    }

    /**
     * @param x 坐标X
     * @param y 坐标Y
     * @param width 宽
     * @param height 高
     */
    private void layoutVodView(Context context, float x, float y, float width, float height) {
        Logger.d("calculateVodPlayer x = " + x + ", y = " + y + ", width = " + width + ", height = " + height);
        if (vodPlayer == null) {
            return;
        }

        int finalWidth = -1;
        int finalHeight = -1;

        // Both values must be -1 for match-parent; one -1 with a real other value falls through to
        // the sized layout.
        if (width == -1 && height == -1) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置view的位置
            vodPlayer.setLayoutParams(layoutParams);
            return;
        }

        Logger.d("reLayoutView calculateVodPlayer = " + screenInfo);
        // The ratio path needs screen info, a host view and a ratio above 1.0; otherwise device
        // density conversion is used, with size clamped to LiveShowView's maximum.
        if (screenInfo != null
                && ErrorReporter.getLiveShowView() != null && screenInfo.ratio > 1.0f) {
            Logger.d("reLayoutView mWebViewScreenInfo.scale = " + screenInfo.ratio);

            finalWidth = toPx(width);
            finalHeight = toPx(height);

            // 设置view的宽高
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(finalWidth,
                    finalHeight);
            // 设置view左上角的位置
            layoutParams.leftMargin = ErrorReporter.getOffsetLeft() + toPx(x);
            layoutParams.topMargin = ErrorReporter.getOffsetTop() + toPx(y);
            // 设置view的位置
            vodPlayer.setLayoutParams(layoutParams);
        } else {
            finalWidth = LayoutManager.getInstance().dip2px(context, width);
            finalWidth = Math.min(LiveShowView.getMaxWidth(vodPlayer.getContext()), finalWidth);
            finalHeight = LayoutManager.getInstance().dip2px(context, height);
            finalHeight = Math.min(LiveShowView.getMaxHeight(vodPlayer.getContext()), finalHeight);

            // 设置view的宽高
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(finalWidth,
                    finalHeight);
            // 设置view左上角的位置
            layoutParams.leftMargin = ErrorReporter.getOffsetLeft()
                    + LayoutManager.getInstance().dip2px(context, x);
            layoutParams.topMargin = ErrorReporter.getOffsetTop()
                    + LayoutManager.getInstance().dip2px(context, y);
            // 设置view的位置
            vodPlayer.setLayoutParams(layoutParams);
        }
    }

    /**
     * @param playerId 播放器ID
     * @param position 位置和宽高
     */
    private void relayoutLiveView(String playerId, float[] position) {
        // Besides the id match, a context, a player, a config and a position are all required; if
        // any is missing, nothing moves.
        if (!TextUtils.equals(this.playerId, playerId)) {
            return;
        }

        Context context = ErrorReporter.getContext();
        if (context == null) {
            return;
        }

        if (livePlayer == null) {
            return;
        }

        if (videoConfig != null && position != null) {
            int finalWidth = -1;
            int finalHeight = -1;
            // The config rect is updated first, so the computed size comes from the new position
            // array.
            videoConfig.setRect(position);

            // On the ratio path the size is not clamped and no offsets are added; on the fallback
            // path the size is clamped to LiveShowView's maximum.
            if (screenInfo != null && ErrorReporter.getLiveShowView() != null
                    && screenInfo.ratio > 1.0f) {
                Logger.d("reLayoutLiveView mWebViewScreenInfo.scale = " + screenInfo.ratio);
                Logger.d("reLayoutLiveView LiveShowUtil.getLiveShowView().getLiveShowWebViewWidth() = "
                         + ErrorReporter.getLiveShowView().getLiveShowWebViewWidth() + ", mWebViewScreenInfo.width = "
                        + screenInfo.width);
                int videoConfigWidth = toPx(videoConfig.width);
                Logger.d("reLayoutView videoConfigWidth = " + videoConfigWidth + ", videoConfig.width = " + videoConfig.width);

                int videoConfigHeight = toPx(videoConfig.height);
                Logger.d("reLayoutView videoConfigHeight = " + videoConfigHeight + ", videoConfig.height = " + videoConfig.height);


                finalWidth = videoConfigWidth;
                finalHeight = videoConfigHeight;
                // 设置view的宽高
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(finalWidth,
                        finalHeight);
                // 设置view左上角的位置
                layoutParams.leftMargin = toPx(videoConfig.x);
                layoutParams.topMargin = toPx(videoConfig.y);
                // 设置view的位置
                livePlayer.setLayoutParams(layoutParams);
            } else {

                int videoConfigWidth = LayoutManager.getInstance().dip2px(context, videoConfig.width);
                finalWidth = Math.min(LiveShowView.getMaxWidth(livePlayer.getContext()), videoConfigWidth);
                Logger.d("reLayoutView videoConfigWidth = " + videoConfigWidth + ", width = " + finalWidth);

                int videoConfigHeight = LayoutManager.getInstance().dip2px(context, videoConfig.height);
                finalHeight = Math.min(LiveShowView.getMaxHeight(livePlayer.getContext()), videoConfigHeight);
                Logger.d("reLayoutView videoConfigHeight = " + videoConfigHeight + ", height = " + finalHeight);


                // 设置view的宽高
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(finalWidth,
                        finalHeight);
                // 设置view左上角的位置
                layoutParams.leftMargin = LayoutManager.getInstance().dip2px(context, videoConfig.x);
                layoutParams.topMargin = LayoutManager.getInstance().dip2px(context, videoConfig.y);
                // 设置view的位置
                livePlayer.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 设置视频背景
     */
    public void setBackgroundRes(String color, final String backgroundUrl) {
        Logger.d("setBackgroundRes backgroundUrl = " + backgroundUrl + ", color = " + color);
        // A non-empty color takes precedence over any URL. An unparseable color string makes
        // Color.parseColor throw.
        if (!TextUtils.isEmpty(color)) {
             if (livePlayer != null) {
                 livePlayer.setBackground(null);
                // 设置背景色
                livePlayer.setBackgroundColor(Color.parseColor(color));
            }
            if (backgroundRes == null) {
                return;
            }
            // Detaching the listener stops a pending image load from later replacing the color
            // just set.
            backgroundRes.setListener(null);
            return;
        }
        if (!TextUtils.isEmpty(backgroundUrl)) {
            if (backgroundRes != null) {
                // Comparing against the static URL tells whether the last requested image is the
                // same. If it is, the finished image is applied now, or the listener is swapped so
                // it applies on arrival.
                if (TextUtils.equals(LiveBackground.getCurrentUrl(), backgroundUrl)) { // 新的背景图url与原来的一样
                    if (!backgroundRes.isLoading()) { // 如果不在加载中
                        if (livePlayer != null) {
                            livePlayer.setBackground(backgroundRes.getBackground());
                        }
                    } else {
                        LiveBackground.BackgroundListener backgroundListener =
                                new LiveBackground.BackgroundListener() {
                                    @Override
                                    public void onBackgroundLoaded(String url) {
                                        if (livePlayer != null) {
                                            livePlayer.setBackground(backgroundRes.getBackground());
                                        }
                                    }
                                };

                        backgroundRes.setListener(backgroundListener);
                    }
                } else {
                    // A different URL starts a new load. The old instance's listener is not
                    // cleared, but it reads the backgroundRes field and so applies the newest
                    // instance's image.
                    backgroundRes = new LiveBackground(backgroundUrl, new LiveBackground.BackgroundListener() {
                        @Override
                        public void onBackgroundLoaded(String url) {
                            if (livePlayer != null) {
                                livePlayer.setBackground(backgroundRes.getBackground());
                            }
                        }
                    });
                }
            } else {
                backgroundRes = new LiveBackground(backgroundUrl, new LiveBackground.BackgroundListener() {
                    @Override
                    public void onBackgroundLoaded(String url) {
                        if (livePlayer != null) {
                            livePlayer.setBackground(backgroundRes.getBackground());
                        }
                    }
                });
            }
        } else {
            // With neither a color nor a URL, the view falls back to black and any pending image
            // load is detached.
            if (livePlayer != null) {
                livePlayer.setBackground(null);
                // 设置背景色
                livePlayer.setBackgroundColor(Color.BLACK);
            }
            if (backgroundRes == null) {
                return;
            }
            backgroundRes.setListener(null);
            return;
        }
    }

    /**
     * 创建画面
     */
    private void addLiveView(Context context, View mVideoView, VideoViewInfo videoViewInfo) {
        int finalWidth = -1;
        int finalHeight = -1;
        int finalMarginLeft = -1;
        int finalMarginTop = -1;
        // A view that already has a parent is left where it is and not added again.
        if (mVideoView.getParent() == null) {
            Logger.d("addView mWebViewScreenInfo = " + screenInfo);
            if (screenInfo != null && ErrorReporter.getLiveShowView() != null
                    && screenInfo.width > 0 && screenInfo.height > 0) {
                float videoConfigWidth = videoViewInfo.width;
                float videoConfigHeight = videoViewInfo.height;
                // The ratio of host view width to page width is saved in screenInfo for later
                // relayouts. For example, with a host width of 1080 and a page width of 360, scale
                // is 3, so a 200×100 rect at (10,20) becomes 600×300 px at margins (30,60).
                float scale = ErrorReporter.getLiveShowView().getLiveShowWebViewWidth()
                        / screenInfo.width;
                Logger.d("addView scale = " + scale + ", LiveShowUtil.getLiveShowView().getLiveShowWebViewWidth() = "
                        + ErrorReporter.getLiveShowView().getLiveShowWebViewWidth() + ", mWebViewScreenInfo.width = "
                        + screenInfo.width);
                screenInfo.ratio = scale;
                finalWidth = (int) ((videoConfigWidth * scale) + 0.5f);
                finalHeight = (int) ((videoConfigHeight * scale) + 0.5f);
                // 设置view的宽高
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(finalWidth,
                        finalHeight);
                // 设置view左上角的位置
                float videoConfigX = videoViewInfo.x;
                float videoConfigY = videoViewInfo.y;

                finalMarginLeft = (int) ((videoConfigX * scale) + 0.5f);
                layoutParams.leftMargin = finalMarginLeft;
                finalMarginTop = (int) ((videoConfigY * scale) + 0.5f);
                layoutParams.topMargin = finalMarginTop;

                // 设置view的位置
                mVideoView.setLayoutParams(layoutParams);
            } else {

                // 设置view的宽高
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        LayoutManager.getInstance()
                                .dip2px(context, videoViewInfo.width),
                        LayoutManager.getInstance().dip2px(context,
                                videoViewInfo.height));
                // 设置view左上角的位置
                layoutParams.leftMargin = LayoutManager.getInstance()
                        .dip2px(context, videoViewInfo.x);
                layoutParams.topMargin = LayoutManager.getInstance().dip2px(context,
                        videoViewInfo.y);
                // 设置view的位置
                mVideoView.setLayoutParams(layoutParams);
            }
            // Added at the config's index, which sets its position among the host's children.
            ErrorReporter.addView(mVideoView, videoViewInfo.index);
        }
    }

    /**
     * 直播：设置屏幕参数
     */
    public void setScreenInfo(SizeInfo sizeInfo) {
        if (sizeInfo != null) {
            // A null argument keeps the previous info, while zero or negative dimensions clear it,
            // forcing layout onto the density fallback.
            boolean hasScreenInfo = (sizeInfo.height > 0) && (sizeInfo.width > 0);
            this.screenInfo = !hasScreenInfo ? null : sizeInfo;
        }
    }

    public void setVolume(int volume) {
        // Always saves, so volume set through commands is persisted after the debounce.
        applyVolume(volume, true);
    }

    public void setMute(boolean mute) {
        // Muting only affects the player; the saved volume is unchanged.
        if (livePlayer != null) {
            livePlayer.setMute(mute);
        }
    }
}
