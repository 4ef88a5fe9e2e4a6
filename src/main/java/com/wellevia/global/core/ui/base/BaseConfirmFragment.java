/*
 * Base for two-button confirm dialogs. onInitView finds the title, content, confirm and cancel
 * views by resource name, lets the hot-text step replace the two button labels, and then hands
 * over to the subclass's setUpView. Subclasses attach click listeners and set texts through the
 * protected setters, which only work once the views have been found.
 */
package com.wellevia.global.core.ui.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseConfirmFragment extends BaseLanguageFragment {

    protected TextView mEnsureView;
    protected TextView mCancelView;
    protected TextView dialogContent;
    protected TextView dialogTitle;


    @Override
    protected String getLayoutId() {
        return "global_fragment_confirm_hint_view";
    }

    @Override
    protected void onInitView() {
        // Without a root view, the four view fields stay null and setUpView is never called, so
        // the setters below must not be used on that path.
        if (mRootView != null) {
            mEnsureView = mRootView.findViewById(ResourceHelper.getViewId(getContext(), "global_confirm_hint_ensure"));
            mCancelView = mRootView.findViewById(ResourceHelper.getViewId(getContext(), "global_confirm_hint_cancel"));
            dialogContent = mRootView.findViewById(ResourceHelper.getViewId(getContext(), "global_confirm_title_content"));
            dialogTitle = mRootView.findViewById(ResourceHelper.getViewId(getContext(), "global_confirm_title"));
            // Hot texts go on once the views above are found, before the subclass sets its own.
            super.onInitView();
            setUpView();
        } else {
            super.onInitView();
            LogUtil.logWarning("error BaseConfirmFragment mRootView == null");
        }
    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        List<HotTextBinding> bindings = new ArrayList<>();
        // These bindings read the view fields, so they only hold views after the lookups above.
        // Any null view is skipped when the hot texts are applied.
        bindings.add(HotTextBinding.text(mCancelView, "global_lib_cancel"));
        bindings.add(HotTextBinding.text(mEnsureView, "global_lib_unbind_ensure"));
        return bindings;
    }

    protected abstract void setUpView();

    protected void setCancelListener(View.OnClickListener listener) {
        mCancelView.setOnClickListener(listener);
    }

    protected void setConfirmListener(View.OnClickListener listener) {
        mEnsureView.setOnClickListener(listener);
    }

    /**
     * Cancel is passed as null, so the cancel button keeps its current label. An empty confirm
     * leaves the ensure label as set by the hot-text step.
     */
    protected void setConfirm(String title, String content, String confirm) {
        setUI(title, content, confirm, null);
    }

    /**
     * Title and content are always overwritten, even with null. Confirm and cancel change only
     * when non-empty; for example, ("T", "C", "OK", null) changes three views and leaves cancel
     * alone.
     */
    private void setUI(String title, String content, String confirm, String cancel) {
        dialogTitle.setText(title);
        dialogContent.setText(content);
        if (!TextUtils.isEmpty(confirm)) {
            mEnsureView.setText(confirm);
        }

        if (!TextUtils.isEmpty(cancel)) {
            mCancelView.setText(cancel);
        }
    }

}
