/*
 * Hosts the migration-code login screen the same way as the login container. getIntent packs a
 * Fragment class and an optional Bundle, and onInitData unpacks them along with the transparency
 * flag. onInitViews dims the background unless transparent, then shows the fragment. On destroy,
 * the activity passes null as the migration-code listener to SessionStateManager.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.ui.base.BaseLanguageActivity;

/**
 * 迁移码登录的Activity的容器
 */
public class ActivityMigrationCodeLogin extends BaseLanguageActivity {

    public static final String TRANSPARENT_KEY = "is_transparent"; // 是否启动透明activity
    private boolean mIsTransparent;

    /**
     * 构造ActivityMigrationCodeLogin容器activity的intent
     *
     * @param fragmentClazz 需加载的Fragment类
     * @param bundle        需加载的bundle数据
     */
    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClazz, Bundle bundle) {
        Intent intent = new Intent(context, ActivityMigrationCodeLogin.class);
        intent.putExtra("fragmentClazz", fragmentClazz);
        intent.putExtra("fragmentBundle", bundle);

        return intent;
    }

    public interface MCodeLoginListener {
        void onCancel();

        void onFail(int errorCode, String errorMsg);

        void onSuccess(LoginBean bean);
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onDestroy() {
        // Activity销毁时释放listener
        SessionStateManager.getInstance().setMigrationCodeListener(null);
        super.onDestroy();
    }

    @Override
    protected void onInitData(Intent intent) {
        // The key must match the one used in getIntent. The unchecked cast relies on the extra
        // holding a Fragment subclass, which getIntent's parameter type enforces for its callers.
        mFragmentClazz = (Class<Fragment>) intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
        if (null != mFragmentBundle) {
            mIsTransparent = mFragmentBundle.getBoolean(TRANSPARENT_KEY, false);
        }
    }

    @Override
    protected void onInitViews() {
        if (!mIsTransparent) {
            // 设置activity全屏半透明背景
            updateRootViewBg(Color.argb(150, 0, 0, 0));
        }
        switchFragment(mFragmentClazz, mFragmentBundle);

    }

}
