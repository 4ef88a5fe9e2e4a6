/*
 * Shows a selectable list of countries with dialling codes and returns the chosen code to the
 * previous screen. onInitView and the two retry controls all load the list through getCountryCode,
 * which asks AccountApi for it. A successful result is cached through JsonFileManager and bound to
 * the RecyclerView by initRecycleCountry. When the request fails, the cached copy is loaded
 * instead, and the error view replaces the list only when that read fails or returns null. Tapping
 * a row hands the code back under the "country_code" key via goBack.
 */
package com.wellevia.global.core.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ActivityUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.adapter.CountryCodeAdapter;
import com.wellevia.global.core.bean.CountryCodeBean;
import com.wellevia.global.core.manager.JsonFileManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.ui.view.LoadErrorView;
import com.wellevia.global.core.utils.FileCacheUtils;

import java.util.Collections;
import java.util.List;

/**
 * 选择国家地区列表
 */
public class FragmentPhoneCountry extends BaseLanguageFragment {

	private boolean mIsLogin;
	@ViewMapping(str_ID = "global_phone_country_layout", type = "id")
	View mRootLayout;
	@ViewMapping(str_ID = "global_nav_bar_phone_country", type = "id")
	SdkHeadTitleView mGlobalNavBarPhoneCountry;
	@ViewMapping(str_ID = "global_recycle_phone_country", type = "id")
	RecyclerView mGlobalRecyclePhoneCountry;
	@ViewMapping(str_ID = "global_warm_net_retry", type = "id")
	Button mGlobalWarmNetRetry;
	@ViewMapping(str_ID = "global_phone_country_error", type = "id")
	LoadErrorView mGlobalWarmNetError;

	/**
	 * Rows shown by the adapter; reassigned on every load, and the same list object is given to
	 * the adapter so click positions index straight into it.
	 */
	private List<CountryCodeBean.CountryCode> mCountryCodes;

	@Override
	protected String getLayoutId() {
		// A true mIsLogin selects Theme_Global_Login, otherwise Theme_Global_Center; the theme is
		// applied to the host activity before the layout name is returned.
		if (mIsLogin) {
			mActivity.setTheme(ResourceHelper.getStyleId(mActivity, "Theme_Global_Login"));
		} else {
			mActivity.setTheme(ResourceHelper.getStyleId(mActivity, "Theme_Global_Center"));
		}
		return "global_fragment_login_phone_country";
	}

	@Override
	protected void onInitData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing flag defaults to true, but with no arguments bundle at all the field keeps
			// its false default, so the center theme is used.
			mIsLogin = bundle.getBoolean("fragment_phone_is_login", true);
		}
	}

	@Override
	protected void onInitView() {
		super.onInitView();
		// 设置标题栏
		initNavBarView();
		// 监听
		initOnClickAction();
		// 获取国家和区号列表
		getCountryCode();
	}

	@Override
	protected List<HotTextBinding> provideHotTextBindings() {
		// Returns an empty list, so this screen registers no text bindings.
		return Collections.emptyList();
	}

	/**
	 * 设置标题栏view
	 */
	private void initNavBarView() {
		mGlobalNavBarPhoneCountry.setLeftVisibility(View.VISIBLE);
		mGlobalNavBarPhoneCountry.setTitleText(ResourceHelper.getString(mActivity, "global_lib_phone_select_country"));
		mGlobalNavBarPhoneCountry.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
			@Override
			public void clickNavBack() {
				goBack();
			}

			@Override
			public void clickNavClose() {

			}
		});
	}

	/**
	 * 监听
	 */
	private void initOnClickAction() {
		/**
		 * 获取国家区号失败
		 * 点击重试按钮
		 */
		mGlobalWarmNetRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCountryCode();
			}
		});
		/**
		 * 获取国家区号失败
		 * 点击view中的重试
		 */
		mGlobalWarmNetError.setRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCountryCode();
			}
		});
	}

	/**
	 * 展示国家和区号
	 */
	private void initRecycleCountry(final CountryCodeBean bean) {
		mCountryCodes = bean.getCodes();
		LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
		CountryCodeAdapter adapter = new CountryCodeAdapter(mActivity, mCountryCodes);
		mGlobalRecyclePhoneCountry.setLayoutManager(layoutManager);
		mGlobalRecyclePhoneCountry.setAdapter(adapter);
		// A new adapter and listener are built on each call, so a later retry or cache fallback
		// replaces the previous list entirely.
		adapter.setOnItemClickListener(new CountryCodeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				Bundle bundle = new Bundle();
				// Reads mCountryCodes at click time; tapping position 2 returns the third entry's
				// code.
				bundle.putString("country_code", mCountryCodes.get(position).getCountryCode());
				goBack(bundle);
			}
		});
	}

	/**
	 * 展示国家和区号列表
	 */
	public void showCountryList() {
		mGlobalRecyclePhoneCountry.setVisibility(View.VISIBLE);
		mGlobalWarmNetError.setVisibility(View.GONE);
	}

	/**
	 * 展示错误页
	 */
	public void showErrorView() {
		mGlobalRecyclePhoneCountry.setVisibility(View.GONE);
		mGlobalWarmNetError.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取国家和地区区号
	 */
	private void getCountryCode() {
		// Resets to the list state first, so a retry after a failure hides the error view while
		// the request runs; the error view comes back only if this attempt also fails.
		showCountryList();
		AccountApi.getCountryCode(mActivity, new UIObserver<CountryCodeBean>(mActivity) {
			@Override
			protected void onSuccess(final CountryCodeBean bean) {
				// The cache write is skipped when the activity is no longer alive, but the list is
				// still bound with the fresh result.
				if (ActivityUtils.isActivityAlive(FragmentPhoneCountry.this.mActivity)) {
					JsonFileManager.getInstance().saveCountryCode(mContext, bean);
				}
				initRecycleCountry(bean);
			}

			@Override
			protected void onError(int code, String errorMessage) {
				LogUtil.logError("getCountryCode error: code:" + code + "  errorMsg:" + errorMessage);
				// Falls back to the cache only while the activity is alive; otherwise it goes
				// straight to the error view.
				if (ActivityUtils.isActivityAlive(FragmentPhoneCountry.this.mActivity)) {
					JsonFileManager.getInstance().loadCountryCode(mContext, new FileCacheUtils.FileCacheCallback<CountryCodeBean>() {
						@Override
						public void onSuccess(CountryCodeBean countryCodeBean) {
							// A null cached bean is handled like a read failure and shows the
							// error view.
							if (countryCodeBean != null) {
								initRecycleCountry(countryCodeBean);
							} else {
								showErrorView();
							}
						}

						@Override
						public void onFail(Throwable throwable) {
							LogUtil.logError("---UIObserver---   " + throwable.getMessage());
							showErrorView();
						}
					});
				} else {
					showErrorView();
				}
			}

			@Override
			protected String setTag() {
				return FragmentPhoneCountry.this.toString();
			}
		});
	}
}
