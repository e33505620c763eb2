/*
 * Shows the devices whose login records have been cleaned for the current user. initData sets the
 * note text and divider, subscribes to the view model's clean-list LiveData and then sends the
 * request with the loading dialog showing. onLoginCleanListChanged fills a new adapter on success
 * and otherwise toasts the server message or a generic error. It hides the loading dialog in every
 * case.
 */
package zenmeto.cn.xiaohui.mvvm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.route.UserRouteService;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.databinding.ActivityDeviceCleanListBinding;
import zenmeto.cn.xiaohui.mvvm.adapter.DeviceCleanListAdapter;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanListBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanListInputBean;
import zenmeto.cn.xiaohui.mvvm.view.RecyclerViewItemDecoration;
import zenmeto.cn.xiaohui.mvvm.viewmodel.BaseViewModel;
import zenmeto.cn.xiaohui.mvvm.viewmodel.DevicesViewModel;

/**
 * Extends the raw BaseMvvmActivity, so binding and viewModel are untyped and each use casts them
 * to ActivityDeviceCleanListBinding and DevicesViewModel.
 */
public class DeviceCleanListActivity extends BaseMvvmActivity {

    private DeviceCleanListAdapter adapter;

    @Override
    protected BaseViewModel createViewModel() {
        return createDevicesViewModel();
    }

    /**
     * Kept separate so a subclass can supply another DevicesViewModel; the casts in this class
     * require one.
     */
    protected DevicesViewModel createDevicesViewModel(){
        return new DevicesViewModel();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.device_clean_list_title);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ((ActivityDeviceCleanListBinding)binding).includeTitle.tvMvvmNote.setText(R.string.device_clean_note);
        initItemDecoration();
        ((DevicesViewModel)viewModel).getLoginCleanListData().observe(this,this::onLoginCleanListChanged);
        loadLoginCleanList();
    }

    /**
     * A null bean is reported with the generic request error, and a bean whose success() is false
     * shows its own message.
     */
    private void onLoginCleanListChanged(LoginCleanListBean loginCleanListBean){
        if(loginCleanListBean != null && loginCleanListBean.success()){
            // Each successful result replaces the adapter and the layout manager instead of
            // updating the previous ones.
            adapter = new DeviceCleanListAdapter();
            adapter.addData(loginCleanListBean.data);
            ((ActivityDeviceCleanListBinding)binding).rvDeviceList.setLayoutManager(new LinearLayoutManager(this));
            ((ActivityDeviceCleanListBinding)binding).rvDeviceList.setAdapter(adapter);
        }else {
            if(loginCleanListBean != null){
                showToast(loginCleanListBean.message);
            }else {
                showRequestError();
            }
        }
        hideLoading();
    }

    /**
     * Adds a 1 dp divider with a 16 dp left value between rows.
     */
    private void initItemDecoration(){
        RecyclerViewItemDecoration itemDecoration = new RecyclerViewItemDecoration();
        itemDecoration.setLeft(DensityUtils.dp2px(16));
        itemDecoration.setHeightDivider(DensityUtils.dp2px(1));
        itemDecoration.setDivider(getResources().getDrawable(R.drawable.list_divider_f5f5f5));
        ((ActivityDeviceCleanListBinding)binding).rvDeviceList.addItemDecoration(itemDecoration);
    }

    private void loadLoginCleanList(){
        // The empty message shows the dialog without text; it stays up until
        // onLoginCleanListChanged calls hideLoading.
        showLoading("");
        LoginCleanListInputBean inputBean = new LoginCleanListInputBean();
        // The user service is looked up through ARouter by its path, and its chat server id and
        // getImUserId value scope the request to the current user.
        UserRouteService routeService = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
        inputBean.setChatserverId(routeService.getChatServerId());
        inputBean.setImUserName(routeService.getImUserId());
        inputBean.setStatuses("1");//获取已清理的设备列表，所以给的是1
        ((DevicesViewModel)viewModel).getLoginCleanList(inputBean);
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so context is expected to be an Activity.
     */
    public static void goToPage(Context context){
        Intent intent = new Intent(context,DeviceCleanListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_device_clean_list;
    }
}
