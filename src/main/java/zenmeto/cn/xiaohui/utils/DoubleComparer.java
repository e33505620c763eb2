/*
 * Compares doubles within an absolute tolerance, 0.0001 by default.
 */
package zenmeto.cn.xiaohui.utils;

/**
 * tool class for double compare
 */
public class DoubleComparer
{
    private static final double EPSILON = 0.0001;

    // default epsilon
    public static boolean considerEqual(double value1, double value2)
    {
        return considerEqual(value1, value2, EPSILON);
    }

    /**
     * Double.compare settles identical values, including NaN and matching infinities, where the
     * subtraction would give NaN. Otherwise, 0.1 + 0.2 against 0.3 differs by about 5.5e-17 and
     * counts as equal.
     */
    public static boolean considerEqual(double value1, double value2, double epsilon)
    {
        // 当是两个极大的浮点数相减的时候，这种方法就可能比较出问题了
        return Double.compare(value1, value2) == 0 || considerZero(value1 - value2, epsilon);
    }

    public static boolean considerZero(double value)
    {
        return considerZero(value, EPSILON);
    }

    public static boolean considerZero(double value, double epsilon)
    {
        // The bound is inclusive: a difference of exactly epsilon counts as zero.
        return Math.abs(value) <= epsilon;
    }
}
