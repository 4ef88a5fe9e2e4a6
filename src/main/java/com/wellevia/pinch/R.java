package com.wellevia.pinch;

/**
 * 这里是伪类，没有实际作用
 */
public final class R {
    private R() {
    }
}
