/*
 * Returns the largest of the given long values by a linear scan.
 */
package zenmeto.cn.xiaohui.utils;

public class MathUtil {

    public static long max(long... numbers) {
        if (numbers.length == 1) {
            return numbers[0];
        }
        // An empty array throws ArrayIndexOutOfBoundsException here.
        long max = numbers[0];
        for (int i = 1; i < numbers.length; i++) {
            if (numbers[i] > max) {
                max = numbers[i];
            }
        }
        return max;
    }
}
