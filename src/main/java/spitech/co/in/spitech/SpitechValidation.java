/*
 * Static checks the forms run on their input; each returns false for null and trims the text
 * before testing it.
 */
package spitech.co.in.spitech;

import android.util.Patterns;

/**
 * Input checks used by the forms.
 */
public class SpitechValidation {

    /** Exactly 10 digits. */
    public static boolean isValidMobile(String mobile) {
        // Because of the trim, " 0123456789 " passes but "01234 56789" does not.
        return mobile != null && mobile.trim().matches("\\d{10}");
    }

    /** Not blank. */
    public static boolean isValidPassword(String password) {
        return password != null && password.trim().length() > 0;
    }

    public static boolean isValidEmail(String email) {
        return email != null && email.trim().length() > 0
                && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isNotEmpty(String value) {
        return value != null && value.trim().length() > 0;
    }
}
