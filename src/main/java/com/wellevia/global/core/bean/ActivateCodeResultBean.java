package com.wellevia.global.core.bean;

/**
 * Result of activating a code; kg 1 means the gate is still closed.
 */
public class ActivateCodeResultBean {

    private int kg;
    private String successMessage;

    public int getKg() {
        return kg;
    }

    public String getSuccessMessage() {
        return successMessage;
    }
}
