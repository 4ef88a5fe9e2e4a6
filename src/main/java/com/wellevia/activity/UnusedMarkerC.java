/*
 * Declares an empty final class with no fields or methods.
 */
package com.wellevia.activity;

public final class UnusedMarkerC {}
