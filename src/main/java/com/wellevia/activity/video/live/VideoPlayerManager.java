/*
 * Process-wide singleton that drives one live player (WMLivePlayer) and one on-demand player
 * (WMVodPlayer) from commands sent by a web page, and reports player events back to it.
 * handleLiveCommand and handleVodCommand dispatch on command strings. Live commands act only when
 * their playerId equals the id returned by the latest createLivePlayer. Page coordinates become
 * pixels in one of two ways. If screenInfo.scale is above 1 (addViewToLayout sets it to webview
 * width / page width), dpToPx multiplies by it. Otherwise ScaleManager converts the values and
 * LiveShowView limits the size. setScreenInfo should therefore run before createLivePlayer.
 * Background images and colours go through PlayerBackground.
 */
package com.wellevia.activity.video.live;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.playback.PlayerFactory;
import com.wellevia.activity.playback.listener.PlayerListener;
import com.wellevia.activity.manager.AppConfigManager;
import com.wellevia.activity.manager.ScaleManager;
import com.wellevia.activity.models.CreatePlayerParams;
import com.wellevia.activity.models.ImageInfo;
import com.wellevia.activity.models.PlayerCommand;
import com.wellevia.activity.models.PlayerSettingsParams;
import com.wellevia.activity.player.widget.WMLivePlayer;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.player.widget.vod.VodWindowListener;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.CacheStore;
import com.wellevia.activity.video.vod.VodPlayerManager;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayerManager {
    /**
     * Page viewport size; null when unset or when width or height is not positive, which sends
     * layout down the ScaleManager path.
     */
    private PlayerSettingsParams screenInfo; // 网页视口信息
    private CreatePlayerParams liveConfig; // 直播配置
    private ImageInfo vodConfig; // 点播配置
    private WMLivePlayer livePlayer; // 直播播放器
    private WMVodPlayer vodPlayer; // 点播播放器
    /**
     * Timestamp id of the current live player; live commands with any other id are ignored.
     */
    private String playerId = ""; // 播放器Id
    private boolean floatWindow = false; // 播放器小窗口
    private boolean fullScreen = false; // 播放器全屏
    private PlayerBackground background = null; // 播放器的背景图
    /**
     * Created once and reused, so removeCallbacks in setVolumeAndSave always cancels the same
     * pending instance.
     */
    private Runnable volumeTask = null;
    private int volume = 100;

    private VideoPlayerManager() {
    }

    private static class InstanceHolder {
        static VideoPlayerManager instance = new VideoPlayerManager();
    }

    public static VideoPlayerManager getInstance() {
        return VideoPlayerManager.InstanceHolder.instance;
    }

    /**
     * Returns -1 unless the command is "volume", in which case it returns the requested value.
     * Example: a matching id with command "volume" and volume 40 calls setVolume(40) and returns
     * 40; a stale id or an unknown command returns -1.
     */
    public int handleLiveCommand(PlayerCommand command) {
        int volume = -1;
        if (!TextUtils.equals(playerId, command.playerId)) {
            return volume;
        }
        if (TextUtils.equals(command.command, "play")) {
            startLivePlayer(command.playerId);
        } else if (TextUtils.equals(command.command, "pause")) {
            pauseLivePlayer(command.playerId);
        } else if (TextUtils.equals(command.command, "stop")) {
            stopLivePlayer(command.playerId);
        } else if (TextUtils.equals(command.command, "position")) {
            relayoutLiveView(command.playerId, command.position);
        } else if (TextUtils.equals(command.command, "changeStreamAddress")) {
            // The restart reads liveConfig.url, so it plays whatever address liveConfig holds at
            // this point; nothing here reads an address from the command.
            stopLivePlayer(command.playerId);
            startLivePlayer(command.playerId);
        } else if (TextUtils.equals(command.command, "volume")) {
            setVolume(command.volume);
            volume = command.volume;
        }
        return volume;
    }

    /**
     * Unlike live commands, VOD commands are not matched against any player id; only a null
     * command is ignored.
     */
    public void handleVodCommand(PlayerCommand command) {
        if (command != null) {
            if (TextUtils.equals(command.command, "play")) {
                playVodPlayer(command.playerId);
            } else if (TextUtils.equals(command.command, "pause")) {
                pauseVodPlayer();
            } else if (TextUtils.equals(command.command, "stop")) {
                stopVodPlayer(command.playerId);
            } else if (TextUtils.equals(command.command, "position")) {
                relayoutVodView(command.playerId, command.position);
            } else if (TextUtils.equals(command.command, "replay")) {
                replayVodPlayer("");
            }
        }
    }

    private void relayoutLiveView(String playerId, float[] position) {
        if (!TextUtils.equals(this.playerId, playerId)) {
            return;
        }
        Context context = LiveHelper.getContext();
        if (context == null) {
            return;
        }
        if (livePlayer == null) {
            return;
        }
        if (liveConfig != null && position != null) {
            // 重新设置播放器信息
            liveConfig.updateLocation(position);
            if (screenInfo != null && LiveHelper.getLiveShowView() != null) {
                // Scale above 1 was computed by addViewToLayout. Sizes and margins are multiplied
                // by it and rounded, with no clamping. Example: scale 2.5, width 100, x 10 gives
                // 250 px wide and a 25 px left margin.
                if (screenInfo.scale > 1) {
                    Logger.d("reLayoutLiveView mWebViewScreenInfo.scale = " + screenInfo.scale);
                    Logger.d("reLayoutLiveView LiveShowUtil.getLiveShowView().getLiveShowWebViewWidth() = " + LiveHelper.getLiveShowView().getLiveShowWebViewWidth() + ", mWebViewScreenInfo.width = " + screenInfo.width);
                    int videoConfigWidth = dpToPx(liveConfig.width);
                    Logger.d("reLayoutView videoConfigWidth = " + videoConfigWidth + ", videoConfig.width = " + liveConfig.width);
                    int videoConfigHeight = dpToPx(liveConfig.height);
                    Logger.d("reLayoutView videoConfigHeight = " + videoConfigHeight + ", videoConfig.height = " + liveConfig.height);
                    RelativeLayout.LayoutParams pars = new RelativeLayout.LayoutParams(videoConfigWidth, videoConfigHeight);
                    pars.leftMargin = dpToPx(liveConfig.x);
                    pars.topMargin = dpToPx(liveConfig.y);
                    livePlayer.setLayoutParams(pars);
                    return;
                }
            }
            // Fallback path: ScaleManager converts the values, and width and height are capped at
            // LiveShowView's maximum while the margins are not capped. Unlike the VOD layout, no
            // LiveHelper margin offset is added.
            int videoConfigWidth = ScaleManager.getInstance().scaleToPx(context, liveConfig.width);
            int width = Math.min(LiveShowView.getMaxWidth(livePlayer.getContext()), videoConfigWidth);
            Logger.d("reLayoutView videoConfigWidth = " + videoConfigWidth + ", width = " + width);
            int videoConfigHeight = ScaleManager.getInstance().scaleToPx(context, liveConfig.height);
            int height = Math.min(LiveShowView.getMaxHeight(livePlayer.getContext()), videoConfigHeight);
            Logger.d("reLayoutView videoConfigHeight = " + videoConfigHeight + ", height = " + height);
            RelativeLayout.LayoutParams pars = new RelativeLayout.LayoutParams(width, height);
            pars.leftMargin = ScaleManager.getInstance().scaleToPx(context, liveConfig.x);
            pars.topMargin = ScaleManager.getInstance().scaleToPx(context, liveConfig.y);
            livePlayer.setLayoutParams(pars);
        }
    }

    public void setFullScreenRotation(int rotation) {
        Logger.d("fullScreen");
        if (livePlayer != null) {
            livePlayer.setBackground(null);
            // Only rotations strictly between 0 and 360 are passed on; 0, 360 or negative values
            // reset rendering to 0. Example: 90 is applied, while -90 becomes 0.
            if (rotation > 0 && rotation < 360) {
                livePlayer.setRenderRotation(rotation);
            } else {
                livePlayer.setRenderRotation(0);
            }
        }
    }

    public void resetRotation() {
        if (LiveHelper.getContext() != null) {
            if (livePlayer != null) {
                livePlayer.setRenderRotation(0);
            }
        }
    }

    public void setLivePaused(boolean pause) {
        // The flag is passed straight to WMLivePlayer, whereas pauseLivePlayer always passes
        // false.
        if (null != livePlayer) {
            livePlayer.pause(pause);
        }
    }

    public void pauseLivePlayer(String playerId) {
        if (!TextUtils.equals(this.playerId, playerId)) {
            return;
        }
        Logger.d("pausePlayer");
        if (livePlayer != null) {
            livePlayer.pause(false);
        }
    }

    public void resumeLivePlayer(boolean isThreadSleep) {
        if (livePlayer != null) {
            livePlayer.resume(isThreadSleep);
        }
    }

    public void startLivePlayer(String playerId) {
        if (!TextUtils.equals(this.playerId, playerId)) {
            return;
        }
        if (livePlayer != null && liveConfig != null) {
            livePlayer.startPlay(liveConfig.url);
        }
    }

    public void stopLivePlayer(String playerId) {
        if (!TextUtils.equals(this.playerId, playerId)) {
            return;
        }
        if (livePlayer != null) {
            livePlayer.stopPlay();
        }
    }

    public void setVolume(int volume) {
        setVolumeAndSave(volume, true);
    }

    public void setMute(boolean mute) {
        if (livePlayer != null) {
            livePlayer.setMute(mute);
        }
    }

    /**
     * The volume goes to the player only when a player and its config exist, but with save set it
     * is recorded and stored either way. Each call cancels the pending write and reposts it 200 ms
     * later, so calls of 30, 50 and 70 within 200 ms store only 70 under KEY_LIVE_VOLUME. The task
     * reads this.volume when it runs, so it always stores the latest value.
     */
    public void setVolumeAndSave(int volume, boolean save) {
        if (null != livePlayer && liveConfig != null) {
            livePlayer.setVolume(volume);
        }
        if (save) {
            this.volume = volume;
            if (volumeTask == null) {
                volumeTask = new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("saveIntParam mVolume = " + VideoPlayerManager.this.volume);
                        CacheStore.forContext(AppConfigManager.getInstance().getContext()).putInt("KEY_LIVE_VOLUME", VideoPlayerManager.this.volume);
                    }
                };
            }
            AppConfigManager.getInstance().getHandler().removeCallbacks(volumeTask);
            AppConfigManager.getInstance().getHandler().postDelayed(volumeTask, 200);
        }
    }

    public boolean isFloatWindow() {
        return floatWindow;
    }

    private void relayoutVodView(String playerId, float[] position) {
        // playerId is not checked here, unlike relayoutLiveView.
        if (vodPlayer == null) {
            return;
        }
        if (vodConfig != null && position != null) {
            Logger.d("reLayoutVodView updateLocation");
            vodConfig.updateLocation(position);
            if (vodConfig.floatable) {
                layoutVodPlayer(vodPlayer.getContext(), vodConfig.x, vodConfig.y, vodConfig.width, vodConfig.height);
            } else {
                // Passing -1 for width and height asks layoutVodPlayer to fill the parent
                // (RelativeLayout's MATCH_PARENT value).
                layoutVodPlayer(vodPlayer.getContext(), 0, 0, -1, -1);
            }
        }
    }

    /**
     * 将dp值转化为像素值
     *
     * @param dp dp
     * @return 像素值
     */
    public int dpToPx(float dp) {
        // screenInfo must be non-null here. Adding 0.5 before truncating rounds positive values to
        // the nearest pixel: dp 9 at scale 2.5 gives 22.5 + 0.5, which truncates to 23.
        return (int) (dp * screenInfo.scale + 0.5f);
    }

    private void layoutVodPlayer(Context context, float x, float y, float width, float height) {
        Logger.d("calculateVodPlayer x = " + x + ", y = " + y + ", width = " + width + ", height = " + height);
        if (vodPlayer == null) {
            return;
        }
        // Both values must be -1 to fill the parent; a single -1 falls through to the scaled path.
        if (width == -1 && height == -1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            vodPlayer.setLayoutParams(params);
        } else {
            Logger.d("reLayoutView calculateVodPlayer = " + screenInfo);
            if (screenInfo != null && LiveHelper.getLiveShowView() != null) {
                if (screenInfo.scale > 1) {
                    Logger.d("reLayoutView mWebViewScreenInfo.scale = " + screenInfo.scale);
                    int videoConfigWidth = dpToPx(width);
                    int videoConfigHeight = dpToPx(height);
                    RelativeLayout.LayoutParams pars = new RelativeLayout.LayoutParams(videoConfigWidth, videoConfigHeight);
                    // VOD margins are offset by LiveHelper's left and top margins, which the live
                    // layout does not add.
                    pars.leftMargin = LiveHelper.getMarginLeft() + dpToPx(x);
                    pars.topMargin = LiveHelper.getMarginTop() + dpToPx(y);
                    vodPlayer.setLayoutParams(pars);
                    return;
                }
            }
            int videoConfigWidth = ScaleManager.getInstance().scaleToPx(context, width);
            int pWidth = Math.min(LiveShowView.getMaxWidth(vodPlayer.getContext()), videoConfigWidth);
            int videoConfigHeight = ScaleManager.getInstance().scaleToPx(context, height);
            int pHeight = Math.min(LiveShowView.getMaxHeight(vodPlayer.getContext()), videoConfigHeight);
            RelativeLayout.LayoutParams pars = new RelativeLayout.LayoutParams(pWidth, pHeight);
            pars.leftMargin = LiveHelper.getMarginLeft() + ScaleManager.getInstance().scaleToPx(context, x);
            pars.topMargin = LiveHelper.getMarginTop() + ScaleManager.getInstance().scaleToPx(context, y);
            vodPlayer.setLayoutParams(pars);
        }
    }

    /**
     * Every call records the config and issues a new millisecond id, so commands with an older id
     * stop matching. This happens even when playerType is not 0, in which case no player is built.
     * An existing player is stopped, detached and released before it is replaced.
     */
    public String createLivePlayer(Context context, CreatePlayerParams videoConfig) {
        liveConfig = videoConfig;
        String id = String.valueOf(System.currentTimeMillis());
        playerId = id;
        if (videoConfig.playerType == 0) {
            if (livePlayer != null) {
                releaseLivePlayer();
                livePlayer.release();
            }
            livePlayer = new WMLivePlayer(context);
            livePlayer.setPlayerListener(new JsPlayerListener(id));
            // Sets layout params and visibility only while the new view has no parent.
            addViewToLayout(context, livePlayer, videoConfig);
            if (videoConfig.autoPlay) {
                livePlayer.startPlay(videoConfig.url);
            }
            // A finished background is reused directly. Otherwise, if a URL was recorded by any
            // earlier PlayerBackground, a new load is started for it. That includes the case where
            // a load is still in progress; the new instance replaces the old one in the field.
            if (background != null && background.getDrawable() != null && !background.isLoading()) {
                if (livePlayer != null) {
                    livePlayer.setBackground(background.getDrawable());
                }
            } else {
                if (!TextUtils.isEmpty(PlayerBackground.getBackgroundUrl())) {
                    background = new PlayerBackground(PlayerBackground.getBackgroundUrl(), new PlayerBackground.BackgroundListener() {
                        @Override
                        public void onLoaded(String backgroundUrl) {
                            if (livePlayer != null) {
                                // Reads the background field when the callback fires, so it shows
                                // whichever instance the field holds at that moment.
                                livePlayer.setBackground(background.getDrawable());
                            }
                        }
                    });
                }
            }
        }
        return id;
    }

    /**
     * Builds {"type":"onVideoPlayerEvent","data":{"playerId","event","description"}} as a string
     * for nativeToJs; returns an empty string if JSON building throws.
     */
    private static String createPlayerEvent(String eventName, String playerId, String description) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "onVideoPlayerEvent");
            JSONObject data = new JSONObject();
            data.put("playerId", playerId);
            data.put("event", eventName);
            data.put("description", description);
            json.put("data", data);
            return json.toString();
        } catch (JSONException e) {
            Logger.e("createPlayerEvent JSONException e = " + e.getMessage());
        }
        return "";
    }

    /**
     * Returns an empty string for a null context. Otherwise it replaces any previous VOD player
     * and returns a millisecond id. That id is given only to the event listener and is not stored
     * as this.playerId.
     */
    public String createVodPlayer(Context context, ImageInfo vodPlayerInfo) {
        if (context == null) {
            return "";
        }
        if (vodPlayer != null) {
            releaseVodPlayer();
            vodPlayer.release();
        }
        vodPlayer = PlayerFactory.getInstance().createVodPlayer(context);
        // 设置头部信息
        vodPlayer.setVodPlayerInfo(vodPlayerInfo);
        String playerId = String.valueOf(System.currentTimeMillis());
        vodPlayer.setVodCloseClickListener(new VodWindowListener() {
            @Override
            public void onFullScreen() {
                Logger.d("createVodPlayer fullScreen");
                // Each tap toggles the flag. Entering full screen fills the parent. Leaving it
                // restores the floating rectangle, or, for a non-floatable player, stops and
                // detaches the player.
                fullScreen = !fullScreen;
                if (vodPlayer != null) {
                    vodPlayer.setHeaderInfoShow(fullScreen);
                }
                if (fullScreen) {
                    layoutVodPlayer(vodPlayer.getContext(), 0, 0, -1, -1);
                } else {
                    if (vodConfig == null) {
                        return;
                    }
                    if (vodConfig.floatable) {
                        layoutVodPlayer(vodPlayer.getContext(), vodConfig.x, vodConfig.y, vodConfig.width, vodConfig.height);
                    } else {
                        releaseVodPlayer();
                    }
                }
            }

            @Override
            public void onFloatWindow(boolean isFloat) {
                // LiveHelper's float window is shown when the player leaves float mode and hidden
                // when it enters it; leaving also re-applies the floating layout.
                floatWindow = isFloat;
                Logger.d("createVodPlayer floatWindow = " + isFloat);
                if (!isFloat) {
                    LiveHelper.setFloatWindowVisible(true);
                    if (vodConfig != null && vodConfig.floatable) {
                        layoutVodPlayer(vodPlayer.getContext(), vodConfig.x, vodConfig.y, vodConfig.width, vodConfig.height);
                    }
                } else {
                    LiveHelper.setFloatWindowVisible(false);
                }
            }

            @Override
            public void onPlayInBackground() {
                Logger.d("createVodPlayer playInBackground");
                LiveHelper.setPlayInBackground(true);
            }

            @Override
            public void close() {
                Logger.d("createVodPlayer close");
                // Closing shrinks a floatable player back to its configured rectangle and hides
                // its header; in every case the float window becomes visible and floatWindow is
                // cleared.
                if (vodConfig != null && vodConfig.floatable) {
                    layoutVodPlayer(vodPlayer.getContext(), vodConfig.x, vodConfig.y, vodConfig.width, vodConfig.height);
                    if (vodPlayer != null) {
                        vodPlayer.setHeaderInfoShow(false);
                    }
                }
                LiveHelper.setFloatWindowVisible(true);
                floatWindow = false;
            }
        });
        vodPlayer.setPlayerListener(new VodPlayerManager.VodPlayerEventListener(playerId));
        // Assigned before the layout calls below and before any window callback can fire, because
        // those read vodConfig.
        vodConfig = vodPlayerInfo;
        Logger.d("createVodPlayer vodPlayerInfo.width = " + vodPlayerInfo.width + ", vodPlayerInfo.height = " + vodPlayerInfo.height);
        if (vodConfig.floatable) {
            layoutVodPlayer(context, vodPlayerInfo.x, vodPlayerInfo.y, vodPlayerInfo.width, vodPlayerInfo.height);
        } else {
            layoutVodPlayer(context, 0, 0, -1, -1);
        }
        LiveHelper.setViewLayer(vodPlayer, 1);
        VodPlayerManager.getInstance().startPlay(vodPlayer, vodPlayerInfo);
        // Reset so that the first onFullScreen toggle enters full screen.
        fullScreen = false;
        return playerId;
    }

    /**
     * Stops and detaches the view but keeps the object; callers still call release() on it, as
     * createVodPlayer and release() do.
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

    private void releaseLivePlayer() {
        if (livePlayer != null) {
            livePlayer.stopPlay();
            ViewGroup parent = (ViewGroup) livePlayer.getParent();
            if (parent != null) {
                parent.removeView(livePlayer);
            }
        }
    }

    /**
     * Views are detached before the players are released and nulled. screenInfo and playerId are
     * kept, so live commands carrying the old id still pass the id check, but they find no player.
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
        if (background != null) {
            background = null;
        }
        liveConfig = null;
        vodConfig = null;
    }

    private void addViewToLayout(Context context, View livePlayer, CreatePlayerParams videoConfig) {
        if (livePlayer.getParent() == null) {
            Logger.d("addView mWebViewScreenInfo = " + screenInfo);
            RelativeLayout.LayoutParams mLiveLp;
            int topMargin;
            // When viewport and web view are both known, scale = web view width / page width,
            // stored for dpToPx and later relayouts. Example: web view 1080, page 360 gives scale
            // 3, so width 320 becomes 960 px and x 20 becomes a 60 px margin.
            if (screenInfo != null && LiveHelper.getLiveShowView() != null && screenInfo.width > 0 && screenInfo.height > 0) {
                float scale = LiveHelper.getLiveShowView().getLiveShowWebViewWidth() / screenInfo.width;
                Logger.d("addView scale = " + scale + ", LiveShowUtil.getLiveShowView().getLiveShowWebViewWidth() = " + LiveHelper.getLiveShowView().getLiveShowWebViewWidth() + ", mWebViewScreenInfo.width = " + screenInfo.width);
                screenInfo.scale = scale;
                mLiveLp = new RelativeLayout.LayoutParams((int) ((videoConfig.width * scale) + 0.5f), (int) ((videoConfig.height * scale) + 0.5f));
                mLiveLp.leftMargin = (int) ((videoConfig.x * scale) + 0.5f);
                topMargin = (int) ((videoConfig.y * scale) + 0.5f);
            } else {
                // Without viewport data, ScaleManager converts the values, and here no maximum
                // size is applied.
                mLiveLp = new RelativeLayout.LayoutParams(ScaleManager.getInstance().scaleToPx(context, videoConfig.width), ScaleManager.getInstance().scaleToPx(context, videoConfig.height));
                mLiveLp.leftMargin = ScaleManager.getInstance().scaleToPx(context, videoConfig.x);
                topMargin = ScaleManager.getInstance().scaleToPx(context, videoConfig.y);
            }
            mLiveLp.topMargin = topMargin;
            livePlayer.setLayoutParams(mLiveLp);
            LiveHelper.setViewVisible(livePlayer, videoConfig.visible);
        }
    }

    /**
     * A null argument keeps the previous value. A viewport with a non-positive width or height
     * clears it to null, which sends layout to the ScaleManager path.
     */
    public void setScreenInfo(PlayerSettingsParams screenInfo) {
        if (screenInfo != null) {
            if (!(screenInfo.height > 0 && screenInfo.width > 0)) {
                screenInfo = null;
            }
            this.screenInfo = screenInfo;
        }
    }

    /**
     * Forwards player callbacks to the page as event JSON tagged with the id given at creation.
     * onStart and onPlay both report "play", and onStop and onPause both report "paused".
     */
    public static class JsPlayerListener implements PlayerListener {
        String playerId;

        public JsPlayerListener(String playerId) {
            this.playerId = playerId;
        }

        @Override
        public void onStart() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(VideoPlayerManager.PlayerEvent.PLAY.value, playerId, ""));
        }

        @Override
        public void onStop() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(VideoPlayerManager.PlayerEvent.PAUSED.value, playerId, ""));
        }

        @Override
        public void onError(String description) {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(VideoPlayerManager.PlayerEvent.ERROR.value, playerId, description));
        }

        @Override
        public void onPause() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(VideoPlayerManager.PlayerEvent.PAUSED.value, playerId, ""));
        }

        @Override
        public void onPlay() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(VideoPlayerManager.PlayerEvent.PLAY.value, playerId, ""));
        }

        @Override
        public void onWaiting() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(VideoPlayerManager.PlayerEvent.WAITING.value, playerId, ""));
        }

        @Override
        public void onComplete() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(VideoPlayerManager.PlayerEvent.ENDED.value, playerId, ""));
        }
    }

    /**
     * The value strings are the event names the page receives in data.event.
     */
    public enum PlayerEvent {
        PLAY("play"),
        WAITING("waiting"),
        PAUSED("paused"),
        ENDED("ended"),
        ERROR("error");

        public String value;

        PlayerEvent(String value) {
            this.value = value;
        }
    }

    public void hideVodPlayer() {
        if (vodPlayer != null) {
            // GONE also removes the player from layout, not just from view.
            vodPlayer.setVisibility(View.GONE);
        }
    }

    public void showVodPlayer() {
        if (vodPlayer != null) {
            vodPlayer.setVisibility(View.VISIBLE);
        }
    }

    public void pauseVodPlayer() {
        Logger.d("vodPlayer pauseVodPlayer");
        if (vodPlayer != null) {
            vodPlayer.pause(false);
        }
    }

    public void resumeVodPlayer() {
        Logger.d("vodPlayer resumeVodPlayer");
        if (vodPlayer != null) {
            vodPlayer.resume(false);
        }
    }

    public void replayVodPlayer(String playerId) {
        if (vodPlayer != null) {
            vodPlayer.replay();
        }
    }

    public void stopVodPlayer(String playerId) {
        if (vodPlayer != null) {
            vodPlayer.stopPlay();
        }
    }

    public void playVodPlayer(String playerId) {
        // The playerId argument is unused; any state other than 3 resumes with true.
        if (vodPlayer != null) {
            // 状态3：播放已结束，需要重新播放
            if (vodPlayer.getCurrentState() == 3) {
                vodPlayer.replay();
            } else {
                vodPlayer.resume(true);
            }
        }
    }

    /**
     * A non-empty colour takes precedence: the drawable is cleared, the colour is parsed and the
     * listener of any pending load is detached, so a late load cannot cover the colour.
     * Color.parseColor throws IllegalArgumentException for strings it cannot parse. With no
     * colour, a URL is loaded or reused; with neither, the background becomes black.
     */
    public void setBackgroundRes(String bgColor, final String backgroundUrl) {
        Logger.d("setBackgroundRes backgroundUrl = " + backgroundUrl + ", color = " + bgColor);
        if (!TextUtils.isEmpty(bgColor)) {
            if (livePlayer != null) {
                livePlayer.setBackground(null);
                livePlayer.setBackgroundColor(Color.parseColor(bgColor));
            }
            if (background != null) {
                background.setListener(null);
            }
        } else {
            if (!TextUtils.isEmpty(backgroundUrl)) {
                if (background != null) {
                    // The comparison is against the static URL of the most recently constructed
                    // PlayerBackground, which belongs to the instance held in the field whenever
                    // this class created the latest one.
                    if (TextUtils.equals(PlayerBackground.getBackgroundUrl(), backgroundUrl)) {
                        if (!background.isLoading()) {
                            // 背景图已加载了，直接显示
                            if (livePlayer != null) {
                                livePlayer.setBackground(background.getDrawable());
                            }
                        } else {
                            // 背景图正在加载
                            background.setListener(new PlayerBackground.BackgroundListener() {
                                @Override
                                public void onLoaded(String backgroundUrl) {
                                    if (livePlayer != null) {
                                        livePlayer.setBackground(background.getDrawable());
                                    }
                                }
                            });
                        }
                    } else {
                        background = new PlayerBackground(backgroundUrl, new PlayerBackground.BackgroundListener() {
                            @Override
                            public void onLoaded(String backgroundUrl) {
                                if (livePlayer != null) {
                                    livePlayer.setBackground(background.getDrawable());
                                }
                            }
                        });
                    }
                } else {
                    background = new PlayerBackground(backgroundUrl, new PlayerBackground.BackgroundListener() {
                        @Override
                        public void onLoaded(String backgroundUrl) {
                            if (livePlayer != null) {
                                livePlayer.setBackground(background.getDrawable());
                            }
                        }
                    });
                }
            } else {
                if (livePlayer != null) {
                    livePlayer.setBackground(null);
                    livePlayer.setBackgroundColor(Color.BLACK);
                }
                if (background != null) {
                    background.setListener(null);
                }
            }
        }
    }

}
