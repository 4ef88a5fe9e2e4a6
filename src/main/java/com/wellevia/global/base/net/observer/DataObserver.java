/*
 * Raw-typed Observer base that keeps a Context and registers each subscription's Disposable with
 * RequestManager under the tag from setTag. It routes failures through ApiException to
 * onError(int, String). onNext stays abstract and receives Object, and nothing here calls
 * onSuccess, so subclasses decide how an item reaches it.
 */
package com.wellevia.global.base.net.observer;

import android.content.Context;

import com.wellevia.global.base.net.RequestManager;
import com.wellevia.global.base.net.exception.ApiException;

import io.reactivex.Observer;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

/**
 * Observer 的基类，封装一些公用的方法
 */
public abstract class DataObserver<T> implements Observer {

  public static final String TAG = "---DataObserver---";

  protected Context mContext; // 上下文

  /**
   * 成功回调
   */
  @Override
  public abstract void onNext(@NonNull Object o);

  /**
   * @return 设置请求标示
   */
  protected abstract String setTag();

  /**
   * 若请求成功
   *
   * @param response 服务器返回的数据bean
   */
  protected abstract void onSuccess(T response);

  /**
   * 若请求错误
   *
   * @param code 数据code
   * @param msg 错误信息
   */
  protected abstract void onError(int code, String msg);

  protected DataObserver(Context context) {
    mContext = context;
  }

  @Override public void onComplete() {
    // empty
  }

  @Override public void onError(Throwable e) {
    ApiException apiException = ApiException.handleException(e);
    // The code passed on is always -1, not the mapped one. An HTTP 500 and a timeout both report
    // -1, and only the message tells them apart.
    onError(-1, apiException.getMessage());
  }

  @Override
  public void onSubscribe(Disposable d) {
    // setTag is called on every subscription, and its value is the key under which the Disposable
    // is grouped.
    RequestManager.getInstance().add(setTag(), d);
  }

}
