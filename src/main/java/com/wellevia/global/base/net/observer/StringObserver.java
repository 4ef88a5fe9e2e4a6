/*
 * String-typed counterpart of the API observer flow. It registers the Disposable under getTag and
 * passes each response string to onSuccess. On error it logs the throwable with its stack, then
 * maps it through ApiException and passes the message to onFailure.
 */
package com.wellevia.global.base.net.observer;

import com.wellevia.global.base.net.RequestManager;
import com.wellevia.global.base.net.exception.ApiException;
import com.wellevia.global.base.utils.LogUtil;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

public abstract class StringObserver implements Observer<String> {

  protected abstract String getTag();

  protected abstract void onSuccess(String data);

  /**
   * 若请求错误
   *
   * @param message 错误信息
   */
  protected abstract void onFailure(String message);

  @Override public void onComplete() {
    // empty
  }

  @Override public void onError(Throwable e) {
    // Logged under the literal tag "TAG" before mapping, so the stack trace is kept in the log
    // even though onFailure only gets text.
    LogUtil.logErrorWithThrowable("TAG", e);
    ApiException apiException = ApiException.handleException(e);
    onFailure(apiException.getMessage());
  }

  @Override public void onNext(String response) {
    onSuccess(response);
  }

  @Override
  public void onSubscribe(Disposable d) {
    RequestManager.getInstance().add(getTag(), d);
  }
}
