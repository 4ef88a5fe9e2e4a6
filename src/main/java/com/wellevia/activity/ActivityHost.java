/*
 * Declares what a host screen must provide to the activity web layer: its ActivityConfig, web view
 * id and Brower widget, the current Activity, Fragment and Window, showing, hiding and closing of
 * the web view and players, chat page layout areas, and audio playback. Implementations decide the
 * behavior behind each method.
 */
package com.wellevia.activity;

import android.app.Activity;
import android.app.Fragment;
import android.view.Window;
import android.widget.RelativeLayout;

import com.wellevia.activity.models.AudioPlayInfo;
import com.wellevia.activity.models.ChatPageLeftPicParams;
import com.wellevia.activity.models.CreatePlayerParams;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.models.DeviceInfo2;
import com.wellevia.activity.models.ImageInfo;
import com.wellevia.activity.player.widget.WMLivePlayer;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.widget.Brower;
import com.wellevia.jsbridge.JsCallback;

public interface ActivityHost {

    ActivityConfig getConfig();

    String getWebViewId();

    Brower getBrower();

    Activity getCurrentActivity();

    Fragment getCurrentFragment();

    boolean isCurrentCutOutAdapt();

    Window getCurrentWindow();

    void hideWebView();

    void showWebView();

    void close();

    void closeVodPlayer();

    void closeLivePlayer();

    int getKeyboardInputHeight();

    void setClosingNotice(boolean isClosingNotice);

    //移除设置的关闭区域
    void removeCloseArea();

    //设置聊天页面覆盖的区域
    void setChatPageLeftPicWidth(ChatPageLeftPicParams params);

    int getChatPageLeftPicWidth();

    //渲染客服页面完成
    void renderCustomerServicePageComplete(CustomerServicePage params);

    //设置点播
    public boolean setVodPlayer(WMVodPlayer mPlayer, ImageInfo info, RelativeLayout.LayoutParams params);

    //设置直播
    public boolean setLivePlayer(WMLivePlayer player, CreatePlayerParams params, RelativeLayout.LayoutParams param);

    //展示预览列表
    public boolean setPreViewList(DeviceInfo2 params);

    //语音播放
    public void customPlayAudioFile(AudioPlayInfo info, JsCallback callback);

    //停止播放音频
    public void customStopPlayingAudio();
}
