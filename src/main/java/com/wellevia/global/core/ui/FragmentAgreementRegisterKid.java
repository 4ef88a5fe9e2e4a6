/*
 * Drives the kid registration agreement page: from the current country's settings it decides
 * whether to show a country picker, one of three age inputs (birthday picker, age-range list or
 * seek bar) or the agreement checkbox list, and it sends the user's answers to the account API.
 * onInitView configures every view and then initFirstView picks the first visible state.
 * Confirming an age goes through handleConfirm and updateAge, and handleKidUpdateResult turns the
 * server's answer into the agreement list or a web challenge. Checkbox clicks rebuild the shared
 * mFlattenItems and mCurrentCheckedIds, which enable the privacy button and feed readPrivacy;
 * readPrivacy hands the updated login bean to LoginCallbackPlatform. Most shared state, such as
 * mAgeAgreement, mLoginBean, mCountryList, mAgeItems and mNeedCheckedIds, is inherited rather than
 * declared here.
 */
package com.wellevia.global.core.ui;

import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.utils.DrawableUtils;
import com.wellevia.global.base.utils.FileUtils;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.DensityUtil;
import com.wellevia.global.base.utils.DateUtil;
import com.wellevia.global.core.adapter.DividerSpaceDecoration;
import com.wellevia.global.core.adapter.RegisterAgreementCheckBoxAdapter;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.UserPrivacyResultBean;
import com.wellevia.global.core.bean.user_privacy.AgeAgreement;
import com.wellevia.global.core.bean.user_privacy.KidUpdateAge;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.LoginCallbackPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.ui.view.AgeScopeView;
import com.wellevia.global.core.ui.view.AgeSeekBarView;
import com.wellevia.global.core.ui.view.CountrySelectView;
import com.wellevia.global.core.ui.view.DatePickerView;
import com.wellevia.global.core.ui.view.GlobalAlertDialog;
import com.wellevia.global.core.ui.webview.CloseWebViewInterceptor;
import com.wellevia.global.core.ui.webview.PageCommitVisibleInterceptor;
import com.wellevia.global.core.ui.webview.RedirectCloseInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Kid-mode registration agreement page.
 */
public class FragmentAgreementRegisterKid extends FragmentAgreementRegisterBase {
    /**
     * List of agreement checkboxes, filled from mFlattenItems by mRegisterCheckBoxAdapter and
     * shown only in the agreement state.
     */
    @ViewMapping(str_ID = "global_rv_checkbox", type = "id")
    RecyclerView mCheckboxRv;

    /**
     * Submits the country or age answer; it is shown together with the country picker or an age
     * input and hidden with the country picker.
     */
    @ViewMapping(str_ID = "btn_confirm", type = "id")
    Button mConfirmBtn;
    /**
     * Sends the accepted agreements; it is enabled only while every id in mNeedCheckedIds is
     * checked, as updateCreateAccountButtonState decides.
     */
    @ViewMapping(str_ID = "btn_confirm_privacy", type = "id")
    Button mConfirmBtnPrivacy;
    @ViewMapping(str_ID = "global_country_select_view", type = "id")
    CountrySelectView mCountrySelectView;
    @ViewMapping(str_ID = "tv_privacy_hint", type = "id")
    TextView mPrivacyHint;

    /**
     * Created once in initAgreementRecycle over the same mFlattenItems list that the click handler
     * clears and refills, so a notify call is enough to show new states.
     */
    private RegisterAgreementCheckBoxAdapter mRegisterCheckBoxAdapter;

    @ViewMapping(str_ID = "global_nav_title_agreement", type = "id")
    TextView mTitleAgreement;
    @ViewMapping(str_ID = "global_nav_title_agreement_close", type = "id")
    ImageView mTitleClose;

    /**
     * Last result of updateKidAge; it stays null until handleKidUpdateResult stores one, and
     * isGuardianAdult reads its status.
     */
    private KidUpdateAge mKidUpdateAge;

    /**
     * The next six constants are compared against the country's getType value and used as
     * age-input type ids; 4 and 10 are never returned by getCurrentAgeInputType but are still
     * handled when passed in.
     */
    private final int TYPE_SINGLE_CHECKBOX = 4;
    private final int TYPE_SINGLE_CHECKBOX_WITH_COUNTRY = 10;

    private final int TYPE_DATE_PICKER = 1;
    private final int TYPE_AGE_SCOPE = 3;
    private final int TYPE_SEEKBAR = 6;
    private final int TYPE_ONLY_COUNTRY = 11;

    @ViewMapping(str_ID = "global_data_picker", type = "id")
    private DatePickerView mDatePickerView;

