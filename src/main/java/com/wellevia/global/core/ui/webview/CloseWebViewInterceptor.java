/*
 * Turns the WebView's close event into a call on a listener. The event fires on back with no
 * history left and on the close button; a null listener makes it a no-op.
 */
package com.wellevia.global.core.ui.webview;

public class CloseWebViewInterceptor extends BaseWebViewInterceptor {

    public interface OnClosedListener {
        void onClosed();
    }

    private final OnClosedListener listener;

    public CloseWebViewInterceptor(OnClosedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onWebViewClosed() {
        if (null != listener) {
            listener.onClosed();
        }
    }
}
