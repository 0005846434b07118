/*
 * Checks CraftNumbers_fabric's conversion between a decimal token amount and an unsigned 64-bit
 * count of base units at a given number of decimals.
 */
package dev.sellario.craftwallet.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class CraftNumbersTest {

    @Test
    void truncatesToTheTokensDecimals() {
        // 1.9999999 × 10^6 is about 1999999.9, which truncates to 1999999 instead of rounding to
        // 2000000.
        assertEquals(1_999_999L, CraftNumbers_fabric.toUnsignedLongTruncate(1.9999999, 6));
        assertEquals(1_500_000_000L, CraftNumbers_fabric.toUnsignedLongTruncate(1.5, 9));
        assertEquals(1.5, CraftNumbers_fabric.fromUnsignedLong(1_500_000_000L, 9));
    }

    @Test
    void refusesWhatIsNoUnsignedLongAndKeepsAllSixtyFourBits() {
        assertThrows(IllegalArgumentException.class, () -> CraftNumbers_fabric.toUnsignedLongTruncate(-0.1, 9));
        assertThrows(IllegalArgumentException.class, () -> CraftNumbers_fabric.toUnsignedLongTruncate(Double.NaN, 9));
        assertThrows(IllegalArgumentException.class, () -> CraftNumbers_fabric.toUnsignedLongTruncate(2E19, 0));
        // 1.8E19 is above Long.MAX_VALUE but below 2^64, so the result is a negative signed long
        // whose bits read as the unsigned value.
        assertEquals(Long.parseUnsignedLong("18000000000000000000"), CraftNumbers_fabric.toUnsignedLongTruncate(1.8E19, 0));
    }
}
