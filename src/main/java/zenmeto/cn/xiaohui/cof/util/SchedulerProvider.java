/*
 * One shared provider of RxJava's computation and IO schedulers and Android's main thread.
 */
package zenmeto.cn.xiaohui.cof.util;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Work on the IO pool, results on the main thread.
 */
public class SchedulerProvider implements BaseSchedulerProvider {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final SchedulerProvider INSTANCE = new SchedulerProvider();

    public static SchedulerProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public Scheduler computation() {
        return Schedulers.computation();
    }

    @Override
    public Scheduler io() {
        return Schedulers.io();
    }

    @Override
    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }

    @Override
    public <T> ObservableTransformer<T, T> applySchedulers() {
        // Subscribing, and therefore the upstream work, happens on the IO pool, and every
        // downstream callback is delivered on the main thread. Apply it with compose.
        return upstream -> upstream.subscribeOn(io()).observeOn(ui());
    }
}
