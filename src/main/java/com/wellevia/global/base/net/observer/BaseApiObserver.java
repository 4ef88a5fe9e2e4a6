/*
 * RxJava observer that registers each subscription's Disposable with RequestManager under the
 * subclass's tag and passes every item to onSuccess. It turns any error into an ApiException and
 * hands the mapped message to onFailure; completion does nothing.
 */
package com.wellevia.global.base.net.observer;

import com.wellevia.global.base.net.RequestManager;
import com.wellevia.global.base.net.exception.ApiException;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

public abstract class BaseApiObserver<T> implements Observer<T> {

  protected abstract String getTag();

  protected abstract void onSuccess(T data);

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
    ApiException apiException = ApiException.handleException(e);
    // Only the mapped text reaches subclasses, and the code is dropped. For example, a
    // ConnectException arrives as "ConnectException".
    onFailure(apiException.getMessage());
  }

  @Override public void onNext(T response) {
    onSuccess(response);
  }

  @Override
  public void onSubscribe(Disposable d) {
    RequestManager.getInstance().add(getTag(), d);
  }
}
