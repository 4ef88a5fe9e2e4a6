/*
 * Shows an error page when the initial config could not be loaded, and lets the user retry. A
 * retry click passes a duplicate-click check, resets RecordManager, asks InitAssistPlatform to
 * fetch the config from the network and hides the page while it waits. When the fetch finishes and
 * SdkState holds a non-null init config, the registered ReTryCallback is called and the page
 * closes. Otherwise the page is shown again for another attempt.
 */
package com.wellevia.global.core.ui;

import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.platform.InitAssistPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.ui.view.ScrollableTextView;

import java.util.ArrayList;
import java.util.List;

public class FragmentGetConfigError extends BaseLanguageFragment {

    public static final String TAG = "---FragmentGetConfigError---";

    @ViewMapping(str_ID = "global_get_config_btn", type = "id")
    TextView mRetry;

    @ViewMapping(str_ID = "global_get_config_error_hint_text", type = "id")
    ScrollableTextView mRetryContent;

    @ViewMapping(str_ID = "global_get_config_error_title", type = "id")
    TextView mRetryTitle;

    @ViewMapping(str_ID = "global_get_config_error_layout", type = "id")
    View mRoot;

    @Override
    protected String getLayoutId() {
        return "global_fragment_get_config_error";
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    private void setViews() {
        mRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that ClickUtil reports as duplicates under the key getConfigRetry are
                // dropped, so rapid taps start only one request.
                if(ClickUtil.isDuplicateClick("getConfigRetry")){
                    LogUtil.logDebug(TAG + "getConfigReTry isContinuousClick");
                    return;
                }
                onClickRetry();
            }
        });
    }

    private void onClickRetry() {
        // RecordManager's state is reset before each new config request.
        RecordManager.getInstance().resetState();

        InitAssistPlatform.updateConfigFromNet(mActivity, new IGlobalSdkAPICallback.IInitCallback() {
            @Override
            public void finish() {
                // Success is judged by whether SdkState now holds an init config, not by the
                // callback firing. A null config shows the page again.
                if (SdkState.getInstance().getInitConfig() != null) {
                    if (SdkState.getInstance().getRetryCallback() != null) {
                        SdkState.getInstance().getRetryCallback().onRetry();
                    }
                    finishSelf();
                } else {
                    mRoot.setVisibility(View.VISIBLE);
                }
            }
        },true);

        // The page is hidden right after the request starts. INVISIBLE keeps the layout's size,
        // and either the finish callback or onResume makes the page visible again.
        mRoot.setVisibility(View.INVISIBLE);
    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        List<HotTextBinding> bindings = new ArrayList<>();
        bindings.add(HotTextBinding.text(mRetryTitle, "global_lib_tips"));
        bindings.add(HotTextBinding.text(mRetryContent, "global_lib_get_config_error_tip"));
        bindings.add(HotTextBinding.text(mRetry, "global_lib_perm_retry"));
        return bindings;
    }

    @Override
    public void onBackPressed() {
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground shows the page again, even if it was hidden while a
        // request was running.
        mRoot.setVisibility(View.VISIBLE);

    }


    /**
     * Called after a retry has loaded the config, before this page finishes.
     */
    public interface ReTryCallback {
        void onRetry();
    }
}
