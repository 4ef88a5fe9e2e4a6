package com.wellevia.global.share;

/**
 * Outcome of a share started through ShareManager. Exactly one method is called per share.
 */
public interface ShareListener {

    void onShareSuccess();

    void onShareCancel();

    void onShareError(Throwable error);
}
