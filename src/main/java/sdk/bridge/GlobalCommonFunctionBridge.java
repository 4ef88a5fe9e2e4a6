package sdk.bridge;

import android.content.Context;

import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.bean.IpLocationInfo;

import java.util.HashMap;

import api.CommonFunctionApi;

/**
 * CommonFunctionApi on the global SDK. Only the IP lookup exists there (taken over from the
 * first version's GlobalTrackImpl); the mainland common functions answer "not supported" with
 * code -1, so a caller waiting on a callback still gets a result.
 */
public class GlobalCommonFunctionBridge implements CommonFunctionApi {

    private static final String NOT_SUPPORTED = "not supported by global SDK";

    @Override
    public void callCommonFunction(String function, HashMap<String, Object> json, IOneGlobalSDKCallback.ICallFunctionCallback callCallback) {
        if (callCallback != null) {
            callCallback.onResult(-1, NOT_SUPPORTED);
        }
    }

    @Override
    public String getBIName() {
        return "";
    }

    @Override
    public void getBoundPhone(IOneGlobalSDKCallback.ICallFunctionCallback callCallback) {
        if (callCallback != null) {
            callCallback.onResult(-1, NOT_SUPPORTED);
        }
    }

    /**
     * Looks the ip up through the global SDK. The location map's keys are renamed to the bean's:
     * countryAbbr is the country code, and province is both region and attribution.
     */
    @Override
    public void getIpInfo(Context context, String ip, IOneGlobalSDKCallback.ValueCallBack<IpLocationInfo> callback) {
        GlobalSDKUIPlatform.getInstance().getUserLocationInfo(context, ip, new IGlobalSdkAPICallback.IGetUserLocationInfoCallback() {
            @Override
            public void onFinish(HashMap<String, String> hashMap) {
                if (callback == null) {
                    return;
                }
                if (hashMap == null) {
                    callback.onFail(-1, "get ip info failed");
                    return;
                }
                IpLocationInfo ipLocationInfo = new IpLocationInfo();
                ipLocationInfo.setCountry(hashMap.get("country"));
                ipLocationInfo.setCountryCode(hashMap.get("countryAbbr"));
                ipLocationInfo.setIp(hashMap.get("ip"));
                ipLocationInfo.setCityCode(hashMap.get("cityCode"));
                ipLocationInfo.setCity(hashMap.get("city"));
                ipLocationInfo.setRegion(hashMap.get("province"));
                ipLocationInfo.setAttribution(hashMap.get("province"));
                callback.onSuccess(ipLocationInfo);
            }
        });
    }

    @Override
    public int getSubChannelId() {
        return 0;
    }

    @Override
    public String getUserIP() {
        return "";
    }

    @Override
    public void identifyAndroidEmulator(Context context, IOneGlobalSDKCallback.OnGetEmulatorInfoCallback callback) {
    }

    @Override
    public boolean isSupportedCommonFunction(String function) {
        return false;
    }

    @Override
    public void showWmPassport(IOneGlobalSDKCallback.ICallFunctionCallback callCallback) {
        if (callCallback != null) {
            callCallback.onResult(-1, NOT_SUPPORTED);
        }
    }

    @Override
    public void verifyPhone(IOneGlobalSDKCallback.ICallFunctionCallback callCallback) {
        if (callCallback != null) {
            callCallback.onResult(-1, NOT_SUPPORTED);
        }
    }
}
