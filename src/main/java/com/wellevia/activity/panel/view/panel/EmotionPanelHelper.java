/*
 * Wires an input bar for a chat screen: a text field that saves drafts, a send button,
 * hold-to-record voice messages, album and camera buttons, and a paged emotion panel with group
 * tabs placed beside an embedded content view. A host calls bindViews first to find the views and
 * attach listeners. It then calls initEmotionLayout to size the content and chat areas, and
 * showPanel or initPanelForActivity to build the KeyboardPanel whose callbacks drive the rest.
 * Clicking the emotion button pulls groups from EmotionZipManager and builds tabs; an
 * emotion-panel size change builds the pager, and downloaded groups return through ResourceLoader
 * as pager refreshes. Layout and paging steps write shared state such as positionInfo,
 * contentWidth, contentHeight and selectedGroupIndex, which later tab switches and reloads read.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.audio.IAudioRecordCallback;
import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.chat.callback.ICustomerServiceSendMsgCallback;
import com.wellevia.activity.emotion.EmotionZipManager;
import com.wellevia.activity.manager.AppConfigManager;
import com.wellevia.activity.manager.PermissionManager;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.panel.view.panel.emotion.EmotionItem;
import com.wellevia.activity.panel.view.panel.emotion.EmotionPage;
import com.wellevia.activity.panel.view.panel.emotion.EmotionPageParser;
import com.wellevia.activity.panel.view.panel.emotion.EmotionPagerView;
import com.wellevia.activity.panel.view.panel.emotion.EmotionSpan;
import com.wellevia.activity.panel.view.panel.emotion.EmotionTextUtils;
import com.wellevia.activity.panel.view.panel.listener.FocusChangeListener;
import com.wellevia.activity.panel.view.panel.listener.KeyboardStateListener;
import com.wellevia.activity.panel.view.panel.listener.PanelClickListener;
import com.wellevia.activity.panel.view.panel.listener.PanelStateListener;
import com.wellevia.activity.panel.view.panel.util.DimenUtils;
import com.wellevia.activity.panel.view.panel.util.EmotionPathUtils;
import com.wellevia.activity.panel.view.panel.util.IconLoader;
import com.wellevia.activity.panel.view.panel.util.InputUtils;
import com.wellevia.activity.panel.view.panel.view.Indicator;
import com.wellevia.activity.panel.view.panel.view.PanelSwitchLayout;
import com.wellevia.activity.panel.view.panel.view.VoiceAnimationView;
import com.wellevia.activity.panel.view.panel.view.VoiceTouchImageView;
import com.wellevia.activity.panel.view.panel.view.XEditText;
import com.wellevia.activity.panel.view.panel.view.content.RelativeContentContainer;
import com.wellevia.activity.utils.BluetoothUtils;
import com.wellevia.activity.utils.DensityUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制表情面板的helper类，封装了只需要调用的方法
 */

public class EmotionPanelHelper {


    /**
     * 发送消息的回调接口
     */
    public interface SendListener {
        /**
         * @param message 即将要发送的数据
         * @param result  发送结果回调
         */
        void sendMessage(String message, SendResultCallback result);
    }

    /**
     * 表情面板隐藏或发送消息后回调
     */
    public interface PanelHideListener {
        /**
         * Called after a non-empty message is handed to SendListener, and when all panels hide
         * while the chat container is visible.
         */
        void onHide();
    }

    /**
     * 发送结果的回调接口
     */
    public interface SendResultCallback {
        /**
         * Passing true makes the helper clear the edit text and store an empty draft; false leaves
         * the text in place so the user can send it again.
         */
        void onResult(boolean sendSuccess);
    }

    /**
     * JsView被重置
     */
    public interface ResetListener {
        /**
         * Called from the right-hand web button, but only when a listener is set and the panel
         * switch layout reports its reset state.
         */
        void onReset();
    }

    /**
     * Receives taps on the album and camera buttons as a MoreFunctionType; nothing is reported
     * while no listener is set.
     */
    public interface MoreFunctionListener {
        void onMoreFunction(MoreFunctionType type);
    }

    /**
     * Emotion groups in tab order; a tab's index, selectedGroupIndex and showEmotionPageAt all
     * index into this list, so its order must stay fixed once tabs are built.
     */
    private List<EmotionItem> itemInfos = new ArrayList<>();

    public enum MoreFunctionType {
        MORE_FUNCTION_ALBUM, //相册
        MORE_FUNCTION_CAMERA //相机
    }

    /**
     * Guards initInputListeners so the item list is pulled and the zip callback registered once
     * per helper instance.
     */
    private boolean dataLoaded;

    private Activity activity;
    /**
     * Built once by showPanel or initPanelForActivity; their null check stops a second call from
     * building another panel.
     */
    private KeyboardPanel panelHelper;
    private View rootView;
    /**
     * Height in dp chosen by layoutPanel: one seventh of the panel width converted to dp, or 41 dp
     * when the computed pixel height falls below the minimum.
     */
    private int emotionViewHeight;

    public int getEmotionViewHeight() {
        return emotionViewHeight;
    }

    public int getViewPosition() {
        return viewPosition;
    }

    /**
     * Set from leftPosition in initEmotionLayout, then replaced by the raw jsPicWidth in
     * onJsPicWidthReady.
     */
    private int viewPosition; // 表情包布局左点在内容布局中的位置，单位dp
    private PanelSwitchLayout panelSwitchLayout;
    private View dividerLine;
    private View addButton;
    private ImageView sendButton;
    private RelativeContentContainer contentContainer;
    private ViewGroup chatContainer;
    private LinearLayout emotionContainer;
    private Indicator indicator;
    private XEditText editText;
    private VoiceTouchImageView voiceButton;
    private View emotionButton;
    private EmotionPagerView emotionPager;
    private FrameLayout voiceTipsLayout;
    private VoiceAnimationView voiceAnimationView;
    private TextView voiceTipsText;
    private View albumButton;
    private View cameraButton;
    /**
     * These listeners are public and also settable through setters; each is null-checked before
     * use, so leaving one unset silently skips its event.
     */
    public SendListener sendListener;
    public MoreFunctionListener moreFunctionListener;
    public PanelHideListener panelHideListener;
    public ResetListener resetListener;
    /**
     * groupId of the group the pager currently shows; onResourceLoaded compares finished downloads
     * against it to decide whether to refresh.
     */
    private String currentGroupId;
    /**
     * Tab that currently carries the rounded highlight; it starts as the first tab and changes on
     * each click of another tab.
     */
    private View selectedItemView;

    private ImageView webRightButton;
    /**
     * Index into itemInfos of the shown group; showEmotionPage sets it to 0 and showEmotionPageAt
     * sets it to the chosen index.
     */
    private int selectedGroupIndex;
    /**
     * Pager size saved by showEmotionPage, with the height already reduced by the 70 dp strip, and
     * reused for tab switches and reloads.
     */
    private int contentWidth;
    private int contentHeight;

