// Stand-in for FormatterUtil of pers.pslilysm.sdk_library, a private library that is on no public registry.
package pers.pslilysm.sdk_library.util;

import java.text.DecimalFormat;

public final class FormatterUtil {
    private FormatterUtil() {
    }

    /** Two decimals, always shown: 3 gives "3.00". */
    public static DecimalFormat get_0dot00Formatter() {
        return new DecimalFormat("0.00");
    }

    /** One decimal, always shown: 3 gives "3.0". */
    public static DecimalFormat get_0dot0Formatter() {
        return new DecimalFormat("0.0");
    }
}
