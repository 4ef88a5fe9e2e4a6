/*
 * Base fragment for a registration screen that asks for an age and a set of agreement checkboxes.
 * onInitData reads a LoginBean from the arguments, flattens its age agreement into checkbox items
 * and sets of required and checked ids, and copies its country list. Subclasses draw an age input
 * for the current country's type and supply a matching AgeInputDelegate; onConfirmClicked
 * validates through that delegate before calling handleConfirm. Choosing another country calls the
 * privacy API, then applyAgeAgreement rebuilds the data before re-rendering. Two anchored list
 * popups let the user pick an age scope or search and pick a country.
 */
package com.wellevia.global.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.DateUtil;
import com.wellevia.global.base.utils.DensityUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.adapter.RegisterAgreementAdapter;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.user_privacy.AgeAgreement;
import com.wellevia.global.core.bean.user_privacy.UserPrivacyMap;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.ui.view.AgeScopeView;
import com.wellevia.global.core.ui.view.AgeSeekBarView;
import com.wellevia.global.core.ui.view.DatePickerView;
import com.wellevia.global.core.ui.view.GlobalAlertDialog;
import com.wellevia.global.core.utils.BaseAnchorListPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class FragmentAgreementRegisterBase extends BaseLanguageFragment {
    public static final String AGREEMENT_LOGIN_DATA = "agreement_login_data";
    protected LoginBean mLoginBean;
    protected AgeAgreement mAgeAgreement;

    /**
     * Rebuilt by updateAgeAgreementData: items from the text checkbox list come first, then
     * read-then-agree items, all flattened into one list.
     */
    protected List<AgeAgreement.TextCheckbox> mFlattenItems = new ArrayList<>();
    protected List<AgeAgreement.AgeScope> mAgeItems = new ArrayList<>();
    /**
     * Ids that must all be in mCurrentCheckedIds before isConfirmEnabled returns true: items with
     * needCheck == 1 plus every non-checkbox item.
     */
    protected Set<Integer> mNeedCheckedIds = new HashSet<>();
    /**
     * Ids treated as checked; updateAgeAgreementData clears it and seeds it with every
     * non-checkbox item.
     */
    protected Set<Integer> mCurrentCheckedIds = new HashSet<>();
    protected List<AgeAgreement.Country> mCountryList = new ArrayList<>();

    protected abstract void renderAgeInputByType(int type);

    protected abstract void handleConfirm(AgeInputDelegate delegate);

    protected abstract void resetAgeInputState();

    protected abstract AgeInputDelegate createAgeInputDelegate(int type);

    /**
     * One implementation per age input kind: isValid gates confirmation, and getParams supplies
     * the request fields under "age", "ageScopeId" or "birthDate", or none.
     */
    public interface AgeInputDelegate {
        boolean isAvailable();

        boolean isValid();

        String getAge();

        Map<String, String> getParams();
    }

    @Override
    protected void onInitData() {
        // Without arguments nothing loads and mAgeAgreement stays null, so getAgeInputDelegate
        // returns null and onConfirmClicked passes null to handleConfirm.
        if (getArguments() == null) return;
        mLoginBean = getArguments().getParcelable(AGREEMENT_LOGIN_DATA);
        if (mLoginBean != null && mLoginBean.getUserPrivacyMap() != null) {
            updateAgeAgreementData(mLoginBean.getUserPrivacyMap().getAgeAgreement());
            // updateAgeAgreementData has already dereferenced the age agreement, so it must be
            // non-null whenever the privacy map is present.
            if (mLoginBean.getUserPrivacyMap().getAgeAgreement().getCountryList() != null) {
                mCountryList.addAll(mLoginBean.getUserPrivacyMap().getAgeAgreement().getCountryList());
            }
        }
    }

    protected final AgeInputDelegate getAgeInputDelegate() {
        if (mAgeAgreement == null) {
            return null;
        }
        // getCurrentAgeInputType dereferences mAgeAgreement, which the check above guarantees is
        // set.
        return createAgeInputDelegate(getCurrentAgeInputType());
    }

    /**
     * There is no null check here, so the agreement and its current country must exist;
     * renderAgeInputState also relies on this.
     */
    protected int getCurrentAgeInputType() {
        return mAgeAgreement.getCurrentCountry().getType();
    }

    protected final void onConfirmClicked() {
        AgeInputDelegate inputDelegate = getAgeInputDelegate();
        // A null delegate (no agreement loaded) goes straight to handleConfirm; with a delegate,
        // invalid input shows the age dialog instead.
        if (inputDelegate == null || inputDelegate.isValid()) {
            handleConfirm(inputDelegate);
        } else {
            showInValidAgeDialog();
        }
    }

    protected final void requestUserAgeAgreementForCountry(AgeAgreement.Country country) {
        if (mActivity == null || country == null) {
            return;
        }

        // Captured outside the anonymous observer so that error logs name the concrete subclass.
        final String ownerTag = this.getClass().getSimpleName();
        AccountApi.getUserPrivacy(mActivity, country.getCountryCode(), country.getCountryName(), new UIObserver<UserPrivacyMap>(mActivity) {
            @Override
            protected void onSuccess(UserPrivacyMap userPrivacyMap) {
                // The returned agreement replaces all flattened items and checked state and the UI
                // is re-rendered; afterwards the chosen country code and the returned type are
                // recorded.
                applyAgeAgreement(userPrivacyMap.getAgeAgreement());
                AgeAgreement.CurrentCountry currentCountry = userPrivacyMap.getAgeAgreement().getCurrentCountry();
                RecordManager.getInstance().recordAgeType(country.getCountryCode(), String.valueOf(currentCountry.getType()));
            }

            @Override
            protected void onError(int code, String errorMsg) {
                LogUtil.logError(ownerTag + " code : " + code + " errorMsg : " + errorMsg);
                // Only code -1 offers a retry; any other error is only logged.
                if (code == -1) {
                    showCountryAgreementRetryDialog(country);
                }
            }

            @Override
            protected String setTag() {
                return FragmentAgreementRegisterBase.this.mActivity.toString();
            }
        });
    }

    private void showCountryAgreementRetryDialog(AgeAgreement.Country country) {
        if (mActivity == null || country == null) {
            return;
        }

        new GlobalAlertDialog.Builder(mActivity)
                .setMessage(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"))
                .setPositiveButton(ResourceHelper.getString(mActivity, "global_lib_retry"), view -> {
                    // Retry reissues the same request, and another -1 failure opens a new dialog,
                    // so the loop lasts until success or cancel.
                    requestUserAgeAgreementForCountry(country);
                })
                .setNegativeButton(ResourceHelper.getString(mActivity, "global_lib_cancel"), null)
                .build().show();
    }

    protected void showInValidAgeDialog() {
        new GlobalAlertDialog.Builder(mActivity)
                .setMessage(ResourceHelper.getString(mActivity, "global_lib_agreement_correct_age"))
                .setPositiveButton(ResourceHelper.getString(mActivity, "global_lib_alert_ok"), null)
                .build()
                .show();
    }

    /**
     * Data must be updated first because rendering reads the current country's type from
     * mAgeAgreement.
     */
    protected final void applyAgeAgreement(AgeAgreement ageAgreement) {
        updateAgeAgreementData(ageAgreement);
        renderAgeAgreementUI();
    }

    protected final void renderAgeAgreementUI() {
        // Order: reset the input, render it for the current type, then the age hook, then the
        // agreement-list hook.
        renderAgeInputState();
        onAgeInputRendered();
        onAgreementListRendered();
    }

    protected final void renderAgeInputState() {
        resetAgeInputState();
        renderAgeInputByType(getCurrentAgeInputType());
    }

    protected void onAgeInputRendered() {
        // Subclass can update age-dependent UI.
    }

    protected void onAgreementListRendered() {
        // Subclass can update agreement area UI.
    }

    /**
     * Example: required {1, 3} and checked {1, 2, 3} gives true; required {1, 4} gives false; an
     * empty required set always gives true.
     */
    protected final boolean isConfirmEnabled() {
        return mCurrentCheckedIds.containsAll(mNeedCheckedIds);
    }

    /**
     * ageAgreement must be non-null. Both id sets are cleared, so earlier checks are lost.
     * mAgeItems is replaced only when a scope list is present, so a response without scopes keeps
     * the previous scope items.
     */
    public void updateAgeAgreementData(AgeAgreement ageAgreement) {
        mAgeAgreement = ageAgreement;
        mFlattenItems.clear();
        List<AgeAgreement.TextCheckbox> checkBoxTemp = new ArrayList<>();
        if (mAgeAgreement.getTextCheckboxList() != null) {
            // Text checkbox items get the flag true and read-then-agree items get false before the
            // two lists are combined.
            checkBoxTemp.addAll(AgeAgreement.TextCheckbox.updateCheckBoxVisibility(mAgeAgreement.getTextCheckboxList(), true));
        }

        if (mAgeAgreement.getReadThenAgreeList() != null) {
            checkBoxTemp.addAll(AgeAgreement.TextCheckbox.updateCheckBoxVisibility(mAgeAgreement.getReadThenAgreeList(), false));
        }

        List<AgeAgreement.TextCheckbox> flattenItems = AgeAgreement.TextCheckbox.flattenItems(checkBoxTemp, 0);
        mFlattenItems.addAll(flattenItems);

        // 更新年龄组件和选项
        if (mAgeAgreement.getAgeScopeList() != null) {
            mAgeItems.clear();
            mAgeItems.addAll(mAgeAgreement.getAgeScopeList());
        }

        mNeedCheckedIds.clear();
        mCurrentCheckedIds.clear();
        for (AgeAgreement.TextCheckbox item : mFlattenItems) {
            if (item.needCheck == 1) {
                mNeedCheckedIds.add(item.getId());
            }
            // Non-checkbox items count as both required and already checked, so they never block
            // confirmation.
            if (!item.isCheckBox) {
                mCurrentCheckedIds.add(item.getId());
                mNeedCheckedIds.add(item.getId());
            }
        }
    }

    /**
     * Free-text age: valid only for a whole number from 1 to 99, so "0" and "100" fail, "45"
     * passes, and "abc" fails through the caught NumberFormatException.
     */
    protected static class AgeEditorDelegate implements AgeInputDelegate {
        private final EditText ageEdit;

        AgeEditorDelegate(EditText ageEdit) {
            this.ageEdit = ageEdit;
        }

        @Override
        public boolean isAvailable() {
            return false;
        }

        @Override
        public boolean isValid() {
            if (ageEdit == null || TextUtils.isEmpty(ageEdit.getText())) {
                return false;
            }
            try {
                int age = Integer.parseInt(ageEdit.getText().toString());
                return age >= 1 && age <= 99;
            } catch (NumberFormatException e) {
                return false;
            }
        }

        @Override
        public String getAge() {
            // getAge and getParams read the editor without a null check, so they need a non-null
            // editor; the raw text is sent unparsed.
            return ageEdit.getText().toString();
        }

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("age", ageEdit.getText().toString());
            return params;
        }
    }

    /**
     * Fixed scope id chosen elsewhere: valid only when positive; it sends the id as a string and
     * reports an empty age.
     */
    protected static class AgeScopeDelegate implements AgeInputDelegate {
        private final int ageScopeId;

        AgeScopeDelegate(int ageScopeId) {
            this.ageScopeId = ageScopeId;
        }

        @Override
        public boolean isAvailable() {
            return false;
        }

        @Override
        public boolean isValid() {
            return ageScopeId > 0;
        }

        @Override
        public String getAge() {
            return "";
        }

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("ageScopeId", String.valueOf(ageScopeId));
            return params;
        }
    }

    /**
     * Reads the view's selection on every call; with nothing selected, isValid is false and
     * ageScopeId is sent as an empty string.
     */
    protected static class KidAgeScopeDelegate implements AgeInputDelegate {
        private AgeScopeView mAgeScopeView;

        KidAgeScopeDelegate(AgeScopeView ageScopeView) {
            this.mAgeScopeView = ageScopeView;
        }

        @Override
        public boolean isAvailable() {
            return true;
        }

        @Override
        public boolean isValid() {
            return mAgeScopeView.getSelectedAgeScope() != null;
        }

        @Override
        public String getAge() {
            return mAgeScopeView.getSelectedAgeScope() == null ? "" : mAgeScopeView.getSelectedAgeScope().getContent();
        }

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("ageScopeId", mAgeScopeView.getSelectedAgeScope() == null ? "" : String.valueOf(mAgeScopeView.getSelectedAgeScope().getId()));
            return params;
        }
    }

    /**
     * Always valid and adds no parameters, so confirmation proceeds with no age data.
     */
    public static class NoAgeDelegate implements AgeInputDelegate {
        @Override
        public boolean isAvailable() {
            return true;
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public String getAge() {
            return "";
        }

        @Override
        public Map<String, String> getParams() {
            return new HashMap<>();
        }
    }

    /**
     * Valid when the bar's value is above 0; the age is sent as its decimal string under "age".
     */
    public static class SeekBarAgeDelegate implements AgeInputDelegate {
        private final AgeSeekBarView seekBar;

        public SeekBarAgeDelegate(AgeSeekBarView seekBar) {
            this.seekBar = seekBar;
        }

        @Override
        public boolean isAvailable() {
            return seekBar != null;
        }

        @Override
        public boolean isValid() {
            return seekBar.getCurrentValue() > 0;
        }

        @Override
        public String getAge() {
            return String.valueOf(seekBar.getCurrentValue());
        }

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("age", getAge());
            return params;
        }
    }

    /**
     * Valid when a date is set and its computed age is above 0; getParams sends the raw date
     * string under "birthDate", while getAge returns the computed age.
     */
    public static class BirthdayAgeDelegate implements AgeInputDelegate {
        private final DatePickerView datePickerView;

        public BirthdayAgeDelegate(DatePickerView datePickerView) {
            this.datePickerView = datePickerView;
        }

        @Override
        public boolean isAvailable() {
            return datePickerView != null;
        }

        @Override
        public boolean isValid() {
            String date = datePickerView.getDate();
            return !TextUtils.isEmpty(date) && DateUtil.calculateAge(date) > 0;
        }

        @Override
        public String getAge() {
            return String.valueOf(DateUtil.calculateAge(datePickerView.getDate()));
        }

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("birthDate", datePickerView.getDate());
            return params;
        }
    }

    /**
     * 选择年龄范围弹窗
     */
    public static class AgeScopePopup extends BaseAnchorListPopup {
        private final RegisterAgreementAdapter mAdapter;
        private List<AgeAgreement.AgeScope> mAgeScopes;

        public interface Callback {
            void onAgeScopeSelected(AgeAgreement.AgeScope ageScope);
        }

        /**
         * ageScopes must be non-null because size() is called on it; it is copied into a list that
         * the adapter shares. A selection notifies the callback, then dismisses the popup.
         */
        public AgeScopePopup(Context context, List<AgeAgreement.AgeScope> ageScopes, Callback callback) {
            super(context,
                    ResourceHelper.getLayoutId(context, "global_popupwindow_register_agreement"),
                    ResourceHelper.getViewId(context, "rv_register_agreement"));
            // The row count is passed with a cap of five visible rows.
            setMaxVisibleCount(5); // 默认显示5行，剩余滑动
            setDataSize(ageScopes.size());
            mAgeScopes = new ArrayList<>(ageScopes);
            mAdapter = RegisterAgreementAdapter.createAgeScopeAdapter(context, mAgeScopes);
            mAdapter.setAgeScopeListener(ageScope -> {
                if (callback != null) {
                    callback.onAgeScopeSelected(ageScope);
                }
                dismiss();
            });
            mRecyclerView.setAdapter(mAdapter);
        }

        /**
         * Null clears the list; the list is changed in place because the adapter holds the same
         * instance, then notified.
         */
        public void updateData(List<AgeAgreement.AgeScope> newData) {
            mAgeScopes.clear();
            if (newData != null) {
                mAgeScopes.addAll(newData);
            }
            setDataSize(mAgeScopes.size());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 选择国家弹窗
     */
    public static class CountrySelectPopup extends BaseAnchorListPopup {
        private final RegisterAgreementAdapter mAdapter;
        /**
         * Unfiltered copy of the countries; search results are always drawn from it.
         */
        private final List<AgeAgreement.Country> mAllCountries;
        /**
         * Filtered view shared with the adapter, changed in place by filterCountries.
         */
        private final List<AgeAgreement.Country> mWorkingCountries;
        private EditText mSearchEdit;
        private boolean mSearchEnabled = true;
        private Drawable mSearchDrawable;
        private Drawable mClearDrawable;

        public interface Callback {
            void onCountrySelected(AgeAgreement.Country country);
        }

        public CountrySelectPopup(Context context, List<AgeAgreement.Country> countries, Callback callback) {
            this(context, countries, callback, true);
        }

        public CountrySelectPopup(Context context, List<AgeAgreement.Country> countries, Callback callback, boolean searchEnabled) {
            super(context,
                    ResourceHelper.getLayoutId(context, "global_popupwindow_register_agreement"),
                    ResourceHelper.getViewId(context, "rv_register_agreement"));
            setMaxVisibleCount(6); // 默认显示6行，剩余是滑动

            // A null list becomes empty; copying keeps later filtering from touching the caller's
            // list.
            mAllCountries = new ArrayList<>(countries == null ? new ArrayList<>() : countries);
            mWorkingCountries = new ArrayList<>(mAllCountries);
            setDataSize(mWorkingCountries.size());

            mAdapter = RegisterAgreementAdapter.createCountryAdapter(context, mWorkingCountries);
            mAdapter.setCountryListener(country -> {
                if (callback != null) {
                    callback.onCountrySelected(country);
                }
                dismiss();
            });
            mRecyclerView.setAdapter(mAdapter);

            mSearchEnabled = searchEnabled;
            // The search box may be missing from the layout; initSearchEdit and setSearchEnabled
            // skip their work when it is null.
            mSearchEdit = mContentView.findViewById(ResourceHelper.getViewId(context, "edit_query"));
            initSearchEdit(context);
            setSearchEnabled(mSearchEnabled);
        }

        /**
         * Trimmed, case-insensitive substring match on name or code; " FR " becomes "fr" and
         * matches code "FR" or any name containing "fr". Empty input restores all countries.
         */
        private void filterCountries(String keyword) {
            String filter = keyword == null ? "" : keyword.trim().toLowerCase();
            mWorkingCountries.clear();

            if (TextUtils.isEmpty(filter)) {
                mWorkingCountries.addAll(mAllCountries);
            } else {
                for (AgeAgreement.Country country : mAllCountries) {
                    String countryName = country.getCountryName() == null ? "" : country.getCountryName().toLowerCase();
                    String countryCode = country.getCountryCode() == null ? "" : country.getCountryCode().toLowerCase();
                    if (countryName.contains(filter) || countryCode.contains(filter)) {
                        mWorkingCountries.add(country);
                    }
                }
            }

            setDataSize(mWorkingCountries.size());
            mAdapter.notifyDataSetChanged();
        }

        private void initSearchEdit(Context context) {
            if (mSearchEdit == null) {
                return;
            }

            // Bounds are set to the intrinsic size because setCompoundDrawables draws only
            // drawables that already have bounds.
            mSearchDrawable = mSearchEdit.getContext().getDrawable(ResourceHelper.getDrawableId(context,"global_common_search"));
            if (mSearchDrawable != null) {
                mSearchDrawable.setBounds(0, 0, mSearchDrawable.getIntrinsicWidth(), mSearchDrawable.getIntrinsicHeight());
            }
            mClearDrawable = mSearchEdit.getContext().getDrawable(ResourceHelper.getDrawableId(context,"global_common_close"));
            if (mClearDrawable != null) {
                mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
            }

            mSearchEdit.setCompoundDrawables(mSearchDrawable, null, mClearDrawable, null);
            mSearchEdit.setCompoundDrawablePadding(DensityUtil.dp2px(8.0F));

            mSearchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String keyword = editable == null ? "" : editable.toString();
                    filterCountries(keyword);
                    // The clear icon appears only while there is text, which the touch handler
                    // below depends on.
                    mSearchEdit.setCompoundDrawables(mSearchDrawable, null, TextUtils.isEmpty(keyword) ? null : mClearDrawable, null);
                }
            });

            // Tapping the clear icon at the right end empties the search text
            mSearchEdit.setOnTouchListener((v, event) -> {
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                // Index 2 is the right-hand drawable in the left, top, right, bottom array.
                Drawable rightDrawable = mSearchEdit.getCompoundDrawables()[2];
                if (rightDrawable == null) {
                    return false;
                }

                // Example: width 600, right padding 24, icon width 48 and drawable padding 16 give
                // 512, so taps at x of 512 or more clear the text.
                int iconStart = mSearchEdit.getWidth() - mSearchEdit.getPaddingRight() - rightDrawable.getBounds().width() - mSearchEdit.getCompoundDrawablePadding();
                if (event.getX() >= iconStart) {
                    mSearchEdit.setText("");
                    mSearchEdit.requestFocus();
                    // Consuming the touch keeps the EditText from treating the tap as ordinary
                    // text input.
                    return true;
                }
                return false;
            });
        }

        public void setSearchEnabled(boolean enabled) {
            mSearchEnabled = enabled;
            if (mSearchEdit != null) {
                mSearchEdit.setVisibility(enabled ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void show(View anchorView) {
            // Clearing the text fires the watcher, so every opening starts with the full country
            // list.
            if (mSearchEnabled) {
                mSearchEdit.setText("");
            }
            super.show(anchorView);
        }
    }
}
