package com.wellevia.global.core.ui.base;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.core.update.UpdateManager;

import java.util.Collections;
import java.util.List;

public abstract class BaseLanguageFragment extends BaseFragment {

    private static final String TAG = "--BaseLanguageFragment--";

    /** 关联 view 与热更新 key （文本 / hint） */
    public static class HotTextBinding {
        public final TextView view;
        public final String textKey;
        public final String hintKey;

        public HotTextBinding(TextView view, String textKey, String hintKey) {
            this.view = view;
            this.textKey = textKey;
            this.hintKey = hintKey;
        }

        public static HotTextBinding text(TextView view, String key) {
            return new HotTextBinding(view, key, null);
        }

        public static HotTextBinding hint(TextView view, String key) {
            return new HotTextBinding(view, null, key);
        }

        public static HotTextBinding both(TextView view, String textKey, String hintKey) {
            return new HotTextBinding(view, textKey, hintKey);
        }
    }

    /** 子类返回需要热更新处理的控件列表（可为空） */
    protected List<HotTextBinding> provideHotTextBindings() {
        return Collections.emptyList();
    }

    /**
     * Older screens refresh their own texts here after a language change; nothing calls it on a
     * fragment, so the default does nothing.
     */
    protected void refreshViewForLanguageChanged(Context context) {
    }

    /** Older screens' way of setting one text from a string key. */
    protected void staticResUpdate(TextView view, String key) {
        staticResUpdate(view, key, false);
    }

    /**
     * Sets the string under key as the view's text, or as its hint when isHint; a missing key keeps
     * what the layout has.
     */
    protected void staticResUpdate(TextView view, String key, boolean isHint) {
        if (view == null || TextUtils.isEmpty(key)) {
            return;
        }
        String value = ResourceHelper.getStringOrNull(mActivity, key);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (isHint) {
            view.setHint(value);
        } else {
            view.setText(value);
        }
    }

    @Override
    protected void onInitView() {
        // With hot text disabled, onInitView does nothing and all labels stay as the layout
        // defines them.
        if (UpdateManager.isHotTextEnabled()) {
            applyHotTexts();
        }
    }

    /** 统一应用热更新文案 */
    protected void applyHotTexts() {
        List<HotTextBinding> bindings = provideHotTextBindings();
        // A null or empty list from the subclass is allowed and simply applies nothing.
        if (bindings == null || bindings.isEmpty()) {
            return;
        }
        for (HotTextBinding binding : bindings) {
            // Bindings whose view is still null are skipped rather than failing.
            if (binding.view == null) {
                continue;
            }
            if (!TextUtils.isEmpty(binding.textKey)) {
                String txt = ResourceHelper.getStringOrNull(mActivity, binding.textKey);
                // A missing or empty hot string keeps the existing text. Hints follow the same
                // rule below.
                if (!TextUtils.isEmpty(txt)) {
                    binding.view.setText(txt);
                }
            }
            if (!TextUtils.isEmpty(binding.hintKey) && binding.view instanceof TextView) {
                String hint = ResourceHelper.getStringOrNull(mActivity, binding.hintKey);
                if (!TextUtils.isEmpty(hint)) {
                    binding.view.setHint(hint);
                }
            }
        }
    }
}
