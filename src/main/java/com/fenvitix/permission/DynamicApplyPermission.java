/*
 * Runs a permission request, check or settings jump for the host SDK: numeric ids from JSON become
 * Android permission names, are filtered against the manifest, and end as a JSON list of per-id
 * statuses or an error code sent through plugin callback 2001. State lives in the singleton's
 * fields (current names, per-name results, caller params, cached rationale flags) and is shared
 * across calls, so initialize must run before applyPermission, judgeResult or
 * sysPermissionSetting.
 */
package com.fenvitix.permission;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.fenvitix.PermissionLifeCycleObserver;
import com.fenvitix.api.INTLBaseParams;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.permission.INTLPermissionResult;
import com.fenvitix.core.interfaces.IActivityEventHandler;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.IT;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class DynamicApplyPermission {
    static volatile DynamicApplyPermission instance;
    public static final String PERMISSION_PLUGIN = "INTLPermission";
    public static final String PERMISSION_CHANNEL = "Permission";
    /**
     * Used both as the Activity request code and as the lifecycle handler's key, so the result can
     * be matched and the handler removed.
     */
    private final int REQUEST_PERMISSION_CODE = 1;
    private final SPUtils mPreferencesUtil = new SPUtils();
    private String[] permissions = {};
    private INTLBaseParams baseParams;
    private HashMap<String, Boolean> mPermsStateMap = new HashMap<>();
    /**
     * Keyed by permission name or placeholder name; judgeResult reports every entry, so
     * NO_REGISTER and NOT_EXIST entries are returned unchanged alongside the checked ones.
     */
    private HashMap<String, PermissionResult> resultHashMap = new HashMap<>();
    private boolean isJumpSetting = false;

    // 检测权限是否在清单中注册
    private void checkIsManifestRegist(final String[] perms) {
        try {
            PackageInfo packageinfo = INTLSDK.getActivityCur().getPackageManager().getPackageInfo(INTLSDK.getActivityCur().getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageinfo != null){
                List permission_array = Arrays.asList(packageinfo.requestedPermissions);
                List<String> permission_list = new ArrayList<>();
                // Example: ids [101, 999, 103] with only CAMERA declared leave permissions as
                // [CAMERA]; 999 stays NOT_EXIST and RECORD_AUDIO becomes NO_REGISTER (8).
                for(String permission:perms){
                    // unknown permission ids leave an empty slot; their result is already set
                    if(permission == null){
                        continue;
                    }
                    if(permission_array.contains(permission)){
                        permission_list.add(permission);
                    }else {
                        resultHashMap.get(permission).permission_status_ = PermissionContants.INTL_PERMISSION_RESULT_NO_REGISTER;
                    }
                }
                // Null slots and undeclared names are dropped, so requestPermissions only receives
                // declared names.
                permissions=permission_list.toArray(new String[permission_list.size()]);
                // With nothing left to request, statuses are reported at once so the caller still
                // gets a result.
                if(this.permissions.length==0){
                    judgeResult();
                }
            }
        } catch (Exception e) {
            INTLLog.e("A problem occurred when retrieving permissions" + Log.getStackTraceString(e));
        }
    }

    private void registerPermissionLifeCycle(){
        PermissionLifeCycleObserver.mActivityMessageQueue.put( REQUEST_PERMISSION_CODE, new IActivityEventHandler() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                INTLLog.i("permissionCreate"+ " requestCode: " + requestCode + " ] " + "Permission lifecycle onActivityResult" );
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                INTLLog.i("permissionCreate"+ " requestCode: " + requestCode + " ] " + "Permission lifecycle onRequestPermissionsResult" );
                // Only this request code triggers a report; the handler is removed either way, so
                // later onResume calls no longer reach it.
                if(requestCode==REQUEST_PERMISSION_CODE){
                    judgeResult();
                }
                PermissionLifeCycleObserver.mActivityMessageQueue.delete(REQUEST_PERMISSION_CODE);
            }

            @Override
            public void onResume() {
                super.onResume();
                // The first resume after registration only sets the flag, which is never reset;
                // each later one, such as returning from the settings page, re-reads grants and
                // posts a fresh result.
                if(isJumpSetting){
                    judgeResult();
                }
                isJumpSetting = true;
            }
        });
    }

    public static DynamicApplyPermission getInstance(){
        if (instance == null){
            synchronized (DynamicApplyPermission.class){
                if (instance == null){
                    instance= new DynamicApplyPermission();
                }
            }
        }
        return instance;
    }


    public  DynamicApplyPermission(){

    }

    /**
     * baseParams is set first because notifyErrorResult reads it; invalid JSON or an empty array
     * such as "[]" ends with FORMAT (3401).
     */
    public DynamicApplyPermission initialize(String permission_json, INTLBaseParams params){
        baseParams = params;
        this.permissions = PermissionUtils.getPermissions(permission_json, resultHashMap);
        IT.reportPlugin(PERMISSION_PLUGIN, "1.17.00.240", PERMISSION_CHANNEL, "", "");
        if (this.permissions == null || this.permissions.length ==0) {
            notifyErrorResult(PermissionContants.INTL_PERMISSION_RET_CODE_FORMAT, "The permissions to request or check parse failed, please check params format");
            jumpToMainActivity();
        } else {
            // Registered before any request so the grant dialog's result has a handler to reach.
            registerPermissionLifeCycle();
            checkIsManifestRegist(this.permissions);
        }
        return instance;
    }

    public synchronized void applyPermission(){
        if (instance == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            judgeResult();
        }else {
            try {
                INTLSDK.getActivityCur().requestPermissions(permissions, REQUEST_PERMISSION_CODE);
            } catch (Exception e) {
                notifyErrorResult(PermissionContants.INTL_PERMISSION_RET_CODE_FORMAT, "The permissions to request or check parse failed, please check params format");
                jumpToMainActivity();
            }
        }
    }

    private void jumpToMainActivity(){
    }


    private boolean hasPermission(String perm){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return INTLSDK.getActivityCur().checkSelfPermission(perm)!= PackageManager.PERMISSION_GRANTED? false:true;
    }

    private boolean shouldShowRationale(String permission){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean wasRationaleShown = false;
        // A cached true is kept; otherwise the flag is re-read from SharedPreferences, so per
        // permission it only ever moves from false to true.
        if (mPermsStateMap.containsKey(permission)){
            wasRationaleShown = mPermsStateMap.get(permission).booleanValue();
        }
        if (wasRationaleShown== false) {
            wasRationaleShown = SPUtils.getBoolean(INTLSDK.getActivityCur(), permission, false);
            mPermsStateMap.put(permission, wasRationaleShown);
        }
        boolean isPreRationaleState = wasRationaleShown;
        boolean isCurRationaleState = false;
        // Persisting a shown rationale lets a later call tell a "don't ask again" denial from a
        // first-time one.
        if (INTLSDK.getActivityCur().shouldShowRequestPermissionRationale(permission)) {
            isCurRationaleState = true;
            SPUtils.putBoolean(INTLSDK.getActivityCur(), permission, true);
        }
        // rationale shown before but no longer: the user chose not to be asked again
        boolean ret = isPreRationaleState && !isCurRationaleState ? false : true;
        // Net result is false only for previous true and current false: a plain first denial gives
        // pre=false, cur=true and returns true, while a later denial whose rationale is gone gives
        // pre=true, cur=false and returns false.
        ret = isPreRationaleState == isCurRationaleState ? true : ret;
        INTLLog.d(" isPreRationaleState " + isPreRationaleState + "," + " isCurRationaleState " + isCurRationaleState + " " + permission);
        return ret;
    }

    /**
     * Recomputes each entry except NO_REGISTER and NOT_EXIST from live state: granted gives AGREE
     * (3), otherwise shouldShowRationale true gives REJECT_APPLY (6) and false gives NO_REQUEST
     * (7). Output order follows HashMap iteration and is unspecified.
     */
    public synchronized void judgeResult() {
        if (instance == null) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            for (String permission: resultHashMap.keySet()) {
                PermissionResult result = resultHashMap.get(permission);
                if(result.permission_status_!= PermissionContants.INTL_PERMISSION_RESULT_NO_REGISTER&&
                        result.permission_status_!= PermissionContants.INTL_PERMISSION_RESULT_PERMISSION_NOT_EXIST){
                    if (hasPermission(permission)) {
                        result.permission_status_= PermissionContants.INTL_PERMISSION_RESULT_AGREE;
                    } else if (shouldShowRationale(permission)) {
                        result.permission_status_= PermissionContants.INTL_PERMISSION_RESULT_REJECT_APPLY;
                    } else {
                        result.permission_status_= PermissionContants.INTL_PERMISSION_RESULT_NO_REQUEST;
                    }
                    jsonArray.put(result.toJSONObject());
                }else{
                    jsonArray.put(result.toJSONObject());
                }
            }
            INTLPermissionResult result = new INTLPermissionResult();
            // Sent with SUCCESS (0) even when every permission is denied; per-id outcomes live
            // only in permission_json.
            result.method_id_ = baseParams.method_id_;
            result.ret_code_ = PermissionContants.INTL_PERMISSION_RET_CODE_SUCCESS;
            result.permission_json_ = jsonArray.toString();
            result.ret_msg_ = "Success";
            IT.onPluginRetCallback(2001, result, baseParams.seq_id_);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            jumpToMainActivity();
        }
    }

    /**
     * Uses the same callback id as the success path, with an empty permission_json.
     */
    private void notifyErrorResult(int code, String message){
        INTLPermissionResult result = new INTLPermissionResult();
        result.method_id_ = baseParams.method_id_;
        result.ret_code_ = code;
        result.ret_msg_ = message;
        result.permission_json_ = "";
        IT.onPluginRetCallback(2001, result, baseParams.seq_id_);
    }

    public synchronized void sysPermissionSetting(){
        if (instance == null) {
            return;
        }
        // Only opens this app's details page; any later status report comes from the lifecycle
        // handler's onResume.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", INTLSDK.getActivity().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        INTLSDK.getActivityCur().startActivity(intent);
    }
}
