package com.brimemex.onefunction.open.callback;

/**
 * The user refused the terms.
 */
public interface IDisAgreeUserTermCallback {
    void onResult();
}
