// Stand-in for GTNHLib's NumberFormatUtil, written from this project's calls: numbers with thousands separators.
package com.gtnewhorizon.gtnhlib.util.numberformatting;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberFormatUtil {

    private static final DecimalFormatSymbols SYMBOLS = DecimalFormatSymbols.getInstance(Locale.US);

    public static String formatNumber(long value) {
        return new DecimalFormat("#,##0", SYMBOLS).format(value);
    }

    public static String formatNumber(int value) {
        return formatNumber((long) value);
    }

    /** At most two decimals. */
    public static String formatNumber(double value) {
        return new DecimalFormat("#,##0.##", SYMBOLS).format(value);
    }

    public static String formatNumber(BigInteger value) {
        return new DecimalFormat("#,##0", SYMBOLS).format(value);
    }
}
