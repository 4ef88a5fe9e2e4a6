/*
 * Declares an empty final utility class with no members.
 */
package com.wellevia.global.base.utils;

public final class ReservedUtils {
}
