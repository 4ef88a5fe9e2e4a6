/*
 * Declares an empty final class with no members.
 */
package com.wellevia.activity.utils;

public final class EmptyHelperH {
}
