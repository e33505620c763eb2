/*
 * Error callback for RxJava subscriptions that turns any Throwable into one display message: an
 * ApiException's own message, or otherwise a fixed load-failure text.
 */
package zenmeto.cn.xiaohui.cof.http;

import io.reactivex.functions.Consumer;

public abstract class AbstractMyErrorConsumer implements Consumer<Throwable> {



    @Override
    public void accept(Throwable e) {
        if (e instanceof ApiException) {
            doWhileOurException(((ApiException) e).getDisplayMessage());
        } else {
            doWhileOurException("加载失败!");
        }
    }

    public abstract void doWhileOurException(String message);





}
