package com.wellevia.global.base.ui;

/**
 * Declares a final class with no members beyond the default constructor.
 */
public final class UiHelper {
}
