/*
 * Shows a list in a PopupWindow anchored to a view, as wide as the anchor, with each visible row
 * as tall as the anchor. The constructor inflates the layout and gives its RecyclerView a vertical
 * LinearLayoutManager. It then wraps the layout in a focusable popup that closes on an outside
 * touch. No adapter is set here; subclasses reach the list through mRecyclerView. Callers set the
 * data size, row limit and position before calling show, which reads them on every call.
 */
package com.wellevia.global.core.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceHelper;

public class BaseAnchorListPopup {
    /**
     * Static, so calling setMaxVisibleCount on any one popup changes the row limit for every popup
     * of this class.
     */
    protected static int MAX_VISIBLE_COUNT = 5;
    public enum ShowPosition {
        COVER,
        BELOW, // default
        ABOVE,
        CENTER,
    }
    protected final Context mContext;
    protected final View mContentView;
    protected final PopupWindow mPopupWindow;
    protected final RecyclerView mRecyclerView;
    protected ShowPosition mShowPosition = ShowPosition.BELOW;
    /**
     * 0 or a negative value lets show fall back to the full row limit.
     */
    protected int mDataSize = 0;

    public BaseAnchorListPopup(Context context, @LayoutRes int rootLayoutResId, @IdRes int recyclerViewResId) {
        mContext = context;
        mContentView = LayoutInflater.from(context).inflate(rootLayoutResId, null, false);

        mRecyclerView = mContentView.findViewById(recyclerViewResId);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);

        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Without a background drawable, older platform versions do not dismiss the popup on an
        // outside touch.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOutsideTouchable(true);

        int animStyle = ResourceHelper.getStyleId(context, "pop_anim_style");
        mPopupWindow.setAnimationStyle(animStyle);
    }

    protected void dismiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void setDataSize(int dataSize) {
        mDataSize = dataSize;
    }

    public void setMaxVisibleCount(int count) {
        MAX_VISIBLE_COUNT = count;
    }

    public void setShowPosition(ShowPosition position) {
        if (position != null) {
            mShowPosition = position;
        }
    }

    public void show(View anchorView) {
        if (null == anchorView) {
            return;
        }
        // A width of 0 means the anchor has not been laid out yet, so the call is reposted to run
        // after layout, when its size is known.
        if (anchorView.getWidth() == 0) {
            anchorView.post(() -> show(anchorView));
            return;
        }

        // For example, 3 items with a limit of 5 and a 48 px anchor give 3 rows and a 144 px list;
        // 0 items give 5 rows, 240 px.
        int itemCount = mDataSize > 0 ? Math.min(mDataSize, MAX_VISIBLE_COUNT) : MAX_VISIBLE_COUNT;
        int height = anchorView.getHeight() * itemCount;
        // The cast requires the list's parent in the inflated layout to be a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mRecyclerView.getLayoutParams();
        params.height = height;
        mRecyclerView.setLayoutParams(params);

        mPopupWindow.setWidth(anchorView.getWidth());
        // A popup that is already open gets the new height and width but keeps its current
        // position.
        if (mPopupWindow.isShowing()) {
            return;
        }
        switch (mShowPosition) {
            case COVER:
                // Moving up by the anchor height puts the list's top on the anchor's top, so the
                // list covers the anchor.
                mPopupWindow.showAsDropDown(anchorView, 0, -anchorView.getHeight());
                break;
            case ABOVE:
                // With a 48 px anchor and a 144 px list the offset is -192, so the list's bottom
                // meets the anchor's top.
                mPopupWindow.showAsDropDown(anchorView, 0, -anchorView.getHeight() - height);
                break;
            case BELOW:
                // Leaves a 4 dp gap below the anchor, which is 8 px at density 2.
                mPopupWindow.showAsDropDown(anchorView, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F, anchorView.getResources().getDisplayMetrics()));
                break;
            case CENTER:
                // This offsets by half the anchor height plus half the list height from the
                // anchor's bottom, so the list's center lands on the anchor's center.
                mPopupWindow.showAsDropDown(anchorView, 0, -(anchorView.getHeight() + height) / 2);
                break;
            default:
                break;
        }
    }
}
