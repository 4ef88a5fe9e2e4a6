/*
 * Handles the reply to a privacy-state request. If the local preference shows privacy was already
 * accepted, it turns on fast login and reports agreement through the session's legal-terms
 * callback. Otherwise it stores the returned state in SessionStateManager and opens the
 * legal-terms page. A failed request is also reported as agreement.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;
import android.content.Intent;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.bean.PrivacyStateBean;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.ui.ActivityPrivacyPolicy;
import com.wellevia.global.core.ui.FragmentLegalTerms;

public class PrivacyStateObserver extends GameObserver<PrivacyStateBean> {

    public PrivacyStateObserver(Context context) {
        super(context);
    }

    @Override
    protected void onError(int errorCode, String message) {
        LogUtil.logError("---PrivacyStateObserver---onError : " + errorCode + message);
        // The legal-terms callback may be unset, and then a failure is only logged.
        if (SessionStateManager.getInstance().getLegalTermsCallback() != null) {
            SessionStateManager.getInstance().getLegalTermsCallback().onAgreed();
        }
    }

    @Override
    protected void onSuccess(PrivacyStateBean model) {
        LogUtil.logDebug("---PrivacyStateObserver---onSuccess : " + model.toString());
        // The default of false means a device with no stored acceptance goes to the legal-terms
        // page.
        if (PreferenceUtil.getBoolean(mContext, "preference_permission_accept_privacy", false)) {
            // Fast login is switched on before onAgreed runs, so the callback already sees it set.
            SessionStateManager.getInstance().setFastLogin(true);
            // 返回同意的状态
            if (SessionStateManager
                    .getInstance().getLegalTermsCallback() != null) {
                SessionStateManager.getInstance().getLegalTermsCallback().onAgreed();
            }
        } else {
            // 进入隐私协议页面
            SessionStateManager.getInstance().setPrivacyState(model);
            // The state was stored in SessionStateManager just before this, so it is in the
            // session before the legal-terms page starts.
            Intent intent = ActivityPrivacyPolicy.getIntent(mContext, FragmentLegalTerms.class);
            mContext.startActivity(intent);
        }
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
