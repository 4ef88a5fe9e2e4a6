/*
 * Builds a title bar by inflating a named layout into itself and exposes setters for the title
 * text, title icon, side icon visibility and listeners. Clicks on the back and close icons go to
 * ClickHeadListener, and clicks on the rest of the bar go to OnClickHeaderListener. Each callback
 * is skipped while its listener is null, so listeners can be set at any time after construction.
 */
package com.wellevia.global.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtil;

/**
 * 描述：标题栏
 */
public class SdkHeadTitleView extends RelativeLayout {
    private final static String TAG = "SdkHeadTitleView---";

    TextView mHeadTitleView;
    ImageView mNavBackView;
    ImageView mNavCloseView;
    ImageView mTitleImv;
    View mBottomLine;
    ClickHeadListener clickHeadListener;
    OnClickHeaderListener onClickHeaderListener;
    ClickActivityRecordListener clickActivityRecordListener;

    public SdkHeadTitleView(Context context) {
        super(context);
        init(context);
    }

    public SdkHeadTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        // Inflating with attachToRoot true returns the root, which is this bar, so the cast holds
        // and view is this same object.
        SdkHeadTitleView view = (SdkHeadTitleView) LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "global_head_title_view"), this, true);
        // Ids are resolved by name, so the layout must contain each of them; otherwise the field
        // is null and setting its listener fails.
        mNavBackView = findViewById(ResourceHelper.getViewId(context, "global_head_nav_back"));
        mNavCloseView = findViewById(ResourceHelper.getViewId(context, "global_head_nav_close"));
        mHeadTitleView = findViewById(ResourceHelper.getViewId(context, "global_head_title"));
        mBottomLine = findViewById(ResourceHelper.getViewId(context, "global_head_nav_bottom_line"));

        // 点击返回按钮的回调
        mNavBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickHeadListener != null)
                    clickHeadListener.clickNavBack();
            }
        });

        //点击关闭按钮的回调
        mNavCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickHeadListener != null)
                    clickHeadListener.clickNavClose();
            }
        });

        // The back and close icons have their own listeners and keep their clicks, so this
        // listener fires only for other areas of the bar.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (onClickHeaderListener != null) {
                    onClickHeaderListener.onClickHeader();
                }
            }
        });
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE, which is passed straight to the bottom
     * line; the side icon setters work the same way.
     */
    public void setBottomLineVisibility(int visibility) {
        mBottomLine.setVisibility(visibility);
    }

    public void setClickActivityRecordListener(ClickActivityRecordListener clickActivityRecordListener) {
        this.clickActivityRecordListener = clickActivityRecordListener;
    }


    public void setClickHeadListener(ClickHeadListener clickHeadListener) {
        this.clickHeadListener = clickHeadListener;
    }

    public void setLeftVisibility(int visibility) {
        mNavBackView.setVisibility(visibility);
    }

    public void setOnClickHeaderListener(OnClickHeaderListener onClickHeaderListener) {
        this.onClickHeaderListener = onClickHeaderListener;
    }

    public void setRightVisibility(int visibility) {
        mNavCloseView.setVisibility(visibility);
    }

    /**
     * For example, if the name matches no drawable, getDrawableId gives 0, so an error is logged
     * and the icon is left unchanged. The image view is looked up only on first successful use and
     * then reused.
     */
    public void setTitleImageView(String resName) {
        int id = ResourceHelper.getDrawableId(getContext(), resName);
        if (id == 0) {
            LogUtil.logError("can't set ImageView res " + resName + " as title icon");
            return;
        }
        if (mTitleImv == null) {
            mTitleImv = findViewById(ResourceHelper.getViewId(getContext(), "global_head_title_imv"));
        }
        mTitleImv.setVisibility(View.VISIBLE);
        mTitleImv.setImageResource(id);
    }

    /**
     * Makes the title visible whenever text is set, even empty text.
     */
    public void setTitleText(String text) {
        mHeadTitleView.setText(text);
        mHeadTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * Stored through setClickActivityRecordListener.
     */
    public interface ClickActivityRecordListener {
        void clickActivityRecord();
    }

    /**
     * Each method is called from the matching icon's click listener, and only while a listener is
     * set.
     */
    public interface ClickHeadListener {
        //返回键被点击
        void clickNavBack();

        //关闭键被点击
        void clickNavClose();
    }

    public interface OnClickHeaderListener {
        void onClickHeader();
    }
}
