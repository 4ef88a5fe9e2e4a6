package com.wellevia.dfga.sdk;

/**
 * Stand-in for the DFGA analytics SDK's (the maker's separate SDK, absent) one-value callback.
 */
public interface IDfgaCommonCallback<T> {
    void onCallback(T t);
}
