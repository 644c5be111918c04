// Small stand-in for KJFrame's StringUtils, written from the app's calls.
package org.kymjs.kjframe.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * Text checks and conversions. The conversions never throw: text that does not parse gives 0
 * (or the default passed in).
 */
public final class StringUtils {

    private static final Pattern NUMBER = Pattern.compile("^-?\\d+$");
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,12}$");

    private StringUtils() {
    }

    /** Null, "" or only whitespace. */
    public static boolean isEmpty(CharSequence input) {
        if (input == null) {
            return true;
        }
        for (int i = 0; i < input.length(); i++) {
            if (!Character.isWhitespace(input.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Money for display: "￥" and two decimals, e.g. 12.5 gives "￥12.50". */
    public static String formatMoney(double money) {
        return "￥" + formatTwoDecimals(money);
    }

    /** Money with two decimals and no sign, e.g. 12.5 gives "12.50". */
    public static String formatTwoDecimals(double money) {
        if (Double.isNaN(money) || Double.isInfinite(money)) {
            return "0.00";
        }
        return new BigDecimal(Double.toString(money)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** 0 when it does not parse. */
    public static int toInt(Object obj) {
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        return obj == null ? 0 : toInt(obj.toString(), 0);
    }

    /** defValue when it does not parse. */
    public static int toInt(String str, int defValue) {
        if (str == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** 0 when it does not parse. */
    public static double toDouble(String str) {
        if (str == null) {
            return 0;
        }
        try {
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 0 when it does not parse. */
    public static float toFloat(String str) {
        return (float) toDouble(str);
    }

    /** True only for "true" (any case). */
    public static boolean toBool(String str) {
        return str != null && Boolean.parseBoolean(str.trim());
    }

    /** A whole number, e.g. "12" or "-3". */
    public static boolean isNumber(CharSequence str) {
        return str != null && NUMBER.matcher(str).matches();
    }

    /** An 11-digit mobile number starting with 1. */
    public static boolean isPhone(CharSequence phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** Password format: 6 to 12 characters, letters and digits, with at least one of each. */
    public static boolean isPassword(CharSequence password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /** Mobile number for display with the middle four digits hidden: "138****5678". */
    public static String maskPhone(String phone) {
        if (phone == null) {
            return "";
        }
        String p = phone.trim();
        if (PHONE.matcher(p).matches()) {
            return p.substring(0, 3) + "****" + p.substring(7);
        }
        return p;
    }
}
