/*
 * Holds reusable RxJava transformers for use with compose. One runs the upstream work on the io
 * scheduler and brackets it with the view's loading indicator on the main thread. The other
 * unwraps a BaseResponse into its data or turns it into an error.
 */
package zenmeto.cn.powerbabe.mail.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.art.mvp.IView;

import zenmeto.cn.powerbabe.mail.model.entity.BaseResponse;

public class RxUtils {

    private RxUtils() {
    }

    /**
     * 统一线程处理
     *
     * @param <T> 指定的泛型类型
     * @return ObservableTransformer
     */
    public static <T> ObservableTransformer<T, T> applySchedulers(IView v) {
        // Each composed stream gets its own loading handling tied to the given view.
        return observable -> applyLoadingAndSchedulers(v, observable);
    }

    private static ObservableSource applyLoadingAndSchedulers(final IView v, Observable<?> observable) {
        // The first subscribeOn, nearest the source, decides that the source runs on io. The
        // second puts the subscription, and so showLoading in doOnSubscribe, on the main thread.
        // observeOn delivers events on main, and doFinally hides the loading after completion,
        // error or disposal.
        return observable
          .subscribeOn(Schedulers.io())
          .doOnSubscribe(disposable -> showLoading(v, disposable))
          .subscribeOn(AndroidSchedulers.mainThread())
          .observeOn(AndroidSchedulers.mainThread())
          .doFinally(() -> hideLoading(v));
    }
    private static void showLoading(final IView v, Disposable disposable) throws Exception {
        v.showLoading();
    }

    private static void hideLoading(final IView v) throws Exception {
        v.hideLoading();
    }

    /**
     * 统一返回结果处理
     *
     * @param <T> 指定的泛型类型
     * @return ObservableTransformer
     */
    public static <T> ObservableTransformer<BaseResponse<T>, T> noLoadingAnimationWithErrorDispatch() {
        return observable -> observable.flatMap(RxUtils::toDataObservable);
    }

    /**
     * A successful response emits its data once. Any other response fails the stream with an
     * Exception carrying the response's msg, which reaches the subscriber's onError.
     */
    private static ObservableSource toDataObservable(BaseResponse response) throws Exception {
        if (response.isSuccess()) {
            return Observable.just(response.data);
        }
        return  Observable.error(new Exception(response.msg));
    }

}
