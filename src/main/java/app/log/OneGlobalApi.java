package app.log;

import c.AccountPayApi;
import c.CommonFunctionApi;
import c.ComplianceBridge;
import c.DeviceApi;
import c.GameSdkApi;
import c.LifecycleApi;
import c.OneGlobalSdkCallbackApi;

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
