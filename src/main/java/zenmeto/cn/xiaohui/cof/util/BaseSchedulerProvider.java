package zenmeto.cn.xiaohui.cof.util;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;

/**
 * Where work runs and where its results are delivered.
 */
public interface BaseSchedulerProvider {
    Scheduler computation();

    Scheduler io();

    Scheduler ui();

    <T> ObservableTransformer<T, T> applySchedulers();
}
