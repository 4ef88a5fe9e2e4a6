/*
 * Shows at most one full-screen video-on-demand view over an Activity, keeping the player,
 * inflated view, caller listener, web view id and a state value in static fields shared by every
 * call. open validates its input, rejects a second session while a player exists, inflates the
 * layout and adds it to the Activity. It then wires the close button and playback callbacks to the
 * caller's listener and posts the start of playback to a handler. Failures are reported through
 * onFail: -501 for bad input, -502 for an active session or a playback error, and -508 for the
 * close button. closeView tears the session down, and close does the same while also clearing the
 * state.
 */
package com.wellevia.activity.video.vod;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.manager.ActivityManager2;
import com.wellevia.activity.player.PlayerFactory;
import com.wellevia.activity.player.common.IPlayerListener;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.player.widget.vod.IVodBtnClickListener;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtil;

public class VodShowUtil {
    /**
     * Non-null means a session is open. open refuses a new one until closeView sets this back to
     * null.
     */
    private static WMVodPlayer player;
    private static View view;

    private static String webViewId = "";

    private static IVodShowListener listener;
    private static VodShowState state = null;

    public static void close() {
        closeView(true);
    }

    public static void open(Activity activity, String url, IVodShowListener listener) {
        if (activity == null) {
            if (listener != null) {
                listener.onFail(-501, "Activity can't be null!");
            }
            Logger.e("Activity or config can't be null!");
            return;
        }

        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFail(-501, "url can't be null!");
            }
            Logger.e("url can't be null!");
            return;
        }

        if (player != null) {
            if (listener != null) {
                listener.onFail(-502, "already playing video.");
            }
            Logger.e("already playing video.");
            return;
        }

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Logger.d("openVodShowView layoutInflater.");
        if (layoutInflater != null) {
            View v = layoutInflater.inflate(ResourceUtil.getLayoutId(activity, "wp_act_layout_video_vod"), null);
            if (v != null) {
                // Clears any leftover view, listener and bridge id from an earlier session while
                // keeping the state. It must run before the new listener is stored, because
                // closeView sets the listener to null.
                closeView(false);

                view = v;
                player = (WMVodPlayer) view.findViewById(ResourceUtil.getId(activity, "vodPlayer"));

                VodShowUtil.listener = listener;
                // The view is added even when it contains no vodPlayer view. In that case nothing
                // plays, no callback fires, and player stays null, so a later open is not
                // rejected.
                activity.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (player != null) {
                    player.setWindow(activity.getWindow());
                    player.setVodCloseClickListener(new IVodBtnClickListener() {
                        @Override
                        public void onFullScreenChange(boolean isFullscreen) {
                        }

                        @Override
                        public void onBackClick() {
                        }

                        @Override
                        public void onMoreClick() {
                        }

                        @Override
                        public void close() {
                            // The failure is reported first, because close() clears the static
                            // listener and the callback would no longer be reachable.
                            if (VodShowUtil.listener != null) {
                                VodShowUtil.listener.onFail(-508, "close button clicked.");
                            }
                            close();
                        }
                    });

                    player.setPlayerListener(new IPlayerListener() {
                        @Override
                        public void onStart() { }

                        @Override
                        public void onStop() { }

                        @Override
                        public void onPlay() { }

                        @Override
                        public void onPause() { }

                        @Override
                        public void onWaiting() { }

                        @Override
                        public void onComplete() {
                            if (VodShowUtil.listener != null) {
                                VodShowUtil.listener.onComplete();
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            if (VodShowUtil.listener != null) {
                                VodShowUtil.listener.onFail(-502, msg);
                            }
                        }
                    });

                    // Playback is deferred to a later message on the ActivityManager2 handler
                    // instead of running inline. If the session is closed before that message
                    // runs, startPlay finds player null and does nothing.
                    ActivityManager2.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            play(url);
                        }
                    });
                }
            }
        }

        Logger.d("openVodShowView end.");
    }

    private static void startPlay(String url) {
        Logger.d("VodShowUtil startPlay url = " + url);
        if (player != null) {
            // Plays the single URL with an empty title, a fixed resolution label and no list of
            // alternative streams.
            PlayerFactory.getInstance().play(player, url, "", "超清", null);
        }
    }

    static void play(String url) {
        startPlay(url);
    }

    /**
     * The player is stopped before its reference is dropped. The view is removed only when it has
     * a parent; otherwise the field keeps its value. The listener and bridge id are always reset,
     * and the state only when needClearState is true.
     */
    public static void closeView(boolean needClearState) {
        if (player != null) {
            player.stopPlay();
            player = null;
        }

        if (view != null && view.getParent() != null) {
            Logger.d("closeVodShowView. liveShowView = " + view);
            ((ViewGroup) view.getParent()).removeView(view);
            view = null;
        }

        listener = null;

        Logger.d("closeLiveShowView mLiveWebViewId = " + webViewId);
        WebViewBridgeManager.getInstance().close(webViewId);
        webViewId = "";

        if (needClearState) {
            state = null;
        }

        Logger.d("closeVodShowView end. VOD_SHOW_VIEW = " + view + ", VOD_SHOW_PLAYER = " + player);
    }
}
