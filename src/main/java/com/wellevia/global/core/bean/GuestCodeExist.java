package com.wellevia.global.core.bean;

/**
 * Whether a guest or QR code exists (exist 1).
 */
public class GuestCodeExist {

    private int exist;

    public int getExist() {
        return exist;
    }
}
