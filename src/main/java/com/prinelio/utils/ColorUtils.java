package com.prinelio.utils;

import java.util.regex.Pattern;

/**
 * Colour codes: texts in the config files use the &-form, the game shows the §-form.
 */
public final class ColorUtils {

    private static final Pattern AMP_CODE = Pattern.compile("&([0-9a-fk-orA-FK-OR])");
    private static final Pattern ANY_CODE = Pattern.compile("[&§][0-9a-fk-orA-FK-OR]");

    private ColorUtils() {}

    /** Turns &-codes into colour codes; null gives "". */
    public static String c(String s) {
        // Lowercasing makes &C and &c both give §c.
        return s == null ? "" : AMP_CODE.matcher(s).replaceAll(m -> "§" + m.group(1).toLowerCase());
    }

    /** Removes colour codes in both the & and the § form. */
    public static String strip(String s) {
        // Only a & or § followed by a code letter is removed. A lone & stays.
        return s == null ? "" : ANY_CODE.matcher(s).replaceAll("");
    }
}
