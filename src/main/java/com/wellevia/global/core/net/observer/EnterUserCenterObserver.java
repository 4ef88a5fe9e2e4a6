/*
 * Waits for two server results, guest-code existence and share-code existence, then opens the user
 * center once both have arrived, whether they succeeded or not. Each onNext, failure and onError
 * raises consumeCount and calls openUserCenter. openUserCenter starts ActivityUserCenter with the
 * collected bundle only when the count is exactly 2. Only successful results write their boolean
 * into bundle, so a failed lookup leaves its key unset.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.net.exception.ApiException;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.bean.ShareCodeExit;
import com.wellevia.global.core.ui.ActivityUserCenter;
import com.wellevia.global.core.ui.FragmentUserCenter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EnterUserCenterObserver implements Observer<StandardBaseResult> {

    protected IGlobalSdkAPICallback.IOpenUserCenterCallback callback;

    protected Context context;

    /**
     * Counts results seen so far. The user center opens on the second, and a third would not
     * reopen it.
     */
    private int consumeCount = 0;

    Bundle bundle;

    @Override
    public void onSubscribe(@NotNull Disposable d) {
    }

    @Override
    public void onNext(@NotNull StandardBaseResult bean) {
        if (null == bean) {
            handleFailure(-1, "data from server is null");
            return;
        }
        int code = bean.getCode();
        if (code != 0) {
            int errCode = -1;
            String errMsg = "network error";
            // A code of -1 keeps the generic "network error". Any other non-zero code is logged
            // and passed on with the server's message.
            if (code != -1) {
                LogUtil.logError(
                        "---EnterUserCenterObserver---code : " + bean.getCode() + " message : " + bean.getMessage());
                errCode = bean.getCode();
                errMsg = bean.getMessage();
            }
            // A failure still counts toward the two expected results, so the user center opens
            // even if a lookup fails. The callback is never told of the error.
            handleFailure(errCode, errMsg);
            return;
        }

        handleResult(bean.getResult());
    }

    private void openUserCenter() {
        // 已得到两个接口结果后
        if (consumeCount == 2) {
            // onOpenSuccess runs right after startActivity returns.
            Intent ucIntent = ActivityUserCenter.getIntent(context, FragmentUserCenter.class, bundle);
            context.startActivity(ucIntent);
            callback.onOpenSuccess();
        }
    }

    private void handleFailure(int code, String errorMsg) {
        consumeCount++;
        LogUtil.logDebug("---EnterUserCenterObserver---onError" + " consumTimes=" + consumeCount + " code=" + code
                + " errorMsg="
                + errorMsg + "  --thread:" + Thread.currentThread().getName());
        openUserCenter();
    }

    private void handleResult(Object obj) {
        consumeCount++;
        LogUtil.logDebug("---EnterUserCenterObserver---onSuccess consumTimes=" + consumeCount + "  --thread:"
                + Thread.currentThread().getName());

        // An exist value of 1 maps to true and any other value to false; getExist()==0 stores
        // isExistGuestCode=false.
        if (obj instanceof GuestCodeExist) {
            bundle.putBoolean("isExistGuestCode", ((GuestCodeExist) obj).getExist() == 1);
        } else if (obj instanceof ShareCodeExit) {
            bundle.putBoolean("isExitShareCode", ((ShareCodeExit) obj).getExist() == 1);
        } else {
            LogUtil.logError("---EnterUserCenterObserver---should not happen " + obj.getClass().getName());
        }
        openUserCenter();
    }

    @Override
    public void onError(@NotNull Throwable t) {
        LogUtil.logError("---EnterUserCenterObserver---actual error:" + t.getMessage());
        // 当发现同步发送多个接口导致收到合并的CompositeException，判定进行两次调用
        if (t instanceof CompositeException) {
            // RxJava delivers one CompositeException when merged streams fail together. With more
            // than one inner error, both results count as consumed; a CompositeException with a
            // single error changes nothing.
            List<Throwable> errors = ((CompositeException) t).getExceptions();
            if (null != errors && errors.size() > 1) {
                consumeCount = 2;
                LogUtil.logError("---EnterUserCenterObserver---CompositeException  error size:" + errors.size());
                openUserCenter();
            }
        } else {
            // handleException only supplies the message; the code is fixed at -1.
            ApiException apiException = ApiException.handleException(t);
            handleFailure(-1, apiException.getMessage());
        }
    }

    @Override
    public void onComplete() {
        LogUtil.logDebug("---EnterUserCenterObserver---onComplete");
    }

    /**
     * The bundle is created here, before any result can be written into it.
     */
    public EnterUserCenterObserver(Context context, IGlobalSdkAPICallback.IOpenUserCenterCallback callback) {
        this.context = context;
        this.callback = callback;
        bundle = new Bundle();
    }
}