    @ViewMapping(str_ID = "global_age_scope", type = "id")
    private AgeScopeView mAgeScopeView;

    @ViewMapping(str_ID = "global_age_seekbar", type = "id")
    private AgeSeekBarView mAgeSeekBar;

    /**
     * Maps the current country to an age-input type; it dereferences getCurrentCountry without a
     * check, so a current country must be set. Without an age gate, or with a null type, it
     * answers TYPE_ONLY_COUNTRY (11).
     */
    @Override
    protected int getCurrentAgeInputType() {
        int resolvedType = TYPE_ONLY_COUNTRY;

        boolean shouldDisplayAgeGate = mAgeAgreement.getCurrentCountry().getShouldDisplayAgeGate() == 1;

        Integer typeObj = mAgeAgreement.getCurrentCountry().getType();

        // Example: shouldDisplayAgeGate 0 with type 3 still yields 11, because the gate flag is
        // tested first.
        if (!shouldDisplayAgeGate || typeObj == null) {
            return resolvedType;
        }

        int type = typeObj;
        switch (type) {
            case TYPE_SEEKBAR:
                resolvedType = TYPE_SEEKBAR;
                break;
            case TYPE_AGE_SCOPE:
                resolvedType = TYPE_AGE_SCOPE;
                break;
            case TYPE_DATE_PICKER:
                resolvedType = TYPE_DATE_PICKER;
                break;
            // Unknown types such as 4 or 10 keep the initial TYPE_ONLY_COUNTRY, so only 1, 3, 6
            // and 11 can come out of this method.
            default:
                break;
        }

        return resolvedType;
    }

    /**
     * Hides every age view and the agreement list before showing one, so switching from one type
     * to another never leaves two inputs visible.
     */
    @Override
    protected void renderAgeInputByType(int ageInputType) {
        hideAllAgeViews();
        hideAgreementRecycleView();

        switch (ageInputType) {
            case TYPE_AGE_SCOPE:
                showAgeScope();
                break;
            case TYPE_DATE_PICKER:
                showBirthdaySelector();
                break;
            // The checkbox-only type shows the agreement list and hides the country picker, which
            // also hides mConfirmBtn, so only the privacy button is left to act on.
            case TYPE_SINGLE_CHECKBOX:
                showAgreementRecycleView();
                hideCountrySelectView();
                break;
            case TYPE_SEEKBAR:
                showSeekBar();
                break;
            case TYPE_SINGLE_CHECKBOX_WITH_COUNTRY:
            case TYPE_ONLY_COUNTRY:
            // Country-only, checkbox-with-country and any unknown type all fall back to the
            // country picker with its confirm button.
            default:
                showCountrySelectView();
                break;
        }
    }

    @Override
    protected void onAgeInputRendered() {
        if (mAgeScopeView != null) {
            mAgeScopeView.setItems(mAgeItems);
        }
    }

    @Override
    protected void onAgreementListRendered() {
        mRegisterCheckBoxAdapter.notifyDataSetChanged();
    }

    /**
     * Restores the inputs to the values held in mAgeAgreement: the country picker gets the current
     * country only when both code and name are present, the date picker gets the default and
     * minimum dates, and any chosen age range is cleared.
     */
    @Override
    protected void resetAgeInputState() {
        if (mAgeAgreement.getCurrentCountry() != null
                && mAgeAgreement.getCurrentCountry().getCountryCode() != null
                && mAgeAgreement.getCurrentCountry().getCountryName() != null) {
            mCountrySelectView.setCurrentCountry(
                    new AgeAgreement.Country(
                            mAgeAgreement.getCurrentCountry().getCountryCode(),
                            mAgeAgreement.getCurrentCountry().getCountryName()
                    ));
        } else {
            mCountrySelectView.setCurrentCountry(null);
        }

        String defaultDate = mAgeAgreement.getDefaultDateV2();
        String minDate = mAgeAgreement.getMinDateV2();

        // Dates arrive as yyyyMMdd strings; an empty string gives null instead of being parsed.
        mDatePickerView.setDate(
                TextUtils.isEmpty(defaultDate) ? null : DateUtil.parseCalendar(defaultDate, "yyyyMMdd")
        );
        mDatePickerView.setMinDate(
                TextUtils.isEmpty(minDate) ? null : DateUtil.parseCalendar(minDate, "yyyyMMdd")
        );

        if (mAgeScopeView != null) {
            mAgeScopeView.resetSelectedAgeScope();
        }
    }

    /**
     * Each of the three show methods below makes the confirm button visible only when its own view
     * exists, so a missing view leaves the button as it was.
     */
    private void showBirthdaySelector() {
        // Birthday input
        if (mDatePickerView != null) {
            mDatePickerView.setVisibility(View.VISIBLE);
            mConfirmBtn.setVisibility(View.VISIBLE);
        }
    }

