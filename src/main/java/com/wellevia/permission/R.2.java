/*
 * Holds resource ids for the permission library's strings, with one nested class per resource
 * type.
 */
package com.wellevia.permission;

public final class R {
    private R() {
    }

    public static final class string {

        private string() {
        }

        /**
         * PermissionConfig does not read this field; it looks up the same name through
         * getIdentifier at run time.
         */
        public static final int wellevia_permission_language = 0x7f100307;
        public static final int wellevia_permission_perm_cancel = 0x7f100308;
        public static final int wellevia_permission_perm_confirm = 0x7f100309;
        public static final int wellevia_permission_perm_retry = 0x7f10030a;
        public static final int wellevia_permission_perm_setting = 0x7f10030b;
    }
}
