package com.wellevia.framework.base.ad;

/**
 * Stand-in for the maker's base framework's access type (a separate SDK, absent here): the
 * region a framework call is made for, with the one value PinchFace names.
 */
public enum BaseframeworkAccessType {
    MAIN_LAND
}