    private void showAgeScope() {
        if (mAgeScopeView != null) {
            mAgeScopeView.setVisibility(View.VISIBLE);
            mConfirmBtn.setVisibility(View.VISIBLE);
        }
    }

    private void showSeekBar() {
        if (mAgeSeekBar != null) {
            mAgeSeekBar.setVisibility(View.VISIBLE);
            mConfirmBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the three age inputs are hidden here; the country picker, the agreement list and both
     * buttons keep their visibility.
     */
    private void hideAllAgeViews() {
        if (mDatePickerView != null) {
            mDatePickerView.setVisibility(View.GONE);
        }
        if (mAgeSeekBar != null) {
            mAgeSeekBar.setVisibility(View.GONE);
        }
        if (mAgeScopeView != null) {
            mAgeScopeView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the agreement list and disclaimers.
     */
    private void showAgreementRecycleView() {
        // Logs the list view each time the list is shown, including repeated calls from
        // initFirstView, handleKidUpdateResult and updateAge.
        RecordManager.getInstance().trackAgreementListShow();
        mCheckboxRv.setVisibility(View.VISIBLE);
        mPrivacyHint.setVisibility(View.VISIBLE);
        mConfirmBtnPrivacy.setVisibility(View.VISIBLE);

        // Recomputes the privacy button's enabled state so it matches the current checked ids as
        // soon as the list appears.
        updateCreateAccountButtonState();
    }

    /**
     * Hides the agreement list and disclaimers when not in the agreement display state.
     */
    private void hideAgreementRecycleView() {
        // mConfirmBtn is left alone here, because it belongs to the country and age inputs.
        mCheckboxRv.setVisibility(View.GONE);
        mPrivacyHint.setVisibility(View.GONE);
        mConfirmBtnPrivacy.setVisibility(View.GONE);
    }

    /**
     * Wires both buttons through SafeOnClickListener; mConfirmBtn hands off to onConfirmClicked,
     * which is not defined in this class.
     */
    private void initConfirmBtn() {
        mConfirmBtn.setOnClickListener(new SafeOnClickListener(mActivity) {
            @Override
            public void onSafeClick(View v) {
                onConfirmClicked();
            }
        });
        mConfirmBtnPrivacy.setOnClickListener(new SafeOnClickListener(mActivity) {
            @Override
            public void onSafeClick(View v) {
                RecordManager.getInstance().trackPrivacyConfirmClick();
                // Body params
                Map<String, String> params = new HashMap<>();
                // The same type value "5" is sent by handleConfirm, so both requests carry it.
                params.put("type", "5");
                // countryCode is left out when no country or code is set, unlike handleConfirm,
                // which sends an empty string.
                if (mAgeAgreement.getCurrentCountry() != null && mAgeAgreement.getCurrentCountry().getCountryCode() != null) {
                    params.put("countryCode", mAgeAgreement.getCurrentCountry().getCountryCode());
                }
                // textCheckboxIds carries the toString form of the checked-id collection and is
                // omitted entirely when nothing is checked.
                if (!mCurrentCheckedIds.isEmpty()) {
                    params.put("textCheckboxIds", mCurrentCheckedIds.toString());
                }
                readPrivacy(params);
            }
        });
    }

    /**
     * Posts the accepted agreements with the current uid, token and ticket, then continues the
     * login flow with the refreshed bean on success.
     */
    private void readPrivacy(Map<String, String> params) {
        AccountApi.readUserPrivacy(
                mActivity,
                mLoginBean.getUid(),
                mLoginBean.getToken(),
                mLoginBean.getTicket(),
                params,
                new UIObserver<UserPrivacyResultBean>(mActivity) {
                    @Override
                    protected void onSuccess(UserPrivacyResultBean result) {
                        // A full login result from the server replaces mLoginBean; otherwise only
                        // the age, adult flag and age country code are copied onto the existing
                        // bean.
                        if (result.getLoginResult() != null) {
                            mLoginBean = result.getLoginResult();
                        } else {
                            mLoginBean.setAge(result.getAge());
                            mLoginBean.setIsAdult(result.getIsAdult());
                            mLoginBean.setAgeCountryCode(result.getAgeCountryCode());
                        }
                        // continue to the next step
                        LoginCallbackPlatform.handleMigrationAgreement(FragmentAgreementRegisterKid.this.mActivity, FragmentAgreementRegisterKid.this, mLoginBean, mLoginBean.getLoginType());
                    }

                    @Override
                    protected String setTag() {
                        // Inside the anonymous observer this toString is the observer's own, so
                        // the tag differs from the activity-based tag used in updateAge.
                        return toString();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        LogUtil.logError("---UIObserver---   userPrivacyRead fail: code:" + code + "  errorMsg:" + errorMsg);
                        // Every failure is logged, but only code -1 also shows the generic prompt
                        // toast to the user.
                        if (code == -1) {
                            ToastUtil.showShort(ResourceHelper.getString(FragmentAgreementRegisterKid.this.mActivity, "global_lib_warm_prompt_hint"));
                        }
                    }
                }
        );
    }

    /**
     * Hides the country selection view.
     */
    private void hideCountrySelectView() {
        // Hiding the picker also hides mConfirmBtn, so any age view shown afterwards must make the
        // button visible again, as the show methods do.
        mCountrySelectView.setVisibility(View.GONE);
        mConfirmBtn.setVisibility(View.GONE);
    }

    /**
     * Shows the country selection view.
     */
    private void showCountrySelectView() {
        mCountrySelectView.setVisibility(View.VISIBLE);
        mConfirmBtn.setVisibility(View.VISIBLE);
    }

    /**
     * True only after updateKidAge returned a status that parses to PASS; before any update
     * mKidUpdateAge is null and this is false.
     */
    private boolean isGuardianAdult() {
        return mKidUpdateAge != null
                && KidUpdateAge.Status.PASS == KidUpdateAge.Status.fromString(mKidUpdateAge.getStatus());
    }

    /**
     * True when the guardian info's verify status parses to ADULT; missing guardian info or an
     * empty status gives false.
     */
    private boolean isKidAgeAlreadyPass() {
        String verifyStatus = mAgeAgreement.getKidGuardianInfo() != null
                ? mAgeAgreement.getKidGuardianInfo().getVerifyStatus()
                : null;
        return !TextUtils.isEmpty(verifyStatus)
                && AgeAgreement.KidGuardianInfo.VerifyStatus.fromString(verifyStatus) == AgeAgreement.KidGuardianInfo.VerifyStatus.ADULT;
    }

    /**
     * The close icon leaves the page through checkAccountsAndLogin, the same call the web
     * challenge uses when it closes.
     */
    private void initTitle() {
        mTitleClose.setOnClickListener(new SafeOnClickListener(mActivity) {
            @Override
            public void onSafeClick(View v) {
                LoginCallbackPlatform.checkAccountsAndLogin(mActivity, FragmentAgreementRegisterKid.this);
            }
        });
    }

    /**
     * Sets up the country picker: its starting country uses the same code-and-name rule as
     * resetAgeInputState, and choosing a country calls requestUserAgeAgreementForCountry, which is
     * not defined in this class.
     */
    private void initCountrySelect() {
        if (mAgeAgreement.getCurrentCountry() != null
                && mAgeAgreement.getCurrentCountry().getCountryCode() != null
                && mAgeAgreement.getCurrentCountry().getCountryName() != null) {
            mCountrySelectView.setCurrentCountry(
                    new AgeAgreement.Country(
                            mAgeAgreement.getCurrentCountry().getCountryCode(),
                            mAgeAgreement.getCurrentCountry().getCountryName()
                    ));
        } else {
            mCountrySelectView.setCurrentCountry(null);
        }
        mCountrySelectView.setItems(mCountryList);
        mCountrySelectView.setOnCountrySelectedCallback(this::requestUserAgeAgreementForCountry);
        mCountrySelectView.setOnBeforeShowPopupCallback(new CountrySelectView.OnBeforeShowPopupCallback() {
            @Override
            public boolean onBeforeShow() {
                // Country type 2 asks for confirmation before the country list opens.
                if (mAgeAgreement.getCurrentCountry() != null
                        && mAgeAgreement.getCurrentCountry().getCountryType() == 2) {
                    new GlobalAlertDialog.Builder(mActivity)
                            .setTitle(mLoginBean.getConfirmCountryTitle())
                            .setMessage(mLoginBean.getConfirmCountryContent())
                            .setPositiveButton(ResourceHelper.getString(mActivity, "global_lib_alert_ok"),
                                    view -> mCountrySelectView.showPopupWindow())
                            .setNegativeButton(ResourceHelper.getString(mActivity, "global_lib_cancel"), null)
                            .build()
                            .show();
                    return false;
                }
                return true;
            }
        });
    }

    // Describes the default page displayed after opening the agreement page.
    private void initFirstView() {
        // A guardian who already passed, or a kid status already marked adult, skips every input
        // and goes straight to the agreement list.
        if (isGuardianAdult() || isKidAgeAlreadyPass()) {
            showAgreementRecycleView();
            hideCountrySelectView();
            hideAllAgeViews();
            return;
        }

        if (mAgeAgreement.getCurrentCountry() == null) { // No country preselected.
            showCountrySelectView();
            hideAllAgeViews();
            hideAgreementRecycleView();
        } else {
            // With an age gate the agreement list is hidden and the age input for the country type
            // is shown; without one, showSelectCountry picks between the country picker and the
            // agreement list.
            int shouldDisplayAgeGate = mAgeAgreement.getCurrentCountry().getShouldDisplayAgeGate();
            boolean hasAgeGate = (shouldDisplayAgeGate == 1) ;
            boolean showCountrySelect = mAgeAgreement.getCurrentCountry().getShowSelectCountry() == 1;
            if (!hasAgeGate) { // No age gate: only the country selection or the agreements.
                if (showCountrySelect) {
                    showCountrySelectView();
                    hideAllAgeViews();
                    hideAgreementRecycleView();
                } else {
                    showAgreementRecycleView();
                    hideCountrySelectView();
                    hideAllAgeViews();
                }
            } else {
                hideAgreementRecycleView(); // By default, the agreement layout is hidden before rendering.
                // Example: an age gate with showSelectCountry 0 and type 1 first hides the picker,
                // which also hides mConfirmBtn, and showBirthdaySelector then shows it again; this
                // order is what keeps the button visible.
                if (showCountrySelect) {
                    showCountrySelectView();
                } else {
                    hideCountrySelectView();
                }
                Integer typeObj = mAgeAgreement.getCurrentCountry().getType();
                // A null type is treated as TYPE_ONLY_COUNTRY, so it falls to the default branch
                // below.
                int type = typeObj != null ? typeObj : TYPE_ONLY_COUNTRY;
                switch (type) {
                    case TYPE_DATE_PICKER:
                        showBirthdaySelector();
                        break;
                    case TYPE_AGE_SCOPE:
                        showAgeScope();
                        break;
                    case TYPE_SEEKBAR:
                        showSeekBar();
                        break;
                    // Any type other than 1, 3 or 6 shows the country picker here, even when
                    // showSelectCountry is 0; for example, an age gate with type 4 ends with the
                    // picker visible.
                    default:
                        showCountrySelectView();
                        break;
                }
            }
        }
    }

    /**
     * Builds the checkbox list with 6dp spacing and a click handler that rebuilds the whole
     * checked state on every click.
     */
    private void initAgreementRecycle() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mCheckboxRv.addItemDecoration(new DividerSpaceDecoration(DensityUtil.dp2px(6.0F), 1));
        mRegisterCheckBoxAdapter = new RegisterAgreementCheckBoxAdapter(mActivity, mFlattenItems);
        mRegisterCheckBoxAdapter.setListener(new RegisterAgreementCheckBoxAdapter.OnCheckBoxClickListener() {
            @Override
            public void onClick(AgeAgreement.TextCheckbox checkbox) {
                // A click flips the item: state 0 becomes 1, and any other state becomes 0.
                boolean targetState = checkbox.getState() == 0;

                // Both text checkboxes and read-then-agree items are merged so that
                // updateCheckedState sees every item, with nulls skipped.
                List<AgeAgreement.TextCheckbox> itemList = new ArrayList<>();
                if (mAgeAgreement.getTextCheckboxList() != null) itemList.addAll(mAgeAgreement.getTextCheckboxList());
                if (mAgeAgreement.getReadThenAgreeList() != null) itemList.addAll(mAgeAgreement.getReadThenAgreeList());

                List<AgeAgreement.TextCheckbox> updatedItems = AgeAgreement.TextCheckbox.updateCheckedState(itemList, checkbox, targetState ? 1 : 0);

                // The list is cleared and refilled in place rather than replaced, because the
                // adapter keeps a reference to this same mFlattenItems object.
                mFlattenItems.clear();
                mFlattenItems.addAll(AgeAgreement.TextCheckbox.flattenItems(updatedItems, 0));

                // Checked items count only when their id is not 0, while non-checkbox items always
                // count, so plain text entries are treated as accepted when mNeedCheckedIds is
                // compared.
                mCurrentCheckedIds.clear();
                for (AgeAgreement.TextCheckbox item : mFlattenItems) {
                    if (item.state == 1 && item.getId() != 0) {
                        mCurrentCheckedIds.add(item.getId());
                    }
                    if (!item.isCheckBox) {
                        mCurrentCheckedIds.add(item.getId());
                    }
                }

                // The refresh is posted to the main looper, so it runs after the current click has
                // been handled instead of from inside the adapter's own callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mRegisterCheckBoxAdapter.notifyDataSetChanged();
                    }
                });
                updateCreateAccountButtonState();
            }
        });
        mCheckboxRv.setLayoutManager(linearLayoutManager);
        mCheckboxRv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mCheckboxRv.setAdapter(mRegisterCheckBoxAdapter);
    }

