/*
 * Runs the VNC desktop tab of the cloud account screen. It fetches the desktop list from
 * VncDesktopService, hands it to a VncDesktopItemAdapter, and switches between the header/content
 * layouts and the list. It also launches the share, scan-login and add screens, and passes
 * manage-mode selection, bulk delete and sort requests to the adapter and the service. The loading
 * dialog that doSortPost shows is dismissed by whichever callback finishes the request:
 * refreshList, showError or onSortError. reloadData is the common follow-up after a successful
 * delete or sort.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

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

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragment;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragmentHandlerFactory;
import zenmeto.cn.xiaohui.cloudaccount.CloudManageSelectListener;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.widget.SpacesItemDecoration;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

public class VncDesktopFragment extends AbstractDesktopBaseFragmentHandler {

    private VncDesktopItemAdapter itemAdapter;

    public VncDesktopFragment(CloudAccountFragment fragment,
                               LinearLayout headerLayout,
                               RecyclerView recyclerView,
                               LinearLayout buttonsLayout,
                               ItemTouchHelper itemTouchHelper,
                               CloudAccountFragmentHandlerFactory.ItemSwipeCallbackProxy itemSwipeCallbackProxy
    ){
        super(fragment, headerLayout, buttonsLayout, recyclerView);
        super.setItemTouchHelper(itemTouchHelper).setItemSwipeCallbackProxy(itemSwipeCallbackProxy);
        // Starts with an empty list, so getItemCount is 0 until the list callback supplies real
        // data through setList; the same adapter instance is reused and only its list is replaced.
        itemAdapter = new VncDesktopItemAdapter(Collections.emptyList());
    }


    @Override
    public void openShareActivity(Object object) {
        // Any object that is not a VncDesktop is ignored, and so is a detached fragment whose
        // context is null.
        if (!(object instanceof VncDesktop)){
            return;
        }
        VncDesktop item = (VncDesktop) object;
        Context context = getFragment().getContext();
        if (context == null){
            return;
        }
        Intent intent = new Intent(context, ShareVncDesktopActivity.class);
        // The whole desktop item is passed in the "DESKTOP" extra for the share screen to read.
        intent.putExtra("DESKTOP",item);
        context.startActivity(intent);
    }

    @Override
    public void openLoginActivity(Object object) {
        if (!(object instanceof VncDesktop)){
            return;
        }
        VncDesktop item = (VncDesktop) object;
        FragmentActivity activity = getFragment().getActivity();
        if (activity == null){
            return;
        }
        Intent intent = new Intent(activity, ScanExplicitQrCodeActivity.class);
        // The scan screen gets a fixed list of accepted type codes. The info map identifies this
        // desktop by its id and name under business_type "9".
        intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"3", "10", "37"}));
        Map<String, Object> map = new HashMap<>();
        map.put("business_type","9");
        map.put("business_id",item.getId());
        map.put("login_user",item.getName());
        // HashMap implements Serializable, so the cast picks the Serializable overload of putExtra
        // and the whole map travels as one extra.
        intent.putExtra("info",(Serializable) map);
        startActivityWithMeetingCheck(intent);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return itemAdapter;
    }

    @Override
    public void reloadData() {
        getRecyclerView().addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(0)));
        // The subhead is shown before the request; refreshList hides it again if the list comes
        // back empty.
        subheadLayout.setBackgroundResource(R.drawable.bg_white_radius_12);
        subheadNameLayout.setVisibility(View.VISIBLE);
        // The request is asynchronous: success goes to refreshList and failure to showError, and
        // both pass loadingDialog to CommonUtils.dimissDialog.
        VncDesktopService.getInstance().list(this::refreshList,this::showError);
    }

    private void refreshList(List<VncDesktop> list) {
        CommonUtils.dimissDialog(loadingDialog);
        // An empty result switches visibility and also clears the adapter's list.
        if (list.isEmpty()) {
            // Empty case: the header and content layouts are shown and the list and subhead are
            // hidden; the non-empty branch is the exact inverse.
            getHeaderLayout().setVisibility(View.VISIBLE);
            getContentLayout().setVisibility(View.VISIBLE);
            getRecyclerView().setVisibility(View.GONE);
            subheadLayout.setVisibility(View.GONE);
            ((VncDesktopItemAdapter) getAdapter()).setList(list);
            getAdapter().notifyDataSetChanged();
        } else {
            getHeaderLayout().setVisibility(View.GONE);
            getContentLayout().setVisibility(View.GONE);
            getRecyclerView().setVisibility(View.VISIBLE);
            subheadLayout.setVisibility(View.VISIBLE);
            ((VncDesktopItemAdapter) getAdapter()).setList(list);
            getAdapter().notifyDataSetChanged();
        }
    }

    private void showError(int code, String msg) {
        CommonUtils.dimissDialog(loadingDialog);
        // The code and message are handed to the owning fragment's handleBizError.
        getFragment().handleBizError(code,msg);
    }

    @Override
    public void openAddCloudItemsActivity() {
        LogUtils.v("[openAddCloudItemsActivity]", "打开 VNC ...");
        Intent intent = new Intent(getFragment().getActivity(), AddVncDesktopActivity.class);
        Activity activity = getFragment().getActivity();
        // Nothing is started when the fragment has no activity.
        if (activity != null){
            activity.startActivity(intent);
        }
    }

    @Override
    public void changeCheckState(boolean isChecked) {
        // Sets every item's select flag to the opposite of isChecked; for example, isChecked true
        // clears all selections. No notify call follows, so visible checkboxes change only when
        // their rows are rebound.
        for (int i = 0; i < itemAdapter.getItemCount(); i++) {
            itemAdapter.accounts.get(i).setSelect(!isChecked);
        }
    }

    @Override
    public void toggleShowManage(Boolean isCheckAll) {
        // The isCheckAll argument is not used; the adapter just flips its manage mode and redraws
        // all rows.
        itemAdapter.toggleShowManage();
    }

    @Override
    public void toggleAllSelectManage(boolean isChecked, boolean isCheck, CloudManageSelectListener selectListener) {
        itemAdapter.toggleAllSelectManage(isChecked, isCheck, selectListener);
    }

    @Override
    public void removeSelect() {
        // Collects the ids of items whose select flag is true. With nothing selected, an empty
        // list is still sent to the service.
        List<String> ids = itemAdapter.getSelectList();
        VncDesktopService.getInstance().deleteVncDesktops(ids, new BizIgnoreResultListener() {
            @Override
            public void callback() {
                ToastUtil.getInstance().showToast("删除成功");
                // The list is fetched again, so removed rows disappear only after the server has
                // answered.
                reloadData();
            }
        }, new BizFailListener() {
            // On failure the error is shown and the list is not reloaded.
            @Override
            public void callback(int code, String msg) {
                showError(code, msg);
            }
        });

    }

    @Override
    public void uploadClick2Umeng() {

    }

    @Override
    public void doSortPost() {
        // The base class work runs first; the early return below skips only this tab's own
        // request.
        super.doSortPost();
        // The id string is built by the adapter from its current list. An empty string means there
        // is nothing to sort, so no dialog is shown and no request is made.
        String ids = itemAdapter.appendIdStrs();
        if (TextUtils.isEmpty(ids)){
            return;
        }
        // The dialog is created once, on first use, and reused by later sorts.
        if (loadingDialog==null){
            loadingDialog = new LoadingDialog(fragment.getActivity());
        }
        loadingDialog.show();
        // On success, reloadData fetches the list and its refreshList callback dismisses the
        // dialog. On failure, onSortError shows the message and dismisses the dialog without
        // reloading.
        VncDesktopService.getInstance().sortVnc(ids,this::reloadData,this::onSortError);
    }

    private void onSortError(int code, String msg) {
        ToastUtil.getInstance().showToast(msg);
        CommonUtils.dimissDialog(loadingDialog);
    }

    @Override
    public int getTitle() {
        // Returns a string resource id, not the text itself.
        return R.string.tab_name_vnc_desktop;
    }
}
