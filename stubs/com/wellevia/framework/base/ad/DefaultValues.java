package com.wellevia.framework.base.ad;

/**
 * Stand-in for the maker's base framework (a separate SDK, absent here), with the member that
 * CacheUtils uses: the value its getters fall back to when nothing is stored (CacheUtils.setSdkType
 * sets it).
 */
public class DefaultValues {

    public static String defaultValue = "";

    private DefaultValues() {
    }
}
