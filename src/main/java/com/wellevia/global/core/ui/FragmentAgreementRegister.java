/*
 * Shows a registration form where the user picks a country, gives an age in one of three ways
 * chosen by a type code (birthday picker, typed age or age range), ticks agreement checkboxes, and
 * then submits. The shared state lives in inherited fields: mAgeAgreement, mAgeItems,
 * mFlattenItems, mCurrentCheckedIds, mLoginBean and mCountryList. This class fills in hooks that
 * render and reset the age input and build an AgeInputDelegate for the current type. handleConfirm
 * sends everything through AccountApi.userPrivacyRead. The response then leads to a guardian-block
 * dialog, a guardian web page, or the next login step.
 */
package com.wellevia.global.core.ui;

import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.DateUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.adapter.RegisterAgreementCheckBoxAdapter;
import com.wellevia.global.core.bean.UserPrivacyResultBean;
import com.wellevia.global.core.bean.user_privacy.AgeAgreement;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.BaseObserver;
import com.wellevia.global.core.platform.LoginCallbackPlatform;
import com.wellevia.global.core.ui.view.DatePickerView;
import com.wellevia.global.core.ui.view.GlobalAlertDialog;
import com.wellevia.global.core.ui.webview.CloseWebViewInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FragmentAgreementRegister   协议和注册
 */
public class FragmentAgreementRegister extends FragmentAgreementRegisterBase {
    /**
     * Log tag for this fragment.
     */
    public static final String TAG = "---FragmentAgreementRegister---";
    public static final String AGREEMENT_LOGIN_DATA = "agreement_login_data";

    /**
     * Each annotated field is matched to a view through the resource name in str_ID.
     */
    @ViewMapping(str_ID = "global_country_selector", type = "id")
    View mViewCountrySelect;
    @ViewMapping(str_ID = "global_nav_title_agreement", type = "id")
    TextView mTitleAgreement;
    @ViewMapping(str_ID = "global_nav_title_agreement_close", type = "id")
    ImageView mTitleClose;
    @ViewMapping(str_ID = "global_country_current_select", type = "id")
    TextView mCountryCurrentSelect;
    @ViewMapping(str_ID = "global_show_country", type = "id")
    ImageView mImgCountryShowMore;

    @ViewMapping(str_ID = "group_age", type = "id")
    Group mAgeGroup;
    @ViewMapping(str_ID = "view_age_selector", type = "id")
    View mViewAgeSelect;
    @ViewMapping(str_ID = "tv_age_select", type = "id")
    TextView mAgeSelect;
    @ViewMapping(str_ID = "img_age_show_more", type = "id")
    ImageView mImgAgeShowMore;

    @ViewMapping(str_ID = "group_birthday_select", type = "id")
    Group mBirthdaySelectGroup;
    @ViewMapping(str_ID = "view_birthday_selector", type = "id")
    View mBirthdaySelect;
    @ViewMapping(str_ID = "global_date_picker", type = "id")
    DatePickerView mBirthdayPicker;

    @ViewMapping(str_ID = "group_age_edit", type = "id")
    Group mAgeEditGroup;
    @ViewMapping(str_ID = "edit_age_input", type = "id")
    EditText mAgeEdit;

    @ViewMapping(str_ID = "global_rv_checkbox", type = "id")
    RecyclerView mCheckboxRv;

    @ViewMapping(str_ID = "btn_confirm", type = "id")
    Button mConfirmBtn;

    @ViewMapping(str_ID = "tv_age_scope_hint", type = "id")
    TextView mAgeScopeHint;
    @ViewMapping(str_ID = "img_birthday_edit_hint", type = "id")
    TextView mBirthdayEditHint;
    @ViewMapping(str_ID = "tv_agreement_hint", type = "id")
    TextView mAgreementHint;
    @ViewMapping(str_ID = "global_country_select_hint", type = "id")
    TextView mCountrySelectHint;

