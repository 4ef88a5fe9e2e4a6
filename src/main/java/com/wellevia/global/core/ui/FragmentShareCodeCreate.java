/*
 * Lets the logged-in user create a share code by choosing a maximum use count and a lifetime in
 * days from two spinners. onInitView stops early, with nothing wired, when SdkState has no user;
 * otherwise it sets up the header and spinners and the create button. A click turns the chosen day
 * count into seconds and sends it with the use count through AccountApi.createShareCode. On
 * success the result goes into the previous bundle under "SHARE_CODE_OBJ", this screen is replaced
 * by FragmentShareCodeShow, and the code and image URL are saved via RecordManager. On error empty
 * strings are saved for that uid instead.
 */
package com.wellevia.global.core.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.bean.ShareCode;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentShareCodeCreate extends BaseLanguageFragment {

    private static final String TAG = "---FragmentShareCodeCreate---";
    @ViewMapping(str_ID = "global_share_create_header", type = "id")
    SdkHeadTitleView mHeaderView;
    @ViewMapping(str_ID = "global_share_num_spinner", type = "id")
    Spinner mSpinnerNum;
    @ViewMapping(str_ID = "global_share_date_spinner", type = "id")
    Spinner mSpinnerDate;
    @ViewMapping(str_ID = "global_share_create", type = "id")
    Button mBtnCreate;

    /**
     * Spinner positions index this array directly, so the adapter built from it keeps the same
     * order: position 3 means 10 uses.
     */
    private final int[] numItems = {1, 3, 5, 10};
    /**
     * Day counts indexed by the date spinner's position; the click handler turns them into
     * seconds.
     */
    private final int[] dateItems = {1, 3, 7, 15, 30};

    @Override
    protected String getLayoutId() {
        return "global_fragment_share_create";
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onInitView() {
        super.onInitView();

        UserInfo userInfo = SdkState.getInstance().getUserInfo();
        // Returning here leaves the header, spinners and create button without setup.
        if (userInfo == null) {
            return;
        }

        // 初始化header
        initTitleView();

        // 初始化Spinner
        initSpinnerNum();
        initSpinnerDate();

        // 初始化按钮事件
        mBtnCreate.setOnClickListener(new SafeOnClickListener(mActivity) {
            @Override
            public void onSafeClick(View view) {
                // Days become seconds: position 2 gives 7 * 24 * 60 * 60 = 604800, and the
                // largest, 30 days, gives 2592000, well inside int range.
                int expire = dateItems[mSpinnerDate.getSelectedItemPosition()] * 24 * 60 * 60;
                int maxUse = numItems[mSpinnerNum.getSelectedItemPosition()];

                AccountApi.createShareCode(mActivity, userInfo.getUid(), userInfo.getToken(), expire, maxUse, new UIObserver<ShareCode>(mActivity) {
                    @Override
                    protected void onSuccess(ShareCode result) {
                        // The previous bundle is reused so its contents travel on to the show
                        // screen together with the new share code.
                        Bundle bundle = getPreviousBundle();
                        bundle.putParcelable("SHARE_CODE_OBJ", result);
                        switchFragment(FragmentShareCodeShow.class, bundle, SwitchType.CLEAR_CURRENT);
                        // The code and image URL are recorded for this uid after the screen switch
                        // is requested.
                        RecordManager.getInstance().saveShareCode(userInfo.getUid(), result.getShareCode(), result.getImageUrl());
                    }

                    @Override
                    protected void onError(int code, String errMsg) {
                        LogUtil.logError("---UIObserver---   code : " + code + " errorMsg : " + errMsg);
                        // A failed request records empty strings for this uid.
                        RecordManager.getInstance().saveShareCode(userInfo.getUid(), "", "");
                        // Only code -1 shows the network toast; other codes are only logged.
                        if (code == -1) {
                            ToastUtil.showShort(ResourceHelper.getString(mActivity, "global_lib_net_error_hint"));
                        }
                    }

                    @Override
                    protected String setTag() {
                        return mActivity.toString();
                    }
                });
            }
        });
    }

    private void initTitleView() {
        mHeaderView.setLeftVisibility(View.VISIBLE);
        mHeaderView.setTitleText(ResourceHelper.getString(mActivity, "global_lib_share_code_title"));
        mHeaderView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {

            }
        });
    }

    private void initSpinnerNum() {
        List<String> items = new ArrayList<>();
        for (int num : numItems) {
            // Each label is the number followed by the localized suffix, so 3 becomes "3" plus the
            // num text resource.
            items.add(num + ResourceHelper.getString(mActivity, "global_lib_share_code_num_text"));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerNum.setAdapter(adapter);
    }

    private void initSpinnerDate() {
        List<String> items = new ArrayList<>();
        for (int date : dateItems) {
            items.add(date + ResourceHelper.getString(mActivity, "global_lib_share_code_date_text"));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerDate.setAdapter(adapter);
    }

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        List<HotTextBinding> hotTextList = new ArrayList<>();

        // These hint labels have no mapped fields, so they are looked up by id in mRootView when
        // the bindings are built.
        TextView hintNumText = (TextView) mRootView.findViewById(ResourceHelper.getViewId(mActivity,  "textView7"));
        TextView hintDateText = (TextView) mRootView.findViewById(ResourceHelper.getViewId(mActivity, "textView8"));

        hotTextList.add(HotTextBinding.text(hintNumText, "global_lib_share_code_num"));
        hotTextList.add(HotTextBinding.text(hintDateText, "global_lib_share_code_date"));
        // The create button reuses the screen's title resource as its text.
        hotTextList.add(HotTextBinding.text(mBtnCreate, "global_lib_share_code_title"));

        return hotTextList;
    }
}
