package app.net.common.util;

import java.util.regex.Pattern;

import app.hash.TransIdGenerator;

/**
 * Format checks of what a user types: numbers, e-mail addresses, landline and mobile numbers (a
 * mobile number is 11 digits starting with 13 to 19).
 */
public class StringChecker {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isNumeric(String text) {
        return TransIdGenerator.isNumeric(text);
    }

    public static boolean isEmailAddress(String text) {
        return TransIdGenerator.isEmailAddress(text);
    }

    public static boolean isPhoneNumber(String text) {
        return TransIdGenerator.isPhoneNumber(text);
    }

    public static boolean isMobileNumber(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }

    /** A mobile number as a login or binding form takes it. */
    public static boolean isValid(String text) {
        return isMobileNumber(text);
    }

    /** A caller number worth looking up: a landline or mobile number. */
    public static boolean check(String number) {
        return isPhoneNumber(number) || isMobileNumber(number);
    }
}