    /**
     * 初始化底部表情分组tab
     */
    private void buildEmotionTabs(final Activity activity, List<EmotionItem> itemInfos) {
        // Building is skipped once the container has tabs, so repeated focus and click events add
        // no duplicates; if itemInfos is still empty on a call, nothing is added and a later call
        // can build them.
        if (emotionContainer != null) {
            if (emotionContainer.getChildCount() == 0) {
                int navBarHeight = DimenUtils.getNavigationBarHeight(activity, activity.getWindow());
                ImageView deleteButton = rootView.findViewById(ResourceUtils.getViewId(activity, "wp_act_panel_delete_btn"));
                // With a positive navigation bar height, the tab row, send button, delete button
                // and divider all shift by that height plus 15 dp; a 48 px bar at a density where
                // 15 dp is 30 px gives 78 px margins.
                if (navBarHeight > 0) {
                    emotionContainer.setPadding(navBarHeight, 0, 0, 0);

                    ViewGroup.MarginLayoutParams mbParams = (ViewGroup.MarginLayoutParams) sendButton.getLayoutParams();
                    mbParams.rightMargin = navBarHeight + DimenUtils.dpToPx(activity, 15.0f);

                    ViewGroup.MarginLayoutParams deleteParams = (ViewGroup.MarginLayoutParams) deleteButton.getLayoutParams();
                    deleteParams.rightMargin = navBarHeight + DimenUtils.dpToPx(activity, 15.0f);

                    ViewGroup.MarginLayoutParams dline_params = (ViewGroup.MarginLayoutParams) dividerLine.getLayoutParams();
                    dline_params.leftMargin = navBarHeight + DimenUtils.dpToPx(activity, 15.0f);
                    dline_params.rightMargin = navBarHeight + DimenUtils.dpToPx(activity, 15.0f);
                }

                // One tab per group, added in list order, so a tab's child index equals its
                // itemInfos index, which the tab click handler relies on through getChildAt(i).
                for (int i = 0; i < itemInfos.size(); i++) {
                    String iconPath = itemInfos.get(i).iconPath;
                    String groupId = itemInfos.get(i).groupId;
                    RelativeLayout tab = createEmotionTab(activity, i, groupId);

                    ImageView icon = createIconView(activity, iconPath, groupId, tab, i);
                    tab.addView(icon);

                    emotionContainer.addView(tab);

                }
            }
        }

    }


    /**
     * 创建表情分组tab
     */
    private RelativeLayout createEmotionTab(Context context, final int i, final String groupId) {

        RelativeLayout tab = new RelativeLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtils.dpToPx(context, 40), DimenUtils.dpToPx(context, 40));
        tab.setLayoutParams(params);
        tab.setGravity(Gravity.CENTER);
        // The margin is set after setLayoutParams, but on the same params object, so it still
        // takes effect when the tab is measured after being added to the container.
        params.rightMargin = DimenUtils.dpToPx(context, 20.0f);

