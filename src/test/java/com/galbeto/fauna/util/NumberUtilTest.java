/*
 * Pins the exact display strings that NumberUtil's money, amount, discount and percentage helpers
 * produce for given BigDecimal values.
 */
package com.galbeto.fauna.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class NumberUtilTest {

    @Test
    public void moneyIsShownWithoutNeedlessZeros() {
        // The value 2.345 becomes "2.35", so a half rounds up. Trailing zeros are dropped: 2.50
        // shows as "2.5" and 2.00 as "2". A null input gives an empty string.
        assertEquals("2.35", NumberUtil.transformMoneyPretty(new BigDecimal("2.345")));
        assertEquals("2.5", NumberUtil.transformMoneyPretty(new BigDecimal("2.50")));
        assertEquals("2", NumberUtil.transformMoneyPretty(new BigDecimal("2.00")));
        assertEquals("", NumberUtil.transformMoneyPretty(null));
        assertEquals("1234.5", NumberUtil.transformAmount(new BigDecimal("1234.5")));
        // transformMoney always keeps two decimals, so 12.5 shows as "12.50".
        assertEquals("12.50", NumberUtil.transformMoney(new BigDecimal("12.5")));
    }

    @Test
    public void amountsSplitAtThePoint() {
        // The BigDecimal overload pads the fraction to two digits, while the String overload keeps
        // the digits as written and adds "00" only when there is no fraction. An empty string
        // yields null.
        assertArrayEquals(new String[]{"12", "50"}, NumberUtil.splitAmount(new BigDecimal("12.5")));
        assertArrayEquals(new String[]{"12", "5"}, NumberUtil.splitAmount("12.5"));
        assertArrayEquals(new String[]{"12", "00"}, NumberUtil.splitAmount("12"));
        assertNull(NumberUtil.splitAmount(""));
    }

    @Test
    public void discountsAndPercentages() {
        // A discount is shown in tenths without a needless zero: 0.85 becomes "8.5" and 0.8
        // becomes "8".
        assertEquals("8.5", NumberUtil.transformDiscount(new BigDecimal("0.85")));
        assertEquals("8", NumberUtil.transformDiscount(new BigDecimal("0.8")));
        // transformPercentage multiplies by 100 before adding "%", whereas transformPercent takes
        // a value already in percent and shows a negative one as "".
        assertEquals("12.34%", NumberUtil.transformPercentage(new BigDecimal("0.1234")));
        assertEquals("12.5%", NumberUtil.transformPercent(new BigDecimal("12.5")));
        assertEquals("", NumberUtil.transformPercent(new BigDecimal("-1")));
        assertEquals("12.5", NumberUtil.transformPercentageWithoutLabel(new BigDecimal("0.125")));
        // Rounding 0.45 to one place with ROUND_HALF_UP gives "0.5".
        assertEquals("0.5", NumberUtil.roundBigDecimal(new BigDecimal("0.45"), 1, BigDecimal.ROUND_HALF_UP));
    }
}
