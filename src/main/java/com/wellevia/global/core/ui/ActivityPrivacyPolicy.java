/*
 * Hosts a web-page fragment for the privacy policy, always over a dimmed background. getIntent
 * stores only the Fragment class, so onInitData reads a null bundle unless the Intent was built
 * elsewhere with a fragmentBundle extra. onInitViews then shows the fragment.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.fragment.app.Fragment;

import com.wellevia.global.core.ui.base.BaseLanguageActivity;

/**
 * 隐私政策页面（用于展示web页面的页面容器activity）
 */
public class ActivityPrivacyPolicy extends BaseLanguageActivity {

    public static final String URL = "url";

    public static final String ISFIRST = "isfirst";

    private final static String TAG = ActivityLogin.class.getSimpleName() + "---";

    /**
     * 构造ActivityPrivacyPolicy容器activity的intent
     *
     * @param fragmentClazz 需加载的Fragment类
     */
    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClazz) {
        Intent intent = new Intent(context, ActivityPrivacyPolicy.class);
        intent.putExtra("fragmentClazz", fragmentClazz);
        return intent;
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class<Fragment>) intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
    }

    @Override
    protected void onInitViews() {
        // Unlike the login containers, this one has no transparency flag, so the semi-opaque black
        // backdrop is applied on every launch.
        updateRootViewBg(Color.argb(150, 0, 0, 0));
        switchFragment(mFragmentClazz, mFragmentBundle);
    }
}
