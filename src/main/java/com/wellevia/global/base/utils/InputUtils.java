package com.wellevia.global.base.utils;

import android.widget.EditText;

public class InputUtils {

    /**
     * Decides from the bound input fields, in the order they were bound, whether a button is
     * enabled.
     */
    public interface Validator {
        boolean isValid(EditText[] editTexts);
    }
}
