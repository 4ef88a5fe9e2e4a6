package com.wellevia.dfga.sdk;

/**
 * Stand-in for the DFGA analytics SDK's (the maker's separate SDK, absent) access region. It is
 * sent with every event.
 */
public enum AccessType {
    OVERSEA
}
