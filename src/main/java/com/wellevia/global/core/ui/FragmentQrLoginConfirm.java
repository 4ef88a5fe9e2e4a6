/*
 * Shows the signed-in account next to a QR login prompt, and on confirm sends the scanned code
 * with that account's uid and token to the server. onInitData reads the code from the fragment
 * arguments, then onInitView runs setViews, which loads the session user, builds the header, hint
 * text, account card and logo, and wires the two buttons. The user read in setViews is kept in
 * mCurrentUserInfo and read by the click handlers and the request callbacks, so setViews must run
 * before any of them. The switch action clears the session and closes the SDK rather than sending
 * anything.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.AppInfoUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkLifecycle;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.Locale;

/**
 * Confirm qr login info, then send verify to server.
 * Also shows the current account and a switch account action.
 **/
public class FragmentQrLoginConfirm extends BaseLanguageFragment {
	private static final String TAG = "---FragmentQrLoginConfirm---";
	private UserInfo mCurrentUserInfo;
	/**
	 * Argument key for the scanned QR payload read in onInitData.
	 */
	public static final String KEY_QR_RESULT = "qr_result";
	/**
	 * Opaque ARGB colour used to highlight the app name inside the hint text.
	 */
	public static final int APP_NAME_COLOR = 0xFFCF5E54;

	@ViewMapping(str_ID = "global_lib_qr_login_header", type = "id")
	SdkHeadTitleView mSdkHeadTitleView;
	@ViewMapping(str_ID = "global_lib_qr_login_logo", type = "id")
	ImageView mLogo;
	@ViewMapping(str_ID = "global_lib_qr_login_avatar", type = "id")
	ImageView mAccountAvatar;
	@ViewMapping(str_ID = "global_lib_account_type", type = "id")
	ImageView mAccountType;
	@ViewMapping(str_ID = "global_lib_login_name", type = "id")
	TextView mAccountName;
	@ViewMapping(str_ID = "global_lib_center_id", type = "id")
	TextView mAccountId;
	@ViewMapping(str_ID = "global_lib_qr_login_hint_tx", type = "id")
	TextView mQrLoginHint;
	@ViewMapping(str_ID = "global_lib_qr_login_confirm", type = "id")
	Button mQrLoginConfirm;
	@ViewMapping(str_ID = "global_lib_switch_account", type = "id")
	TextView mSwitch;

	/**
	 * Assigned only in onInitData; it stays null when no arguments or no value under KEY_QR_RESULT
	 * were passed, and is then sent as null.
	 */
	private String qrCode;

	@Override
	protected String getLayoutId() {
		return "global_fragment_qr_login_confirm";
	}

	@Override
	protected void onInitData() {
		if (getArguments() != null)
			qrCode = getArguments().getString(KEY_QR_RESULT);
	}

	@Override
	protected void onInitView() {
		super.onInitView();
		setViews();
	}

	@Override
	protected void refreshViewForLanguageChanged(Context context) {

	}

