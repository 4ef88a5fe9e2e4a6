/*
 * Holds one translated string, read through getTextTo; nothing here sets it.
 */
package com.wellevia.global.core.bean;

/**
 * Translated text.
 */
public class TranslationBean {

    private String textTo;

    public String getTextTo() {
        return textTo;
    }
}
