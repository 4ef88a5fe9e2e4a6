package com.google.android.play.core.review;

/**
 * Stand-in for the Play In-App Review API's {@code ReviewInfo}: the ticket for one review flow, for
 * the package it was asked for.
 */
public final class ReviewInfo {
    final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }
}
