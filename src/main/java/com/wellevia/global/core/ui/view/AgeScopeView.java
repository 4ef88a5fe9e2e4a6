/*
 * A dropdown-style field for choosing one age range. setItems fills the list the view owns, and
 * the same list is handed to an AgeScopePopup that the arrow icon opens. Picking a row stores that
 * row's id, shows its text and forwards the row to the optional listener. getSelectedAgeScope
 * later finds the selection again by matching that id against the current list.
 */
package com.wellevia.global.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.core.bean.user_privacy.AgeAgreement;
import com.wellevia.global.core.ui.FragmentAgreementRegisterBase;

import java.util.ArrayList;
import java.util.List;

public class AgeScopeView extends ConstraintLayout {

    public interface OnAgeScopeSelectedListener {
        void onSelected(AgeAgreement.AgeScope scope);
    }

    /**
     * The view keeps this one list instance for its whole life and setItems only refills it, so
     * the popup and getSelectedAgeScope always read the same current entries.
     */
    private final List<AgeAgreement.AgeScope> mAgeItems = new ArrayList<>();

    private FragmentAgreementRegisterBase.AgeScopePopup mPopup;

    private TextView tvAgeSelect;
    private TextView tvAgeScopeHint;
    private ImageView imgAgeShowMore;
    private TextView tvAgeScopeTitle;
    private ConstraintLayout clAgeScope;

    /**
     * -1 means nothing is selected. A picked row whose id is null also leaves -1.
     */
    private int currentAgeScopeId = -1;

    private OnAgeScopeSelectedListener onAgeScopeSelectedListener;

    public AgeScopeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), ResourceHelper.getLayoutId(getContext(),
                "global_agreement_age_scope"), this);

        tvAgeSelect = findViewById(ResourceHelper.getViewId(getContext(), "tv_age_select"));
        tvAgeScopeHint = findViewById(ResourceHelper.getViewId(getContext(), "tv_age_scope_hint"));
        imgAgeShowMore = findViewById(ResourceHelper.getViewId(getContext(), "img_age_show_more"));
        tvAgeScopeTitle = findViewById(ResourceHelper.getViewId(getContext(), "tv_age_scope_title"));
        clAgeScope = findViewById(ResourceHelper.getViewId(getContext(), "cl_age_scope"));

        // Runs when a popup row is picked: it records the id, shows the row's content and then
        // notifies the listener, if one is set.
        mPopup = new FragmentAgreementRegisterBase.AgeScopePopup(getContext(), mAgeItems, item -> {
            currentAgeScopeId = item.getId() == null ? -1 : item.getId();
            tvAgeSelect.setText(item.getContent());
            if (onAgeScopeSelectedListener != null) {
                onAgeScopeSelectedListener.onSelected(item);
            }
        });
        imgAgeShowMore.setOnClickListener(v -> {
            mPopup.show(clAgeScope);
        });
    }

    /**
     * 获得当前选中的年龄段
     */
    public AgeAgreement.AgeScope getSelectedAgeScope() {
        // Matches by id and not by object, so a selection still resolves after setItems if the new
        // list has a row with the same id; otherwise this returns null.
        for (AgeAgreement.AgeScope item : mAgeItems) {
            if (item.getId() != null && item.getId() == currentAgeScopeId) {
                return item;
            }
        }
        return null;
    }

    /**
     * 重置选中的年龄段，选中年龄段为空
     */
    public void resetSelectedAgeScope() {
        // Clears only the stored id and the shown text. The listener is not called.
        currentAgeScopeId = -1;
        tvAgeSelect.setText("");
    }

    /**
     * 设置默认文字
     */
    public void setHint(String hint) {
        tvAgeScopeHint.setText(hint);
    }

    public void setItems(List<AgeAgreement.AgeScope> items) {
        // currentAgeScopeId is left as it is here, so an earlier pick survives a refill only when
        // its id is still present.
        mAgeItems.clear();
        if (items != null) {
            mAgeItems.addAll(items);
        }
        if (this.mPopup != null) {
            this.mPopup.updateData(mAgeItems);
        }
        this.mPopup.setDataSize(mAgeItems.size());
    }

    public void setOnAgeScopeSelectedListener(OnAgeScopeSelectedListener listener) {
        this.onAgeScopeSelectedListener = listener;
    }

    public void setTitle(String title) {
        tvAgeScopeTitle.setText(title);
        tvAgeScopeTitle.setVisibility(VISIBLE);
    }
}
