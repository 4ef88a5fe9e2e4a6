/*
 * Signs a user in with VK and turns the result into a LoginResult. checkConfig only confirms that
 * the com_vk_sdk_AppId resource can be read. initThird initializes the VK SDK with the application
 * context, and thirdLogin starts the SDK login from mContext. The SDK's answer comes back through
 * onActivityResult: a token leads to loadVkUser, a users.get request for the token's own user,
 * while cancellation and errors go straight to mThirdLoginCallback. loadingDialog is shared
 * between loadVkUser and its response callbacks, which dismiss it before reporting.
 */
package com.wellevia.global.login.vk;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKApiCallback;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKAuthException;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.base.utils.LoadingDialogUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.login.LoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class VkLoginPlatform extends BaseLoginPlatform {


    private LoadingDialog loadingDialog;

    /**
     * Only whether the resource can be read matters, and the returned value is discarded. Any
     * exception from the lookup is logged and reported as false.
     */
    @Override
    protected boolean checkConfig() {
        try {
            ConfigResource.getString(mContext, "com_vk_sdk_AppId");
            return true;
        } catch (Exception e) {
            LogUtil.logError("VkLoginPlatform---com_vk_sdk_AppId is not config");
        }
        return false;
    }


    @Override
    protected void initThird() {
        VK.initialize(AppContextHolder.getContext());

    }


    @Override
    protected void thirdLogin() {
        // Requests the EMAIL and WALL scopes. The cast throws ClassCastException if mContext is
        // not an Activity.
        VK.login((Activity) mContext, Arrays.asList(VKScope.EMAIL, VKScope.WALL));
    }


    @Override
    public void logout() {
        // The check means logout is only called on the SDK while it holds a session.
        if (VK.isLoggedIn()) {
            VK.logout();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new callback is built for each result. A canceled auth is reported as a cancel, and
        // every other auth failure is reported as a fail carrying the SDK exception.
        VKAuthCallback callback = new VKAuthCallback() {
            @Override
            public void onLogin(@NotNull VKAccessToken token) {
                loadVkUser(token);
            }

            @Override
            public void onLoginFailed(@NonNull VKAuthException exception) {
                if (exception.isCanceled()) {
                    mThirdLoginCallback.onLoginCancel();
                } else {
                    mThirdLoginCallback.onLoginFail(exception);
                }

            }
        };
        VK.onActivityResult(requestCode, resultCode, data, callback);
    }


    private void loadVkUser(VKAccessToken token) {
        loadingDialog = LoadingDialogUtil.showLoadingDialog(mContext);
        String userIdStr = token.getUserId().toString();
        VkUserRequest vkUserRequest = new VkUserRequest("users.get", userIdStr);
        VK.execute(vkUserRequest, new VKApiCallback<VKUser>() {

            @Override
            public void success(VKUser vkUser) {
                LogUtil.logDebug("VkLoginPlatform---vkUser:  " + vkUser.toString());
                String vkId = String.valueOf(vkUser.getId());
                String vkToken = token.getAccessToken();
                // Last and first names are joined with no separator, so Ivanov and Ivan become
                // IvanovIvan. The email comes from the token rather than the user record, and the
                // refresh token is an empty string.
                String vkName = vkUser.getLast_name() + vkUser.getFirst_name();
                String vkEmail = token.getEmail();
                String vkAvatar = vkUser.getPhoto();
                String vkRefreshToken = "";
                LogUtil.logDebug("VkLoginPlatform---VK User Info: \n" +
                        "vkId: " + vkId + "\n" +
                        "vkName: " + vkName + "\n" +
                        "vkEmail: " + vkEmail + "\n" +
                        "vkAvatar: " + vkAvatar
                );
                LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
                LoginResult loginResult = LoginResult.create(vkId, vkToken, vkName, vkEmail, vkAvatar, vkRefreshToken);
                mThirdLoginCallback.onLoginSuccess(loginResult);
            }

            @Override
            public void fail(@NotNull Exception e) {
                LogUtil.logErrorWithThrowable("VkLoginPlatform---", e);
                LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
                mThirdLoginCallback.onLoginFail(e);
            }

        });

    }

}
