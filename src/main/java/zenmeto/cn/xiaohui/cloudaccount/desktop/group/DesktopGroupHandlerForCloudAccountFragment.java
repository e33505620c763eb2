/*
 * Runs the desktop-group tab of the cloud account screen. It fetches groups from
 * DesktopGroupService and hands them to a DesktopGroupListItemAdapter, then switches between an
 * empty-state layout and the list. Row actions open a QR scan screen for login, a share screen, or
 * the add-group screen. Batch delete sends the adapter's selected ids, and sort sends the
 * adapter's id string; both lead back to reloadData. The shared loadingDialog is closed by the
 * list callbacks or by the sort-error callback.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragment;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragmentHandlerFactory;
import zenmeto.cn.xiaohui.cloudaccount.CloudManageSelectListener;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktopBaseFragmentHandler;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareDesktopGroupActivity;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.widget.SpacesItemDecoration;
import zenmeto.cn.xiaohui.wxapi.BuyVIPActivity;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

public class DesktopGroupHandlerForCloudAccountFragment extends AbstractDesktopBaseFragmentHandler {

    /**
     * Created once in the constructor. Each reload swaps its list through setList, so callers keep
     * the same adapter instance.
     */
    private final DesktopGroupListItemAdapter listAdapter;

    @Override
    public DesktopGroupListItemAdapter getAdapter() {
        return listAdapter;
    }

    @Override
    public void openLoginActivity(Object baseBean) {
        // getActivity returns null while the fragment is detached, so nothing is launched then.
        FragmentActivity activity = getFragment().getActivity();
        if (activity == null) {
            return;
        }
        // Only DesktopGroup rows are handled here; any other bean is ignored without feedback.
        if (!(baseBean instanceof DesktopGroup)) {
            return;
        }
        DesktopGroup group = (DesktopGroup) baseBean;
        // scan a QR code to log in to the desktop group
        Intent intent = new Intent(activity, ScanExplicitQrCodeActivity.class);
        // The scanner receives the accepted code types as a string list under the "types" extra.
        ArrayList<String> types = ListUtils.asArrayList("3", "10");
        intent.putStringArrayListExtra("types",types);

        // HashMap is Serializable, so the whole map travels as the "info" extra. It carries this
        // group's id and name with business type "2".
        HashMap<String,String> dataMap = new HashMap<>();
        dataMap.put("business_type","2");
        dataMap.put("business_id",group.getId());
        dataMap.put("login_user",group.getName());
        intent.putExtra("info",dataMap);

        // Launched through the base-class helper rather than startActivity, so the base class
        // controls whether the scan screen opens.
        startActivityWithMeetingCheck(intent);
    }

    @Override
    public void openShareActivity(Object baseBean) {
        Context context = getFragment().getContext();
        if (context == null) {
            return;
        }
        if (!(baseBean instanceof DesktopGroup)) {
            return;
        }
        DesktopGroup group = (DesktopGroup) baseBean;
        // The full group object is passed to the share screen under the "DESKTOP" key.
        Intent intent = new Intent(context, ShareDesktopGroupActivity.class);
        intent.putExtra("DESKTOP", group);
        context.startActivity(intent);
    }

    @Override
    public int getTitle() {
        return R.string.tab_name_desktop_group;
    }

    @Override
    public void uploadClick2Umeng() {

    }


    /**
     * The touch helper and swipe proxy are handed to the base class. The adapter starts on an
     * immutable empty list, so it reports zero items until the first reload delivers data.
     */
    public DesktopGroupHandlerForCloudAccountFragment(CloudAccountFragment fragment, LinearLayout subNameLayout, RecyclerView cloudRecyclerView,
                                                      LinearLayout subNameTextLayout, ItemTouchHelper itemTouchHelper, CloudAccountFragmentHandlerFactory.ItemSwipeCallbackProxy itemSwipeCallbackProxy) {
        super(fragment, subNameLayout, subNameTextLayout, cloudRecyclerView);
        setItemTouchHelper(itemTouchHelper);
        setItemSwipeCallbackProxy(itemSwipeCallbackProxy);
        listAdapter = new DesktopGroupListItemAdapter(Collections.emptyList());
    }


    @Override
    public void reloadData() {
        getRecyclerView().addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(0)));
        subheadLayout.setBackgroundResource(R.drawable.bg_white_radius_12);
        subheadNameLayout.setVisibility(View.VISIBLE);
        // The request is asynchronous. Success goes to refreshList and failure to handleListError;
        // both close the loading dialog.
        DesktopGroupService.getInstance().list(this::refreshList,this::handleListError);
    }

    private void refreshList(List<DesktopGroup> list){
        CommonUtils.dimissDialog(loadingDialog);
        // On an empty result the empty-state header and content are shown and the list is hidden.
        // The adapter still gets the empty list, so later selection calls see zero items.
        if (list.isEmpty()){
            getHeaderLayout().setVisibility(View.VISIBLE);

            getContentLayout().setVisibility(View.VISIBLE);
            getRecyclerView().setVisibility(View.GONE);
            subheadLayout.setVisibility(View.GONE);
            getAdapter().setList(list);
        }else{
            getHeaderLayout().setVisibility(View.GONE);

            getContentLayout().setVisibility(View.GONE);
            getRecyclerView().setVisibility(View.VISIBLE);
            subheadLayout.setVisibility(View.VISIBLE);
            getAdapter().setList(list);
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Closes the dialog first, then lets the fragment decide how to present the error code and
     * message.
     */
    private void handleListError(int code,String message){
        CommonUtils.dimissDialog(loadingDialog);
        getFragment().handleBizError(code,message);

    }

    @Override
    public void openAddCloudItemsActivity() {
        UserService.getInstance().getCurrentUser();
        openAddGroupActivity();
    }

    @Override
    public void changeCheckState(boolean isSelect) {
        for (int i = 0; i < listAdapter.getItemCount(); i++) {
            listAdapter.accounts.get(i).setSelect(!isSelect);
        }
        listAdapter.notifyDataSetChanged();
    }


    private void openAddGroupActivity() {
        Activity activity = getFragment().getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, AddOrEditDesktopGroupActivity.class);
            activity.startActivity(intent);
        }
    }
    private void openBuyVipActivity() {
        Activity activity = getFragment().getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, BuyVIPActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public void toggleAllSelectManage(boolean isManage, boolean isSelectAll, CloudManageSelectListener selectListener) {
        listAdapter.toggleAllSelectManage(isManage, isSelectAll, selectListener);
    }

    @Override
    public void removeSelect() {
        // Ids come from items whose select flag is true, in list order.
        List<String> selectStrs = listAdapter.getSelectList();
        // Success shows a toast and reloads. Failure reports the error and reloads the list.
        DesktopGroupService.getInstance().deleteDesktopGroup(selectStrs, new BizIgnoreResultListener() {
            @Override
            public void callback() {
                ToastUtil.getInstance().showToast("删除成功");
                // Reloading re-fetches the list, so deleted groups drop out and manage mode is
                // reset through setList.
                reloadData();
            }
        }, (code, message) -> {
            getFragment().handleBizError(code, message);
            reloadData();
        });
    }

    @Override
    public void doSortPost() {
        super.doSortPost();
        // If the id string is empty there is nothing to send, so no dialog is shown and no request
        // is made.
        String array = listAdapter.appendIdStrs();
        if (TextUtils.isEmpty(array)) {
            return;
        }
        // The dialog is created on first use with the fragment's current activity and then reused.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this.fragment.getActivity());
        }
        loadingDialog.show();
        // reloadData is the success callback, so the refreshed list's callback closes the dialog.
        DesktopGroupService.getInstance().sortDesktopGroups(array,this::reloadData,this::handleSortError);
    }

    /**
     * Shows the server message and closes the dialog. Unlike a failed delete, the list is not
     * reloaded here.
     */
    private void handleSortError(int errorCode,String msg){
        ToastUtil.getInstance().showToast(msg);
        CommonUtils.dimissDialog(loadingDialog);
    }

    private static void ignoreError(int ignored, String ignored1) {

    }




}
