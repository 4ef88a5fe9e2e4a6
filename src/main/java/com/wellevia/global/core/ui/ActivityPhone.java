/*
 * Container activity that shows one fragment. The fragment class and bundle come from the intent
 * that getIntent builds. Activity results are forwarded to LoginManager2, so logins started from
 * the hosted fragment receive theirs. The background is dimmed unless the fragment bundle asks for
 * transparency.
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
 * 手机号/邮箱登录或绑定的Activity的容器 (also hosts the APJ and payment-method screens)
 */
public class ActivityPhone extends BaseLanguageActivity {

    /**
     * Read from the fragment bundle, not from the intent extras, so callers must put it into the
     * bundle they pass to getIntent.
     */
    public static final String TRANSPARENT_KEY = "activity_phone_transparent_key"; // 是否启动透明activity

    /**
     * Stays false when no bundle is passed or the key is missing, so the dimmed background is used.
     */
    private boolean mIsTransparent;

    /**
     * 构造ActivityPhone容器activity的intent
     *
     * @param fragmentClazz 需加载的Fragment类
     * @param bundle        需加载的bundle数据
     */
    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClazz, Bundle bundle) {
        Intent intent = new Intent(context, ActivityPhone.class);
        // The fragment class travels as a Serializable extra; onInitData reads it and the bundle
        // back under these same keys.
        intent.putExtra("fragmentClazz", fragmentClazz);
        intent.putExtra("fragmentBundle", bundle);
        return intent;
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever its request code; LoginManager2 picks out the ones
        // it started.
        LoginManager2.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onInitData(Intent intent) {
        // Unchecked cast: the extra holds whatever class getIntent was given.
        mFragmentClazz = (Class<Fragment>) intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
        if (null != mFragmentBundle) {
            mIsTransparent = mFragmentBundle.getBoolean(TRANSPARENT_KEY, false);
        }
    }

    @Override
    protected void onInitViews() {
        if (!mIsTransparent) {
            // Alpha 150 of 255 gives black at about 59 percent opacity behind the fragment.
            updateRootViewBg(Color.argb(150, 0, 0, 0));
        }
        // Uses the class and bundle that onInitData stored.
        switchFragment(mFragmentClazz, mFragmentBundle);
    }
}
