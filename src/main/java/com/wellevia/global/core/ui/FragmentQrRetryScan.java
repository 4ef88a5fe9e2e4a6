/*
 * Shows a QR-scan failure screen whose message comes from the fragment arguments or a default
 * resource string, plus a rescan button. A rescan click with a logged-in user opens the scanner
 * through QrScanLauncher and then leaves this screen at once. A non-empty scan result is checked
 * with AccountApi.requestQrExist. When the server reports exist == 1, the code goes on to
 * FragmentQrLoginConfirm under "qr_result"; otherwise this same screen is opened again with the
 * not-exist message under KEY_QR_ERROR. If the host activity is finishing or destroyed, the next
 * screen is reached through a new ActivityLogin intent instead of switchFragment.
 */
package com.wellevia.global.core.ui;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.core.QrScanLauncher;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 二维码扫码失败重试界面
 */
public class FragmentQrRetryScan extends BaseLanguageFragment {

    public static final String TAG = "--FragmentQrRetryScan--";
    /**
     * Argument key that setViews reads for the message to show; requestQrExist writes it into the
     * bundle when it reopens this screen.
     */
    public static final String KEY_QR_ERROR = "qr_scan_error";
    @ViewMapping(str_ID = "global_qr_error_hint_text", type = "id")
    TextView mHintContent;

    @ViewMapping(str_ID = "global_qr_error_title", type = "id")
    TextView mTitle;

    @ViewMapping(str_ID = "global_qr_rescan_btn", type = "id")
    TextView mRescan;

    @Override
    protected String getLayoutId() {
        return "global_fragment_qr_retry";
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    @Override
    protected void onInitData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置透明背景
        mActivity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    private void setViews() {
        String error = null;
        // Arguments can be absent when the fragment is opened without a bundle, so error stays
        // null and the default text below is used.
        if (getArguments() != null) {
            error = getArguments().getString(KEY_QR_ERROR);
        }
        // TextUtils.isEmpty covers both null and "", so an empty message also falls back to the
        // not-exist tip.
        if (TextUtils.isEmpty(error)) {
            error = ResourceHelper.getString(mActivity, "global_lib_qr_code_no_exist_tip");
        }
        mHintContent.setText(error);
        mRescan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickReScan();
            }
        });
    }

    private void onClickReScan() {
        // The scanner is launched only when SdkState holds a user; without one, the click just
        // goes back.
        if (SdkState.getInstance().getUserInfo() != null) {
            QrScanLauncher.launch(mActivity, new IGlobalSdkAPICallback.IQrScanResultCallback() {
                @Override
                public void onSuccess(String qrResult) {
                    // An empty result is only logged, so no existence query is sent for it.
                    if (!TextUtils.isEmpty(qrResult)) {
                        requestQrExist(qrResult);
                    } else {
                        LogUtil.logError(TAG + "scan qr empty, invalid status");
                    }
                }

                @Override
                public void onFail(int code, String errMsg) {
                    LogUtil.logError(TAG + code + errMsg);
                }

                @Override
                public void cancel() {

                }
            });
        }
        // goBack runs straight after the launch, not after the scan ends, so this screen is left
        // in every case; the scan callback then navigates later through mActivity.
        goBack();
    }

    /**
     * 查询扫码结果是否存在
     *
     * @param guestCode 扫码扫出来的码
     */
    private void requestQrExist(final String guestCode) {
        AccountApi.requestQrExist(mActivity, guestCode, new UIObserver<GuestCodeExist>(mActivity) {
            @Override
            protected String setTag() {
                // The request is tagged with the host activity's string form rather than the
                // fragment's.
                return mActivity.toString();
            }

            @Override
            protected void onSuccess(GuestCodeExist result) {
                LogUtil.logDebug(TAG + "requestQrExist success : " + result.toString());

                // The previous bundle is extended and passed on, so whatever it already carries
                // reaches the next screen along with the new key.
                final Bundle bundle = getPreviousBundle();
                // Only exist equal to 1 counts as found; any other value takes the not-exist
                // branch.
                if (result.getExist() == 1) {
                    //扫码存在
                    bundle.putString("qr_result", guestCode);

                    //切换fragment
                    if (mActivity.isFinishing() || mActivity.isDestroyed()) {
                        // The activity can no longer host a fragment switch, so a fresh
                        // ActivityLogin is started to show the confirm screen with the same
                        // bundle.
                        LogUtil.logDebug(TAG + "scanCodeLogin success : " + "1");
                        //当前activity被销毁，我们需要临时启动一个中转Activity继续跳转
                        Intent intent = ActivityLogin.getIntent(mActivity, FragmentQrLoginConfirm.class, bundle);
                        mActivity.startActivity(intent);
                        return;

                    } else {
                        // With a live activity, the confirm screen replaces this one in place.
                        switchFragment(FragmentQrLoginConfirm.class, bundle);
                    }
                } else {
                    //扫码不存在
                    bundle.putString(KEY_QR_ERROR, ResourceHelper.getString(mActivity, "global_lib_qr_code_no_exist_tip"));
                    //切换fragment
                    if (mActivity.isFinishing() || mActivity.isDestroyed()) {
                        // Same fallback as the found case, but it reopens this retry screen
                        // carrying the not-exist message.
                        LogUtil.logDebug(TAG + "scanCodeLogin success : " + "0");
                        //当前activity被销毁，我们需要临时启动一个中转Activity继续跳转
                        Intent intent = ActivityLogin.getIntent(mActivity, FragmentQrRetryScan.class, bundle);
                        mActivity.startActivity(intent);
                        return;

                    } else {
                        switchFragment(FragmentQrRetryScan.class, bundle);
                    }
                }
            }

            @Override
            protected void onError(int code, String errMsg) {
                LogUtil.logError(TAG + "requestQrExist onError : " + errMsg);
                // Only code -1 shows a toast; other error codes are only logged.
                if (code == -1) {
                    ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
                }
            }
        });
    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        // The title and the rescan button get their texts from these resource keys, so they follow
        // the selected language.
        List<HotTextBinding> hotTextList = new ArrayList<>();

        hotTextList.add(HotTextBinding.text(mRescan, "global_lib_qr_code_rescan"));
        hotTextList.add(HotTextBinding.text(mTitle, "global_lib_qr_code_scan_failed"));

        return hotTextList;
    }
}
