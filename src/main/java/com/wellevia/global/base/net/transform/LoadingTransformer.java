package com.wellevia.global.base.net.transform;

import android.content.Context;

import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.base.utils.LoadingDialogUtil;

import i7.j_2;
import i7.m_2;
import i7.n_2;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import l7.d_2;

public class LoadingTransformer {

  /**
   * Holds the most recently shown dialog. Every applier created by this transformer reads and
   * writes this one field.
   */
  LoadingDialog dialog;

  /**
   * Passing false keeps the same scheduling but shows no dialog.
   */
  public <T> n_2<T, T> withLoading(boolean withLoading) {
    return new LoadingApplier(withLoading);
  }

  Context context;

  public LoadingTransformer(Context context) {
    this.context = context;
  }

  class LoadingApplier implements n_2 {

    final boolean withLoading;

    LoadingApplier(boolean withLoading) {
      this.withLoading = withLoading;
    }

    // io 线程执行请求，主线程显示与关闭加载框
    @Override
    public m_2 apply(@NonNull j_2 upstream) {
      return upstream
          .B(t7.a_2.b())
          .D(t7.a_2.b())
          .h(new ShowLoadingAction())
          .B(k7.a_2.a())
          .t(k7.a_2.a())
          .f(new DismissLoadingAction());
    }

    class ShowLoadingAction implements d_2<Disposable> {

      @Override
      public void accept(@NonNull Disposable disposable) throws Exception {
        if (withLoading) {
          dialog = LoadingDialogUtil.showLoadingDialog(context);
        }
      }
    }

    class DismissLoadingAction implements l7.a_2 {
      @Override
      public void run() {
        // Only dismisses when this applier was created with loading enabled.
        if (withLoading) {
          LoadingDialogUtil.dismissLoadingDialog(dialog);
        }
      }
    }
  }

}
