package com.wellevia.one.global.bridge;

public final class R {
    private R() {
    }

    public static final class anim {

        private anim() {
        }

        public static final int ue_fade_in= 0x7f010038;
        public static final int ue_fade_out= 0x7f010039;
    }
}
