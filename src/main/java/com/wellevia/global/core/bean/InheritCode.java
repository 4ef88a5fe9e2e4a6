package com.wellevia.global.core.bean;

/**
 * A created migration (inherit) code.
 */
public class InheritCode {

    private String inheritCode;

    public String getInheritCode() {
        return inheritCode;
    }
}
