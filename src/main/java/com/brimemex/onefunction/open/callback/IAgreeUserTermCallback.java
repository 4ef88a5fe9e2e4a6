package com.brimemex.onefunction.open.callback;

/**
 * The user agreed to the terms.
 */
public interface IAgreeUserTermCallback {
    void onResult();
}
