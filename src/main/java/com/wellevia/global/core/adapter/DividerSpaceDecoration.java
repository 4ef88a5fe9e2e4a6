/*
 * Adds a fixed gap between RecyclerView items, below each item in vertical lists or to the right
 * otherwise, and leaves the last item without one.
 */
package com.wellevia.global.core.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 分隔间距装饰
 */
public class DividerSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int orientation;

    public DividerSpaceDecoration(int space, int orientation) {
        this.space = space;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views that are being removed or are not yet bound have no adapter position and get no
        // offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // Example: with 3 items and space 8 in a vertical list, items 0 and 1 get bottom 8 and
        // item 2 gets 0, so no gap trails the list.
        if (position == state.getItemCount()-1) {
            return;
        }

        // Vertical lists get space below each item. Any other orientation value gets space on the
        // right.
        if (orientation == RecyclerView.VERTICAL) {
            outRect.bottom = space;
        }else {
            outRect.right = space;
        }
    }
}
