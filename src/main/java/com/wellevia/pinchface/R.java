package com.wellevia.pinchface;

public final class R {
    private R() {
    }
}
