/*
 * Drives the desktop-file tab of the cloud-account screen. It feeds a DesktopFileListItemAdapter
 * from CloundDeskFileService and switches between an empty-state layout and the list. The adapter
 * starts with the cached listing, and reloadData replaces it with a fresh one from deskFileList;
 * both showList and showError dismiss the loading dialog. Item actions open the QR login scanner
 * or the share screen, while batch delete and sort post through the service and reload when done.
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

import com.lanvalor.xhcommonlib.BaseActivity;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragment;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragmentHandlerFactory;
import zenmeto.cn.xiaohui.cloudaccount.CloudManageSelectListener;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.scan.ScanActivity;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

public class CloundDesktopFileFragment extends AbstractDesktopBaseFragmentHandler {
    private DesktopFileListItemAdapter adapter;
    private CloundDeskFileService deskFileService = CloundDeskFileService.getInstance();

    public CloundDesktopFileFragment(CloudAccountFragment fragment, LinearLayout subheadLayout, RecyclerView recyclerView, LinearLayout contentLayout, ItemTouchHelper itemTouchHelper, CloudAccountFragmentHandlerFactory.ItemSwipeCallbackProxy itemSwipeCallbackProxy) {
        super(fragment, subheadLayout, contentLayout, recyclerView);
        setItemTouchHelper(itemTouchHelper);
        setItemSwipeCallbackProxy(itemSwipeCallbackProxy);
        // Seeding from the cache gives the list content before the first reloadData reply arrives.
        adapter = new DesktopFileListItemAdapter(deskFileService.getCachedList());
    }

    @Override
    public void uploadClick2Umeng() {

    }

    @Override
    public void openLoginActivity(Object obj) {
        // Anything other than a DeskFile, including null, is ignored; a detached fragment with no
        // activity also starts nothing.
        if (!(obj instanceof DeskFile)) {
            return;
        }
        DeskFile deskFile = (DeskFile) obj;
        FragmentActivity activity = getFragment().getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ScanExplicitQrCodeActivity.class);
        // A fixed scan type and business type are passed along with the chosen file's id and file
        // name under "business_id" and "login_user".
        intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"10"}));
        HashMap<String, String> info = new HashMap<>();
        info.put("business_type", "4");
        info.put("business_id", deskFile.getId());
        info.put("login_user", deskFile.getFileName());
        intent.putExtra("info", info);
        startActivityWithMeetingCheck(intent);
    }

    @Override
    public void openShareActivity(Object obj) {
        if (!(obj instanceof DeskFile)) {
            return;
        }
        DeskFile deskFile = (DeskFile) obj;
        Context context = getFragment().getContext();
        if (context == null) {
            return;
        }
        // The share screen opens only when src_id is 1 or the file allows sharing; otherwise the
        // tap does nothing.
        if (deskFile.getSrc_id() == 1 || deskFile.isAllowShare()) {
            Intent intent = new Intent(context, ShareCloudAccountActivity.class);
            intent.putExtra("deskFile", deskFile);
            context.startActivity(intent);
        }
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    public int getTitle() {
        return R.string.clouddeskfile_title;
    }

    @Override
    public void reloadData() {
        // The header is shown while the request runs; showList then sets the final layout.
        getHeaderLayout().setVisibility(View.VISIBLE);
        deskFileService.deskFileList(this::showList, this::showError);
    }

    private void showList(List<DeskFile> cloudAccounts) {
        CommonUtils.dimissDialog(loadingDialog);
        // For an empty list, the header and empty-state content are shown while the list and
        // subheader are hidden. The adapter still receives the empty list.
        if (cloudAccounts.isEmpty()) {
            getHeaderLayout().setVisibility(View.VISIBLE);
            getContentLayout().setVisibility(View.VISIBLE);
            getRecyclerView().setVisibility(View.GONE);
            subheadLayout.setVisibility(View.GONE);
            adapter.setList(cloudAccounts);
            return;
        }
        // For a non-empty list the visibility is reversed, and the adapter is told the whole data
        // set changed.
        getHeaderLayout().setVisibility(View.GONE);
        getContentLayout().setVisibility(View.GONE);
        getRecyclerView().setVisibility(View.VISIBLE);
        subheadLayout.setVisibility(View.VISIBLE);
        adapter.setList(cloudAccounts);
        getAdapter().notifyDataSetChanged();
    }

    private void showError(int code, String errMsg) {
        CommonUtils.dimissDialog(loadingDialog);
        getFragment().handleBizError(code, errMsg);
    }

    @Override
    public void openAddCloudItemsActivity() {
        Activity activity = getFragment().getActivity();
        // Nothing starts once the activity is gone or finishing. The host activity must be a
        // BaseActivity for the cast below.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, ScanActivity.class);
        ((BaseActivity) activity).checkMeetingAndVideoCallCameraStatusBridge(()->{
            startActivityForResult(activity, intent);
        });

    }
    /**
     * Calls plain startActivity; no request code is used and no result comes back.
     */
    private static void startActivityForResult(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
    @Override
    public void changeCheckState(boolean isEditor) {
        // Each row's select flag is set to the opposite of isEditor, so passing true unselects
        // every row.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.accounts.get(i).setSelect(!isEditor);
        }
    }


    @Override
    public void toggleAllSelectManage(boolean isEditor, boolean selectAll, CloudManageSelectListener listener) {
        adapter.toggleAllSelectManage(isEditor, selectAll, listener);
    }

    @Override
    public void removeSelect() {
        List<String> selectCloud = adapter.getSelectList();
        // With nothing selected, the service returns without any callback, so no toast or reload
        // happens. Failures are reported and the list is reloaded.
        deskFileService.deleteDesktopsFile(selectCloud, new BizIgnoreResultListener() {
            @Override
            public void callback() {
                ToastUtil.getInstance().showToast("删除成功");
                reloadData();
            }
        }, new BizFailListener() {
            @Override
            public void callback(int errCode, String errMsg) {
                showError(errCode, errMsg);
                reloadData();
            }
        });
    }

    @Override
    public void doSortPost() {
        super.doSortPost();
        String appendIds = adapter.appendIdStrs();
        // An empty id string means there is nothing to sort, so no dialog is shown and no request
        // is sent.
        if (TextUtils.isEmpty(appendIds)) {
            return;
        }
        // The dialog is built on the first sort and reused after that.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(fragment.getActivity());
        }
        loadingDialog.show();
        // On success reloadData runs, and its showList or showError dismisses the dialog shown
        // above. On failure showSortError shows the message and dismisses the dialog directly.
        deskFileService.sortDeskFile(appendIds, this::reloadData, (errCode, errMsg) -> {
            showSortError(errCode,errMsg);
        });
    }

    private void showSortError(int errCode, String errMsg) {
        ToastUtil.getInstance().showToast(errMsg);
        CommonUtils.dimissDialog(loadingDialog);
    }
}
