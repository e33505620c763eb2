/*
 * Bridges device-login network calls to the UI. Each public operation builds a DevicesModel
 * Retrofit service and hands the request to the inherited toSubscribe with a result callback and
 * an error callback. Those callbacks either post to a MutableLiveData taken from LiveDataBus or
 * pass a bean to a ViewModelListener. A failure becomes a bean of the same type holding the
 * throwable's message and RxThrowable error code, so observers read one type for both outcomes.
 * The login-add and clean-finish overloads without a listener drop errors instead. Apart from
 * clean finish, the LiveData handlers write the cached field directly, so its getter must run
 * before the request.
 */
package zenmeto.cn.xiaohui.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import zenmeto.cn.xiaohui.mvvm.Utils.LiveDataBus;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginAddInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanAddInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanCheckBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanCheckInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanFinishInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanListBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanListInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginListBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginListInputBean;
import zenmeto.cn.xiaohui.mvvm.model.DevicesModel;
import zenmeto.com.xhbizlib.model.BasePojo;
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;
import zenmeto.cn.xiaohui.xhnetlib.ServerAddress;
import zenmeto.com.xhbizlib.network.RxThrowable;

public class DevicesViewModel extends BaseViewModel {

    //设备 第一次登录的key
    public static final String KEY_DEVICE_ADD = "key_device_add";
    /**
     * Holds the same string as KEY_DEVICE_ADD, so the two constants cannot be told apart when used
     * as keys.
     */
    public static final String KEY_DEVICE_ADD_SECOND = "key_device_add";
    public static final String KEY_DEVICE_CHECK_TIME = "key_device_check_time";

    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;
    public static final int VALUE_THREE = 3;

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; the L suffix makes the whole product long arithmetic
     * from the first factor.
     */
    public static final long ONE_DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Called once per request; no reference to the service is kept in a field.
     */
    private DevicesModel createDevicesModel(){
      return RetrofitServiceGenerator.Companion.create(DevicesModel.class, ServerAddress.of("https://api.example"));
    }

    private MutableLiveData<LoginListBean> loginListData;

    /**
     * Fetches the LiveData for key getLoginList from LiveDataBus on first call and caches it. Both
     * login-list handlers use the field, so this must be called before getAppLoginList or they
     * dereference null.
     */
    public MutableLiveData<LoginListBean> getLoginListBeanData() {
        if (loginListData == null) {
            loginListData = LiveDataBus.getInstance().with("getLoginList", LoginListBean.class);
        }
        return loginListData;
    }

    public void getAppLoginList(LoginListInputBean inputBean) {
        DevicesModel devicesModel = createDevicesModel();
        toSubscribe(devicesModel.getLoginList(inputBean), this::handleLoginListResult, this::handleLoginListError);
    }

    /**
     * postValue lets the callback run off the main thread; an emitted value of another type throws
     * ClassCastException here.
     */
    private void handleLoginListResult(Object o) throws Exception {
        loginListData.postValue((LoginListBean) o);
    }

    /**
     * Wraps the failure in an empty LoginListBean so observers get the same type for success and
     * error. The cast assumes every error reaching here is an RxThrowable; any other Throwable
     * throws ClassCastException inside the error callback.
     */
    private void handleLoginListError(Throwable e) throws Exception {
        LoginListBean bean = new LoginListBean();
        bean.message = e.getMessage();
        bean.code = ((RxThrowable) e).getErrorCode();
        loginListData.postValue(bean);
    }


    private MutableLiveData<BasePojo> loginAddData;

    public MutableLiveData<BasePojo> getLoginAddBeanData() {
        if (loginAddData == null) {
            loginAddData = LiveDataBus.getInstance().with("loginAdd", BasePojo.class);
        }
        return loginAddData;
    }

    /**
     * Success goes to loginAddData, which getLoginAddBeanData must already have set. Errors go to
     * ignoreLoginAddError, so no observer hears of a failure.
     */
    public void postLoginAdd(LoginAddInputBean bean) {
        DevicesModel devicesModel = createDevicesModel();
        toSubscribe(devicesModel.postLoginAdd(bean), this::handleLoginAddResult, DevicesViewModel::ignoreLoginAddError);
    }

