/*
 * Supplies a compose transformer that turns a stream of BaseResponse into a stream of Optional
 * values. Upstream failures are replaced by one error built by CustomException. A response with
 * result 0 emits its value wrapped in Optional, and any other result becomes an ApiException
 * carrying the code and message.
 */
package zenmeto.cn.xiaohui.cof.http;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import zenmeto.cn.xiaohui.cof.ben.Optional;

public class ResponseTransformer {

    public static <T> ObservableTransformer<BaseResponse<T>, Optional<T>> handleResult() {   //compose变换
        // onErrorResumeNext comes before flatMap, so an ApiException raised by ResponseFunction
        // reaches the subscriber unchanged instead of being rewritten.
        return upstream -> upstream.onErrorResumeNext(new ErrorResumeFunction<>())
                .flatMap(new ResponseFunction<>());
    }

    /**
     * 非服务器产生的异常，比如本地无网络请求，Json数据解析错误等等。
     *
     * @param <T> 响应数据类型
     */
    private static class ErrorResumeFunction<T>
            implements Function<Throwable, ObservableSource<? extends BaseResponse<T>>> {
        @Override
        public ObservableSource<? extends BaseResponse<T>> apply(Throwable throwable) throws Exception {
            // The incoming throwable is dropped: every upstream failure becomes the same fixed
            // message passed to CustomException.handleException.
            return Observable.error(CustomException.handleException(new Throwable("服务器连接出错")));         //主要用来处理异常
        }
    }

    /**
     * 服务器返回数据，但结果码不为0--服务器产生的错误
     *
     * @param <T> 响应数据类型
     */
    private static class ResponseFunction<T> implements Function<BaseResponse<T>, ObservableSource<Optional<T>>> {
        @Override
        public ObservableSource<Optional<T>> apply(BaseResponse<T> response) throws Exception {
            int state = response.getResult();
            String msg = response.getMessage();
            if (state == 0) {
                // The value is wrapped in Optional because RxJava 2 rejects null items, and a
                // response value can be null.
                return ResponseTransformer.createHttpData(new Optional<>(response.getValue()));
            } else {
                return Observable.error(new ApiException(state, msg));
            }
        }
    }

    //使用RxJava操作符，将数据流发送给下游
    private static <T> Observable<Optional<T>> createHttpData(final Optional<T> response) {
        return Observable.create(emitter -> {
            try {
                emitter.onNext(response);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }



}
