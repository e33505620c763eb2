package zenmeto.cn.xiaohui.user;

/**
 * Receives one result computed elsewhere, e.g. on a worker thread.
 */
public interface Consumer<T> {
    void consume(T t);
}
