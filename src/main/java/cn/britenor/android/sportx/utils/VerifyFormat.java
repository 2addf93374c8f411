/*
 * Checks typed strings against fixed patterns; a null argument gives false instead of an
 * exception.
 */
package cn.britenor.android.sportx.utils;

import java.util.regex.Pattern;

/**
 * Format checks of what users type: mobile number, QQ number, e-mail address.
 */
public class VerifyFormat {
    /**
     * Eleven digits starting with 1 and then 3 to 9: 13812345678 passes, 12345678901 fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Five to eleven digits with no leading zero: 10000 passes, 01234 fails.
     */
    private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isQQ(String qq) {
        return qq != null && QQ.matcher(qq).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
