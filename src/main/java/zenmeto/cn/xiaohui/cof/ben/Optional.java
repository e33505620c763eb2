package zenmeto.cn.xiaohui.cof.ben;

import java.util.NoSuchElementException;

/**
 * Holds a value that may be null, so that it can travel through RxJava (which refuses nulls).
 */
public class Optional<M> {
    private final M value;

    public Optional(M value) {
        this.value = value;
    }

    public boolean isEmpty() {
        return value == null;
    }

    /**
     * The value; throws NoSuchElementException when it is null.
     */
    public M get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    /**
     * The value, null included.
     */
    public M getIncludeNull() {
        return value;
    }
}
