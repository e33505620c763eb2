/*
 * A class that cannot be instantiated, with one static method that accepts any arguments and does
 * nothing.
 */
package zenmeto.cn.xiaohui.system;

public final class Nil {
    private Nil() {
    }

    public static void doNothing(Object... params) {
    }
}
