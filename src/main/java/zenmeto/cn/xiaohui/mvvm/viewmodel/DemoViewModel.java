/*
 * Holds a lazily created LiveData for an SMS-send result and issues an SMS send request through
 * HttpMvvmManager's demo module, using toSubscribe.
 */
package zenmeto.cn.xiaohui.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.functions.Consumer;

import zenmeto.cn.xiaohui.mvvm.Utils.HttpMvvmManager;
import zenmeto.cn.xiaohui.mvvm.bean.BusinessSmsSendBean;
import zenmeto.com.xhbizlib.model.BasePojo;

public class DemoViewModel extends BaseViewModel  {
    private MutableLiveData<BusinessSmsSendBean> smsSendPojo;

    /**
     * Created on first access and then reused, so observers registered earlier keep receiving
     * values.
     */
    public MutableLiveData<BusinessSmsSendBean> getSmsSendPojo() {
        if( smsSendPojo == null) {
            smsSendPojo = new MutableLiveData<>();
        }
        return smsSendPojo;
    }

    /**
     * The request runs on the io scheduler and both consumers run on the main thread; the success
     * consumer receives a BasePojo.
     */
    public void smsSend(String phone , String content) {
        toSubscribe(HttpMvvmManager.getInstance().getDemoModule("示例公司").smsSend(phone, content),
                new Consumer<BasePojo>() {
                    @Override
                    public void accept(BasePojo basePojo) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
