/*
 * Helpers on IEEE 754 doubles, read from their significand and exponent: whether a value is a
 * whole number, whether it is a power of two, and its base-2 logarithm rounded up.
 */
package app.math;

import java.math.RoundingMode;

import checks.ArgumentsUtil;

import preferences.PreferencesProvider;

public abstract class Log2Math {
    public static final int ZERO = 0;

    /**
     * 52 minus the significand's trailing zeros is the number of fraction bits in use, and these
     * must all fit within the exponent. For 6.0 (1.1b × 2^2): 52 − 51 = 1 ≤ 2, so true. For 2.5: 2
     * ≤ 1 fails.
     */
    public static boolean isMathematicalInteger(double d) {
        return PreferencesProvider.isFinite(d) && (d == 0.0 || 52 - Long.numberOfTrailingZeros(PreferencesProvider.getSignificand(d)) <= Math.getExponent(d));
    }

    public static boolean isPowerOfTwo(double d) {
        // A power of two has one set significand bit, so s & (s − 1) clears it and leaves zero.
        return d > 0.0 && PreferencesProvider.isFinite(d) && ((PreferencesProvider.getSignificand(d) & (PreferencesProvider.getSignificand(d) - 1)) == 0);
    }

    // Base-2 logarithm of d rounded up; subnormal values are scaled by 2^52 first.
    public static int log2(double d) {
        // The mode is fixed at CEILING, so only that case of the switch takes effect.
        RoundingMode roundingMode = RoundingMode.CEILING;
        boolean z = false;
        // Zero, negatives, NaN and infinities fail this check.
        ArgumentsUtil.checkArgument("x must be positive and finite", d > 0.0 && PreferencesProvider.isFinite(d));
        int exponent = Math.getExponent(d);
        // −1022 is the smallest normal exponent. Math.getExponent reports −1023 for subnormals,
        // which says nothing about their size.
        if (exponent >= -1022) {
            switch (roundingMode) {
                case UNNECESSARY:
                    if (!isPowerOfTwo(d)) {
                        throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
                    }
                    break;
                case FLOOR:
                    break;
                case CEILING:
                    // Rounds up unless d is an exact power of two. For 5.0 the exponent is 2, so
                    // the result is 3; for 4.0 it stays 2.
                    z = !isPowerOfTwo(d);
                    break;
                case DOWN:
                    if (exponent < 0) {
                        z = true;
                    }
                    z &= !isPowerOfTwo(d);
                    break;
                case UP:
                    if (exponent >= 0) {
                        z = true;
                    }
                    z &= !isPowerOfTwo(d);
                    break;
                case HALF_EVEN:
                case HALF_UP:
                case HALF_DOWN: {
                    // Forces the exponent to zero, giving the significand in [1, 2). Squaring it
                    // and comparing with 2 tests it against √2.
                    double longBitsToDouble = Double.longBitsToDouble(Double.doubleToRawLongBits(d) & 0xfffffffffffffL | 0x3ff0000000000000L);
                    if (longBitsToDouble * longBitsToDouble > 2.0d) {
                        z = true;
                    }
                    break;
                }
                default:
                    throw new AssertionError();
            }
            return z ? exponent + 1 : exponent;
        }
        // Subtracting 52 undoes the scaling. One recursion is enough: the smallest subnormal,
        // 2^−1074, times 2^52 is 2^−1022, which is normal.
        return log2(d * 4.503599627370496E15d) - 52;
    }
}
