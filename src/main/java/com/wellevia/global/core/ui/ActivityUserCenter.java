/*
 * Hosts user-center fragments over a dimmed background. Both getIntent overloads store the
 * Fragment class, and the second also stores a Bundle. onInitData reads both back, and onInitViews
 * shows the fragment with that bundle. Activity results are passed on to LoginManager2, as in the
 * login container.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wellevia.global.core.ui.base.BaseLanguageActivity;
import com.wellevia.global.login.LoginManager2;

/**
 * 用户中心容器
 */
public class ActivityUserCenter extends BaseLanguageActivity {

    public static final String TAG = "---ActivityUserCenter---";

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    /**
     * 构造ActivityUserCenter容器activity的intent
     *
     * @param fragmentClazz 需加载的Fragment类
     */
    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClazz) {
        // No bundle is attached, so the hosted fragment gets null arguments.
        Intent intent = new Intent(context, ActivityUserCenter.class);
        intent.putExtra("fragmentClazz", fragmentClazz);
        return intent;
    }

    /**
     * 构造ActivityUserCenter容器activity的intent
     *
     * @param fragmentClazz 需加载的Fragment类
     * @param bundle        需加载的bundle数据
     */
    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClazz,
            Bundle bundle) {
        Intent intent = new Intent(context, ActivityUserCenter.class);
        intent.putExtra("fragmentClazz", fragmentClazz);
        // The key must match the one read in onInitData, where the bundle is handed to
        // switchFragment together with the class.
        intent.putExtra("fragmentBundle", bundle);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Because this call comes after super, the base activity handles the result first.
        // LoginManager2 then receives every request code, not only its own.
        LoginManager2.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class<Fragment>) intent.getSerializableExtra("fragmentClazz");
        // This returns null for Intents built by the one-argument getIntent.
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
    }

    @Override
    protected void onInitViews() {
        updateRootViewBg(Color.argb(150, 0, 0, 0));
        switchFragment(mFragmentClazz, mFragmentBundle);
    }
}
