/*
 * Lists the current user's login devices and lets the user clean the login record of other
 * devices. initData adds a title icon that opens the cleaned-device list, observes two view-model
 * LiveData streams and requests the login list. A successful list is reordered so this device
 * comes first, then bound to a new adapter. Confirming a row's delete dialog sends the clean
 * request and marks the row as status 1 locally. The clean result observer reacts only to
 * failures.
 */
package zenmeto.cn.xiaohui.mvvm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.route.UserRouteService;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;

import java.util.ArrayList;

import kotlin.Unit;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.databinding.ActivityDeviceManageBinding;
import zenmeto.cn.xiaohui.mvvm.Utils.DeviceUtil;
import zenmeto.cn.xiaohui.mvvm.adapter.DeviceMangeAdapter;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanAddInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginListBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginListInputBean;
import zenmeto.cn.xiaohui.mvvm.view.RecyclerViewItemDecoration;
import zenmeto.cn.xiaohui.mvvm.viewmodel.BaseViewModel;
import zenmeto.cn.xiaohui.mvvm.viewmodel.DevicesViewModel;
import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * Uses the raw BaseMvvmActivity type, so binding and viewModel are cast at each use.
 */
public class DeviceManageActivity extends BaseMvvmActivity {

    private DeviceMangeAdapter adapter;
    /**
     * Reused across deletions; its content and callback are rebound for each item.
     */
    private CommonConfirmDialog deleteDialog;

    @Override
    protected BaseViewModel createViewModel() {
        return createDevicesViewModel();
    }