        // The first tab starts selected: it gets the highlight, becomes selectedItemView and gets
        // a 20 dp left margin so the row does not start flush with the edge.
        if (i == 0) {
            params.leftMargin = DimenUtils.dpToPx(context, 20.0f);
            selectedItemView = tab;
            tab.setBackgroundResource(ResourceUtils.getDrawableId(context, "wp_act_drawable_round_5"));
        }

        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab already shown does nothing; otherwise the pager is rebuilt for
                // group i at the stored contentWidth and contentHeight, and the highlight moves
                // from the old tab to this one.
                if (selectedGroupIndex != i) {
                    showEmotionPageAt(editText, itemInfos, contentWidth, contentHeight, i);

                    if (emotionContainer != null) {
                        View itemView = emotionContainer.getChildAt(i);
                        selectedItemView.setBackground(null);
                        selectedItemView = itemView;
                        selectedItemView.setBackgroundResource(ResourceUtils.getDrawableId(context, "wp_act_drawable_round_5"));
                    }
                }
            }
        });
        return tab;
    }


    /**
     * 创建Icon
     */
    private ImageView createIconView(Context context, String iconPath, String groupId, final View tab, int index) {
        // The 30 dp icon sits centered in the 40 dp tab; IconLoader fills it from iconPath.
        ImageView icon = new ImageView(context);
        icon.setLayoutParams(new RelativeLayout.LayoutParams(DimenUtils.dpToPx(context, 30), DimenUtils.dpToPx(context, 30)));
        IconLoader.loadIcon(icon, iconPath);
        return icon;
    }

    /**
     * 设置Activity并添加表情包数据
     * @param activity 主界面
     * @param itemInfos 表情包数据list
     */
    public void setActivityAndItems(Activity activity, List<EmotionItem> itemInfos) {
        // Items are appended to those the helper already holds rather than replacing them; null or
        // empty input adds nothing.
        this.activity = activity;
        Logger.d("itemInfos=" + this.itemInfos);
        if (itemInfos != null && itemInfos.size() > 0) {
            this.itemInfos.addAll(itemInfos);
        }
        // With no groups at all, the emotion button is hidden; nothing in this helper makes it
        // visible again.
        if (this.itemInfos.size() == 0) {
            emotionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only changes visibility; the button's size, position and click handling come from
     * initEmotionLayout.
     */
    public void showWebRightButton() {
        if (webRightButton != null) {
            webRightButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 创建面板的Builder
     */
    private KeyboardPanel.Builder createPanelBuilder(DialogFragment fragment) {
        // When BluetoothUtils.isSupported returns false, the builder gets an extra true argument;
        // otherwise the single-argument constructor is used.
        if (BluetoothUtils.isSupported()) {
            return new KeyboardPanel.Builder(fragment);
        } else {
            return new KeyboardPanel.Builder(fragment, true);
        }
    }

    /**
     * 初始化键盘，面板，监听相关tab切换事件
     */
    public void showPanel(DialogFragment dialog) {
        // The panel is built only while panelHelper is null; later calls, and
        // initPanelForActivity, keep the existing panel and redo only the bottom-strip setup.
        if (panelHelper == null) {
            if (dialog != null) {
                Dialog dlg = dialog.getDialog();
                if (dlg != null) {
                    Window window = dlg.getWindow();
                    // FLAG_FULLSCREEN is cleared on the dialog window for every manufacturer
                    // except those isSamsung matches.
                    if (window != null && !isSamsung()) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                }
            }
            panelHelper = createPanelBuilder(dialog).setKeyboardStateListener(new KeyboardStateListener() {

                @Override
                public void onKeyboardVisibilityChanged(boolean keyboardVisible, int keyboardHeight) {
                    //系统的键盘开启或者隐藏、键盘高度
                    Logger.d("系统键盘是否可见 : " + keyboardVisible + " 高度为：" + keyboardHeight);
                }
            }).setFocusChangeListener(new FocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Logger.d("输入框是否获得焦点 : " + hasFocus + ":" + v.getId());
                    // Focusing the edit text builds the tabs from whatever items are loaded so
                    // far.
                    if (v.getId() == editText.getId() && hasFocus) {
                        buildEmotionTabs(activity, itemInfos);
                    }
                }
            }).setPanelClickListener(new PanelClickListener() {
                @Override
                public void onClick(View view) {
                    int viewId = view.getId();
                    if (viewId == ResourceUtils.getViewId(activity, "wp_act_panel_edit_text") ||
                            viewId == ResourceUtils.getViewId(activity, "wp_act_panel_emotion_btn")) {
                        // Only the emotion button loads data; initInputListeners must run before
                        // buildEmotionTabs so itemInfos is filled when the tabs are built.
                        if (viewId == ResourceUtils.getViewId(activity, "wp_act_panel_emotion_btn")) {
                            initInputListeners();
                            buildEmotionTabs(activity, itemInfos);
                        }
                    }
                    Logger.d("点击了View : " + view);
                }
            }).setPanelStateListener(new PanelStateListener() {
                @Override
                public void onSystemKeyboardOpen() {
                    Logger.d("唤起系统输入法");
                    // Opening the system keyboard makes the chat container visible again if it was
                    // INVISIBLE, and clears the emotion button's selected state.
                    if (chatContainer.getVisibility() == View.INVISIBLE) {
                        Logger.d("setVisible");
                        chatContainer.setVisibility(View.VISIBLE);
                    }
                    emotionButton.setSelected(false);
                }

                @Override
                public void onPanelShown(PanelView panelView) {
                    Logger.d("唤起面板 : " + panelView);
                    // The emotion button's selected state tracks whether the panel just shown is
                    // the emotion panel.
                    if (panelView instanceof EmotionPanelView) {
                        emotionButton.setSelected(true);
                    } else {
                        emotionButton.setSelected(false);
                    }
                }

                @Override
                public void onPanelHidden() {
                    Logger.d("隐藏所有面板");
                    if (chatContainer != null) {
                        // The hide listener fires only while the chat container is visible, so
                        // hiding panels with the bar already hidden reports nothing.
                        if (chatContainer.getVisibility() == View.VISIBLE) {
                            if (panelHideListener != null) {
                                panelHideListener.onHide();
                            }
                        }
                    }
                    emotionButton.setSelected(false);
                }

                @Override
                public void onPanelSizeChanged(PanelView panelView, boolean hasFocus, int x, int y, int oldWidth, int oldHeight) {
                    Logger.d("onPanelSizeChange : " + panelView);
                    // Emotion panel size changes reach showEmotionPage, which builds the pager
                    // only on the first call.
                    if (panelView instanceof EmotionPanelView) {
                        applyPanelSize(oldWidth, oldHeight);
                    }
                }
            }).setWindowLayout(true).setKeyboardAware(true).build();
        }

        if (rootView != null) {
            View viewGroupBottom = rootView.findViewById(ResourceUtils.getViewId(activity, "wp_act_panel_view_group_bottom"));
            if (viewGroupBottom != null) {
                if (activity != null) {
                    // With a visible navigation bar, the bottom strip is fixed at 25 dp high.
                    if (DimenUtils.isNavBarVisible(activity)) {
                        viewGroupBottom.getLayoutParams().height = DimenUtils.dpToPx(activity, 25f);
                    }
                }
                // An empty click listener makes the strip clickable, so taps on it are consumed
                // instead of reaching views behind it.
                viewGroupBottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.d("setOnClickListener ignore");
                    }
                });
            }
        }
    }

    /**
     * jsPicWidth 为jsview的内容宽度，单位dp。这里要设置表情面板位置与js的相对位置
     * @param jsPicWidth html5 的内容区域宽度
     */
    public void onJsPicWidthReady(final int jsPicWidth) {
        // Needs positionInfo from initEmotionLayout; before that, or for a negative width, the
        // call does nothing.
        if(chatContainer != null && jsPicWidth >= 0 && positionInfo != null){
            Logger.d("doAfterGetJsPicWidth.picWidth=" + jsPicWidth);
            // Example: 100 dp at a density where that is 250 px, with screenWidth 1080, gives
            // leftPosition 250 and contentWidthPx 830; the chat container moves to x 250 and
            // layoutPanel resizes everything for 830 px.
            positionInfo.leftPosition = DensityUtils.dpToPx(chatContainer.getContext(), jsPicWidth);
            positionInfo.contentWidthPx = (int)(positionInfo.screenWidth - positionInfo.leftPosition);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatContainer.getLayoutParams();
            params.leftMargin = (int)positionInfo.leftPosition;
            // viewPosition takes the dp value passed in, whereas initEmotionLayout derives it by
            // converting leftPosition from pixels.
            viewPosition = jsPicWidth;
            layoutPanel(positionInfo.contentWidthPx, positionInfo.touchView);
        }
    }

    /**
     * 根据宽度计算表情面板、输入框及按钮的大小
     */
    private void layoutPanel(int width, View touchView) {

        // Returning early keeps a zero or negative width from producing zero-size controls.
        if (width <= 0) {
            return;//异常情况
        }

        //首先确定外部父控件的宽度以及高度
        chatContainer.getLayoutParams().width = width;
        // Seven emoji fit across the width, and the bar is as tall as one emoji is wide; a 700 px
        // width gives 100 px.
        float emojiWidth = width / 7.0f;//普通表情的图标宽度
        float emojiHeight = emojiWidth * 1.0f;//普通表情图标高度
        // Converting to dp and back rounds the height to a whole dp value, which is what
        // emotionViewHeight records.
        int emojiHeightDp = DensityUtils.pxToDp(chatContainer.getContext(), emojiHeight);//像素转为dp
        int emojiHeightPx = DensityUtils.dpToPx(chatContainer.getContext(), emojiHeightDp);//dp再转回像素
        int defaultHeightDp = 41;//面板的默认高度
        // The floor is 90% of 41 dp; if dpToPx(41) returns 123, defaultHeightPx is (int)(123 *
        // 0.9) = 110.
        int defaultHeightPx = (int)(DensityUtils.dpToPx(chatContainer.getContext(), defaultHeightDp * 1f) * 0.9f);
        emotionViewHeight = emojiHeightDp;//记录最后的表情框
        Logger.d("width=" + width + ",defaultHeightPx=" + defaultHeightPx + ",heightPx=" + emojiHeightPx + ",height=" + emojiHeightDp);
        // A computed height below the floor is replaced by it, so narrow panels still get a usable
        // bar; emotionViewHeight then reports 41 dp even though the pixel height is the 90% value.
        if (emojiHeightPx < defaultHeightPx) {//底部tab的高度不能够小于默认高度
            emotionViewHeight = defaultHeightDp;//直接转为dp
            emojiHeightPx = defaultHeightPx;//计算新的。像素
        }
        //设置touchView的底部偏移值
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) touchView.getLayoutParams();
        params.bottomMargin = emojiHeightPx;
        Logger.d("setLocalViewSize success,defaultHeightPx=" + defaultHeightPx + ",heightPx=" + emojiHeightPx + ",emotionViewHeight=" + emotionViewHeight);
        chatContainer.getLayoutParams().height = emojiHeightPx;
        //设置提示语的正确位置
        ViewGroup.MarginLayoutParams voiceTipsMarginLayoutParams = (ViewGroup.MarginLayoutParams)voiceTipsLayout.getLayoutParams();
        // Centers the voice tips over the content area: leftPosition 250, contentWidthPx 830 and a
        // 200 px wide tips box give a left margin of 250 + (830 - 200) / 2 = 565.
        voiceTipsMarginLayoutParams.leftMargin = (int)(positionInfo.leftPosition + (positionInfo.contentWidthPx - voiceTipsMarginLayoutParams.width) / 2);

        RelativeLayout.LayoutParams paramsEdit = (RelativeLayout.LayoutParams) editText.getLayoutParams();
        float editPaddingPx = 8f;//输入框的间距
        // Integer arithmetic: a 100 px bar gives (100 * 25) / 41 = 60 px for the field.
        paramsEdit.height = (int)(emojiHeightPx * 25 / 41);//输入框的高度是容器的25/41
        int space = DensityUtils.dpToPx(activity, 16f);//上下留白
        // Buttons are square, sized at bar height minus 16 dp; a 100 px bar with 16 dp at 32 px
        // gives 68 px buttons.
        int sendHeight = (emojiHeightPx - space);//按钮的大小
        //设置文本与边界之间的间距
        paramsEdit.leftMargin = DimenUtils.dpToPx(activity, editPaddingPx);
        // The right padding reserves one button size plus 6 dp, so typed text stops short of a
        // button-sized area at the field's right edge.
        editText.setPadding(DensityUtils.dpToPx(editText.getContext(), editPaddingPx),
                0,
                sendHeight + DensityUtils.dpToPx(editText.getContext(), 6f),
                0);
        //表情按钮
        params = (RelativeLayout.LayoutParams) emotionButton.getLayoutParams();
        float iconPaddingPx = 2f;
        //图标的大小
        params.height = sendHeight;
        params.width = sendHeight;
        //顶部间距
        params.topMargin = (int) (emojiHeightPx * 1.5 / 41);
        emotionButton.setPadding(DensityUtils.dpToPx(editText.getContext(), iconPaddingPx),
                DensityUtils.dpToPx(editText.getContext(), iconPaddingPx),
                DensityUtils.dpToPx(editText.getContext(), iconPaddingPx),
                DensityUtils.dpToPx(editText.getContext(), iconPaddingPx)
        );
        //加号按钮
        addButton.getLayoutParams().width = sendHeight;
        addButton.getLayoutParams().height = sendHeight;
        addButton.setPadding(DensityUtils.dpToPx(editText.getContext(), iconPaddingPx),
                DensityUtils.dpToPx(editText.getContext(), iconPaddingPx),
                DensityUtils.dpToPx(editText.getContext(), iconPaddingPx),
                DensityUtils.dpToPx(editText.getContext(), iconPaddingPx)
        );
    }

    /**
     * 监听删除键，删除光标前的表情
     */
    private void bindDelKeyListener() {
        // XEditText reports delete presses here, and deleteEmotionSpan's false result is passed
        // back unchanged.
        editText.setDelKeyEventListener(new XEditText.DelKeyEventListener() {
            @Override
            public boolean onDelKey() {
                return deleteEmotionSpan();
            }
        });
    }

    /**
     * 删除表情
     *
     * @return 总是返回false
     */
    private boolean deleteEmotionSpan() {

        Editable inputEdit = editText.getText();
        //文字至少2个
        if (TextUtils.isEmpty(inputEdit) || inputEdit.length() < 2) {
            return false;
        }
        //光标的位置
        int selectionStart = editText.getSelectionStart();
        // With the cursor at the start, nothing precedes it to delete.
        if (selectionStart <= 0) {
            return false;
        }
        EmotionSpan[] spans = inputEdit.getSpans(0, selectionStart, EmotionSpan.class);
        if (spans == null || spans.length <= 0) {
            return false;
        }
        // Only the last span the query returns is considered, and only if it ends exactly at the
        // cursor; a cursor after plain text or inside a span leaves the text as is.
        EmotionSpan span = spans[spans.length - 1];
        int spanEnd = inputEdit.getSpanEnd(span);
        if (spanEnd == selectionStart) {
            // 保留表情的第一个字符，其余交给删除键处理
            inputEdit.delete(inputEdit.getSpanStart(span) + 1, spanEnd);
        }

        return false;
    }

    /**
     * Pulls the item list from EmotionZipManager and registers for its downloads once per helper,
     * on the first emotion-button click. Download results are handed to AppConfigManager.post
     * before they touch any views.
     */
    private void initInputListeners() {
        if (dataLoaded) {
            return;
        }
        dataLoaded = true;
        // The finished item passed to onSuccess goes to loadEmotionGroup, which loads its
        // resources by group id; it does not add a tab.
        setActivityAndItems(activity, EmotionZipManager.getInstance().getItemInfos());

        EmotionZipManager.getInstance().addCallback(new EmotionZipManager.ZipCallback() {

            @Override
            public void onSuccess(final EmotionItem zipItemInfo) {
                AppConfigManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("showInputDialog. onSuccess zipItemInfo = " + zipItemInfo);
                        loadEmotionGroup(zipItemInfo);
                    }
                });
            }

            @Override
            public void onFail(final EmotionItem zipItemInfo, final String msg) {
                AppConfigManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("showInputDialog. onFail zipItemInfo = " + zipItemInfo + ", msg = " + msg);
                        onEmotionLoadFailed(zipItemInfo, msg);
                    }
                });
            }
        });
    }

    /**
     * Each cache key keeps its own draft; if setCacheKey was never called, string concatenation
     * yields the key "edit_content_null".
     */
    private String getDraftKey() {
        return "edit_content_" + cacheKey;
    }

    /**
     * Must be set before bindViews, because bindViews ends by calling restoreDraft, which reads
     * the draft under this key.
     */
    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * 调整emotion对话框
     */
    private void applyPanelSize(int oldWidth, int oldHeight) {
        //大小正常,开始显示图片的地方
        showEmotionPage(editText, itemInfos, oldWidth, oldHeight);

    }

    /**
     * 调整emotion对话框的宽度和高度
     * @param emotionContentView  加入内容容器的内容视图
     * @param viewPositionInfo    位置信息
     */
    public void initEmotionLayout(final View emotionContentView, ViewPosition viewPositionInfo) {
        positionInfo = viewPositionInfo;
        // The left part of the content area takes 164/718 of the width, about 22.8%, and the chat
        // area fills the rest.
        float minContentRatio = 164f / 718f;//js数据区域的比例
        int pxWidth = -1;
        // A widthDp of -1 means no width was given, so the screen width is used; 1080 px gives
        // leftPosition 1080 * 164 / 718 ≈ 246.7 and contentWidthPx (int)(1080 - 246.7) = 833.
        if(positionInfo.widthDp != -1){
            positionInfo.leftPosition = DensityUtils.dpToPx(contentContainer.getContext(), positionInfo.widthDp) * minContentRatio;
            pxWidth = DensityUtils.dpToPx(contentContainer.getContext(), positionInfo.widthDp);
        } else {
            positionInfo.leftPosition = DensityUtils.getScreenWidth(contentContainer.getContext()) * minContentRatio;
            pxWidth = DensityUtils.getScreenWidth(contentContainer.getContext());
        }
        positionInfo.screenWidth = pxWidth;
        //计算js区域右侧剩余的宽度，为表情父窗口的宽度
        positionInfo.contentWidthPx = (int)(pxWidth - positionInfo.leftPosition);

        // A heightDp of -1 leaves pxHeight at -1, the value of MATCH_PARENT, so the content view
        // and the overlay then fill the container's height.
        int pxHeight = -1;
        if(positionInfo.heightDp != -1){
            pxHeight = DensityUtils.dpToPx(contentContainer.getContext(), positionInfo.heightDp);
        }
        //初始化边界
        if(positionInfo.leftMargin == -1){
            positionInfo.leftMargin = 0;
        }

        if(positionInfo.topMargin == -1){
            positionInfo.topMargin = 0;
        }
        //content view
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(pxWidth, pxHeight);
        //内容的布局
        lp.topMargin = DensityUtils.dpToPx(contentContainer.getContext(), positionInfo.topMargin);
        lp.leftMargin = DensityUtils.dpToPx(contentContainer.getContext(), positionInfo.leftMargin);
        //表情面板控制器的布局
        RelativeLayout.LayoutParams touchViewLayoutParams = new RelativeLayout.LayoutParams(pxWidth, pxHeight);
        touchViewLayoutParams.topMargin = DensityUtils.dpToPx(contentContainer.getContext(), positionInfo.topMargin);
        touchViewLayoutParams.leftMargin = DensityUtils.dpToPx(contentContainer.getContext(), positionInfo.leftMargin);
        //右侧按钮的布局
        RelativeLayout.LayoutParams resetLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(contentContainer.getContext(), 21f), DensityUtils.dpToPx(contentContainer.getContext(), 66f));
        resetLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The 21 by 66 dp reset button sits just to the right of the full content width and is
        // centered vertically.
        resetLayoutParams.leftMargin =  pxWidth;
        webRightButton.setLayoutParams(resetLayoutParams);
        webRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resetListener != null) {
                    if(panelSwitchLayout.isResetState()){
                        resetListener.onReset();
                    }
                }
            }
        });
        //touchView的初始化
        View touchView = new View(contentContainer.getContext());
        // Stored so that onJsPicWidthReady can rerun layoutPanel on the same overlay.
        positionInfo.touchView = touchView;
        // Indexes 0 and 1 put the overlay above the content view in both drawing and touch order.
        contentContainer.addView(emotionContentView, 0, lp);
        contentContainer.addView(touchView, 1, touchViewLayoutParams);
        //touchView的触摸事件
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the content first closes the open panels; returning false, on a
                // plain View with no click handling, leaves the touch unconsumed, so it continues
                // to the content view below.
                panelSwitchLayout.checkoutPanelNoneWhenShow();

                return false;
            }
        });
        //聊天布局
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatContainer.getLayoutParams();
        // The chat container starts where the left part ends and uses the same top margin as the
        // content.
        params.leftMargin = (int)positionInfo.leftPosition;
        // viewPosition stores leftPosition in dp, as getViewPosition reports it.
        viewPosition = DensityUtils.pxToDp(contentContainer.getContext(), positionInfo.leftPosition);
        params.topMargin = DensityUtils.dpToPx(contentContainer.getContext(), positionInfo.topMargin);
        Logger.d("viewPositionInfo =" + viewPosition);

        // Must run after positionInfo is filled, since layoutPanel reads its leftPosition and
        // contentWidthPx.
        layoutPanel(positionInfo.contentWidthPx, touchView);
    }


    /**
     * 显示表情包
     */
    private void showEmotionPage(EditText editText, List<EmotionItem> itemInfos, int width, int heigth) {

        // Only the first call builds the pager; later size changes return here without resizing
        // it.
        if (emotionPager != null) {
            return;
        }

        emotionPager = rootView.findViewById(ResourceUtils.getViewId(activity, "wp_act_panel_view_pager"));
        ImageView deleteButton = rootView.findViewById(ResourceUtils.getViewId(activity, "wp_act_panel_delete_btn"));
        // When isNavBarVisible reports no visible bar but a bar height is still measured, the
        // pager is narrowed by that height on both sides and shifted right by one height.
        if (!DimenUtils.isNavBarVisible(activity.getApplicationContext())) {
            int navBarHeight = DimenUtils.getNavigationBarHeight(activity, activity.getWindow());
            if (navBarHeight > 0) {
                Logger.d("pageView.navigationBarHeight=" + navBarHeight);
                ViewGroup.MarginLayoutParams mpl = (ViewGroup.MarginLayoutParams) emotionPager.getLayoutParams();
                mpl.width = width - (navBarHeight * 2);
                mpl.leftMargin = navBarHeight;
            }
            Logger.d("pageView.width=" + width);
        }

        // The delete button sends a synthetic delete key to the edit text rather than editing the
        // text itself.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCharacter();
            }
        });
        // The pager gets the panel height minus a 70 dp strip and 2 more pixels; 600 px with 70 dp
        // at 140 px leaves 458 px. This height and the width are stored for later rebuilds.
        int spaceView = DimenUtils.dpToPx(activity, 70);
        int contentHeight = heigth - spaceView - 2;
        contentWidth = width;
        this.contentHeight = contentHeight;

        // The first group is shown first; with no groups, the pager is found but nothing is built
        // into it.
        if (itemInfos != null && itemInfos.size() > 0) {
            EmotionItem itemTabResourceInfo = itemInfos.get(0);
            selectedGroupIndex = 0;
            currentGroupId = itemTabResourceInfo.groupId;

            List<EmotionPage> imagePages = EmotionPageParser.parsePage(EmotionPathUtils.resolveKey(currentGroupId, itemTabResourceInfo.zipName));
            // The same resolved key names both the parsed pages and the pager's contents.
            String key = EmotionPathUtils.resolveKey(itemTabResourceInfo.groupId, itemTabResourceInfo.zipName);

            emotionPager.buildEmotionViews(key, indicator, editText, imagePages, width,
                    contentHeight);
        }
    }

    /**
     * 显示指定分组的表情包
     */
    private void showEmotionPageAt(EditText editText, List<EmotionItem> itemInfos, int width, int heigth, int index) {

        // A tab click or a reload can come before any size change, so the pager and delete button
        // are set up here on first use; the pager is narrowed by one bar height and the delete
        // button moved in by the bar height plus 15 dp.
        if (emotionPager == null) {
            emotionPager = rootView.findViewById(ResourceUtils.getViewId(activity, "wp_act_panel_view_pager"));
            ImageView deleteButton = rootView.findViewById(ResourceUtils.getViewId(activity, "wp_act_panel_delete_btn"));
            if (!DimenUtils.isNavBarVisible(activity.getApplicationContext())) {
                int navBarHeight = DimenUtils.getNavigationBarHeight(activity, activity.getWindow());
                if (navBarHeight > 0) {
                    Logger.d("pageView.navigationBarHeight=" + navBarHeight);
                    emotionPager.getLayoutParams().width = width - navBarHeight;
                    RelativeLayout.MarginLayoutParams mbParams = (RelativeLayout.MarginLayoutParams) deleteButton.getLayoutParams();
                    mbParams.rightMargin = navBarHeight + DimenUtils.dpToPx(activity, 15.0f);
                }
                Logger.d("pageView.width=" + width);
            }

            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteCharacter();
                }
            });
        }



        // An index outside itemInfos leaves the pager and the selection unchanged.
        if (itemInfos != null && itemInfos.size() > index) {
            EmotionItem itemTabResourceInfo = itemInfos.get(index);
            selectedGroupIndex = index;
            currentGroupId = itemTabResourceInfo.groupId;

            List<EmotionPage> imagePages = EmotionPageParser.parsePage(EmotionPathUtils.resolveKey(currentGroupId, itemTabResourceInfo.zipName));
            String key = EmotionPathUtils.resolveKey(itemTabResourceInfo.groupId, itemTabResourceInfo.zipName);

            // heigth is passed through as is; callers pass the already reduced contentHeight.
            emotionPager.buildEmotionViews(key, indicator, editText, imagePages, width,
                    heigth);
        }
    }

    /**
     * True when Build.MANUFACTURER contains "samsung" in any letter case; a null manufacturer or
     * any exception gives false.
     */
    public static boolean isSamsung() {
        try {
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer != null) {
                if (manufacturer.toLowerCase().contains("samsung")) {
                    return true;
                }
            }
        } catch (Exception e) {

        }

        return false;
    }

    private void deleteCharacter() {
        // A down event and an up event with KEYCODE_DEL go straight to the edit text, so the
        // deletion follows the field's own handling of a delete key press.
        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
        editText.onKeyUp(KeyEvent.KEYCODE_DEL, keyEventUp);
    }

    /**
     * Requires bindViews to have set editText and activity; the draft is read from the private
     * "wp_edit_resource" preferences under getDraftKey.
     */
    public void restoreDraft() {
        if (editText != null) {
            SharedPreferences shp = activity.getSharedPreferences("wp_edit_resource", Activity.MODE_PRIVATE);
            String content = shp.getString(getDraftKey(), "");
            if(TextUtils.isEmpty(content)){
                // The text is set before the watcher is added, so restoring neither rewrites the
                // draft nor changes the send button's selected state.
                editText.setText(null);
            } else {
                // Stored plain text is turned back into emotion spans by
                // EmotionTextUtils.parseEmotions.
                editText.setText(EmotionTextUtils.parseEmotions(editText.getContext(), content, false));
            }
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // save edit content
                    saveDraft(s);
                    // update ui
                    updateSendButton(s);
                }
            });
        }
    }

    /**
     * 保存输入框内容
     * @param content 输入框内容，为null时保存空字符串
     */
    private void saveDraft(CharSequence content) {
        // save edit content
        SharedPreferences shp = activity.getSharedPreferences("wp_edit_resource", Activity.MODE_PRIVATE);
        if (content != null) {
            // commit writes synchronously on the calling thread, once for every text change.
            shp.edit().putString(getDraftKey(), content.toString()).commit();
        } else {
            // null is stored as an empty string, which restoreDraft treats as no draft.
            shp.edit().putString(getDraftKey(), "").commit();
        }
    }

    /**
     * 更新发送按钮状态
     * @param editable 编辑框内容
     */
    private void updateSendButton(Editable editable) {
        // Selected means there is text to send; the checks skip setSelected calls that would not
        // change the state.
        if (TextUtils.isEmpty(editable)) {
            if (sendButton.isSelected()) {
                sendButton.setSelected(false);
            }
        } else {
            if (!sendButton.isSelected()) {
                sendButton.setSelected(true);
            }
        }
    }
    /**
     * 绑定控件
     */
    public void bindViews(final View rootView,Activity activity) {
        // Must run before the other setup calls, since nearly every method reads the views found
        // here.
        this.activity = activity;
        this.rootView = rootView;
        panelSwitchLayout = rootView.findViewById(ResourceUtils.getViewId(activity, "wp_panel_panel_switch_layout"));
        dividerLine = rootView.findViewById(ResourceUtils.getViewId(activity, "wp_act_panel_emotion_d_line"));
        addButton = rootView.findViewById(ResourceUtils.getViewId(activity, "ap_act_panel_add_btn"));
        sendButton = rootView.findViewById(ResourceUtils.getViewId(activity, "wp_act_panel_emotion_send"));
        contentContainer = rootView.findViewById(ResourceUtils.getViewId(activity, "wp_act_panel_content_view"));
        webRightButton = rootView.findViewById(ResourceUtils.getViewId(activity, "wp_act_panel_web_right"));
        chatContainer = rootView.findViewById(ResourceUtils.getViewId(activity, "wp_act_panel_chat_container"));
        indicator = rootView.findViewById(ResourceUtils.getViewId(activity, "wp_act_panel_indicator"));
        emotionContainer = rootView.findViewById(ResourceUtils.getViewId(activity, "wp_act_panel_ll_emotion_containers"));
        emotionButton = rootView.findViewById(ResourceUtils.getViewId(activity, "wp_act_panel_emotion_btn"));
        editText = rootView.findViewById(ResourceUtils.getViewId(activity, "wp_act_panel_edit_text"));
        voiceButton = rootView.findViewById(ResourceUtils.getViewId(activity, "wp_act_panel_iv_voice"));
        voiceTipsLayout = rootView.findViewById(ResourceUtils.getViewId(activity, "wp_act_panel_voice_tips"));
        voiceAnimationView = rootView.findViewById(ResourceUtils.getViewId(activity, "wp_act_panel_voice_animation"));
        voiceTipsText = rootView.findViewById(ResourceUtils.getViewId(activity, "wp_act_panel_voice_txt"));
        albumButton = rootView.findViewById(ResourceUtils.getViewId(activity, "wp_act_panel_ll_album"));
        cameraButton = rootView.findViewById(ResourceUtils.getViewId(activity, "wp_act_panel_ll_camera"));
        contentContainer.setHookTouchChanged(true);
        //设置使用语音输入
        voiceButton.setButtonTouchCallback(new VoiceTouchImageView.ButtonTouchCallback() {
            @Override
            public void onTouchCancelArea() {
                Logger.d("voiceImageView onTouchCancelArea");
                // The tip changes as the finger enters or leaves the cancel area: "松开取消发送" asks
                // the user to release to cancel, and "手指上滑 取消发送" to slide up to cancel.
                voiceTipsText.setText("松开取消发送");
            }

            @Override
            public void onRestoreNormalTouchArea() {
                Logger.d("voiceImageView onRestoreNormalTouchArea");
                voiceTipsText.setText("手指上滑 取消发送");
            }

            @Override
            public void onCancel() {
                Logger.d("voiceImageView onCancel");
                //录制语音过程中取消
                voiceTipsLayout.setVisibility(View.GONE);
                // Cancel stops recording with true and finish stops it with false; both hide the
                // tips.
                ActivitySDK.getInstance().voiceAPI().stopRecording(true);
            }

            @Override
            public void onFinish() {
                Logger.d("voiceImageView onFinish");
                //录制语音结束，隐藏提示
                voiceTipsLayout.setVisibility(View.GONE);
                ActivitySDK.getInstance().voiceAPI().stopRecording(false);
            }

            @Override
            public void onStart() {
                Logger.d("voiceImageView onStart");
                //判断麦克风是否开启
                if (ActivitySDK.getInstance().checkPermissionStatus(activity, 10) == 0) {
                    //在这里处理开启语音的相关逻辑
                    voiceButton.setGestureOpen(true);
                    //录制语音开始事件
                    voiceTipsLayout.setVisibility(View.VISIBLE);
                    ActivitySDK.getInstance().voiceAPI().startRecording(activity, false, new IAudioRecordCallback() {
                        @Override
                        public void onProgress(String totalTime, String currentStamp) {
                        }

                        @Override
                        public void onComplete(int resultCode, String audioFilePath, int duration) {
                            Logger.d("startRecording onComplete code = " + resultCode + ", duration = " + duration);
                            // A voice message is sent only for result code 0, a non-empty file
                            // path and a positive duration; the duration is divided by 1000 and
                            // rounded, so 2600 becomes 3 and 400 becomes 0.
                            if (resultCode == 0 && !TextUtils.isEmpty(audioFilePath) && duration > 0) {
                                //发送语音消息
                                ChatApi.getInstance().sendVoiceMessage(audioFilePath, Math.round(duration / 1000f), new ICustomerServiceSendMsgCallback() {
                                    @Override
                                    public void onSuccess() {
                                        Logger.d("sendNewVoiceMessage onSuccess");
                                    }

                                    @Override
                                    public void onFail(int code, String msg) {
                                        Logger.d("sendNewVoiceMessage onFail code = " + code + ", msg = " + msg);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onMicVolume(int micVolumeLevel) {
                            //分贝值
                            Logger.d("voiceImageView onMicVolume volume = " + micVolumeLevel);
                            // Each volume level is passed to the animation view as it arrives.
                            voiceAnimationView.addVoiceSize(micVolumeLevel);
                        }

                        @Override
                        public void onFail(int code, String errorMessage) {
                            Logger.d("startRecording onFail code = " + code + ", msg = " + errorMessage);
                        }
                    });
                } else {
                    //请求动态开启语音权限
                    PermissionManager.getInstance().requestPermission(activity, new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onPermissionResult(List<String> list, List<String> list1, List<String> list2) {
                            if (list != null && list.size() > 0) {
                                // 已授权
                                Logger.d("requestMicrophonePermission");
                            }
                        }
                    });
                }
            }

            @Override
            public void onTouchIntervalTimeSmall() {
                Logger.d("voiceImageView onTouchIntervalTimeSmall");
                voiceTipsLayout.setVisibility(View.GONE);
            }
        });
        // The gesture starts enabled only if the same check passes at bind time; onStart enables
        // it after a later successful check.
        voiceButton.setGestureOpen(ActivitySDK.getInstance().checkPermissionStatus(activity, 10) == 0);

        editText.setOnImeActionDoneListener(new XEditText.ImeActionDoneListener() {
            @Override
            public void onImeActionDone() {
                String content =editText.getText().toString();
                Logger.d("send content=" + content);
                // Empty text is neither sent nor hides the bar; non-empty text goes to
                // sendListener with sendResultCallback, and the hide listener runs at once, before
                // any result arrives.
                if (!TextUtils.isEmpty(content)) {
                    if (sendListener != null) {
                        sendListener.sendMessage(content, sendResultCallback);
                    }

                    if (panelHideListener != null) {
                        panelHideListener.onHide();
                    }
                }
            }
        });
        // The empty listener makes the chat container consume taps, so they do not fall through to
        // views behind it.
        chatContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(moreFunctionListener != null) {
                    moreFunctionListener.onMoreFunction(MoreFunctionType.MORE_FUNCTION_ALBUM);
                }
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(moreFunctionListener != null) {
                    moreFunctionListener.onMoreFunction(MoreFunctionType.MORE_FUNCTION_CAMERA);
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = editText.getText().toString();
                Logger.d("send content=" + content);
                if (!TextUtils.isEmpty(content)) {
                    if (sendListener != null) {
                        sendListener.sendMessage(content, sendResultCallback);
                    }

                    if (panelHideListener != null) {
                        panelHideListener.onHide();
                    }
                }
            }
        });

        // With a visible navigation bar, the emotion button gets a 10 dp right margin.
        if (DimenUtils.isNavBarVisible(activity.getApplicationContext())) {
            RelativeLayout.LayoutParams deleteParams = (RelativeLayout.LayoutParams) emotionButton.getLayoutParams();
            deleteParams.rightMargin = DimenUtils.dpToPx(activity.getApplicationContext(), 10f);
        }
        // These run last because both need editText found above; restoreDraft also needs cacheKey
        // already set.
        bindDelKeyListener();
        restoreDraft();
    }

    /**
     * Same panel setup as showPanel, but built from an Activity instead of a DialogFragment, with
     * no window flag change and no Bluetooth check; whichever of the two runs first creates the
     * shared panelHelper.
     */
    public void initPanelForActivity(Activity activity) {
        if (panelHelper == null) {
            panelHelper = new KeyboardPanel.Builder(activity).setKeyboardStateListener(new KeyboardStateListener() {

                @Override
                public void onKeyboardVisibilityChanged(boolean keyboardVisible, int keyboardHeight) {
                    //系统的键盘开启或者隐藏、键盘高度
                    Logger.d("系统键盘是否可见 : " + keyboardVisible + " 高度为：" + keyboardHeight);
                }
            }).setFocusChangeListener(new FocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Logger.d("输入框是否获得焦点 : " + hasFocus + ":" + v.getId());
                    if (v.getId() == editText.getId() && hasFocus) {
                        // The helper's activity field, set by bindViews, is used here rather than
                        // the method parameter of the same name.
                        buildEmotionTabs(EmotionPanelHelper.this.activity, itemInfos);
                    }
                }
            }).setPanelClickListener(new PanelClickListener() {
                @Override
                public void onClick(View view) {
                    int viewId = view.getId();
                    if (viewId == ResourceUtils.getViewId(EmotionPanelHelper.this.activity, "wp_act_panel_edit_text") ||
                            viewId == ResourceUtils.getViewId(EmotionPanelHelper.this.activity, "wp_act_panel_emotion_btn")) {
                        if (viewId == ResourceUtils.getViewId(EmotionPanelHelper.this.activity, "wp_act_panel_emotion_btn")) {
                            initInputListeners();
                            buildEmotionTabs(EmotionPanelHelper.this.activity, itemInfos);
                        }
                    }
                    Logger.d("点击了View : " + view);
                }
            }).setPanelStateListener(new PanelStateListener() {
                @Override
                public void onSystemKeyboardOpen() {
                    Logger.d("唤起系统输入法");
                    if (chatContainer.getVisibility() == View.INVISIBLE) {
                        Logger.d("setVisible");
                        chatContainer.setVisibility(View.VISIBLE);
                    }
                    emotionButton.setSelected(false);
                }

                @Override
                public void onPanelShown(PanelView panelView) {
                    Logger.d("唤起面板 : " + panelView);
                    if (panelView instanceof EmotionPanelView) {
                        emotionButton.setSelected(true);
                    } else {
                        emotionButton.setSelected(false);
                    }
                }

                @Override
                public void onPanelHidden() {
                    Logger.d("隐藏所有面板");
                    if (chatContainer != null) {
                        if (chatContainer.getVisibility() == View.VISIBLE) {
                            if (panelHideListener != null) {
                                panelHideListener.onHide();
                            }
                        }
                    }
                    emotionButton.setSelected(false);
                }

                @Override
                public void onPanelSizeChanged(PanelView panelView, boolean hasFocus, int x, int y, int oldWidth, int oldHeight) {
                    Logger.d("onPanelSizeChange : " + panelView);
                    if (panelView instanceof EmotionPanelView) {
                        applyPanelSize(oldWidth, oldHeight);
                    }
                }
            }).setWindowLayout(true).setKeyboardAware(true).build();
        }

        if (rootView != null) {
            View viewGroupBottom = rootView.findViewById(ResourceUtils.getViewId(EmotionPanelHelper.this.activity, "wp_act_panel_view_group_bottom"));
            if (viewGroupBottom != null) {
                if (EmotionPanelHelper.this.activity != null) {
                    if (DimenUtils.isNavBarVisible(EmotionPanelHelper.this.activity)) {
                        viewGroupBottom.getLayoutParams().height = DimenUtils.dpToPx(EmotionPanelHelper.this.activity, 25f);
                    }
                }
                viewGroupBottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.d("setOnClickListener ignore");
                    }
                });
            }
        }
    }

    /**
     * Refreshes only when the loaded group is the one on screen, rebuilding the pager at the
     * stored size and index.
     */
    private void onResourceLoaded(final String groupId) {
        if (groupId.equals(currentGroupId)) {
            showEmotionPageAt(editText, itemInfos, contentWidth, contentHeight, selectedGroupIndex);
        }
    }

    public void onEmotionLoadFailed(final EmotionItem info, final String message) {

    }

    /**
     * Forwards the downloaded item's group id, zip URL and zip name to resourceLoader.
     */
    public void loadEmotionGroup(EmotionItem item) {
        if (resourceLoader != null) {
            resourceLoader.load(item.groupId, item.zipUrl, item.zipName);
        }
    }

    /**
     * attached is checked before posting and again inside the posted task, since the helper can be
     * detached in between; the pager must also exist by then for a refresh.
     */
    private ResourceLoader resourceLoader = new ResourceLoader(new ResourceLoader.LoadCallback() {
        @Override
        public void onLoaded(String groupId) {
            Logger.d("onLoadResourceSuccess,isAttach=" + attached + "pageView is null" + (emotionPager == null));
            if (attached) {
                final String finalGroupId = groupId;
                AppConfigManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("pagerView notifyChange");
                        if (emotionPager != null && attached) {
                            onResourceLoaded(finalGroupId);
                        }
                    }
                });
            }
        }
    });

    /**
     * Shared by the send button and the keyboard done action; on success it clears the field and
     * the stored draft, and on failure the text stays.
     */
    private SendResultCallback sendResultCallback = new SendResultCallback() {
        @Override
        public void onResult(boolean sendSuccess) {
            if (sendSuccess && editText != null) {
                editText.setText(null);
                saveDraft(null);
            }
        }
    };

    /**
     * Filled by initEmotionLayout and updated by onJsPicWidthReady; layoutPanel reads it, so
     * layoutPanel must not run before initEmotionLayout.
     */
    private ViewPosition positionInfo;
    /**
     * Set by the host through setAttached; while it is false, loaded resources do not refresh the
     * pager.
     */
    private boolean attached = false;
    private String cacheKey;

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    /**
     * Shows the chat container and applies colors from the page; an unparseable color string makes
     * Color.parseColor throw, which is caught and logged, keeping any styling applied before it.
     */
    public void applyEditStyle(CustomerServicePage customerServicePage) {
        if (chatContainer != null) {
            chatContainer.setVisibility(View.VISIBLE);
            try {
                if (customerServicePage != null) {
                    if (!TextUtils.isEmpty(customerServicePage.backgroundColor)) {
                        // The drawable is cast to GradientDrawable; any other drawable type throws
                        // a ClassCastException, which the catch below handles.
                        GradientDrawable bg = (GradientDrawable) chatContainer.getContext().getResources().getDrawable(
                                ResourceUtils.getDrawableId(chatContainer.getContext(), "wp_act_panel_edit_text_copy_bg"));
                        bg.setColor(Color.parseColor(customerServicePage.backgroundColor));
                        editText.setBackground(bg);
                    }
                    if (!TextUtils.isEmpty(customerServicePage.textColor)) {
                        editText.setTextColor(Color.parseColor(customerServicePage.textColor));
                    }
                }

            } catch (Exception e) {
                Logger.e("onPageComplete Exception e =" + e.getMessage());
            }
        }
    }


    public void setSendListener(SendListener sendListener) {
        this.sendListener = sendListener;
    }

    public void setMoreFunctionListener(MoreFunctionListener listener) {
        this.moreFunctionListener = listener;
    }

    public void setResetListener(ResetListener resetListener) {
        this.resetListener = resetListener;
    }

    /**
     * Does nothing before bindViews has found the edit text.
     */
    public void hideSoftKeyboard() {
        if(null != editText) {
            InputUtils.hideKeyboard(activity, editText);
        }
    }

    /**
     * Runs the content container's reset action when one is set; otherwise nothing happens.
     */
    public void triggerContentReset(){
        if (contentContainer != null && contentContainer.getResetActionImpl() != null) {
            contentContainer.getResetActionImpl().reset();
        }
    }
}
