/*
 * Hosts a login screen: a caller builds an Intent naming a Fragment class and an optional Bundle.
 * onInitData reads both back along with a transparency flag. onInitViews dims the root background
 * unless transparent, then shows the fragment. onActivityResult passes every result on to
 * LoginManager2.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.ui.base.BaseLanguageActivity;
import com.wellevia.global.login.LoginManager2;

/**
 * 登录的Activity的容器
 */
public class ActivityLogin extends BaseLanguageActivity {

    private static final String TAG = "ActivityLogin";

    /**
     * This key is read from the fragment bundle, not from the Intent extras, so callers must put
     * it inside the bundle they pass to getIntent.
     */
    public static final String TRANSPARENT_KEY = "is_transparent"; // 是否启动透明activity

    private boolean mIsTransparent;

    /**
     * 构造ActivityLogin容器activity的intent
     *
     * @param fragmentClazz 需加载的Fragment类
     * @param bundle        需加载的bundle数据
     */
    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClazz, Bundle bundle) {
        Intent intent = new Intent(context, ActivityLogin.class);
        // These extra keys must match the ones read in onInitData. A Class is Serializable, so it
        // travels as a serializable extra.
        intent.putExtra("fragmentClazz", fragmentClazz);
        intent.putExtra("fragmentBundle", bundle);
        return intent;
    }

    public interface ActivityLoginListener {
        void onCancel();

        void onFail(int errorCode, String errorMsg);

        void onSuccess(LoginBean loginBean);
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginManager2.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class<Fragment>) intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
        // With no bundle the flag keeps its default of false, so the dimmed background is applied.
        if (null != mFragmentBundle) {
            mIsTransparent = mFragmentBundle.getBoolean(TRANSPARENT_KEY, false);
        }
    }

    @Override
    protected void onInitViews() {
        if (!mIsTransparent) {
            updateRootViewBg(Color.argb(150, 0, 0, 0));
        }
        switchFragment(mFragmentClazz, mFragmentBundle);
    }
}
