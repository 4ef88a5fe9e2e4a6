/*
 * A field that opens a country-list popup. Tapping the selector, or the whole view if the layout
 * has no selector, logs the click, lets an optional callback cancel, and then shows the popup. The
 * popup is built lazily from the current list and callback. setItems and
 * setOnCountrySelectedCallback discard it so that the next show rebuilds it. A pick stores the
 * country and passes it to the selection callback.
 */
package com.wellevia.global.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.core.bean.user_privacy.AgeAgreement;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.ui.FragmentAgreementRegisterBase;

import java.util.ArrayList;
import java.util.List;

public class CountrySelectView extends ConstraintLayout {

    public interface OnBeforeShowPopupCallback {
        /**
         * @return true 继续执行, false 中断执行
         */
        boolean onBeforeShow();
    }

    private TextView tvCountryCurrentSelect;
    private TextView tvCountrySelectHint;
    private ConstraintLayout viewCountrySelector;

    private final List<AgeAgreement.Country> mCountryItems = new ArrayList<>();

    /**
     * Set by a popup pick or by setCurrentCountry. It stays null until one of them runs.
     */
    private AgeAgreement.Country mCurrentCountry;

    private FragmentAgreementRegisterBase.CountrySelectPopup mPopup;

    private FragmentAgreementRegisterBase.CountrySelectPopup.Callback mCallback;
    private OnBeforeShowPopupCallback mBeforeShowCallback;

    public CountrySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void ensurePopup() {
        if (mPopup != null) {
            return;
        }
        // The pick is stored only when a selection callback exists. Without one, a tap on a row
        // changes nothing here.
        mPopup = new FragmentAgreementRegisterBase.CountrySelectPopup(getContext(), mCountryItems, item -> {
            if (mCallback != null) {
                mCurrentCountry = item;
                mCallback.onCountrySelected(item);
            }
        });
    }

    private void init() {
        inflate(getContext(), ResourceHelper.getLayoutId(getContext(), "global_agreement_country"), this);

        viewCountrySelector = findViewById(ResourceHelper.getViewId(getContext(), "global_country_selector"));
        tvCountryCurrentSelect = findViewById(ResourceHelper.getViewId(getContext(), "global_country_current_select"));
        tvCountrySelectHint = findViewById(ResourceHelper.getViewId(getContext(), "global_country_select_hint"));

        OnClickListener showPopup = v -> {
            // The click is recorded even when the before-show callback then cancels the popup.
            RecordManager.getInstance().recordCountrySelectorClick();

            // A false return from the callback stops the popup from opening. With no callback set,
            // the popup always opens.
            if (mBeforeShowCallback != null && !mBeforeShowCallback.onBeforeShow()) {
                return;
            }

            ensurePopup();

            if (mPopup != null) {
                // Anchors the popup to the selector container when the layout provides one, and to
                // the whole view otherwise.
                mPopup.show(viewCountrySelector != null ? viewCountrySelector : CountrySelectView.this);
            }
        };

        if (viewCountrySelector != null) {
            viewCountrySelector.setOnClickListener(showPopup);
        } else {
            setOnClickListener(showPopup);
        }
    }

    public AgeAgreement.Country getCurrentCountry() {
        return mCurrentCountry;
    }

    public TextView getHintTextView() {
        return tvCountrySelectHint;
    }

    public void setCurrentCountry(AgeAgreement.Country country) {
        // A null country shows the localized "select country" prompt string instead of a name.
        tvCountryCurrentSelect.setText(country != null ? country.getCountryName() :
                ResourceHelper.getString(getContext(), "global_lib_agreement_select_country"));
        mCurrentCountry = country;
    }

    public void setItems(List<AgeAgreement.Country> items) {
        mCountryItems.clear();
        if (items != null) {
            mCountryItems.addAll(items);
        }
        // Dropping the popup makes the next show build a new one from the refilled list.
        mPopup = null;
    }

    public void setOnBeforeShowPopupCallback(OnBeforeShowPopupCallback callback) {
        this.mBeforeShowCallback = callback;
    }

    public void setOnCountrySelectedCallback(FragmentAgreementRegisterBase.CountrySelectPopup.Callback callback) {
        this.mCallback = callback;
        // Rebuilding is needed because the callback is captured when the popup is created.
        this.mPopup = null;
    }

    public void showPopupWindow() {
        // This path opens the popup directly, with no click recording and no before-show check.
        if (mPopup == null) {
            ensurePopup();
        }
        if (mPopup != null) {
            mPopup.show(viewCountrySelector != null ? viewCountrySelector : this);
        }
    }
}
