/*
 * Signs a user in with a password for an account chosen earlier, either an email address or a
 * country code plus phone number, picked by the inherited verifyType. onInitView fills the account
 * label and the switch-button text for that branch, wires the listeners, and keeps the login
 * button disabled until the password field has input. The eye icon reveals the password, and a
 * shared Runnable masks it again after three seconds; onDestroy cancels that Runnable. The login
 * click RSA-encrypts the trimmed password with the client public key from SdkState and calls the
 * email or phone login API with a LoginObserver, while the other button switches to the
 * verification-code screen.
 */
package com.wellevia.global.core.ui;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.DrawableUtils;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.ui.base.BasePhoneLoginOrBindFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机号或邮箱密码登录
 */
public class FragmentPhoneEmailPassword extends BasePhoneLoginOrBindFragment {
	public static final String TAG = "--FragmentPhoneLoginPwd--";

	@ViewMapping(str_ID = "global_nav_bar_login_phone_pwd", type = "id")
	SdkHeadTitleView mGlobalNavBarLoginByPwd;
	@ViewMapping(str_ID = "global_account_phone_tv", type = "id")
	TextView mGlobalAccount;
	@ViewMapping(str_ID = "global_edit_pwd", type = "id")
	EditText mGlobalPwdExt;
	@ViewMapping(str_ID = "global_pwd_imv", type = "id")
	ImageView mPwdMask;
	@ViewMapping(str_ID = "global_btn_pwd_login", type = "id")
	Button mGlobalBtnLogin;
	@ViewMapping(str_ID = "global_btn_login_by_vc", type = "id")
	TextView mGlobalBtnGetSms;

	/**
	 * Created lazily on the first reveal and then reused, so removeCallbacks in the toggle and in
	 * onDestroy cancels the exact instance that was posted.
	 */
	Runnable mPwdMaskRunnable;

	/**
	 * True while the password is masked; setPwdStatus keeps it the opposite of the visibility it
	 * applies.
	 */
	private boolean pwdMaskStatus = true;

	@Override
	protected String getLayoutId() {
		return "global_fragment_login_phone_password";
	}

	@Override
	protected void onInitView() {
		super.onInitView();

		setTitleView(mGlobalNavBarLoginByPwd);

		StringBuilder accountUserName = new StringBuilder();
		// verifyType EMAIL takes the email branch, here and in the login click. Any other value uses
		// phone number and country code, shown as "<account label> <countryCode> <phoneNumber>".
		if (verifyType == GlobalSDKPlatform.ILoginType.EMAIL) {
			mGlobalBtnGetSms.setText(ResourceHelper.getString(mActivity, "global_lib_email_vc_login"));
			accountUserName.append(ResourceHelper.getString(mActivity, "global_lib_email_account") + " ").append(emailAccount);
		} else {
			mGlobalBtnGetSms.setText(ResourceHelper.getString(mActivity, "global_lib_phone_vc_login"));
			accountUserName.append(ResourceHelper.getString(mActivity, "global_lib_account") + " ").append(countryCode).append(" ").append(phoneNumber);
		}
		mGlobalAccount.setText(accountUserName.toString());

		initOnClickAction();

		// 输入密码后才让按钮生效
		bindButtonEnable(mGlobalBtnLogin,mGlobalPwdExt);
	}

	@Override
	protected List<HotTextBinding> provideHotTextBindings() {
		List<HotTextBinding> bindings = new ArrayList<>();
		bindings.add(HotTextBinding.hint(mGlobalPwdExt, "global_lib_phone_input_pwd_hint"));
		bindings.add(HotTextBinding.text(mGlobalBtnLogin, "global_lib_login"));
		return bindings;
	}

	private void initOnClickAction() {
		mPwdMask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When masked, reveal the password and schedule the auto-mask; when visible,
				// cancel the pending auto-mask and mask now, so a stale callback cannot fire
				// later.
				if (pwdMaskStatus) {
					setPwdStatus(true);
					if (null == mPwdMaskRunnable) {
						mPwdMaskRunnable = new Runnable() {
							@Override
							public void run() {
								setPwdStatus(false);
							}
						};
					}
					// 3秒后关闭密码可见
					mPwdMask.postDelayed(mPwdMaskRunnable, 3L * 1000);
				} else {
					mPwdMask.removeCallbacks(mPwdMaskRunnable);
					setPwdStatus(false);
				}
			}
		});

		mGlobalBtnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recordClickSure();
				// Leading and trailing spaces are dropped before encryption, so an input of " abc
				// " is sent as the encryption of "abc".
				String pwd = CipherUtils.encryptByRSA(mGlobalPwdExt.getText().toString().trim(), SdkState.getInstance().getClientPublicKey());
				if (verifyType == GlobalSDKPlatform.ILoginType.EMAIL) {
					AccountApi.loginWithEmail(mActivity, emailAccount, pwd, new LoginObserver(mActivity));
				} else {
					AccountApi.loginWithPhone(mActivity, phoneNumber, countryCode, pwd, new LoginObserver(mActivity));
				}
			}
		});

		/**
		 * 手机或者邮箱验证码登陆
		 */
		mGlobalBtnGetSms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards the bundle from getPreviousBundle unchanged to
				// FragmentPhoneEmailVerifyCode.
				Bundle bundle = getPreviousBundle();
				switchFragment(FragmentPhoneEmailVerifyCode.class, bundle);
			}
		});
	}

	private void setPwdStatus(boolean status) {
		// The cursor position is saved before the transformation method changes and restored
		// afterwards, keeping the caret where the user left it.
		int etLastPosition = mGlobalPwdExt.getSelectionStart();
		if (status) {
			pwdMaskStatus = false;
			mGlobalPwdExt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			mPwdMask.setImageDrawable(DrawableUtils.getDrawable(mActivity, "global_common_eye"));
		} else {
			pwdMaskStatus = true;
			mGlobalPwdExt.setTransformationMethod(PasswordTransformationMethod.getInstance());
			mPwdMask.setImageDrawable(DrawableUtils.getDrawable(mActivity, "global_common_eye_close"));
		}
		mGlobalPwdExt.setSelection(etLastPosition);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a pending auto-mask so setPwdStatus does not run against this fragment's views
		// after destruction.
		if (mPwdMaskRunnable != null) {
			mPwdMask.removeCallbacks(mPwdMaskRunnable);
		}
	}
}