    /**
     * Built in initAgreementRecycle over the same mFlattenItems list instance, so later in-place
     * edits to that list reach the adapter.
     */
    private RegisterAgreementCheckBoxAdapter mRegisterCheckBoxAdapter;
    private AgeScopePopup mAgeScopePopup;
    private CountrySelectPopup mCountrySelectPopup;
    /**
     * Id of the chosen age range, where -1 means none is chosen. It is set by the range popup and
     * cleared back to -1 in resetAgeInputState.
     */
    private int currentAgeScopeId = -1;

    @Override
    protected String getLayoutId() {
        return "global_fragment_agreement_register";
    }

    @Override
    protected void onInitView() {
        // Each init step reads the inherited state or the mapped views. initAgeScopeSelector and
        // initAgreementRecycle must run here, because they create the popup and adapter that the
        // render hooks below use.
        super.onInitView();
        initTitle();
        initCountrySelect();
        initAgeScopeSelector();
        initBirthdaySelector();
        initAgeEdit();
        initAgreementRecycle();
        initConfirmBtn();
        // This runs last, after every input and the checkbox list are set up.
        updateConfirmBtnEnabled();
    }

    @Override
    protected void onAgeInputRendered() {
        // Hands the refreshed range list to the popup. This throws if it runs before
        // initAgeScopeSelector has created mAgeScopePopup.
        mAgeScopePopup.updateData(mAgeItems);
    }

    @Override
    protected void onAgreementListRendered() {
        // The adapter holds mFlattenItems itself, so a notify is enough to redraw after the list
        // changes.
        mRegisterCheckBoxAdapter.notifyDataSetChanged();
    }

    @Override
    protected void renderAgeInputByType(int type) {
        // 1: 生日, 2: 输入年龄, 3: 年龄段, 4: 仅勾选框
        switch (type) {
            // Cases are keyed by type code, not listed in order. Any type other than 1 to 4
            // changes no visibility and keeps whatever group was shown before.
            case 1:
                showBirthdaySelector();
                break;
            case 3:
                showAgeScopeSelector();
                break;
            case 2:
                showAgeEditor();
                break;
            case 4:
                showSingleCheckboxOnly();
                break;
        }
    }

    @Override
    protected AgeInputDelegate createAgeInputDelegate(int type) {
        // Types 4 and unknown codes get null. handleConfirm then sends only the type, country code
        // and checkbox ids.
        switch (type) {
            case 1:
                return new BirthdayAgeDelegate(mBirthdayPicker);
            case 2:
                return new AgeEditorDelegate(mAgeEdit);
            case 3:
                // The int is copied at call time, so a range picked after this call is not seen by
                // this delegate.
                return new AgeScopeDelegate(currentAgeScopeId);
            default:
                return null;
        }
    }

    @Override
    protected void resetAgeInputState() {
        // Disables submit and clears all three age inputs, so nothing typed or picked for the
        // previous state carries over.
        mConfirmBtn.setEnabled(false);
        mCountryCurrentSelect.setText(mAgeAgreement.getCurrentCountry().getCountryName());
        mAgeEdit.setText("");
        mAgeSelect.setText("");
        currentAgeScopeId = -1;

        String defaultDateV2 = mAgeAgreement.getDefaultDateV2();
        String minDateV2 = mAgeAgreement.getMinDateV2();
        // Dates come as yyyyMMdd strings, for example "20000131" for 31 January 2000. An empty or
        // null string gives the picker null instead of a parsed date.
        mBirthdayPicker.setDate(TextUtils.isEmpty(defaultDateV2) ? null : DateUtil.parseCalendar(defaultDateV2, "yyyyMMdd"));
        mBirthdayPicker.setMinDate(TextUtils.isEmpty(minDateV2) ? null : DateUtil.parseCalendar(minDateV2, "yyyyMMdd"));
    }

    // ==================== UI 切换 ====================

    private void hideAllAgeViews() {
        // Hides every age group and the agreement hint. Each show method calls this first, so at
        // most one age group is visible.
        mBirthdaySelectGroup.setVisibility(View.GONE);
        mAgeGroup.setVisibility(View.GONE);
        mAgeEditGroup.setVisibility(View.GONE);
        mAgreementHint.setVisibility(View.GONE);
    }

