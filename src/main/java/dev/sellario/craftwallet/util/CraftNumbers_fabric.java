/*
 * Converts between human-readable decimal amounts and integer base units that fit an unsigned
 * 64-bit field, scaling by ten to the power of the token's decimals.
 */
package dev.sellario.craftwallet.util;

import dev.sellario.craftwallet.CraftWallet_fabric;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public class CraftNumbers_fabric {

    public static long toUnsignedLongTruncate(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            CraftWallet_fabric.LOGGER.error("Invalid amount: NaN or infinite");
            throw new IllegalArgumentException("Invalid amount: NaN or infinite");
        }
        if (value < 0) {
            CraftWallet_fabric.LOGGER.error("Negative amounts are not allowed");
            throw new IllegalArgumentException("Negative amounts are not allowed");
        }

        // valueOf goes through the double's shortest string form, so 0.1 scales as exactly 0.1
        // rather than as its binary expansion.
        BigDecimal amountDec = BigDecimal.valueOf(value);
        BigDecimal scaled = amountDec.multiply(BigDecimal.TEN.pow(decimals));

        // Digits past the token's precision are dropped, never rounded: 0.1234567 with 6 decimals
        // gives 123456.7 and then 123456.
        BigInteger unscaledValue = scaled
            .setScale(0, RoundingMode.DOWN)
            .toBigInteger();

        BigInteger maxUint64 = BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE);
        if (unscaledValue.compareTo(maxUint64) > 0) {
            CraftWallet_fabric.LOGGER.error("Amount too large for unsigned 64-bit");
            throw new IllegalArgumentException("Amount too large for unsigned 64-bit");
        }

        // Results above Long.MAX_VALUE keep their low 64 bits and come back negative, which is
        // their unsigned bit pattern.
        return unscaledValue.longValue();
    }

    public static double fromUnsignedLong(long value, int decimals) {
        if (value < 0) {
            throw new IllegalArgumentException("Value must be non-negative for unsigned long");
        }

        // Example: 1500000 with 6 decimals divides to 1.500000 and is returned as 1.5.
        BigDecimal decimalValue = new BigDecimal(BigInteger.valueOf(value));
        BigDecimal scaleFactor = BigDecimal.TEN.pow(decimals);

        // Keep `decimals` digits after the point, not `decimals` significant digits.
        return decimalValue
            .divide(scaleFactor, decimals, RoundingMode.HALF_DOWN)
            .doubleValue();
    }

}
