/*
 * Declares the account, login, payment and code calls that the game makes on the SDK. Queries such
 * as getPayChannelId, getUserInfo, isDebug and isHasLogin return a value directly. Twelve of the
 * methods instead take a listener or callback type from IOneGlobalSDKCallback. init is the only
 * method that takes the app id and key.
 */
package api;

import android.app.Activity;
import android.content.Context;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.bean.OrderInfo;
import com.wellevia.one.global.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Account, login, pay and code functions of the SDK.
 * Implemented by GlobalSdkAdapter.
 */
public interface AccountPayApi {
    void activateDevice(Activity activity, String code, IOneGlobalSDKCallback.IQueryCDKeyCallback callback);

    void bindThirdAccount(int thirdType, IOneGlobalSDKCallback.ICommonCallback listener);

    void displayCDKeyDialog(Activity activity, String code, IOneGlobalSDKCallback.IOpenCDKeyCallback listener);

    void exchangeActCode(Activity activity, String code, String openid, IOneGlobalSDKCallback.ICommonCallback listener);

    int getPayChannelId();

    void getProductList(Context context, ArrayList<String> productIds, IOneGlobalSDKCallback.IGetProductsCallback listener);

    UserInfo getUserInfo();

    void getUserRoleInfoList(Activity context, int serverId, IOneGlobalSDKCallback.IGetUserRoleInfoCallback listener);

    /**
     * login() and logout() take no callback and return nothing; the only login and logout callback
     * types in this interface are the ones passed here.
     */
    void init(Activity activity, int appId, String appKey, IOneGlobalSDKCallback.IInitCallback initCallback, IOneGlobalSDKCallback.ILoginCallback loginCallback, IOneGlobalSDKCallback.ILogoutCallback logoutCallback);

    boolean isDebug();

    boolean isHasLogin();

    void killProcess();

    void login();

    void logout();

    void openUserCenter();

    void pay(OrderInfo orderInfo, IOneGlobalSDKCallback.IPayCallback listener);

    void queryActCode(Activity activity, String code, IOneGlobalSDKCallback.IQueryCDKeyCallback listener);

    void queryUserActiveQualification(Activity activity, String code, IOneGlobalSDKCallback.IQueryUserActiveQualificationCallback callback);

    /**
     * Unlike the other code methods, this takes the user, server and role identity plus a token,
     * and several codes at once as a map of strings; serverId is a String here but an int in
     * getUserRoleInfoList.
     */
    void redeemCouponCode(Activity context, String uid, String serverId, String roleId, String roleName, String token, HashMap<String, String> codes, IOneGlobalSDKCallback.IVerifyRedeemCodeCallback listener);

    void scanQRCode(Activity context, IOneGlobalSDKCallback.IScanResultCallback callback);

    void setDebug(boolean debug);

    void setShowActivationResultToast(boolean show);
}
