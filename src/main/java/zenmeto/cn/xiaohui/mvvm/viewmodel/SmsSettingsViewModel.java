/*
 * Reads and saves a user's SMS subscription settings. Each request builds a fresh SmsSettingsModel
 * service and runs it through toSubscribe. The outcome is posted to a LiveData from LiveDataBus:
 * save results under key saveOrUpdateSmsSubri, and the lookup under key getSubscribeByImUserName.
 * Handlers call the lazy getters rather than the fields, so a request works even if no getter was
 * called first. Failures become an output bean holding the throwable's message and RxThrowable
 * error code.
 */
package zenmeto.cn.xiaohui.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import zenmeto.cn.xiaohui.mvvm.Utils.LiveDataBus;
import zenmeto.cn.xiaohui.mvvm.bean.smsconfig.SmsConfigSaveSubscribeInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.smsconfig.SmsConfigSaveSubscribeOutputBean;
import zenmeto.cn.xiaohui.mvvm.bean.smsconfig.SmsConfigSubscribeInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.smsconfig.SmsConfigSubscribeOutputBean;
import zenmeto.cn.xiaohui.mvvm.model.SmsSettingsModel;
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;
import zenmeto.com.xhbizlib.network.RxThrowable;

public class SmsSettingsViewModel extends BaseViewModel{

    /**
     * Called once per request; the service is not stored.
     */
    private SmsSettingsModel createSmsSettingsModel(){
        return RetrofitServiceGenerator.Companion.create(SmsSettingsModel.class, "https://api.example");
    }

    private MutableLiveData<SmsConfigSaveSubscribeOutputBean> saveSubscribeData;

    public MutableLiveData<SmsConfigSaveSubscribeOutputBean> getSmsConfigSaveBeanData() {
        if (saveSubscribeData == null) {
            saveSubscribeData = LiveDataBus.getInstance().with("saveOrUpdateSmsSubri",
                    SmsConfigSaveSubscribeOutputBean.class);
        }
        return saveSubscribeData;
    }

    public void saveOrUpdateSmsSubri(SmsConfigSaveSubscribeInputBean inputBean) {
        SmsSettingsModel model = createSmsSettingsModel();
        toSubscribe(model.saveOrUpdateSmsSubri(inputBean), this::handleSaveSubscribeResult, this::handleSaveSubscribeError);
    }

    /**
     * postValue allows delivery from a background thread; a value of another type throws
     * ClassCastException.
     */
    private void handleSaveSubscribeResult(Object o){
        getSmsConfigSaveBeanData().postValue((SmsConfigSaveSubscribeOutputBean) o);
    }

    /**
     * Observers receive the same bean type on failure, with only message and code set. A
     * non-RxThrowable error throws ClassCastException.
     */
    private void handleSaveSubscribeError(Throwable e){
        SmsConfigSaveSubscribeOutputBean bean = new SmsConfigSaveSubscribeOutputBean();
        bean.message = e.getMessage();
        bean.code = ((RxThrowable) e).getErrorCode();
        getSmsConfigSaveBeanData().postValue(bean);
    }



    private MutableLiveData<SmsConfigSubscribeOutputBean> subscribeData;

    public MutableLiveData<SmsConfigSubscribeOutputBean> getSmsConfigSubscribeDataBean() {
        if (subscribeData == null) {
            subscribeData = LiveDataBus.getInstance().with("getSubscribeByImUserName",
                    SmsConfigSubscribeOutputBean.class);
        }
        return subscribeData;
    }

    /**
     * Result and error both go to the LiveData under key getSubscribeByImUserName.
     */
    public void getSubscribeByImUserName(SmsConfigSubscribeInputBean inputBean) {
        SmsSettingsModel model = createSmsSettingsModel();
        toSubscribe(model.getSubscribeByImUserName(inputBean), this::handleSubscribeResult, this::handleSubscribeError);
    }

    private void handleSubscribeResult(Object o){
        getSmsConfigSubscribeDataBean().postValue((SmsConfigSubscribeOutputBean) o);
    }

    /**
     * Same conversion as the save path, including the RxThrowable cast assumption.
     */
    private void handleSubscribeError(Throwable e){
        SmsConfigSubscribeOutputBean bean = new SmsConfigSubscribeOutputBean();
        bean.message = e.getMessage();
        bean.code = ((RxThrowable) e).getErrorCode();
        getSmsConfigSubscribeDataBean().postValue(bean);
    }
}
