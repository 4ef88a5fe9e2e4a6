/*
 * Declares the push and share calls. Push has a register step, a bind and unbind of a user id with
 * its push token, and get and update pairs for do-not-disturb settings and push types.
 * getPushStatus is the only method that returns a value directly. share takes a platform, a type
 * and the data, plus a share callback.
 */
package api;

import android.app.Activity;
import android.content.Context;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.bean.NoDisturbInfo;
import com.wellevia.one.global.bean.PushStatus;
import com.wellevia.one.global.bean.PushTypeInfo;
import com.wellevia.one.global.bean.ShareMixData;
import com.wellevia.one.global.bean.ShareMixPlatform;
import com.wellevia.one.global.bean.ShareMixType;

import java.util.List;

/**
 * Push and share functions.
 * Implemented by CoreApiImpl, PushShareModule.
 */
public interface OneGlobalSdkCallbackApi {
    void bindUserId(String userId, String pushToken, IOneGlobalSDKCallback.ICommonCallback callback);

    /**
     * The do-not-disturb getter answers through a callback; its update counterpart takes a
     * NoDisturbInfo with an ICommonCallback.
     */
    void getPushNotDisturbInfo(IOneGlobalSDKCallback.IGetPushNoDisturbCallBack back);

    void getPushNotificationEnabled(Activity activity, IOneGlobalSDKCallback.ValueCallBack<Boolean> callback);

    PushStatus getPushStatus();

    void getPushTypeInfoList(IOneGlobalSDKCallback.IGetPushTypeCallBack back);

    void registerPush(IOneGlobalSDKCallback.IRegisterPushCallback callback);

    void setProviderPushState(boolean enabled, IOneGlobalSDKCallback.ICommonCallback callback);

    void setReceiveMsgListener(IOneGlobalSDKCallback.IReceiveMsgListener listener);

    void share(Context context, ShareMixPlatform platform, ShareMixType shareType, ShareMixData data, IOneGlobalSDKCallback.IShareCallback callback);

    void unbindUserId(IOneGlobalSDKCallback.ICommonCallback callback);

    void updatePushNotDisturb(NoDisturbInfo info, IOneGlobalSDKCallback.ICommonCallback callback);

    void updatePushTypeList(List<PushTypeInfo> infoList, IOneGlobalSDKCallback.ICommonCallback callback);
}
