/*
 * Shows a prompt that offers a guest user the step to a full account, with title, content, ensure
 * and cancel texts bound through localized hot-text keys. Showing the prompt, cancelling and the
 * ensure result are each recorded through recordEvent, which reads type and uid from the current
 * SdkState user. Ensure sends that user's token and uid to RecaptchaManager.verifyNewGuest. On
 * success the returned LoginBean finishes login setup and the fragment closes itself. On failure
 * the prompt stays open.
 */
package com.wellevia.global.core.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.LoginCallbackPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 游客转正提示界面
 */
public class FragmentCreateHint extends BaseLanguageFragment {
    private static final String TAG = "---FragmentCreateHint---";

    @ViewMapping(str_ID = "global_create_hint_title", type = "id")
    private TextView mEnsureTitle;
    @ViewMapping(str_ID = "global_create_hint_ensure", type = "id")
    private TextView mEnsureView;
    @ViewMapping(str_ID = "global_create_hint_cancel", type = "id")
    private TextView mCancelView;
    @ViewMapping(str_ID = "global_create_hint_content", type = "id")
    private TextView mHintContentView;


    @Override
    protected String getLayoutId() {
        return "global_fragment_create_hint_view";
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // Runs after the base setup; setViews also records the show event (type 0), so each view
        // initialisation logs one show.
        setViews();
    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        List<HotTextBinding> list = new ArrayList<>();
        list.add(HotTextBinding.text(mEnsureTitle, "global_lib_create_account_title"));
        list.add(HotTextBinding.text(mCancelView, "global_lib_create_cancel"));
        list.add(HotTextBinding.text(mEnsureView, "global_lib_create_ensure"));
        list.add(HotTextBinding.text(mHintContentView, "global_lib_create_hint_content"));
        return list;
    }

    private void setViews() {
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is recorded as type 2 with no result before the fragment leaves through
                // onBackPressed.
                recordEvent(2, null);
                onBackPressed();
            }
        });
        mEnsureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNewGuest();
            }
        });
        recordEvent(0,null);
    }

    private void goNewGuest() {
        // With no user, or with a null or empty token, the tap does nothing: there is no request,
        // no record and no feedback.
        if (SdkState.getInstance().getUserInfo() != null && !TextUtils.isEmpty(SdkState.getInstance().getUserInfo().getToken())) {
            RecaptchaManager.verifyNewGuest(mActivity, SdkState.getInstance().getUserInfo().getToken(),
                    SdkState.getInstance().getUserInfo().getUid(), true,
                    new UIObserver<LoginBean>(mActivity) {
                        @Override
                        protected void onSuccess(LoginBean loginBean) {
                            recordEvent(1,"success");
                            LogUtil.logDebug("---UIObserver---   newGuest success : " + loginBean.toString());
                            // The new LoginBean goes to the login callback platform before
                            // finishSelf closes this prompt.
                            LoginCallbackPlatform.finishLoginSetup(mActivity, loginBean);
                            finishSelf();
                        }

                        @Override
                        protected void onError(int code, String errorMsg) {
                            recordEvent(1,"failed");
                            // Only code -1 shows the network toast; any other error is recorded as
                            // failed and otherwise silent, and the prompt stays open for another
                            // try.
                            if (code == -1) {
                                ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_net_error_hint"));
                            }
                        }

                        @Override
                        protected String setTag() {
                            return FragmentCreateHint.this.toString();
                        }
                    });
        }
    }

    // type: 0 = hint shown, 1 = ensure result, 2 = cancel
    private void recordEvent(int type, String result) {
        // With no user there is no type or uid to attach, so no event is recorded.
        if (SdkState.getInstance().getUserInfo() == null){
            return;
        }
        // The user's type is stored as a string and parsed as an int here, so it must be numeric
        // or Integer.parseInt throws NumberFormatException; for example "1" becomes 1 before
        // getRecordType converts it.
        String typeStr = ConvertUtil.getRecordType(Integer.parseInt(SdkState.getInstance().getUserInfo().getType()));
        switch (type) {
            case 0:
                RecordManager.getInstance().recordCreateHintShow(typeStr, SdkState.getInstance().getUserInfo().getUid());
                break;
            case 1:
                RecordManager.getInstance().recordCreateHintEnsure(typeStr, SdkState.getInstance().getUserInfo().getUid(), result);
                break;
            case 2:
                RecordManager.getInstance().recordCreateHintCancel(typeStr, SdkState.getInstance().getUserInfo().getUid());
                break;
            default:
                // Any type outside 0 to 2 only logs an error and records nothing.
                LogUtil.logError("---FragmentCreateHint---recordEvent type is error");
        }
    }

}
