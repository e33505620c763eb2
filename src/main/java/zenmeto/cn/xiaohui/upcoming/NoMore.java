/*
 * Immutable holder of a single name, set at construction and read back through getName.
 */
package zenmeto.cn.xiaohui.upcoming;

public class NoMore {

    private final String name;

    public NoMore(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
