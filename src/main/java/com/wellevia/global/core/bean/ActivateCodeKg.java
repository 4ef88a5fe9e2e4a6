package com.wellevia.global.core.bean;

/**
 * Whether the device must enter an activation code (kg 1) and how the code screen opens.
 */
public class ActivateCodeKg {

    private int kg;
    private int openType;
    private String alertMessage;
    private String successMessage;

    public int getKg() {
        return kg;
    }

    public int getOpenType() {
        return openType;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public String getSuccessMessage() {
        return successMessage;
    }
}
