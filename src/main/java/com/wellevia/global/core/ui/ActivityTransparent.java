/*
 * Container activity with a transparent background that shows one fragment, named by class in its
 * intent. It adds no activity-result forwarding.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.wellevia.global.core.ui.base.BaseLanguageActivity;

/**
 * 透明背景的容器activity (config-error retry and push-terms hint shown over the game)
 */
public class ActivityTransparent extends BaseLanguageActivity {

    /**
     * 构造ActivityTransparent容器activity的intent
     *
     * @param fragmentClazz 需加载的Fragment类
     */
    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClazz) {
        // Unlike ActivityPhone.getIntent, no bundle is attached.
        Intent intent = new Intent(context, ActivityTransparent.class);
        intent.putExtra("fragmentClazz", fragmentClazz);
        return intent;
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class<Fragment>) intent.getSerializableExtra("fragmentClazz");
        // getIntent puts no "fragmentBundle" extra, so the bundle here is null unless the intent
        // was built elsewhere.
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
    }

    @Override
    protected void onInitViews() {
        // Set before the fragment is added, so the fragment is shown over what lies beneath.
        setActivityBackgroundTransparent();
        switchFragment(mFragmentClazz, mFragmentBundle);
    }
}
