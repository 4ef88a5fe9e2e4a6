package com.wellevia.framework.base.device;

/**
 * Stand-in for the maker's base framework (a separate SDK, absent here): the source an OAID came
 * from, which CacheUtils keeps in memory. No code here names a source.
 */
public enum OAIDSourceType {
}
