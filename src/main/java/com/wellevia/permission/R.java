package com.wellevia.permission;

public final class R {
    private R(){

    }

    public static final class string {

        public static final int wellevia_permission_language = 0x7f1002f8;


        public static final int wellevia_permission_perm_cancel = 0x7f1002f9;


        public static final int wellevia_permission_perm_confirm = 0x7f1002fa;


        public static final int wellevia_permission_perm_retry = 0x7f1002fb;


        public static final int wellevia_permission_perm_setting = 0x7f1002fc;

        private string(){

        }

    }
}
