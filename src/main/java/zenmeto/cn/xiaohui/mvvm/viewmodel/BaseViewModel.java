/*
 * Base class for view models that run RxJava network calls. toSubscribe applies the shared network
 * transformer, does the work on the io scheduler, delivers results and errors on the Android main
 * thread, and keeps every subscription in one CompositeDisposable. Subclasses call onDestroy to
 * cancel all of them together.
 */
package zenmeto.cn.xiaohui.mvvm.viewmodel;

import androidx.lifecycle.ViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import zenmeto.com.xhbizlib.network.RxNetworkTransformer;

public class BaseViewModel extends ViewModel {

    protected CompositeDisposable disposables;

    /**
     * 异步订阅并绑定生命周期
     */
    public void toSubscribe(Observable observable, Consumer result, Consumer<Throwable> error) {
        // Created on first subscription, so a view model that never subscribes never allocates
        // one.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        Disposable disposable = observable
                .compose(RxNetworkTransformer.Companion.process())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result, error);
        disposables.add(disposable);
    }

    public void showErrorToast() {

    }

    /**
     *
     * 放在childViewModel 的onDestroy()内
     * super.onDestroy();
     */
    public void onDestroy() {
        // A disposed CompositeDisposable immediately disposes anything added later, so calls to
        // toSubscribe after this never deliver.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