    protected DevicesViewModel createDevicesViewModel(){
        return new DevicesViewModel();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.device_manage_title);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // initData runs after initTitleBar, and the icon appears only when the layout has the
        // title bar and right view.
        setTitleRightIcon(R.drawable.icon_device_manage_record);
        ((ActivityDeviceManageBinding)binding).includeTitle.tvMvvmNote.setText(R.string.device_manage_note);
        initItemDecoration();
        ((DevicesViewModel)viewModel).getLoginListBeanData().observe(this, new Observer<LoginListBean>() {
            @Override
            public void onChanged(LoginListBean loginListBean) {
                if(loginListBean != null && loginListBean.success()){
                    onLoginListChanged(loginListBean.data);
                }else {
                    if(loginListBean != null){
                        showToast(loginListBean.message);
                    }else {
                        showRequestError();
                    }
                }
            }
        });
        ((DevicesViewModel)viewModel).getLoginCleanAddData().observe(this, new Observer<BasePojo>() {
            @Override
            public void onChanged(BasePojo basePojo) {
                // Success needs no feedback here because onDeleteConfirmed already marked the row
                // when it sent the request; null or unsuccessful results show a toast.
                if(basePojo == null || !basePojo.success()){
                    if(basePojo != null){
                        showToast(basePojo.message);
                    }else {
                        showRequestError();
                    }
                }
            }
        });
        loadLoginList();
    }

    @Override
    protected void onRightActionClick() {
        DeviceCleanListActivity.goToPage(this);
    }

    /**
     * The incoming list is reordered in place, and a fresh adapter with its own delete listener
     * replaces any earlier one.
     */
    private void onLoginListChanged(ArrayList<LoginListBean.GetLoginListBeanItem> getLoginListBeanItems){
        ArrayList<LoginListBean.GetLoginListBeanItem> resultItems = moveCurrentDeviceToTop(getLoginListBeanItems);
        adapter = new DeviceMangeAdapter();
        adapter.addData(resultItems);
        ((ActivityDeviceManageBinding)binding).rvDeviceList.setAdapter(adapter);
        ((ActivityDeviceManageBinding)binding).rvDeviceList.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnDeleteClickListener(new DeviceMangeAdapter.OnDeleteClickLister() {
            @Override
            public void onDeleteClick(View view, LoginListBean.GetLoginListBeanItem item) {
                ((ActivityDeviceManageBinding)binding).rvDeviceList.closeMenu();
                // The row's swipe menu has already been closed at this point; the current device
                // is found by comparing DeviceUtil.getDeviceId with the row's device_id.
                if(DeviceUtil.getDeviceId(Cxt.get()).equals(item.device_id)){//当前设备不允许删除
                    return;
                }
                // Status 1 is what onDeleteConfirmed sets, so a row with a clean already sent
                // cannot be submitted twice; status 2 rows are skipped too.
                if (item.status != 1 && item.status != 2) {//不是清理状态
                    showDeleteDialog(item);
                }
            }
        });
    }

    //将当前设备移动到第一个
    private ArrayList<LoginListBean.GetLoginListBeanItem> moveCurrentDeviceToTop(ArrayList<LoginListBean.GetLoginListBeanItem> sourceItems){
        // Returns the same list object. A current device found past index 0 is removed and
        // reinserted at 0, shifting earlier rows down by one, so [A, B, C] with C current becomes
        // [C, A, B].
        int currentDeviceIndex = -1;
        int totalSize = sourceItems.size();
        for(int i = 0;i < totalSize;i++){
            LoginListBean.GetLoginListBeanItem item = sourceItems.get(i);
            // The first match wins, so a later row with the same device_id stays where it is.
            if(DeviceUtil.getDeviceId(Cxt.get()).equals(item.device_id)){
                currentDeviceIndex = i;
                break;
            }
        }
        if(currentDeviceIndex == -1 || currentDeviceIndex == 0){//-1代表找不到当前设备。0代表当前设备在第一。都不动
            return sourceItems;
        }else {
            LoginListBean.GetLoginListBeanItem item = sourceItems.remove(currentDeviceIndex);
            sourceItems.add(0,item);
            return sourceItems;
        }
    }

    /**
     * The dialog is built on first use and reused afterwards, which is why the content and
     * callback are set again on every call below.
     */
    private void showDeleteDialog(LoginListBean.GetLoginListBeanItem item){
        if (deleteDialog == null) {
            deleteDialog = new CommonConfirmDialog();
            deleteDialog.setTitle(Cxt.getStr(R.string.dg_device_clean_title));
            deleteDialog.setContent(Cxt.getStr(R.string.dg_device_clean_content,item.device_name));
            deleteDialog.setNegativeStr(Cxt.getStr(R.string.cancel));
            deleteDialog.setPositiveStr(Cxt.getStr(R.string.ok));
        }
        // 每次都绑定当前要清理的设备
        deleteDialog.setClickCallBack(confirmed -> onDeleteConfirmed(item,confirmed));
        // Needed because the creation branch set the content only for the first item shown.
        deleteDialog.setContent(Cxt.getStr(R.string.dg_device_clean_content,item.device_name));
        deleteDialog.show(getSupportFragmentManager(), "ReadAllDialog");
    }

    /**
     * A false (cancel) result does nothing; null is returned to satisfy the Kotlin Unit return
     * type of the dialog callback.
     */
    private Unit onDeleteConfirmed(LoginListBean.GetLoginListBeanItem item,Boolean confirmedResult){
        if(confirmedResult){
            // The row is marked and redrawn right after the request is issued, without waiting for
            // its result; on failure only the clean result observer's toast appears, and the row
            // keeps status 1.
            cleanLoginRecord(item.id);
            item.status = 1;
            adapter.notifyDataSetChanged();
        }
        return null;
    }

    private void initItemDecoration(){
        RecyclerViewItemDecoration itemDecoration = new RecyclerViewItemDecoration();
        itemDecoration.setLeft(DensityUtils.dp2px(16));
        itemDecoration.setHeightDivider(DensityUtils.dp2px(1));
        itemDecoration.setDivider(getResources().getDrawable(R.drawable.list_divider_f5f5f5));
        ((ActivityDeviceManageBinding)binding).rvDeviceList.addItemDecoration(itemDecoration);
    }

    /**
     * Unlike the cleaned-device screen, no loading dialog is shown for this request; the user
     * scope comes from the same ARouter service lookup.
     */
    private void loadLoginList(){
        LoginListInputBean inputBean = new LoginListInputBean();
        UserRouteService routeService = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
        inputBean.setChatserver_id(routeService.getChatServerId());
        inputBean.setIm_user_name(routeService.getImUserId());
        ((DevicesViewModel)viewModel).getAppLoginList(inputBean);
    }

    /**
     * appLoginId is the row's id field, not its device_id.
     */
    private void cleanLoginRecord(String appLoginId){
        LoginCleanAddInputBean inputBean = new LoginCleanAddInputBean();
        UserRouteService routeService = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
        inputBean.setChatserver_id(routeService.getChatServerId());
        inputBean.setIm_user_name(routeService.getImUserId());
        inputBean.setApp_login_id(appLoginId);
        ((DevicesViewModel)viewModel).postLoginCleanAdd(inputBean);
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so context is expected to be an Activity.
     */
    public static void goToPage(Context context){
        Intent intent = new Intent(context,DeviceManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_device_manage;
    }
}
