/*
 * Declares an empty final class; it defines no constants or other members.
 */
package com.wellevia.global.core.moudle.permission;

public final class PermissionConstants {
}
