/*
 * Hosts a back stack of fragments inside a FrameLayout built in code, with hooks for subclasses to
 * read the intent and set up views. switchFragment replaces the fragment in that layout and pushes
 * it, goBack pops and hands data to the fragment now on top, and a back press goes first to the
 * current BaseFragment. Every method that touches the layout needs onCreate to have run first.
 */
package com.wellevia.global.base.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Container activity: hosts one back stack of fragments, starting with mFragmentClazz.
 */
public abstract class BaseActivity extends BaseLogActivity {

    protected Context mContext;
    protected Class<? extends Fragment> mFragmentClazz;
    protected Bundle mFragmentBundle;
    private FrameLayout mRootView;

    /**
     * Called from onCreate after the content view is set and before onInitViews, with the
     * launching intent.
     */
    protected abstract void onInitData(Intent intent);

    protected abstract void onInitViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mRootView = new FrameLayout(this);
        // Fragment transactions and findFragmentById need a container id, and a layout made in
        // code has none until one is generated.
        mRootView.setId(View.generateViewId());
        setContentView(mRootView);
        onInitData(getIntent());
        onInitViews();
    }

    public void switchFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        switchFragment(fragmentClass, args, BaseFragment.SwitchType.NORMAL);
    }

    public void switchFragment(Class<? extends Fragment> fragmentClass, Bundle args, int switchType) {
        FragmentManager manager = getSupportFragmentManager();
        // CLEAR_CURRENT drops the top entry so the new fragment takes its place; CLEAR_TOP pops
        // every entry first. On an empty stack CLEAR_CURRENT just adds.
        if (switchType == BaseFragment.SwitchType.CLEAR_CURRENT && manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate();
        } else if (switchType == BaseFragment.SwitchType.CLEAR_TOP) {
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        Fragment fragment;
        try {
            // The fragment class needs a public no-argument constructor; any failure becomes an
            // IllegalArgumentException.
            fragment = fragmentClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + fragmentClass, e);
        }
        fragment.setArguments(args);
        String tag = fragmentClass.getName();
        manager.beginTransaction().replace(mRootView.getId(), fragment, tag).addToBackStack(tag)
                .commitAllowingStateLoss();
        // Running the transaction now lets getCurrentFragment see the new fragment as soon as this
        // returns.
        manager.executePendingTransactions();
    }

    /**
     * Leaves the current fragment and hands data to the one below it; the last one closes the activity.
     */
    public void goBack(Bundle data) {
        FragmentManager manager = getSupportFragmentManager();
        // With one entry or none there is nothing to return to, so data is dropped and the
        // activity closes.
        if (manager.getBackStackEntryCount() <= 1) {
            finishSelf();
            return;
        }
        manager.popBackStackImmediate();
        Fragment previous = getCurrentFragment();
        if (previous instanceof BaseFragment) {
            ((BaseFragment) previous).onFragmentResult(data);
        }
    }

    public boolean currentFragmentIsTheLastOne(BaseFragment fragment) {
        return getSupportFragmentManager().getBackStackEntryCount() <= 1 && getCurrentFragment() == fragment;
    }

    public void finishSelf() {
        finish();
    }

    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(mRootView.getId());
    }

    @Override
    public void onBackPressed() {
        Fragment current = getCurrentFragment();
        // A BaseFragment decides what back does; anything else gets the default handling.
        if (current instanceof BaseFragment) {
            ((BaseFragment) current).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public void updateRootViewBg(int color) {
        mRootView.setBackgroundColor(color);
    }

    public void setActivityBackgroundTransparent() {
        mRootView.setBackgroundColor(Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