    private void showBirthdaySelector() {
        hideAllAgeViews();
        mBirthdaySelectGroup.setVisibility(View.VISIBLE);
        mAgreementHint.setVisibility(View.VISIBLE);
    }

    private void showAgeScopeSelector() {
        hideAllAgeViews();
        mAgeGroup.setVisibility(View.VISIBLE);
        mAgreementHint.setVisibility(View.VISIBLE);
    }

    private void showAgeEditor() {
        hideAllAgeViews();
        mAgeEditGroup.setVisibility(View.VISIBLE);
        mAgreementHint.setVisibility(View.VISIBLE);
    }

    /**
     * Type 4 keeps everything hidden, including the agreement hint, leaving only the checkbox
     * list.
     */
    private void showSingleCheckboxOnly() {
        hideAllAgeViews();
    }

    // ==================== 初始化 UI 控件 ====================

    private void initAgreementRecycle() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRegisterCheckBoxAdapter = new RegisterAgreementCheckBoxAdapter(mActivity, mFlattenItems);
        mRegisterCheckBoxAdapter.setListener(new RegisterAgreementCheckBoxAdapter.OnCheckBoxClickListener() {
            @Override
            public void onClick(AgeAgreement.TextCheckbox item) {
                // 根据点击的条目状态来决定勾选或取消勾选
                int newState = (item.getState() == 0) ? 1 : 0; // 如果已勾选，则取消勾选，否则勾选

                // 合并两个列表后更新整个树结构
                List<AgeAgreement.TextCheckbox> treeItems = new ArrayList<>();
                // The tree is rebuilt from both agreement lists in this order, so the flattened
                // rows list checkbox items before read-then-agree items.
                treeItems.addAll(mAgeAgreement.getTextCheckboxList());  // 先添加 checkbox 列表
                treeItems.addAll(mAgeAgreement.getReadThenAgreeList());  // 再添加 readThenAgree 列表
                // 更新树中的数据
                List<AgeAgreement.TextCheckbox> updatedTree = AgeAgreement.TextCheckbox.updateCheckedState(treeItems, item, newState);

                // 重新扁平化树结构并更新 mFlattenItems
                mFlattenItems.clear();
                // Clearing and refilling in place, instead of assigning a new list, keeps the
                // adapter bound to the same instance.
                mFlattenItems.addAll(AgeAgreement.TextCheckbox.flattenItems(updatedTree, 0)); // 重新扁平化树结构

                // 更新已勾选的条目
                mCurrentCheckedIds.clear();
                // Ids are collected again from scratch. Ticked items count only when their id is
                // non-zero, but every item that is not a checkbox counts whatever its state or id.
                for (AgeAgreement.TextCheckbox flattenItem : mFlattenItems) {
                    if (flattenItem.state == 1 && flattenItem.getId() != 0) {
                        mCurrentCheckedIds.add(flattenItem.getId());
                    }
                    if(!flattenItem.isCheckBox){
                        mCurrentCheckedIds.add(flattenItem.getId());
                    }
                }

                // 通知适配器数据更新
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mRegisterCheckBoxAdapter.notifyDataSetChanged();
                    }
                });