    /**
     * Swallows the error; nothing is posted or reported.
     */
    private static void ignoreLoginAddError(Throwable throwable) throws Exception {
    }

    private void handleLoginAddResult(Object o) throws Exception {
        loginAddData.postValue((BasePojo) o);
    }

    /**
     * Uses a raw ViewModelListener. Both outcomes arrive through onResult as a BasePojo, so the
     * listener tells them apart only by code and message.
     */
    public void postLoginAdd(LoginAddInputBean bean, ViewModelListener listener) {
        DevicesModel devicesModel = createDevicesModel();
        toSubscribe(devicesModel.postLoginAdd(bean), o -> notifyLoginAddResult(listener, o), throwable -> notifyLoginAddError(listener, throwable));
    }

    private static void notifyLoginAddResult(ViewModelListener listener, Object o) throws Exception {
        listener.onResult((BasePojo) o);
    }

    /**
     * Same error-to-bean conversion as the LiveData handlers, with the same RxThrowable cast
     * assumption.
     */
    private static void notifyLoginAddError(ViewModelListener listener, Throwable e) throws Exception {
        BasePojo basePojo = new BasePojo();
        basePojo.message = e.getMessage();
        basePojo.code = ((RxThrowable) e).getErrorCode();
        listener.onResult(basePojo);
    }


    private MutableLiveData<BasePojo> loginCleanAddData;

    /**
     * Cached on first call under key loginCleanAdd; postLoginCleanAdd's handlers read the field,
     * so call this first.
     */
    public MutableLiveData<BasePojo> getLoginCleanAddData() {
        if (loginCleanAddData == null) {
            loginCleanAddData = LiveDataBus.getInstance().with("loginCleanAdd", BasePojo.class);
        }
        return loginCleanAddData;
    }

    public void postLoginCleanAdd(LoginCleanAddInputBean bean) {
        DevicesModel devicesModel = createDevicesModel();
        toSubscribe(devicesModel.postLoginCleanAdd(bean), this::handleLoginCleanAddResult, this::handleLoginCleanAddError);
    }

    private void handleLoginCleanAddResult(Object o) throws Exception {
        loginCleanAddData.postValue((BasePojo) o);
    }

    /**
     * Unlike postLoginAdd, this path reports errors, posting a BasePojo with message and error
     * code to the same LiveData as success.
     */
    private void handleLoginCleanAddError(Throwable e) throws Exception {
        BasePojo bean = new BasePojo();
        bean.message = e.getMessage();
        bean.code = ((RxThrowable) e).getErrorCode();
        loginCleanAddData.postValue(bean);
    }


    private MutableLiveData<LoginCleanListBean> loginCleanListData;

    /**
     * Cached under key loginCleanList; getLoginCleanList's handlers use the field directly, so
     * this must run before that request.
     */
    public MutableLiveData<LoginCleanListBean> getLoginCleanListData() {
        if (loginCleanListData == null) {
            loginCleanListData = LiveDataBus.getInstance().with("loginCleanList", LoginCleanListBean.class);
        }
        return loginCleanListData;
    }

    public void getLoginCleanList(LoginCleanListInputBean inputBean) {
        DevicesModel devicesModel = createDevicesModel();
        toSubscribe(devicesModel.getLoginCleanList(inputBean), this::handleLoginCleanListResult, this::handleLoginCleanListError);
    }

    private void handleLoginCleanListResult(Object o) throws Exception {
        loginCleanListData.postValue((LoginCleanListBean) o);
    }

    private void handleLoginCleanListError(Throwable e) throws Exception {
        LoginCleanListBean bean = new LoginCleanListBean();
        bean.message = e.getMessage();
        bean.code = ((RxThrowable) e).getErrorCode();
        loginCleanListData.postValue(bean);
    }

    private MutableLiveData<BasePojo> loginCleanFinishData;

    /**
     * The LiveData key here is getLoginCleanFinish, which differs from the method name.
     */
    public MutableLiveData<BasePojo> getLoginCleanFinishData() {
        if (loginCleanFinishData == null) {
            loginCleanFinishData = LiveDataBus.getInstance().with("getLoginCleanFinish", BasePojo.class);
        }
        return loginCleanFinishData;
    }

