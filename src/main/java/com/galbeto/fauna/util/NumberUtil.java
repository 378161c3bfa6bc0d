/*
 * Formats BigDecimal amounts, discounts and percentages into display strings. Every method is
 * static and independent, except that splitAmount(BigDecimal) builds on transformMoney. Null input
 * gives null or an empty string, depending on the method. Some methods fix US symbols so the
 * separator is a dot, while others use the default locale.
 */
package com.galbeto.fauna.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 *@Description 数字处理工具类
 */
public class NumberUtil {

    /**
     * Returns null for null input; otherwise it applies the legacy int rounding-mode constant,
     * e.g. 1.235 at scale 2 with ROUND_HALF_UP gives "1.24".
     */
    public static String roundBigDecimal(BigDecimal source, int scale, int roundingMode) {
        return source == null ? null : source.setScale(scale, roundingMode).toString();
    }

    /**
     * 将金额按小数点拆成[0]：整数部分，[1]：小数点后的值
     */
    public static String[] splitAmount(BigDecimal amount){
        if (amount == null) {
            return null;
        }
        // transformMoney uses the pattern "0.00", so 12.5 becomes "12.50", which splits into
        // ["12", "50"]; if the default locale writes no dot, the fallback below applies.
        String result = transformMoney(amount);
        String[] results = result.split("\\.");

        // Ensures at least two elements: with no dot the fraction becomes "00", e.g. "12" gives
        // ["12", "00"]; with several dots only the second element is reset and the extra elements
        // stay in the array.
        if (results.length < 2) {
            results = new String[]{results.length == 0 ? "" : results[0], "00"};
        } else if (results.length != 2) {
            results[1] = "00";
        }
        return results;
    }

    /**
     * 将金额按小数点拆成[0]：整数部分，[1]：小数点后的值
     */
    public static String[] splitAmount(String amountStr){
        if (TextUtils.isEmpty(amountStr)) {
            return null;
        }

        // Splits the raw text without rounding or padding, so "3.5" yields ["3", "5"], not ["3",
        // "50"].
        String[] results = amountStr.split("\\.");

        if (results.length < 2) {
            results = new String[]{results.length == 0 ? "" : results[0], "00"};
        } else if (results.length != 2) {
            results[1] = "00";
        }
        return results;
    }

    /**
     * 金额转换
     */
    public static String transformAmount(BigDecimal amount) {
        if (amount == null) {
            return "";
        }
        // First fixes two places with a dot using DecimalFormat's half-even rounding, then lets US
        // NumberFormat reformat and strips its grouping commas; NumberFormat drops trailing zeros,
        // so 1234.567 gives "1234.57", 12.50 gives "12.5" and 12.00 gives "12".
        String vl = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(amount);
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        return nf.format(new BigDecimal(vl)).replaceAll(",", "");
    }


    /**
     * 折扣，如果小数部分为0，则不显示小数点及后面的0
     */
    public static String transformDiscount(BigDecimal result) {
        String discount;
        if (result == null) {
            discount = "";
        } else {
            // The value is scaled by ten into a one-decimal figure, e.g. 0.85 gives "8.5" and 0.8
            // gives "8.0", which the next step trims to "8".
            discount = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US)).format(result.multiply(new BigDecimal(10)));
            if ("0".equals(discount.split("\\.")[1])) {
                discount = discount.split("\\.")[0];
            }
        }
        return discount;
    }

    public static String transformMoney(BigDecimal result) {
        String money = "";
        if (result != null) {
            // Uses default-locale symbols, unlike transformAmount, and always keeps two places,
            // e.g. 3 gives "3.00".
            money = new DecimalFormat("0.00").format(result);
        }
        return money;
    }

    /**
     * 处理金额显示
     */
    public static String transformMoneyPretty(BigDecimal money) {
        String res = "";
        if (money != null) {
            // Rounds half up first, so the format never rounds again; the checks below then trim
            // zeros, e.g. 5.00 gives "5", 5.50 gives "5.5", and 5.25 stays "5.25".
            money = money.setScale(2, BigDecimal.ROUND_HALF_UP);
            res = new DecimalFormat("0.00").format(money);
            String[] split = res.split("\\.");
            if (split.length == 2) {
                if (TextUtils.equals(split[1], "00")) {
                    res = split[0];
                } else if (split[1].toCharArray().length == 2 && split[1].toCharArray()[1] == '0') {
                    res = split[0] + "." + split[1].toCharArray()[0];
                }
            }
        }
        return res;
    }

    /**
     * 处理百分比
     */
    public static String transformPercent(BigDecimal result) {
        String percent = "";
        // Only non-negative values are formatted; the printed figure is the input value itself in
        // the default locale, with a percent sign appended, e.g. 12.5 gives "12.5%".
        if (result != null && result.compareTo(new BigDecimal(0)) != -1) {
            result.divide(new BigDecimal(100));
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMinimumFractionDigits(0);//最小小数位
            percent = nf.format(result.doubleValue()) + "%";
        }
        return percent;
    }

    /**
     * 根据传入的BigDecimal  返回百分数 四舍五入
     */
    public static String transformPercentage(BigDecimal result) {
        String percent = "";
        if (result == null) {
            return "";
        }
        // The percent instance multiplies by 100 and here keeps at least two fraction digits, e.g.
        // 0.125 gives "12.50%".
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(2);
        percent = String.valueOf(nf.format(result.doubleValue()));
        if ("0%".equals(percent.split("\\.")[1])) {
            percent = percent.split("\\.")[0] + "%";
        }
        return percent;
    }

    /**
     * 根据传入的BigDecimal  返回百分数 四舍五入(不带单位)
     */
    public static String transformPercentageWithoutLabel(BigDecimal result) {
        String percent = "";
        if (result == null || result.compareTo(new BigDecimal(0)) == -1) {
            return "";
        }
        // Scales a fraction to a percent figure without the sign, e.g. 0.256 gives "25.6";
        // negative input gives "".
        result = result.multiply(new BigDecimal(100));
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMinimumFractionDigits(0);//最小小数位
        percent = String.valueOf(nf.format(result.doubleValue()));
        return percent;
    }

}
