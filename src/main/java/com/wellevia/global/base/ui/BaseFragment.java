/*
 * Wraps each subclass layout inside a shared frame and forwards navigation to the host
 * BaseActivity. In onCreate it caches the activity and the input method manager, then calls
 * onInitData. onCreateView inflates the frame and puts the subclass view, looked up by name from
 * getLayoutId, inside it. onViewCreated then calls onInitView. On destroy, pending requests tagged
 * with this fragment's toString are cancelled. Helpers also tie a button's enabled state to the
 * text in its fields.
 */
package com.wellevia.global.base.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.net.RequestManager;
import com.wellevia.global.base.utils.InputUtils;
import com.wellevia.global.base.utils.ViewMappingUtil;

public abstract class BaseFragment extends BaseLogFragment {
    private static final String TAG = "BaseFragment";

    /**
     * Set in onCreate, so it is null before then, and every helper that uses it needs onCreate to
     * have run.
     */
    protected Activity mActivity;
    protected InputMethodManager mInputMethodManager;

    protected ConstraintLayout mRootView;
    protected FrameLayout mContentView;


    //绑定layout id
    protected abstract String getLayoutId();

    /**
     * Runs from onCreate after mActivity and mInputMethodManager are set, but before any view
     * exists, so injected views are not ready here.
     */
    protected abstract void onInitData();

    /**
     * Runs from onViewCreated, after getRootView has inflated the subclass layout and injected its
     * views into this fragment.
     */
    protected abstract void onInitView();

    protected void goBack() { goBack(null); }
    /**
     * fragment 的跳转的类型
     */
    public interface SwitchType{
        /**默认跳转*/
        int NORMAL = 0;
        /**跳转前清除之前的fragment*/
        int CLEAR_CURRENT = 1;
        /**跳转前清除所有的fragment*/
        int CLEAR_TOP = 2;
    }

    /**
     * The host must be a BaseActivity, because the cast here is unchecked.
     */
    public void switchFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        ((BaseActivity)mActivity).switchFragment(fragmentClass, args, SwitchType.NORMAL);
    }

    /**
     * Does nothing when the host is not a BaseActivity.
     */
    protected void goBack(Bundle data) {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity)mActivity).goBack(data);
        }
    }

    public void switchFragment(Class<? extends Fragment> fragmentClass, Bundle args, int switchType) {
        ((BaseActivity)mActivity).switchFragment(fragmentClass, args, switchType);
    }

    /**
     * Any children of content_layout are replaced by the subclass view. Making that view clickable
     * means taps on its empty areas stop at it and do not reach views beneath it.
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {
        // Uses attachToRoot false, because the fragment framework attaches the view returned from
        // onCreateView itself.
        mRootView = (ConstraintLayout)inflater.inflate(ResourceHelper.getLayoutId(mActivity, "base_fragment_layout"), container, false);
        mContentView = mRootView.findViewById(ResourceHelper.getViewId(mActivity, "content_layout"));
        View view = getRootView();
        if (view != null) {
            view.setClickable(true);
            mContentView.removeAllViews();
            mContentView.addView(view);
        }
    }

    protected boolean currentFragmentIsTheLastOne(BaseFragment fragment) {
        return ((BaseActivity)mActivity).currentFragmentIsTheLastOne(fragment);
    }

    protected void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void finishSelf() {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity)mActivity).finishSelf();
        }
    }

    /**
     * Returns a fresh empty Bundle when there are no arguments. Writes to that Bundle are not
     * kept.
     */
    protected Bundle getPreviousBundle() {
        Bundle bundle = getArguments();
        return (bundle == null )?new Bundle() : bundle;
    }

    /**
     * Inflating with a null parent drops the layout_ attributes of the subclass root. Returning
     * null from an override leaves the content frame as inflated.
     */
    protected View getRootView() {
        View view = LayoutInflater.from(mActivity).inflate(ResourceHelper.getLayoutId(mActivity, getLayoutId()), null);
        ViewMappingUtil.injectViews(this, view );
        return view;
    }

    /**
     * Keeps the button enabled only while every field has non-blank text.
     */
    protected void bindButtonEnable(View button, EditText... editTexts) {
        // For example, with fields "abc" and "  ", the second trims to empty, so the check returns
        // false and the button is disabled.
        bindButtonEnable(button, texts -> {
            for (EditText editText : texts) {
                if (editText.getText().toString().trim().isEmpty()) {
                    return false;
                }
            }
            return true;
        }, editTexts);
    }

    /**
     * Keeps the button enabled and clickable only while the validator accepts the fields; checked
     * now and after every text change.
     */
    protected void bindButtonEnable(final View button, final InputUtils.Validator validator, final EditText... editTexts) {
        // One watcher is shared by all fields, so a change in any field re-checks all of them
        // together.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                button.setEnabled(validator.isValid(editTexts));
                button.setClickable(button.isEnabled());
            }
        };
        for (EditText editText : editTexts) {
            editText.addTextChangedListener(watcher);
        }
        // Evaluated once now, so the button matches any text already present before the user
        // types.
        button.setEnabled(validator.isValid(editTexts));
        button.setClickable(button.isEnabled());
    }

    /**
     * Hides the keyboard using the decor view's window token, so it works whichever view has
     * focus.
     */
    protected void hiddenInputKeyboard() {
        if (getActivity() == null) return;
        if (mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * By default, back navigation calls goBack with no result data.
     */
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        onInitData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass result is ignored; the shared frame is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        initView(inflater, container);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests are cancelled only if they were registered under this same toString tag.
        RequestManager.getInstance().cancel(this.toString());
    }

    /**
     * Empty hook that subclasses override to receive result data.
     */
    protected void onFragmentResult(Bundle data) {
    }

    /**
     * Needs the view to exist, since mRootView is only set in onCreateView, and it also needs the
     * host to be a BaseActivity.
     */
    protected void setFragmentBackgroundTransparent() {
        mRootView.setBackgroundColor(Color.TRANSPARENT);
        ((BaseActivity)getActivity()).setActivityBackgroundTransparent();
    }

    /**
     * Does nothing before the view is created. Otherwise it paints both this frame and the host
     * activity's root with the same color.
     */
    protected void updateRootViewBg(int color) {
        if (mRootView != null) {
            mRootView.setBackgroundColor(color);
            ((BaseActivity)getActivity()).updateRootViewBg(color);
        }
    }
}
