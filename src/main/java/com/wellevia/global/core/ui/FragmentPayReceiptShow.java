/*
 * Shows a payment receipt image in a ZoomImageView, opened from the replenishment screen's hint
 * icon. Tapping outside the picture goes back and passes getPreviousBundle() along. No text needs
 * binding.
 */
package com.wellevia.global.core.ui;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.ui.view.ZoomImageView;

import java.util.Collections;
import java.util.List;

public class FragmentPayReceiptShow extends BaseLanguageFragment {

    private static final String TAG                = "---FragmentPayReceiptShow---";

    @ViewMapping(str_ID = "global_order_hint_detail", type = "id")
    ZoomImageView mZoomImageView;

    private void setViews() {
        mZoomImageView.setOnOutsidePhotoTapListener(view -> goBack(
                getPreviousBundle()));//在图片外部点击的事件
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        return Collections.emptyList();
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_pay_receipt";
    }

}