                // This reads the ids rebuilt just above, so the button updates at once without
                // waiting for the posted redraw.
                updateConfirmBtnEnabled();
            }
        });

        mCheckboxRv.setLayoutManager(layoutManager);
        mCheckboxRv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mCheckboxRv.setAdapter(mRegisterCheckBoxAdapter);
    }

    private void initConfirmBtn() {
        mConfirmBtn.setOnClickListener(v -> onConfirmClicked());
    }

    private void initCountrySelect() {
        String countryName = mAgeAgreement.getCurrentCountry().getCountryName();
        mCountryCurrentSelect.setText(countryName);
        // A country picked in the popup goes to the inherited requestUserAgeAgreementForCountry.
        mCountrySelectPopup = new CountrySelectPopup(mActivity,
                mCountryList,
                this::requestUserAgeAgreementForCountry);
        // Only the arrow image opens the popup, which is anchored to the selector row.
        mImgCountryShowMore.setOnClickListener(v -> mCountrySelectPopup.show(mViewCountrySelect));
    }

    private void initAgeScopeSelector() {
        mAgeScopePopup = new AgeScopePopup(mActivity, mAgeItems, selected -> {
            mAgeSelect.setText(selected.getContent());
            // A range with a null id is treated the same as no selection.
            currentAgeScopeId = selected.getId() == null ? -1 : selected.getId();
        });
        mImgAgeShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAgeScopePopup.show(mViewAgeSelect);
            }
        });
    }

    /**
     * Sets the picker's first state using the same empty-to-null handling as resetAgeInputState.
     */
    private void initBirthdaySelector() {
        String defaultDateV2 = mAgeAgreement.getDefaultDateV2();
        String minDate = mAgeAgreement.getMinDateV2();

        mBirthdayPicker.setDate(TextUtils.isEmpty(defaultDateV2) ? null : DateUtil.parseCalendar(defaultDateV2, "yyyyMMdd"));
        mBirthdayPicker.setMinDate(TextUtils.isEmpty(minDate) ? null : DateUtil.parseCalendar(minDate, "yyyyMMdd"));
    }

    private void initAgeEdit() {
        // 只允许输入 1~99 的年龄
        InputFilter ageFilter = (source, start, end, dest, dstart, dend) -> {
            try {
                String newVal = dest.toString().substring(0, dstart)
                        + source.toString()
                        + dest.toString().substring(dend);
                if (newVal.isEmpty()) return null;
                int value = Integer.parseInt(newVal);
                if (value >= 1 && value <= 99) return null;
            } catch (NumberFormatException ignored) {
            }
            return "";
        };
        // setFilters replaces the field's filter array, so this filter is the only one.
        mAgeEdit.setFilters(new InputFilter[]{ageFilter});
    }

    private void initTitle() {
        // Closing the screen goes back to account selection, the same as onBackPressed.
        mTitleClose.setOnClickListener(new SafeOnClickListener(mActivity) {
            @Override
            public void onSafeClick(View v) {
                LoginCallbackPlatform.checkAccountsAndLogin(FragmentAgreementRegister.this.mActivity, FragmentAgreementRegister.this);
            }
        });
    }

    private void updateConfirmBtnEnabled() {
        // The rule lives in the inherited isConfirmEnabled. It is checked again after init and
        // after each checkbox click.
        mConfirmBtn.setEnabled(isConfirmEnabled());
    }

    // ==================== 确认提交 ====================

    @Override
    protected void handleConfirm(AgeInputDelegate delegate) {
        // The type is always "5". putAll runs after it, so a delegate that returns a "type" or
        // "countryCode" key overwrites these values.
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("type", String.valueOf(5));
        requestParams.put("countryCode", mAgeAgreement.getCurrentCountry().getCountryCode());

        if (delegate != null) {
            requestParams.putAll(delegate.getParams());
        }

        if (!mCurrentCheckedIds.isEmpty()) {
            // The collection is sent as its toString() form; an ArrayList holding 3 and 7 gives
            // "[3, 7]". The key is left out when nothing was collected.
            requestParams.put("textCheckboxIds", mCurrentCheckedIds.toString());
        }

        AccountApi.userPrivacyRead(mActivity, mLoginBean.getUid(), mLoginBean.getToken(),
                mLoginBean.getTicket(), requestParams, new BaseObserver<UserPrivacyResultBean>(mActivity) {
                    @Override
                    protected void onSuccess(UserPrivacyResultBean userPrivacyResultBean) {
                        // A full login result replaces mLoginBean. Otherwise only the age, adult
                        // flag and age country code on the current bean are updated.
                        if (userPrivacyResultBean.getLoginResult() != null) {
                            mLoginBean = userPrivacyResultBean.getLoginResult();
                        } else {
                            mLoginBean.setAge(userPrivacyResultBean.getAge());
                            mLoginBean.setIsAdult(userPrivacyResultBean.getIsAdult());
                            mLoginBean.setAgeCountryCode(userPrivacyResultBean.getAgeCountryCode());
                        }
                        // Checked in this order: a block message wins over a guardian URL, and the
                        // normal login step runs only when both are empty.
                        if (!TextUtils.isEmpty(userPrivacyResultBean.getGuardianBlockMsg())) {
                            new GlobalAlertDialog.Builder(FragmentAgreementRegister.this.mActivity)
                                    .setMessage(userPrivacyResultBean.getGuardianBlockMsg())
                                    .setPositiveButton(ResourceHelper.getString(FragmentAgreementRegister.this.mActivity, "global_lib_alert_ok"),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Confirming the block dialog shows a toast and
                                                    // sends the user back to account selection.
                                                    ToastUtil.showShort(ResourceHelper.getString(FragmentAgreementRegister.this.mActivity, "global_lib_guardian_untreated"));
                                                    LoginCallbackPlatform.checkAccountsAndLogin(FragmentAgreementRegister.this.mActivity, FragmentAgreementRegister.this);
                                                }
                                            })
                                    .build().show();
                        } else if (!TextUtils.isEmpty(userPrivacyResultBean.getGuardianUrl())) {
                            // The callback given to the interceptor shows the same
                            // guardian-untreated toast.
                            List interceptors = new ArrayList<>();
                            interceptors.add(new CloseWebViewInterceptor(() -> {
                                ToastUtil.showShort(ResourceHelper.getString(FragmentAgreementRegister.this.mActivity, "global_lib_guardian_untreated"));
                            }));
                            WebViewProxyActivity.openUrl(FragmentAgreementRegister.this.mActivity, userPrivacyResultBean.getGuardianUrl(), true, interceptors);
                        } else {
                            // With no guardian step, login continues with the updated bean and its
                            // login type.
                            LoginCallbackPlatform.handleMigrationAgreement(FragmentAgreementRegister.this.mActivity, FragmentAgreementRegister.this, mLoginBean, mLoginBean.getLoginType());
                        }
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        LogUtil.logDebug("---UIObserver---   userPrivacyRead fail: code:" + code + "  errorMsg:" + errorMsg);
                        // Only code -1 shows a toast; every other error is just logged.
                        if (code == -1) {
                            ToastUtil.showShort(ResourceHelper.getString(FragmentAgreementRegister.this.mActivity, "global_lib_warm_prompt_hint"));
                        }
                    }

                    @Override
                    protected String setTag() {
                        // Each observer's own toString() is its tag, so each request gets its own
                        // tag.
                        return this.toString();
                    }
                });
    }

    // ==================== 系统回调 ====================

    @Override
    protected List<HotTextBinding> provideHotTextBindings() {
        // Pairs each view with a string resource name. For the age field the hint is bound rather
        // than the text.
        List<HotTextBinding> bindings = new ArrayList<>();
        bindings.add(HotTextBinding.text(mTitleAgreement, "global_lib_agreement_title"));
        bindings.add(HotTextBinding.text(mCountrySelectHint, "global_lib_register_country"));
        bindings.add(HotTextBinding.text(mAgeScopeHint, "global_lib_agreement_age_scope_hint"));
        bindings.add(HotTextBinding.text(mBirthdayEditHint, "global_lib_register_age"));
        bindings.add(HotTextBinding.hint(mAgeEdit, "global_lib_register_age_edit_hint"));
        bindings.add(HotTextBinding.text(mAgreementHint, "global_lib_register_hint"));
        bindings.add(HotTextBinding.text(mConfirmBtn, "global_lib_create_account"));
        return bindings;
    }

    @Override
    public void onBackPressed() {
        // Back acts the same as the close icon.
        LoginCallbackPlatform.checkAccountsAndLogin(mActivity, this);
    }
}
