/*
 * Entry points the host calls with parsed params and a JSON id array: each runs preCheckCanNext,
 * then initializes the singleton DynamicApplyPermission and either requests permissions, opens
 * system settings, or only checks status. Helpers parse the base params and turn the id array into
 * permission names plus the result map that the singleton later reports.
 */
package com.fenvitix.permission;

import android.os.Build;
import android.text.TextUtils;

import com.fenvitix.api.INTLBaseParams;
import com.fenvitix.api.permission.INTLPermissionResult;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.IT;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionUtils {
    /**
     * Missing keys fall back to the optInt and optString defaults (0 or empty); only text that is
     * not a JSON object returns null.
     */
    public static INTLBaseParams getBaseParams(String json){
        try {
            JSONObject json_obj = new JSONObject(json);
            INTLBaseParams base_params = new INTLBaseParams();
            base_params.method_id_ = json_obj.optInt("methodID");
            base_params.seq_id_ = json_obj.optString("seqID");
            base_params.channel_ = json_obj.optString("channel");
            base_params.extra_json_ = json_obj.optString("extraJson");
            INTLLog.d("method : getBaseParams --" + json_obj.toString());
            return base_params;
        } catch (JSONException e) {
            INTLLog.e("method : getBaseParams --" + "null" + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reports only a code and message through callback 2001; permission_json is left empty.
     */
    public static void notifyResult(INTLBaseParams params, int code, String message){
        INTLPermissionResult result = new INTLPermissionResult();
        result.method_id_ = params.method_id_;
        result.ret_code_ = code;
        result.ret_msg_ = message;
        result.permission_json_ = "";
        IT.onPluginRetCallback(2001, result, params.seq_id_);
    }

    /**
     * The returned array has one slot per element, and slots for unknown ids stay null. Example:
     * [101, 999] gives [CAMERA, null] and two map entries, the second with NOT_EXIST (5). Repeated
     * ids share a key, so the later result overwrites the earlier one while both slots remain.
     */
    public static String[] getPermissions(String permissionStr, HashMap<String, PermissionResult> resultHashMap){
        try {
            JSONArray array = new JSONArray( permissionStr);
            String[] permissions = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                String permission= null;
                PermissionResult result = new PermissionResult(array.optInt(i));
                permission= PermissionList.getOnePermission(array.optInt(i));
                if(permission.contains(PermissionContants.INTL_PERMISSION_DEFAULT)){
                    result.permission_status_= PermissionContants.INTL_PERMISSION_RESULT_PERMISSION_NOT_EXIST;
                }else{
                    permissions[i] =permission;
                }
                resultHashMap.put(permission, result);
            }
            return permissions;
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON returns null, which initialize reports as FORMAT (3401).
            return null;
        }
    }


    /**
     * Returns false only after the error result has already been sent, so callers must simply
     * stop.
     */
    public static boolean preCheckCanNext(INTLBaseParams baseParams, String permission_json){
        // The check excludes Android 6.0 itself, so only levels below API 23 are answered with NO_NEED. The below-M
        // branches in DynamicApplyPermission are therefore not reached through these entry points.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notifyResult(baseParams, PermissionContants.INTL_PERMISSION_RET_CODE_NO_NEED,"Android 6.0 and below do not need dynamic application permission");
            return false;
        }
        if (TextUtils.isEmpty(permission_json)) {
            // A null or empty string yields EMPTY (3400), whereas "[]" passes here and later fails
            // as FORMAT.
            notifyResult(baseParams, PermissionContants.INTL_PERMISSION_RET_CODE_EMPTY,"The permissions to request or check is empty");
            return false;
        }
        return true;
    }

    public static void applyPermission(INTLBaseParams baseParams, String permission_json){

        if(!preCheckCanNext(baseParams, permission_json)){
            return;
        }

        final DynamicApplyPermission dynamicApplyPermission =  DynamicApplyPermission.getInstance().initialize(permission_json, baseParams);

        // No result is returned here; it arrives through callback 2001 after the dialog result
        // reaches the lifecycle handler.
        dynamicApplyPermission.applyPermission();
    }

    public static void gotoSystemSetting(INTLBaseParams baseParams, String permission_json){
        if(!preCheckCanNext(baseParams, permission_json)){
            return;
        }
        final DynamicApplyPermission dynamicApplyPermission =  DynamicApplyPermission.getInstance().initialize(permission_json,baseParams);

        dynamicApplyPermission.sysPermissionSetting();
    }


    public static void checkPermission(INTLBaseParams baseParams,String  permission_json){
        if(!preCheckCanNext(baseParams, permission_json)){
            return;
        }
        final DynamicApplyPermission dynamicApplyPermission =  DynamicApplyPermission.getInstance().initialize(permission_json,baseParams);
        // Reads the current grant state without prompting and reports it at once.
        dynamicApplyPermission.judgeResult();
    }
}
