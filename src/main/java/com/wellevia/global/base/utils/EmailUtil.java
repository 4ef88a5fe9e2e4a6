package com.wellevia.global.base.utils;

import java.util.regex.Pattern;

/**
 * Format checks of what players type on the account screens: email addresses, passwords, uids,
 * migration (inherit) codes and email verification codes. Null is never valid.
 */
public class EmailUtil {
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern LETTERS_DIGITS = Pattern.compile("^[A-Za-z0-9]+$");
    private static final Pattern DIGITS = Pattern.compile("^[0-9]+$");
    /** "8 to 20 letters and numbers". */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{8,20}$");
    /** The code the email verification sends: six digits. */
    private static final Pattern VCODE = Pattern.compile("^[0-9]{6}$");

    public static boolean isValidEmail(String email) {
        return matches(EMAIL, email);
    }

    /**
     * Letters and digits only; the guest password screen checks the length itself.
     */
    public static boolean checkFormat(String text) {
        return matches(LETTERS_DIGITS, text);
    }

    public static boolean isValidUid(String uid) {
        return matches(DIGITS, uid);
    }

    public static boolean isValidInheritCode(String code) {
        return matches(LETTERS_DIGITS, code);
    }

    public static boolean isPasswordValid(String password) {
        return matches(PASSWORD, password);
    }

    public static boolean isValidVcode(String vcode) {
        return matches(VCODE, vcode);
    }

    private static boolean matches(Pattern pattern, String text) {
        return text != null && pattern.matcher(text).matches();
    }
}
