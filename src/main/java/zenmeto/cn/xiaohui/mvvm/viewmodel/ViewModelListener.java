package zenmeto.cn.xiaohui.mvvm.viewmodel;

/**
 * Receives the outcome of a view-model request; failures arrive here too, as a result carrying
 * the error code and message.
 */
public interface ViewModelListener<T> {
    void onResult(T result);
}
