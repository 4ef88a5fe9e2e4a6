/*
 * Exposes a single shared entry point that forwards user-term and data-collection requests to one
 * UserTermManager and to DataCollectManager. Apart from init, which runs immediately on the
 * calling thread, every request is wrapped in a Runnable and posted to a Handler bound to the main
 * looper. The manager calls therefore run on the UI thread, in the order they were posted.
 */
package com.brimemex.userterm;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brimemex.fatigue.log.FatigueLogger;
import com.brimemex.userterm.net.callback.IUserTermCallback;

public enum UserTermApi {
    INSTANCE;

    /**
     * Created once in the enum constructor and shared by every call; init and the posted tasks all
     * act on this same instance.
     */
    private UserTermManager mUserTerm;
    private Handler mHandler;

    UserTermApi(){
        mUserTerm = new UserTermManager();
        // Bound to the main looper whichever thread first touches INSTANCE, so posted tasks never
        // run on the caller's thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 初始化
     * */
    public void init(final Context context, final int gameId,
                                   final String gameName, final int appKey) {
        mUserTerm.init(context, gameId, gameName, appKey);
    }
    public void openUserTerm(final Context context, final IUserTermCallback callback) {
        // A context that is not an Activity throws on the caller's thread before anything is
        // posted.
        if(context instanceof Activity){
        }else {
            throw new RuntimeException("Context must be activity!!!");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mUserTerm.openUserTerm(context, callback);
            }
        });
    }

    public void openComplianceOnWebView(final Context context) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mUserTerm.openComplianceOnWebView(context);
            }
        });
    }

    public void agreeUserTerm() {
        // Logged on the caller's thread at call time, whereas the data-collection methods log only
        // when their posted task runs.
        FatigueLogger.log("UserTerm", "UserTermApi agreeUserTerm");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mUserTerm.agree();
            }
        });
    }

    /**
     * 恢复数据收集接口
     */
    public void enableDataCollect(final Context context){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FatigueLogger.log("UserTerm", "enableDataCollect");
                DataCollectManager.INSTANCE.enable(context);
            }
        });
    }

    /**
     * 禁止数据收集接口
     */
    public void disableDataCollect(final Context context){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FatigueLogger.log("UserTerm", "disableDataCollect");
                DataCollectManager.INSTANCE.disable(context);
            }
        });
    }
}
