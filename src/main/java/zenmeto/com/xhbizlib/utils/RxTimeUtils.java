package zenmeto.com.xhbizlib.utils;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class RxTimeUtils {
    /**
     * timer and interval share one stored subscription. interval disposes the stored one before
     * storing its own; timer stores its own only when none is running, so it never pushes out a
     * ticking interval. cancel() disposes what is stored; a timer that ends disposes only its own.
     */
    private static Disposable disposable;

    /**
     * time is in milliseconds. next receives 0 once on the main thread.
     */
    public static void timer(long time, IRxNext next){
        Observable.timer(time, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    private Disposable own;

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Stored, when no other is running, so that cancel() can dispose it later.
                        own = d;
                        if (disposable == null || disposable.isDisposed()) disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        if (next != null){
                            next.doNext(aLong);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        cancel();
                    }

                    @Override
                    public void onComplete() {
                        if (disposable == own) {
                            cancel();
                        }
                    }
                });
    }

    public static void interval(long time, IRxNext next){
        // Emits 0, 1, 2, ... every time ms on the main thread until cancel(). Errors are ignored.
        Observable.interval(time,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        cancel();
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        if (next != null){
                            next.doNext(aLong);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public static void cancel(){
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
    }

    public interface IRxNext{
         void doNext(long number);
    }
}
