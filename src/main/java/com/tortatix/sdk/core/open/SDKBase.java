/*
 * Maps the game-facing SDKInterface callbacks onto the OneSDK API: login, logout, payment and
 * initialization go to OneSDKManagerAPI, account and channel data come from OneSDKDevFacade, and
 * user-info submissions go to OneSDKCore. getInstance must come first, because it initializes the
 * API with an activity and stores that activity for toasts and UI-thread posts. It always returns
 * the one shared SDKBaseImpl. init registers the login and logout listeners once, and they read
 * the callback fields when an event fires, so doLogin and setLogoutCallBack only need to have
 * stored a callback by then.
 */
package com.tortatix.sdk.core.open;

import android.app.Activity;
import android.widget.Toast;

import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCore;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKDevFacade;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannel;
import com.tortatix.sdk.core.Proguard;
import com.tortatix.sdk.core.param.OrderParams;

@Deprecated
public abstract class SDKBase extends SDKImpl implements Proguard {
    /**
     * Callback slots filled by init, doLogin, doPay and setLogoutCallBack. The listeners created
     * in init read them at event time, so each event reaches whichever callback was stored last.
     */
    protected SDKInterface.InitCallBack mInitCallBack;
    protected SDKInterface.LoginCallBack mLoginCallBack;
    protected SDKInterface.PayCallBack mPayCallBack;
    protected SDKInterface.LogoutCallBack mLogoutCallBack;
    private ConfigReader mConfigReader;

    /**
     * Static and overwritten by every getInstance call, so getActivity returns the activity passed
     * most recently.
     */
    private static Activity mActivity;

    /**
     * Created when the class loads. Every getInstance call returns this same object, whatever
     * activity is passed.
     */
    private static SDKBase mSDKBase = new SDKBaseImpl();

    protected SDKBase() {
    }

    public static SDKBase getInstance(Activity activity) {
        OneSDKManagerAPI.INSTANCE.initOneSDKAPI(activity);
        // The returned API object is not kept; each method below fetches it again from
        // OneSDKManagerAPI.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI();
        mActivity = activity;
        return mSDKBase;
    }

    /**
     * 进行SDK登陆。
     *
     * @param loginCallBack 登陆回调对象
     */

    public void doLogin(SDKInterface.LoginCallBack loginCallBack) {
        // Only stores the callback. The login result arrives through the ILoginCallback registered
        // in init, which calls this field.
        this.mLoginCallBack = loginCallBack;

        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkLogin();
    }

    /**
     * 发起登出请求，未设置登出回调时提示并返回
     */

    public void doLogout() {
        // Without a logout callback the request is not sent, because the logout listener
        // registered in init would call this field. A toast on the stored activity reports it
        // instead.
        if (mLogoutCallBack == null) {
            Toast.makeText(mActivity, "未设置登出回调", Toast.LENGTH_LONG).show();
            return;
        }
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkLogout();

    }

    /**
     * 进行SDK付费。
     *
     * @param orderParams   见 com.tortatix.sdk.core.param.OrderParams
     * @param payCallBack 付费回调对象
     */

