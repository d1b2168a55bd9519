/*
 * Static helpers that do decimal arithmetic, rounding, conversion and comparison through
 * BigDecimal, so that results avoid binary floating-point error. The double overloads mostly go
 * through Double.toString, so a literal such as 0.1 keeps its short decimal form. The String
 * overloads treat null, an empty string or a lone "." as zero and return BigDecimal strings.
 * FareUtils uses the String sub, compareTo and div forms, and div(String,String) uses
 * compareTo(String,String) to vet its divisor.
 */
package com.dralero.client.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 处理小数点类,double 类型有误差 add 方法和sub 方法都会导致精确度丧失,所以引入大数类BigDecimal
 */
public class DecimalUtil {

    // 默认除法运算精度
    private static final int DEF_DIV_SCALE = 10;

    /**
     * Shared two-decimal pattern used only by mul(String,String). DecimalFormat rounds HALF_EVEN
     * by default, so a product of 0.125 prints as "0.12", not "0.13".
     */
    private static DecimalFormat formatTo2 = new DecimalFormat("0.00");


    // 这个类不能实例化
    private DecimalUtil() {
    }

    /**
     * 提供精确的加法运算。
     *
     * @param v1 被加数
     * @param v2 加数
     * @return 两个参数的和
     */
    public static double add(double v1, double v2) {
        // Double.toString keeps the short decimal text, so add(0.1, 0.2) returns 0.3 rather than
        // 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * Null, "" or exactly "." count as 0.00, and any other text goes to the BigDecimal
     * constructor, which throws NumberFormatException if it cannot parse it. The result's scale is
     * the larger of the two inputs' scales, and the zero default has scale 2. So add("1.5", null)
     * returns "1.50" and add(null, null) returns "0.00".
     */
    public static String add(String v1, String v2) {
        BigDecimal b0 = new BigDecimal("0.00");
        BigDecimal b1 = new BigDecimal("0.00");
        if (v1 != null && !v1.equals("")) {
            if (v1.length() != 1 || !v1.substring(0, 1).equals(".")) {
                b0 = new BigDecimal(v1);
            }
        }
        if (v2 != null && !v2.equals("")) {
            if (v2.length() != 1 || !v2.substring(0, 1).equals(".")) {
                b1 = new BigDecimal(v2);
            }
        }
        return b0.add(b1).toString();
    }

    /**
     * 提供精确的减法运算。
     *
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * Uses the same zero defaults as add(String,String). sub("5", "7.5") returns "-2.5", and
     * sub("8", null) returns "8.00" because the 0.00 default brings scale 2.
     */
    public static String sub(String v1, String v2) {
        BigDecimal b0 = new BigDecimal("0.00");
        BigDecimal b1 = new BigDecimal("0.00");
        if (v1 != null && !v1.equals("")) {
            if (v1.length() != 1 || !v1.substring(0, 1).equals(".")) {
                b0 = new BigDecimal(v1);
            }
        }
        if (v2 != null && !v2.equals("")) {
            if (v2.length() != 1 || !v2.substring(0, 1).equals(".")) {
                b1 = new BigDecimal(v2);
            }
        }
        return b0.subtract(b1).toString();
    }

    /**
     * 提供精确的乘法运算。
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return (b1.multiply(b2)).doubleValue();
    }

    /**
     * @return 两个参数的积,保留两位小数
     */
    public static String mul(String v1, String v2) {
        // Parses its inputs like add(String,String), then formats the exact product through
        // formatTo2. The result always has two decimals, for example mul("3", "1.5") returns
        // "4.50".
        BigDecimal b0 = new BigDecimal("0.00");
        BigDecimal b1 = new BigDecimal("0.00");
        if (v1 != null && !v1.equals("")) {
            if (v1.length() != 1 || !v1.substring(0, 1).equals(".")) {
                b0 = new BigDecimal(v1);
            }
        }
        if (v2 != null && !v2.equals("")) {
            if (v2.length() != 1 || !v2.substring(0, 1).equals(".")) {
                b1 = new BigDecimal(v2);
            }
        }
        String format = formatTo2.format(b0.multiply(b1));
        return format;
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1 被除数
     * @param v2 除数
     * @return 两个参数的商
     */
    public static double div(double v1, double v2) {
        // Delegates with DEF_DIV_SCALE. div(1, 3) gives 0.3333333333. A zero divisor makes
        // BigDecimal.divide throw ArithmeticException.
        return div(v1, v2, DEF_DIV_SCALE);
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double div(double v1, double v2, int scale) {
        // The check runs before any conversion, so a negative scale fails even when the division
        // itself would succeed.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 提供（相对）精确的除法运算,除不尽的话,默认保留10位小数。
     * 除数不大于0时按1计算。
     *
     * @param v1 被除数
     * @param v2 除数
     * @return 两个参数的商
     */
    public static String div(String v1, String v2) {
        // The divisor defaults to 1.00 rather than 0.00. Together with the check below, this means
        // a missing, zero or negative divisor never reaches divide as zero.
        BigDecimal b0 = new BigDecimal("0.00");
        BigDecimal b1 = new BigDecimal("1.00");
        if (v1 != null && !v1.equals("")) {
            if (v1.length() != 1 || !v1.substring(0, 1).equals(".")) {
                b0 = new BigDecimal(v1);
            }
        }
        if (v2 != null && !v2.equals("")) {
            if (v2.length() != 1 || !v2.substring(0, 1).equals(".")) {
                b1 = new BigDecimal(v2);
            }
        }
        // Compares through the String overload, so any value numerically at or below 0 is
        // replaced. div("10", "-2") returns "10.0000000000".
        if (compareTo(b1.toString(), "0") <= 0) {
            b1 = new BigDecimal("1.00");
        }
        // The scale is fixed at 10, so the text always carries ten decimals, for example div("1",
        // "3") returns "0.3333333333".
        return b0.divide(b1, 10, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static String div(String v1, String v2, int scale) {
        // Unlike div(String,String), a missing divisor stays 0.00 here, so BigDecimal.divide
        // throws ArithmeticException. Parsing happens before the scale check, so a malformed
        // string throws NumberFormatException even when scale is negative.
        BigDecimal b0 = new BigDecimal("0.00");
        BigDecimal b1 = new BigDecimal("0.00");
        if (v1 != null && !v1.equals("")) {
            if (v1.length() != 1 || !v1.substring(0, 1).equals(".")) {
                b0 = new BigDecimal(v1);
            }
        }
        if (v2 != null && !v2.equals("")) {
            if (v2.length() != 1 || !v2.substring(0, 1).equals(".")) {
                b1 = new BigDecimal(v2);
            }
        }
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        return b0.divide(b1, scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * @param v1    需要四舍五入的数字
     * @param scale 小数点后保留几位
     * @return 四舍五入后的结果
     */
    public static double round(double v1, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }

        // Dividing by 1 at the requested scale with HALF_UP rounds the decimal text. round(2.345,
        // 2) gives 2.35, because Double.toString yields "2.345".
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal("1");
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 向下取整之后转换成整数
     *
     * @param v1 需取整的数字
     * @return 取整后的结果,整型
     */
    public static String roundToInt(String v1) {
        BigDecimal b1 = new BigDecimal("0.00");
        if (v1 != null && !v1.equals("")) {
            if (v1.length() != 1 || !v1.substring(0, 1).equals(".")) {
                b1 = new BigDecimal(v1);
            }
        }
        // ROUND_FLOOR goes toward negative infinity, so "2.9" becomes "2" and "-1.5" becomes "-2".
        // A value with no fraction, such as "3", stays "3".
        return b1.setScale(0, BigDecimal.ROUND_FLOOR).toString();
    }

    /**
     * 把参数转换成float
     *
     * @param v double值
     * @return float值
     */
    public static float convertsToFloat(double v) {
        // new BigDecimal(double) takes the exact binary value, not the Double.toString text,
        // before narrowing to float.
        BigDecimal b = new BigDecimal(v);
        return b.floatValue();
    }

    /**
     * 把参数转换成int
     */
    public static int convertsToInt(String v) {
        // Only null is defaulted. An empty string reaches the BigDecimal constructor, which throws
        // NumberFormatException. intValue drops the fraction, so "3.9" gives 3.
        if (v == null) {
            v = "0.00";
        }
        BigDecimal b = new BigDecimal(v);
        return b.intValue();
    }

    /**
     * 把参数转换成long
     */
    public static long convertsToLong(double v) {
        // longValue truncates toward zero, so 2.7 gives 2 and -2.7 gives -2.
        BigDecimal b = new BigDecimal(v);
        return b.longValue();
    }

    /**
     * 返回两个数中大的一个值
     *
     * @param v1 需要被对比的第一个数
     * @param v2 需要被对比的第二个数
     * @return 返回两个数中大的一个值
     */
    public static double returnMax(double v1, double v2) {
        // Compares the exact binary values, and the chosen one converts back unchanged. NaN or
        // infinity makes the BigDecimal constructor throw NumberFormatException.
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.max(b2).doubleValue();
    }

    /**
     * 返回两个数中小的一个值
     *
     * @param v1 需要被对比的第一个数
     * @param v2 需要被对比的第二个数
     * @return 返回两个数中小的一个值
     */
    public static double returnMin(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.min(b2).doubleValue();
    }

    /**
     * 比较大小
     *
     * @param v1 需要被对比的第一个数
     * @param v2 需要被对比的第二个数
     * @return v1 大于v2 返回1,相等返回0,小于返回-1
     */
    public static int compareTo(double v1, double v2) {
        // Returns -1, 0 or 1 from the exact binary values, so NaN or infinity throws
        // NumberFormatException.
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.compareTo(b2);
    }

    /**
     * 比较大小
     */
    public static int compareTo(String v1, String v2) {
        // Uses the same zero defaults as the other String methods. BigDecimal.compareTo ignores
        // scale, so "2.0" and "2.00" compare as 0, and null compares equal to "0".
        BigDecimal b0 = new BigDecimal("0.00");
        BigDecimal b1 = new BigDecimal("0.00");
        if (v1 != null && !v1.equals("")) {
            if (v1.length() != 1 || !v1.substring(0, 1).equals(".")) {
                b0 = new BigDecimal(v1);
            }
        }
        if (v2 != null && !v2.equals("")) {
            if (v2.length() != 1 || !v2.substring(0, 1).equals(".")) {
                b1 = new BigDecimal(v2);
            }
        }
        return b0.compareTo(b1);
    }

    /**
     * Both arguments must be non-null, since the call is made on v1 and v2 is passed to
     * BigDecimal.compareTo.
     */
    public static int compareTo(BigDecimal v1, BigDecimal v2) {
        return v1.compareTo(v2);
    }

    public static int toInt(String v) {
        // Null, "" or "." give 0. intValue truncates, so "7.8" returns 7.
        BigDecimal b0 = new BigDecimal("0");
        if (v != null && !v.equals("")) {
            if (v.length() != 1 || !v.substring(0, 1).equals(".")) {
                b0 = new BigDecimal(v);
            }
        }
        return b0.intValue();

    }
}