	private void setViews() {
		mCurrentUserInfo = SessionStateManager.getInstance().getUserInfo();
		// Returning here before any listener is attached means every later handler can read
		// mCurrentUserInfo without a null check.
		if (mCurrentUserInfo == null) {
			LogUtil.logDebug(TAG + "empty userinfo invalid status, back");
			finishSelf();
			return;
		}

		mSdkHeadTitleView.setTitleText(ResourceHelper.getStringOrNull(mActivity, "global_lib_qr_login_title"));
		mSdkHeadTitleView.setLeftVisibility(View.VISIBLE);
		// Only the back action navigates; the close callback is left empty.
		mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
			@Override
			public void clickNavClose() {

			}

			@Override
			public void clickNavBack() {
				goBack();
			}
		});

		String appName = AppInfoUtil.getAppName(mActivity);
		if (TextUtils.isEmpty(appName)) {
			mQrLoginHint.setText(ResourceHelper.getStringOrNull(mActivity, "global_lib_qr_login_hint_default"));
		} else {
			// The template's format slot is filled with the app name, then its first occurrence is
			// coloured; e.g. a hint of "Log in to %s" with "Demo" gives "Log in to Demo", indexOf
			// 10, span 10 to 14.
			String qrHint = String.format(ResourceHelper.getStringOrNull(mActivity, "global_lib_qr_login_hint"), appName);
			int color_start = qrHint.indexOf(appName);
			SpannableStringBuilder qrLoginOthers = new SpannableStringBuilder(qrHint);
			qrLoginOthers.setSpan(new ForegroundColorSpan(APP_NAME_COLOR), color_start, (color_start + appName.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mQrLoginHint.setText(qrLoginOthers);
		}

		setUserInfoView();

		mLogo.setImageResource(getTokenLoginLogo());

		mQrLoginConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				qrRequestLogin();
			}
		});

		mSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The event is recorded with the uid before clearUserInfo below, since the uid
				// comes from the user object being discarded.
				RecordManager.getInstance().recordEvent("QRCodeClickChangeAccountButton", mCurrentUserInfo.getUid());
				SessionStateManager.getInstance().setPermissionGranted(true);
				SessionStateManager.getInstance().clearUserInfo();
				// The host app is told about the logout, with the reason "ui_switch", before this
				// screen and the SDK activity are closed.
				if (SessionStateManager.getInstance().getLogoutCallback() != null)
					SessionStateManager.getInstance().getLogoutCallback().onLogoutSuccess("ui_switch");
				finishSelf();
				ActivitySdkLifecycle.closeActivitySdk();
			}
		});
	}

	private void setUserInfoView() {
		// The account type must be a numeric string, or parseInt throws. A guest is shown as
		// "<guest label> <uid>" with the id line hidden.
		int accountType = Integer.parseInt(mCurrentUserInfo.getType());

		// The logo name is looked up twice; the drawable is only set when a name exists for this
		// type, otherwise the view keeps its layout default.
		if (!TextUtils.isEmpty(ConvertUtil.getTypeLogo(accountType))) {
			mAccountType.setImageResource(ResourceHelper.getDrawableId(mActivity, ConvertUtil.getTypeLogo(accountType)));
		}
		if (accountType == GlobalSDKPlatform.ILoginType.GUEST) {
			mAccountName.setText(
					String.format(Locale.getDefault(), "%s %s",
							ResourceHelper.getStringOrNull(mActivity, "global_lib_guest"), mCurrentUserInfo.getUid())
			);
			mAccountId.setVisibility(View.GONE);
		} else {
			String usrName = TextUtils.isEmpty(mCurrentUserInfo.getName()) ? mCurrentUserInfo.getUid() : mCurrentUserInfo.getName();
			mAccountName.setText(usrName);
			mAccountId.setVisibility(View.VISIBLE);
		}
		// Set for every account type, including guests whose id line was just hidden.
		mAccountId.setText(String.format(Locale.getDefault(), "%s %s", ResourceHelper.getStringOrNull(mActivity, "global_lib_create_hint_id"), mCurrentUserInfo.getUid()));
		// The avatar URL is loaded circle-cropped, with the same fallback drawable used while
		// loading and on failure.
		Glide.with(mActivity).load(mCurrentUserInfo.getAvatar())
				.apply(RequestOptions.errorOf(avatarPlaceholder()))
				.apply(RequestOptions.placeholderOf(avatarPlaceholder()))
				.apply(RequestOptions.circleCropTransform()).into(mAccountAvatar);
	}

	/**
	 * A drawable supplied by the game wins; an id of 0 is treated as not found, which falls back
	 * to the library's own avatar.
	 */
	private int avatarPlaceholder() {
		int avatarId = ResourceHelper.getDrawableId(mActivity, "game_guest_avatar");
		if (avatarId != 0) {
			return avatarId;
		}

		return ResourceHelper.getDrawableId(mActivity,"global_lib_center_avatar");
	}

	private int getTokenLoginLogo() {
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inJustDecodeBounds = true;
		// Same lookup order as the avatar: the game's drawable first, then a library logo.
		int logoId = ResourceHelper.getDrawableId(mActivity, "game_token_login_logo");
		if (logoId != 0) {
			return logoId;
		}
		LogUtil.logDebug(TAG + "The game failed to set guest login logo");

		// Constant.isIwLogoEnabled picks which of the two library logos is used.
		return ResourceHelper.getDrawableId(mActivity, Constant.isIwLogoEnabled() ? "global_lib_login_iw_logo" : "global_lib_login_logo");
	}

	private void qrRequestLogin() {
		// Sends the QR code together with the current session uid and token, so the login is
		// confirmed for the account shown on screen.
		AccountApi.confirmQrcodeLogin(mActivity, qrCode, mCurrentUserInfo.getUid(), mCurrentUserInfo.getToken(), new UIObserver<Object>(mActivity) {
			@Override
			protected String setTag() {
				// Tags the request with this fragment's activity.
				return FragmentQrLoginConfirm.this.mActivity.toString();
			}

			@Override
			protected void onSuccess(Object loginInfo) {
				LogUtil.logDebug("---UIObserver---   qrRequestLogin success : " + loginInfo.toString());
				RecordManager.getInstance().recordEvent("QRCodeLoginSuccess", mCurrentUserInfo.getUid());
				// On success the user is returned to the previous screen with its saved bundle.
				goBack(getPreviousBundle());
			}

			@Override
			protected void onError(int code, String error) {
				LogUtil.logError("---UIObserver---   qrRequestLogin onError : " + error);
				// Only code -1 shows a toast, but every error is recorded with the uid, and the
				// screen stays open so the user can press confirm again.
				if (code == -1)
					ToastUtil.showShort(ResourceHelper.getStringOrNull(FragmentQrLoginConfirm.this.mActivity, "global_lib_warm_prompt_hint"));
				RecordManager.getInstance().recordError("QRCodeLoginError", mCurrentUserInfo.getUid(), error);
			}
		});
	}
}
