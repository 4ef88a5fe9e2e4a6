package com.wellevia.global.core.zxing;

/**
 * Told of each code the scanner reads, as its text; returning false keeps scanning.
 */
public interface ScanResultListener extends ResultCallback {
}