    /**
     * Applies an updateKidAge result: it stores it, so isGuardianAdult can read it later, then
     * shows the agreement list on PASS or opens the challenge page on CHALLENGE; other or
     * unparseable statuses change nothing on screen.
     */
    private void handleKidUpdateResult(KidUpdateAge result) {
        if (result == null) {
            return;
        }
        // The result is stored before the status is checked, so an unknown status still replaces
        // the previous result.
        mKidUpdateAge = result;
        KidUpdateAge.Status status = KidUpdateAge.Status.fromString(result.getStatus());
        if (status == null) {
            return;
        }
        switch (status) {
            case PASS:
                showAgreementRecycleView();
                hideCountrySelectView();
                hideAllAgeViews();
                updateCreateAccountButtonState();
                break;
            case CHALLENGE:
                // A CHALLENGE without a URL does nothing, and the user stays on the current input.
                if (!TextUtils.isEmpty(mKidUpdateAge.getChallengeUrl())) {
                    List interceptors = new ArrayList<>();
                    // Closing the web view returns to checkAccountsAndLogin, the same path as the
                    // title's close icon.
                    interceptors.add(new CloseWebViewInterceptor(() -> {
                        LogUtil.logDebug("FragmentAgreementRegisterKid close webview");
                        RecordManager.getInstance().trackChallengeWebViewClose();
                        LoginCallbackPlatform.checkAccountsAndLogin(mActivity, FragmentAgreementRegisterKid.this);
                    }));
                    interceptors.add(new PageCommitVisibleInterceptor(url -> {
                        LogUtil.logDebug("FragmentAgreementRegisterKid commit visible: " + url);
                        RecordManager.getInstance().trackChallengePageVisible();
                    }));
                    // With no close URL this list stays empty and is still passed to the redirect
                    // interceptor.
                    List<String> closePatterns = new ArrayList<>();
                    if (!TextUtils.isEmpty(mKidUpdateAge.getChallengeCloseUrl())) {
                        closePatterns.add(mKidUpdateAge.getChallengeCloseUrl());
                    }
                    interceptors.add(new RedirectCloseInterceptor(closePatterns, url -> {
                        LogUtil.logDebug("FragmentAgreementRegisterKid redirect matched, close webview: " + url);
                        RecordManager.getInstance().trackChallengeRedirectClose();
                        LoginCallbackPlatform.checkAccountsAndLogin(mActivity, FragmentAgreementRegisterKid.this);
                    }));
                    // The page opens with all three interceptors, so closing it and a matching
                    // redirect both lead back to checkAccountsAndLogin.
                    WebViewProxyActivity.openUrl(mActivity, mKidUpdateAge.getChallengeUrl(), true, interceptors);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Skipped when the picker or mAgeAgreement is null; it shows five rows and takes its default
     * and minimum dates from the same yyyyMMdd fields that resetAgeInputState reads.
     */
    private void initBirthdaySelector() {
        if (mDatePickerView != null && mAgeAgreement != null) {
            mDatePickerView.setMaxVisibleCount(5);
            mDatePickerView.setTitle(ResourceHelper.getString(mActivity, "global_lib_date_picker_hint"));

            String defaultDate = mAgeAgreement.getDefaultDateV2();
            String minDate = mAgeAgreement.getMinDateV2();
            mDatePickerView.setDate(
                    TextUtils.isEmpty(defaultDate) ? null : DateUtil.parseCalendar(defaultDate, "yyyyMMdd")
            );
            mDatePickerView.setMinDate(
                    TextUtils.isEmpty(minDate) ? null : DateUtil.parseCalendar(minDate, "yyyyMMdd")
            );
        }
    }

    /**
     * Unlike the other init methods this has no null check, so the seek bar view must be bound
     * before onInitView calls it.
     */
    private void initSeekBar() {
        mAgeSeekBar.setTitle(ResourceHelper.getString(mActivity, "global_lib_seekbar_hint"));
    }

    /**
     * Gives the age-range view its first list of ranges and its title and hint; onAgeInputRendered
     * can later replace the list.
     */
    private void initAgeScope() {
        if (mAgeScopeView == null) return;
        
        mAgeScopeView.setItems(mAgeItems);
        
        mAgeScopeView.setTitle(ResourceHelper.getString(mActivity, "global_lib_agreement_age_scope_title"));
        mAgeScopeView.setHint(ResourceHelper.getString(mActivity, "global_lib_agreement_age_scope_hint"));
    }

    private void demoTest() {
        try {
            mLoginBean = JsonUtils.fromJson(
                    FileUtils.readFile(mActivity.getAssets().open("user.json")),
                    LoginBean.class
            );

            if (mLoginBean != null && mLoginBean.getUserPrivacyMap() != null) {
                updateAgeAgreementData(mLoginBean.getUserPrivacyMap().getAgeAgreement());
                if (mLoginBean.getUserPrivacyMap().getAgeAgreement().getCountryList() != null) {
                    mCountryList.addAll(mLoginBean.getUserPrivacyMap().getAgeAgreement().getCountryList());
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Collects the country and age answer, logs it, and then either submits it at once or asks the
     * user to confirm the age first.
     */
    @Override
    protected void handleConfirm(AgeInputDelegate delegate) {
        // The country code stays an empty string when no country or code is set.
        String countryCode = "";
        if (mAgeAgreement.getCurrentCountry() != null
                && mAgeAgreement.getCurrentCountry().getCountryCode() != null) {
            countryCode = mAgeAgreement.getCurrentCountry().getCountryCode();
        }
        // countryType is the country's numeric type as text, for example "3" for the age-range
        // input, or empty when unset.
        String countryType = "";
        if (mAgeAgreement.getCurrentCountry() != null && mAgeAgreement.getCurrentCountry().getType() != null) {
            countryType = String.valueOf(mAgeAgreement.getCurrentCountry().getType());
        }
        String ageNumString = "";
        if (delegate != null) {
            ageNumString = delegate.getAge();
        }
        RecordManager.getInstance().trackAgeConfirmClick(countryCode, countryType, ageNumString);

        // body params
        Map<String, String> params = new HashMap<>();
        params.put("type", "5");
        params.put("countryCode", countryCode);

        // Delegate params are added after type and countryCode, so a delegate key with the same
        // name replaces those values.
        Map<String, String> delegateParams = delegate != null ? delegate.getParams() : new HashMap<>();
        params.putAll(delegateParams);

        // The check uses the picker's own selection, not mAgeAgreement, and it runs after the
        // click was already logged, so a missing country logs the click and then only shows an
        // alert.
        if (mCountrySelectView.getCurrentCountry() == null) {
            new GlobalAlertDialog.Builder(mActivity)
                    .setMessage(ResourceHelper.getString(mActivity, "global_lib_agreement_select_country"))
                    .setPositiveButton(ResourceHelper.getString(mActivity, "global_lib_alert_ok"), null)
                    .build()
                    .show();
            return;
        }

        // Without an age delegate (country-only or checkbox types) a fixed birthDate value is
        // added and the update is sent without a confirm dialog.
        if (delegate == null) {
            params.put("birthDate", "10000101");
            updateAge(params);
        } else {
            RecordManager.getInstance().trackAgeConfirmDialogShow(countryCode, countryType);
            // Example: confirm text "You are * years old" with age "12" becomes "You are 12 years
            // old", and the span covers indexes 8 to 10.
            String message = mLoginBean.getConfirmAgeContent().replace("*", delegate.getAge());
            SpannableString spannableString = new SpannableString(message);
            // indexOf finds the first occurrence, so if the same digits appear earlier in the text
            // the highlight lands there; when they are absent, startIndex is -1 and no span is
            // set.
            int startIndex = message.indexOf(delegate.getAge());
            int endIndex = startIndex + delegate.getAge().length();
            if (startIndex >= 0) {
                spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startIndex, endIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(DrawableUtils.getColor(mActivity, "global_common_red_primary")), startIndex, endIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            new GlobalAlertDialog.Builder(mActivity)
                    .setTitle(mLoginBean.getConfirmAgeTitle())
                    .setMessage(spannableString)
                    .setPositiveButton(ResourceHelper.getString(mActivity, "global_lib_alert_ok"), view -> {
                        // The update is sent only after the user presses OK; Cancel just logs and
                        // leaves the inputs as they are.
                        FragmentAgreementRegisterKid.this.updateAge(params);
                        RecordManager.getInstance().trackAgeConfirmDialogOk();
                    })
                    .setNegativeButton(ResourceHelper.getString(mActivity, "global_lib_cancel"), view -> {
                        RecordManager.getInstance().trackAgeConfirmDialogCancel();
                    })
                    .build()
                    .show();
        }
    }

    /**
     * Sends the age answer with the login credentials and turns the reply into the next screen
     * state.
     */
    private void updateAge(Map<String, String> params) {
        AccountApi.updateKidAge(
                mActivity,
                mLoginBean.getUid(),
                mLoginBean.getToken(),
                mLoginBean.getTicket(),
                params,
                new UIObserver<KidUpdateAge>(mActivity) {
                    @Override
                    protected void onSuccess(KidUpdateAge result) {
                        RecordManager.getInstance().trackKidUpdateAgeSuccess();
                        // The result is logged as "1" when the status parses to PASS and "0" for
                        // any other status.
                        RecordManager.getInstance().trackKidUpdateAgeResult(KidUpdateAge.Status.fromString(result.getStatus()) == KidUpdateAge.Status.PASS ? "1" : "0");
                        // This dereferences getCurrentCountry without a check, so a current
                        // country must still be set when the reply arrives.
                        if (mAgeAgreement.getCurrentCountry().getShouldDisplayAgeGate() == 1) {
                            RecordManager.getInstance().trackAgeGateSubmitSuccess(mAgeAgreement.getCurrentCountry().getCountryCode(),
                                    String.valueOf(mAgeAgreement.getCurrentCountry().getType()));
                        } else {
                            RecordManager.getInstance().trackNoAgeGateSubmitSuccess();
                        }

                        // The input type is derived again from the current country; with no
                        // delegate (no age gate or country-only) the page goes straight to the
                        // agreement list, and mKidUpdateAge is not updated.
                        int type = getCurrentAgeInputType();
                        AgeInputDelegate delegate = createAgeInputDelegate(type);
                        if (delegate == null) {
                            showAgreementRecycleView();
                            hideCountrySelectView();
                            hideAllAgeViews();
                            updateCreateAccountButtonState();
                        } else {
                            // Only age-input types reach handleKidUpdateResult, where PASS shows
                            // the list and CHALLENGE opens the web page.
                            handleKidUpdateResult(result);
                        }
                    }

                    @Override
                    protected String setTag() {
                        return FragmentAgreementRegisterKid.this.mActivity.toString();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        LogUtil.logError("---UIObserver---   kidUpdateAge fail: code:" + code + "  errorMsg:" + errorMsg);
                        if(code == -1){
                            ToastUtil.showShort(ResourceHelper.getString(FragmentAgreementRegisterKid.this.mActivity, "global_lib_warm_prompt_hint"));
                        }
                    }
                }
        );
    }

    /**
     * containsAll is true for an empty mNeedCheckedIds, so with no required items the privacy
     * button is enabled at once.
     */
    private void updateCreateAccountButtonState() {
        mConfirmBtnPrivacy.setEnabled(mCurrentCheckedIds.containsAll(mNeedCheckedIds));
    }

    @Override
    protected AgeInputDelegate createAgeInputDelegate(int ageInputType) {
        switch (ageInputType) {
            case TYPE_AGE_SCOPE:
                return new KidAgeScopeDelegate(mAgeScopeView);
            case TYPE_DATE_PICKER:
                return new BirthdayAgeDelegate(mDatePickerView);
            case TYPE_SEEKBAR:
                return new SeekBarAgeDelegate(mAgeSeekBar);
            case TYPE_SINGLE_CHECKBOX_WITH_COUNTRY:
            case TYPE_SINGLE_CHECKBOX:
            case TYPE_ONLY_COUNTRY:
            default:
                return null;
        }
    }

    @Override
    protected void onInitView() {
        // The parent setup runs first, and the order below matters: every view is configured
        // before initFirstView chooses what is visible.
        super.onInitView();
        String countryCode = mAgeAgreement.getCurrentCountry() == null
                ? "" : mAgeAgreement.getCurrentCountry().getCountryCode();
        // When a country exists but its type is null, String.valueOf gives the text "null" for the
        // page-show log.
        String countryType = mAgeAgreement.getCurrentCountry() == null
                ? "" : String.valueOf(mAgeAgreement.getCurrentCountry().getType());
        RecordManager.getInstance().trackAgreementPageShow(countryCode, countryType);
        initTitle();
        initCountrySelect();
        initBirthdaySelector();
        initSeekBar();
        initAgeScope();
        initAgreementRecycle();
        initConfirmBtn();
        initFirstView();
    }

    @Override
    protected List<BaseLanguageFragment.HotTextBinding> provideHotTextBindings() {
        List<BaseLanguageFragment.HotTextBinding> bindings = new ArrayList<>();
        TextView hintTextView = mCountrySelectView == null ? null : mCountrySelectView.getHintTextView();
        bindings.add(BaseLanguageFragment.HotTextBinding.text(hintTextView, "global_lib_register_country"));
        bindings.add(BaseLanguageFragment.HotTextBinding.text(mConfirmBtn, "global_lib_create_account"));
        bindings.add(BaseLanguageFragment.HotTextBinding.text(mTitleAgreement, "global_lib_agreement_title"));
        return bindings;
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_agreement_register_kid";
    }
}
