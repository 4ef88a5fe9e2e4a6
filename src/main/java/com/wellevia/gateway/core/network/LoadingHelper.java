/*
 * Wraps Rx streams so that a loading dialog appears when a stream is subscribed and goes away when
 * it ends. withLoading returns a transformer for use with compose. Its ShowLoadingConsumer stores
 * the dialog in the helper's loadingView, and HideLoadingAction later reads it back, so the helper
 * instance is the state the two share. With showLoading false, both steps do nothing and only the
 * thread switching is applied.
 */
package com.wellevia.gateway.core.network;

import android.content.Context;

import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.base.utils.LoadingDialogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LoadingHelper {
    /**
     * Holds the dialog from the latest show. Each loading subscription made through this helper
     * overwrites it, and the hide step dismisses whatever it holds at that moment.
     */
    LoadingDialog loadingView;
    Context context;

    public <T> ObservableTransformer<T, T> withLoading(boolean showLoading) {
        return new LoadingTransformer(this, showLoading);
    }

    public LoadingHelper(Context context) {
        this.context = context;
    }

    /**
     * Shows the SDK's loading dialog when show is true (context must be an Activity); null
     * otherwise.
     */
    public static LoadingDialog show(Context context, boolean show) {
        return show ? LoadingDialogUtil.showLoadingDialog(context) : null;
    }

    /**
     * Dismisses a dialog from show; a null one (nothing was shown) is left alone.
     */
    public static void dismiss(LoadingDialog dialog) {
        if (dialog != null) {
            LoadingDialogUtil.dismissLoadingDialog(dialog);
        }
    }

    static class LoadingTransformer implements ObservableTransformer {
        final LoadingHelper helper;
        final boolean showLoading;

        LoadingTransformer(LoadingHelper helper, boolean showLoading) {
            this.helper = helper;
            this.showLoading = showLoading;
        }

        @Override
        public ObservableSource apply(Observable upstream) {
            // The first subscribeOn puts the upstream work on the io pool. The later
            // subscribeOn(mainThread) governs the doOnSubscribe above it, so the dialog is created
            // on the main thread before the request starts. Results are then delivered on the main
            // thread, and doFinally runs after completion, after an error or on disposal.
            return upstream.subscribeOn(Schedulers.io())//此处为异步
                    .doOnSubscribe(new ShowLoadingConsumer(this))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new HideLoadingAction(this));
        }

        static class HideLoadingAction implements Action {
            final LoadingTransformer transformer;

            HideLoadingAction(LoadingTransformer transformer) {
                this.transformer = transformer;
            }

            @Override
            public void run() throws Exception {
                // Only a transformer built with showLoading true dismisses; dismiss itself also
                // ignores a null dialog.
                if (transformer.showLoading){
                    dismiss(transformer.helper.loadingView);
                }
            }
        }

        static class ShowLoadingConsumer implements Consumer<Disposable> {
            final LoadingTransformer transformer;

            ShowLoadingConsumer(LoadingTransformer transformer) {
                this.transformer = transformer;
            }

            @Override
            public void accept(Disposable disposable) throws Exception {
                // Runs once per subscription, before the upstream is subscribed, and replaces any
                // dialog reference stored earlier.
                if (transformer.showLoading){
                    transformer.helper.loadingView = show(transformer.helper.context, true);
                }
            }
        }
    }
}
