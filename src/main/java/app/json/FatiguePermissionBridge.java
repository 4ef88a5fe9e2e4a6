/*
 * Maps the game's compliance, user-term, anti-addiction and permission calls onto the function SDK
 * and the permission utility. Before the anti-addiction check starts or its info is fetched, the
 * role info shared through GlobalSdkManager is pushed to the function SDK, the same way
 * AccountPayBridge does, so role and server ids stored by either bridge reach it. Anti-addiction
 * results become the game's AntiAddictionInfo by a JSON round trip, and the user-term callbacks
 * are wrapped so the function SDK can call the game back.
 */
package app.json;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onefunction.open.bean.FatigueBaseInfo;
import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onefunction.open.bean.UserTermConfig;
import com.brimemex.onefunction.open.callback.IAgreeUserTermCallback;
import com.brimemex.onefunction.open.callback.IDisAgreeUserTermCallback;
import com.brimemex.onefunction.open.callback.IFatigueCallback;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.bean.AntiAddictionInfo;
import com.wellevia.one.global.bean.TermConfig;
import com.wellevia.one.global.bean.UserRoleInfo;
import com.wellevia.permission.open.OnePermissionListener;
import com.wellevia.permission.open.OnePermissionUtil;

import app.log.GlobalSdkManager;
import api.ComplianceBridge;

public class FatiguePermissionBridge implements ComplianceBridge {
    @Override
    public void openComplianceOnWebView(Activity activity) {
        OneFunctionSDK.extensionAPI().openComplianceOnWebView(activity);
    }

    @Override
    public void openUserTerm(Activity activity, TermConfig termConfig) {
        // Each game callback is wrapped only when set, and a missing one becomes null in the
        // config; the wrappers read termConfig when they run, so they call whatever callback it
        // holds then.
        IAgreeUserTermCallback toAgreeUserTerm = termConfig.iAgreeUserTermCallback != null
                ? new IAgreeUserTermCallback() {
                    @Override
                    public void onResult() {
                        termConfig.iAgreeUserTermCallback.agree();
                    }
                }
                : null;
        IDisAgreeUserTermCallback toDisAgreeUserTerm = termConfig.iDisAgreeUserTermCallback != null
                ? new IDisAgreeUserTermCallback() {
                    @Override
                    public void onResult() {
                        termConfig.iDisAgreeUserTermCallback.disagree();
                    }
                }
                : null;
        // Orientation and the game's activity class are copied into the function SDK's config as
        // given.
        UserTermConfig userTermConfig = new UserTermConfig.Builder()
                .setIsPortrait(termConfig.isPortrait)
                .setGameActivityClass(termConfig.gameActivityClass)
                .setAgreeUserTermCallback(toAgreeUserTerm)
                .setDisAgreeUserTermCallback(toDisAgreeUserTerm)
                .build();
        OneFunctionSDK.extensionAPI().openUserTerm(activity, userTermConfig);

    }

    @Override
    public String getPermissionList(Context context) {

        // The mode read here is the appId that init stored, turned into text, e.g. appId 1001
        // gives "1001".
        return OnePermissionUtil.getPermissions(context,
                String.valueOf(GlobalSdkManager.getInstance().getMode()));
    }

    /**
     * Same conversion as in AccountPayBridge: a server id of "3" is sent as 3, and an empty or
     * non-numeric one as 0.
     */
    private void syncGameUserInfo() {
        UserRoleInfo userRoleInfo = GlobalSdkManager.getInstance().getUserRoleInfo();
        int serverIdInt = 0;
        try {
            if (!TextUtils.isEmpty(userRoleInfo.getServerId())) {
                serverIdInt = Integer.parseInt(userRoleInfo.getServerId());
            }
        } catch (Exception e) {
            // a server id that is not a number is sent as 0
            serverIdInt = 0;
        }

        GameUserInfo gameUserInfo = new GameUserInfo.Builder()
                .setUid(userRoleInfo.getUid())
                .setLv(userRoleInfo.getLv())
                .setRoleId(userRoleInfo.getRoleId())
                .setVip(userRoleInfo.getVip())
                .setToken(userRoleInfo.getToken())
                .setServerId(serverIdInt)
                .build();
        OneFunctionSDK.setGameUserInfo(GlobalSdkManager.getInstance().getContext(), gameUserInfo);
    }

    @Override
    public void startAntiAddictionNotify(Context context, String roleId, String serverId,
                                         IOneGlobalSDKCallback.ICheckAntiAddictionCallback callback) {
        // Role and server are stored in the shared role info first, so the sync below sends them
        // before the check starts.
        GlobalSdkManager.getInstance().getUserRoleInfo().setRoleId(roleId);
        GlobalSdkManager.getInstance().getUserRoleInfo().setServerId(serverId);
        syncGameUserInfo();
        // The function SDK decides between continuing and forbidding; each answer's info is passed
        // to the game after a JSON round trip.
        OneFunctionSDK.fatigueAPI().afterRoleLogin(context, new IFatigueCallback.IFatigueCheckCallback() {
            @Override
            public void continueGame(FatigueBaseInfo info) {
                callback.continueGame(JsonUtils.parseJson(JsonUtils.toJson(info), AntiAddictionInfo.class));
            }

            @Override
            public void forbidGame(FatigueBaseInfo info) {
                callback.forbidGame(JsonUtils.parseJson(JsonUtils.toJson(info), AntiAddictionInfo.class));
            }
        });

    }

    @Override
    public void stopAntiAddictionNotify() {
        // Pairs with the afterRoleLogin call made in startAntiAddictionNotify.
        OneFunctionSDK.fatigueAPI().afterRoleLogout();
    }

    @Override
    public AntiAddictionInfo getAntiAddictionInfo() {
        // Reads the function SDK's current info at once and converts it with the same round trip.
        return JsonUtils.parseJson(JsonUtils.toJson(OneFunctionSDK.fatigueAPI().getFatigueBaseInfo()), AntiAddictionInfo.class);
    }

    @Override
    public void fetchAntiAddictionInfo(Context context, IOneGlobalSDKCallback.IGetAntiAddictionCallback callback) {
        // Syncs without setting role or server, so it sends whatever earlier calls or login left
        // in the shared role info.
        syncGameUserInfo();
        OneFunctionSDK.fatigueAPI().beforeRoleLogin(context, new IFatigueCallback.IPreLoginCallback() {
            @Override
            public void getFatigueManageBaseInfo(FatigueBaseInfo info) {
                if (callback != null) {
                    callback.onGetAntiAddictionInfo(JsonUtils.parseJson(JsonUtils.toJson(info), AntiAddictionInfo.class));
                }
            }
        });

    }

    @Override
    public void openApplicationSettings(Activity activity) {
        OnePermissionUtil.openApplicationSettings(activity);
    }

    @Override
    public boolean checkSelfPermission(Context context, String permission) {
        return OnePermissionUtil.checkSelfPermission(context, permission);
    }

    @Override
    public void requestPermission(Activity activity, String permission, String[] rationale,
                                  IOneGlobalSDKCallback.IRequestPermissionCallback requestCallback) {
        // The permission name and grant result come back unchanged.
        OnePermissionUtil.requestPermission(activity, permission, rationale, new OnePermissionListener() {
            @Override
            public void onPermissionResult(String permission, boolean granted) {
                if (requestCallback != null) {
                    requestCallback.onPermissionResult(permission, granted);
                }
            }
        });
    }

    @Override
    public void closeClipboardPermission(Context context) {
        OnePermissionUtil.closeClipboardPermission(context);
    }
}
