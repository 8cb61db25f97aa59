package com.evravel.app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic for the amounts the screens show.
 */
public class NumberUtils {

    /**
     * v1 / v2 rounded half up to the given number of decimal places.
     */
    public static Double divide(double v1, double v2, int scale) {
        // For example, divide(1, 8, 2) is 0.13 because 0.125 rounds up. A zero v2 throws
        // ArithmeticException.
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
