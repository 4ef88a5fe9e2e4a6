/*
 * Shows a login fragment inside a transparent activity. Callers build the launch intent with
 * getIntent, which stores the fragment class and its argument bundle as extras. onInitData reads
 * them back into the inherited fields, and onInitViews then shows that fragment, attaching
 * KeyboardResizer only in landscape. The extra keys must stay identical in getIntent and
 * onInitData.
 */
package com.wellevia.global.login.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wellevia.global.base.utils.KeyboardResizer;
import com.wellevia.global.base.utils.OrientationUtil;

public class WebViewLoginActivity extends BaseLoginActivity {
    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClazz, Bundle fragmentBundle) {
        Intent intent = new Intent(context, WebViewLoginActivity.class);
        intent.putExtra("fragmentClazz", fragmentClazz);
        intent.putExtra("fragmentBundle", fragmentBundle);
        return intent;
    }

    @Override
    protected void onInitData(Intent intent) {
        // Class is Serializable, so it travels as a serializable extra and comes back through an
        // unchecked cast.
        this.mFragmentClazz = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
        this.mFragmentBundle = intent.getBundleExtra("fragmentBundle");
    }

    @Override
    protected void onInitViews() {
        // 设置 activity 为透明
        updateRootViewBg(Color.argb(0, 0, 0, 0));
        // The bundle passed to getIntent reaches the fragment here.
        switchFragment(mFragmentClazz, mFragmentBundle);
        if (OrientationUtil.isLandscape(WebViewLoginActivity.this)) {
            KeyboardResizer.attach(WebViewLoginActivity.this);
        }
    }
}
