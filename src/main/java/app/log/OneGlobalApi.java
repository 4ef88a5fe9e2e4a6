package app.log;

import api.AccountPayApi;
import api.CommonFunctionApi;
import api.ComplianceBridge;
import api.DeviceApi;
import api.GameSdkApi;
import api.LifecycleApi;
import api.OneGlobalSdkCallbackApi;

/**
 * Combines all SDK feature interfaces into one API.
 */

public interface OneGlobalApi extends
        AccountPayApi,
        ComplianceBridge,
        DeviceApi,
        CommonFunctionApi,
        GameSdkApi,
        OneGlobalSdkCallbackApi,
        LifecycleApi {

}