    /**
     * Errors are dropped as in the listener-less postLoginAdd. The result handler goes through
     * getLoginCleanFinishData, so no prior getter call is needed.
     */
    public void postCleanFinish(LoginCleanFinishInputBean bean){
        DevicesModel devicesModel = createDevicesModel();
        toSubscribe(devicesModel.postLoginCleanFinish(bean), this::handleCleanFinishResult, DevicesViewModel::ignoreCleanFinishError);
    }

    private static void ignoreCleanFinishError(Throwable throwable) throws Exception {
    }

    private void handleCleanFinishResult(Object o) throws Exception {
        getLoginCleanFinishData().postValue((BasePojo) o);
    }

    /**
     * Typed listener variant: success and failure both reach onResult as a BasePojo, with failures
     * carrying the throwable's message and error code.
     */
    public void postCleanFinish(LoginCleanFinishInputBean bean, ViewModelListener<BasePojo> listener){
        DevicesModel devicesModel = createDevicesModel();
        toSubscribe(devicesModel.postLoginCleanFinish(bean), o -> notifyCleanFinishResult(listener, o), throwable -> notifyCleanFinishError(listener, throwable));
    }

    private static void notifyCleanFinishResult(ViewModelListener<BasePojo> listener, Object o) throws Exception {
        listener.onResult((BasePojo) o);
    }

    private static void notifyCleanFinishError(ViewModelListener<BasePojo> listener, Throwable e) throws Exception {
        BasePojo basePojo = new BasePojo();
        basePojo.message = e.getMessage();
        basePojo.code = ((RxThrowable) e).getErrorCode();
        listener.onResult(basePojo);
    }


    private MutableLiveData<LoginCleanCheckBean> loginCleanCheckData;

    /**
     * Cached under key loginCleanCheck; the handlers of the single-argument getLoginCleanCheck
     * read the field directly.
     */
    public MutableLiveData<LoginCleanCheckBean> getLoginCleanCheckData() {
        if (loginCleanCheckData == null) {
            loginCleanCheckData = LiveDataBus.getInstance().with(
                    "loginCleanCheck", LoginCleanCheckBean.class);
        }
        return loginCleanCheckData;
    }

    public void getLoginCleanCheck(LoginCleanCheckInputBean inputBean) {
        DevicesModel devicesModel = createDevicesModel();
        toSubscribe(devicesModel.getLoginCleanCheck(inputBean), this::handleLoginCleanCheckResult, this::handleLoginCleanCheckError);
    }

    private void handleLoginCleanCheckResult(Object o) throws Exception {
        loginCleanCheckData.postValue((LoginCleanCheckBean) o);
    }

    private void handleLoginCleanCheckError(Throwable e) throws Exception {
        LoginCleanCheckBean bean = new LoginCleanCheckBean();
        bean.message = e.getMessage();
        bean.code = ((RxThrowable) e).getErrorCode();
        loginCleanCheckData.postValue(bean);
    }

    /**
     * Listener overload: it bypasses loginCleanCheckData entirely, so LiveData observers see
     * nothing from this call.
     */
    public void getLoginCleanCheck(LoginCleanCheckInputBean inputBean, ViewModelListener<LoginCleanCheckBean> listener) {
        DevicesModel devicesModel = createDevicesModel();
        toSubscribe(devicesModel.getLoginCleanCheck(inputBean), o -> notifyLoginCleanCheckResult(listener, o), throwable -> notifyLoginCleanCheckError(listener, throwable));
    }

    private static void notifyLoginCleanCheckResult(ViewModelListener<LoginCleanCheckBean> listener, Object o) throws Exception {
        listener.onResult((LoginCleanCheckBean) o);
    }

    /**
     * Builds a LoginCleanCheckBean carrying only message and code, so the listener must check code
     * before reading any other data.
     */
    private static void notifyLoginCleanCheckError(ViewModelListener<LoginCleanCheckBean> listener, Throwable e) throws Exception {
        LoginCleanCheckBean bean = new LoginCleanCheckBean();
        bean.message = e.getMessage();
        bean.code = ((RxThrowable) e).getErrorCode();
        listener.onResult(bean);
    }
}