    public void doPay(OrderParams orderParams, final SDKInterface.PayCallBack payCallBack) {
        // The listener below reads the argument, not the field, so each payment's results go to
        // the callback passed with that payment.
        this.mPayCallBack = payCallBack;

        // Maps OneSDK pay results one to one. Cancel and success get an empty string as the second
        // argument, and an unknown outcome is reported through ordered.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkPay(orderParams, new IOneSDKAPICallback.IPayCallback() {
            @Override
            public void onPayFailed(String message, String s) {
                payCallBack.failed(message, s);
            }

            @Override
            public void onPayCancelled(String message) {
                payCallBack.cancelled(message, "");
            }

            @Override
            public void onPaySucceed(String message) {
                payCallBack.succeed(message, "");
            }

            @Override
            public void onPayUnkown(String message, String s) {
                payCallBack.ordered(message, s);
            }
        });
    }


    /**
     * 渠道SDK当前登陆的用户id
     *
     * @return 渠道当前登陆用户ID
     */
    public String getUserId() {
        return OneSDKDevFacade.INSTANCE.getAccount().getUserId();
    }

    /**
     * 渠道SDK当前登陆的用户的token
     *
     * @return 渠道当前登陆用户token
     */
    public String getToken() {
        return OneSDKDevFacade.INSTANCE.getAccount().getToken();
    }

    /**
     * 渠道SDK当前登陆用户的密码
     *
     * @return 渠道登录密码
     */
    public String getPassword() {
        return OneSDKDevFacade.INSTANCE.getAccount().getPassword();
    }

    /**
     * 获取游戏的channelId
     *
     * @return 获取游戏的channelId
     */
    public int getChannelId() {
        // SDKBaseImpl overrides this and getChannelName to read OneSDKCore, so on the shared
        // instance these bodies are bypassed. getBIName and getChannelConfig still call
        // OneSDKDevFacade directly.
        return OneSDKDevFacade.INSTANCE.getChannelId();
    }

    /**
     * 获取游戏的渠道名字
     *
     * @return 游戏的渠道名字
     */
    public String getChannelName() {
        return OneSDKDevFacade.INSTANCE.getChannelName();
    }

    /**
     * 初始化接口
     *
     * @param appKey       appKey
     * @param appId        appId
     * @param initCallBack 初始化回调对象
     */
    public void init(int appKey, String appId, SDKInterface.InitCallBack initCallBack) {
        this.mInitCallBack = initCallBack;

        // One call registers three listeners. Init success passes an empty string, and login
        // success passes the two values from OneSDK followed by two empty strings.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkInit(appKey, appId, new IOneSDKAPICallback.IInitCallback() {
            @Override
            public void onInitFailed(String message) {
                mInitCallBack.initFailed(message);
            }

            @Override
            public void onInitSucceed() {
                mInitCallBack.initSucceed("");
            }
        }, new IOneSDKAPICallback.ILoginCallback() {
            @Override
            public void onLoginFailed(String message) {
                mLoginCallBack.failed(message);
            }

            @Override
            public void onLoginCancelled() {
                mLoginCallBack.cancelled();
            }

            @Override
            public void onLoginSucceed(String message, String s) {
                mLoginCallBack.succeed(message, s, "", "");
            }
        }, new IOneSDKAPICallback.ILogoutCallback() {
            @Override
            public void onLogoutFailed(String s) {
                mLogoutCallBack.failed(s);
            }

            @Override
            public void onLogoutSucceed() {
                mLogoutCallBack.succeed();
            }
        });
    }

    public String getBIName() {
        OneSDKChannel oneSDKChannel = OneSDKDevFacade.INSTANCE.getBIName();
        // With no channel record, the channel name is used as the BI name.
        if (oneSDKChannel == null)
            return OneSDKDevFacade.INSTANCE.getChannelName();
        else {
            return oneSDKChannel.getBiName();
        }
    }

    public void setLogoutCallBack(SDKInterface.LogoutCallBack logoutCallBack) {
        this.mLogoutCallBack = logoutCallBack;
    }

    /**
     * 获取渠道的配置数据
     *
     * @param channelId 渠道id
     */
    public void getChannelConfig(int channelId, SDKInterface.ReadChannelCallBack readChannelCallBack) {

        if (readChannelCallBack == null) {
            return;
        }

        Channel channel = new Channel();
        OneSDKChannel oneSDKChannel = OneSDKDevFacade.INSTANCE.getBIName();
        // Without a channel record, both the BI name and the channel name take the channel name
        // and the description stays unset. The callback is then called directly with success,
        // never failure.
        if (oneSDKChannel == null) {
            channel.setBiName(OneSDKDevFacade.INSTANCE.getChannelName());
            channel.setChannelName(OneSDKDevFacade.INSTANCE.getChannelName());
        } else {
            channel.setBiName(oneSDKChannel.getBiName());
            channel.setChannelDesc(oneSDKChannel.getChannelDesc());
            channel.setChannelName(oneSDKChannel.getChannelName());
        }
        readChannelCallBack.succeed(channel);
    }

    /**
     * 查询当前用户是否已成年，渠道不支持该接口，始终回调失败
     *
     * @param queryIsAdultCallBack 查询结果回调
     */
    public void onesdkQueryIsAdult(final SDKInterface.QueryIsAdultCallBack queryIsAdultCallBack) {
        // The failure, always code 1, is posted to the UI thread of the activity stored by
        // getInstance.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                queryIsAdultCallBack.onFailed(1, "渠道不支持该接口");
            }

        });
    }

    /**
     * 当前是否已经登录
     *
     * @return 返回sdk是否已经成功登录的状态
     */

    public boolean isHasLogin() {
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkIsHasLogin();
    }

    protected Activity getActivity() {
        return mActivity;
    }


    /**
     * 提交用户信息
     *
     * @param type         提交的用户信息类型
     * @param userInfo     要提交的用户信息字段，没有数据的字段传入null
     * @param completeCallBack 处理完毕回调
     */
    public void submitUserInfo(UserInfoType type, UserInfo userInfo, final SDKInterface.CompleteCallBack completeCallBack) {

        // Each case wraps the caller's completion callback and forwards the same UserInfo to the
        // matching OneSDKCore submit call. A null type throws NullPointerException from the
        // switch.
        switch (type) {

            case LOGIN:
                OneSDKCore.getInstance().submitLoginInfo(userInfo, new IOneSDKAPICallback.ICompleteCallback() {
                    @Override
                    public void onComplete() {
                        completeCallBack.onComplete();
                    }
                });
                break;
            case CREATE_ROLE:
                OneSDKCore.getInstance().submitCreateRoleInfo(userInfo, new IOneSDKAPICallback.ICompleteCallback() {
                    @Override
                    public void onComplete() {
                        completeCallBack.onComplete();
                    }
                });
                break;
            case ROLE_LEVEL_CHANGE:
                OneSDKCore.getInstance().submitRoleLevelChangeInfo(userInfo, new IOneSDKAPICallback.ICompleteCallback() {
                    @Override
                    public void onComplete() {
                        completeCallBack.onComplete();
                    }
                });
                break;
        }
    }

    public enum UserInfoType {
        CREATE_ROLE,
        LOGIN,
        ROLE_LEVEL_CHANGE
    }
}
