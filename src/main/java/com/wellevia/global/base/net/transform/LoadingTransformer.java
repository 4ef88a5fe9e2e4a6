/*
 * Builds RxJava transformers that run a request on the io scheduler and deliver results on the
 * Android main thread. They can also show a loading dialog while the subscription lives. Each
 * apply call creates its own ShowLoadingAction, which remembers the dialog it showed. The paired
 * DismissLoadingAction closes exactly that dialog in doFinally, so overlapping requests from
 * separate apply calls don't close each other's dialogs.
 */
package com.wellevia.global.base.net.transform;

import android.content.Context;

import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.base.utils.LoadingDialogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class LoadingTransformer {

  /**
   * Holds the most recently shown dialog. Every applier created by this transformer writes this
   * one field; each subscription dismisses the dialog it showed itself.
   */
  LoadingDialog dialog;

  /**
   * The flag is fixed per applier. False gives the threading only, with no dialog.
   */
  public <T> ObservableTransformer<T, T> withLoading(boolean withLoading) {
    return new LoadingApplier(withLoading);
  }

  Context context;

  public LoadingTransformer(Context context) {
    this.context = context;
  }

  class LoadingApplier implements ObservableTransformer {

    final boolean withLoading;

    LoadingApplier(boolean withLoading) {
      this.withLoading = withLoading;
    }

    // io 线程执行请求，主线程显示与关闭加载框
    @Override
    public ObservableSource apply(@NonNull Observable upstream) {
      final ShowLoadingAction showLoading = new ShowLoadingAction();
      // The later subscribeOn(mainThread) makes doOnSubscribe, and so the dialog, run on the main
      // thread. The earlier subscribeOn(io) moves the upstream subscription, and the request, onto
      // io. doFinally dismisses after completion, error or disposal.
      return upstream
          .subscribeOn(Schedulers.io())
          .unsubscribeOn(Schedulers.io())
          .doOnSubscribe(showLoading)
          .subscribeOn(AndroidSchedulers.mainThread())
          .observeOn(AndroidSchedulers.mainThread())
          .doFinally(new DismissLoadingAction(showLoading));
    }

    class ShowLoadingAction implements Consumer<Disposable> {

      LoadingDialog shown;

      @Override
      public void accept(@NonNull Disposable disposable) throws Exception {
        // With loading off, shown stays null and the dismiss step skips it as well.
        if (withLoading) {
          shown = LoadingDialogUtil.showLoadingDialog(context);
          // Overwritten on every show, so the field only ever points at the latest dialog.
          dialog = shown;
        }
      }
    }

    class DismissLoadingAction implements Action {
      final ShowLoadingAction showLoading;

      DismissLoadingAction(ShowLoadingAction showLoading) {
        this.showLoading = showLoading;
      }

      @Override
      public void run() {
        if (withLoading) {
          // Dismisses the dialog this apply's show action recorded, not the shared field.
          LoadingDialogUtil.dismissLoadingDialog(showLoading.shown);
        }
      }
    }
  }

}
