/*
 * A test screen for device-login management. Its click handlers either open the device list
 * screens or send single requests through DevicesViewModel. Most request bodies take the chat
 * server id and IM user id from the UserRouteService found at the "/service/user" route, along
 * with fixed test values. Login-list and login-add responses come back through LiveData observed
 * in initData and are only logged. The other requests are sent without any visible handling of the
 * result.
 */
package zenmeto.cn.xiaohui.mvvm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.route.UserRouteService;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.mvvm.Utils.AndroidUtils;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginAddInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanAddInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanCheckInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanFinishInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanListInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginListBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginListInputBean;
import zenmeto.cn.xiaohui.mvvm.viewmodel.BaseViewModel;
import zenmeto.cn.xiaohui.mvvm.viewmodel.DevicesViewModel;
import zenmeto.cn.xiaohui.mvvm.viewmodel.ViewModelListener;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.com.xhbizlib.model.BasePojo;

public class DevicesManageTestActivity extends BaseMvvmActivity {
    @Override
    protected BaseViewModel createViewModel() {
        return createDevicesViewModel();
    }

    /**
     * A factory hook that subclasses can override to supply a different DevicesViewModel.
     */
    protected DevicesViewModel createDevicesViewModel() {
        return new DevicesViewModel();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_devices_list);
    }

    @Override
    protected void initData(Bundle savedInstanceData) {
        ((DevicesViewModel) viewModel).getLoginListBeanData().observe(this,this::onLoginListChanged);
        ((DevicesViewModel) viewModel).getLoginAddBeanData().observe(this,this::onLoginAddResult);
    }

    /**
     * Runs for every value posted to the login-list LiveData, for example after btnList, and only
     * logs the data field.
     */
    private void onLoginListChanged(LoginListBean loginListBean) {
        LogUtils.i(getClass().getSimpleName(),"loginListBean="+loginListBean.data);
    }

    /**
     * Logs just the message field of the add response; nothing on screen changes.
     */
    private void onLoginAddResult(BasePojo loginAddBean) {
        LogUtils.i(getClass().getSimpleName(),"loginAddBean="+loginAddBean.message);
    }

    private void requestLoginCleanList(){
        LoginCleanListInputBean loginCleanListInputBean = new LoginCleanListInputBean();
        UserRouteService userRouteService = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
        loginCleanListInputBean.setChatserverId(userRouteService.getChatServerId());
        loginCleanListInputBean.setImUserName(userRouteService.getImUserId());
        loginCleanListInputBean.setStatuses("1");
        ((DevicesViewModel) viewModel).getLoginCleanList(loginCleanListInputBean);
    }
    private void requestCleanFinish(){
        // The body carries one fixed id string, so it has no link to the rows shown elsewhere.
        LoginCleanFinishInputBean loginCleanFinishInputBean =new LoginCleanFinishInputBean();
        loginCleanFinishInputBean.setApp_login_clean_ids("6");
        ((DevicesViewModel) viewModel).postCleanFinish(loginCleanFinishInputBean,new ViewModelListener<BasePojo>() {
            @Override
            public void onResult(BasePojo o) {

            }
        });
    }
    private void requestLoginCleanAdd(){
        // Builds a clean-add request for a fixed login id, scoped to the current user's chat
        // server and IM user.
        LoginCleanAddInputBean loginCleanAddInputBean = new LoginCleanAddInputBean();
        UserRouteService userRouteService = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
        loginCleanAddInputBean.setChatserver_id(userRouteService.getChatServerId());
        loginCleanAddInputBean.setIm_user_name(userRouteService.getImUserId());
        loginCleanAddInputBean.setApp_login_id("15");
        ((DevicesViewModel) viewModel).postLoginCleanAdd(loginCleanAddInputBean);
    }
    private void requestLoginList(){
        // Requests the login list for the current user. The reply reaches onLoginListChanged
        // through the observer set up in initData.
        LoginListInputBean loginListInputBean = new LoginListInputBean();
        UserRouteService userRouteService = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
        loginListInputBean.setChatserver_id(userRouteService.getChatServerId());
        loginListInputBean.setIm_user_name(userRouteService.getImUserId());
        ((DevicesViewModel) viewModel).getAppLoginList(loginListInputBean);
    }
    private void requestLoginAdd(){
        LoginAddInputBean loginAddInputBean = new LoginAddInputBean();
        UserRouteService userRouteService = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
        loginAddInputBean.setChatserver_id(userRouteService.getChatServerId());
        loginAddInputBean.setDevice_id("lxtext0000010001");
        loginAddInputBean.setIm_user_name(userRouteService.getImUserId());
        loginAddInputBean.setApp_type("3");
        loginAddInputBean.setDevice_name("lx的手机10001");
        loginAddInputBean.setIp(AndroidUtils.getIPAddress(this));
        ((DevicesViewModel) viewModel).postLoginAdd(loginAddInputBean);
    }

    public void getLoginCleanCheck() {
        // Only a device id is sent, a fixed test value, with no user fields attached.
        LoginCleanCheckInputBean inputBean = new LoginCleanCheckInputBean();
        inputBean.setDevice_id("lxtext0000010001");
        ((DevicesViewModel) viewModel).getLoginCleanCheck(inputBean);
    }

    /**
     * Each btn method takes a View so it can be used as a click handler. Add and clean-list open
     * other screens, while the rest fire one request each.
     */
    public void btnAdd(View view) {
        DeviceManageActivity.goToPage(this);
    }
    public void btnList(View view) {
        requestLoginList();
    }
    public void btnClean(View view) {
        requestLoginCleanAdd();
    }
    public void btnCleanList(View view) {
        DeviceCleanListActivity.goToPage(this);
    }
    public void btnCleanCheck(View view) {
        getLoginCleanCheck();
    }
    public void btnCleanFinish(View view) {
        requestCleanFinish();
    }
    /**
     * Any Context can start this screen. A non-activity context may need FLAG_ACTIVITY_NEW_TASK,
     * and none is added here.
     */
    public static void goToPage(Context context){
        context.startActivity(new Intent(context, DevicesManageTestActivity.class));
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_device_manage_test;
    }
}
