/*
 * Drives the site account tab of CloudAccountFragment: it owns one SiteAccountAdapter, fills it
 * from SiteAccountService and handles the tab's actions. Data flows from reloadData through
 * listAll to showList or showError, and both dismiss the inherited loading dialog. A successful
 * delete or sort ends by calling reloadData, so the list is fetched from the service again after
 * each change. Row actions come from the fragment as plain Objects and are ignored unless they are
 * SiteAccount instances.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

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
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktopBaseFragmentHandler;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.scan.ScanActivity;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;

/**
 * Cloud account tab handler for site (web) accounts: lists them through SiteAccountService and
 * lets the user scan in, share, bind (by scanning), delete and reorder them.
 */
public class SiteAccountHandlerForCloudAccountFragment extends AbstractDesktopBaseFragmentHandler {
    private final SiteAccountAdapter adapter;
    private final SiteAccountService siteAccountService = SiteAccountService.getInstance();

    public SiteAccountHandlerForCloudAccountFragment(CloudAccountFragment fragment, LinearLayout subheadLayout, LinearLayout contentLayout,
                                                     RecyclerView recyclerView, ItemTouchHelper itemTouchHelper,
                                                     CloudAccountFragmentHandlerFactory.ItemSwipeCallbackProxy itemSwipeCallbackProxy) {
        super(fragment, subheadLayout, contentLayout, recyclerView);
        setItemTouchHelper(itemTouchHelper);
        setItemSwipeCallbackProxy(itemSwipeCallbackProxy);
        // Starts on the service's cached list, so rows appear before the first reload answers.
        adapter = new SiteAccountAdapter(siteAccountService.getCachedList());
    }

    @Override
    public SiteAccountAdapter getAdapter() {
        return adapter;
    }

    @Override
    public int getTitle() {
        return R.string.tab_name_http_accounts;
    }

    @Override
    public void uploadClick2Umeng() {
    }

    @Override
    public void openLoginActivity(Object item) {
        FragmentActivity activity = getFragment().getActivity();
        // The action is ignored when the fragment has no activity or the item is not a
        // SiteAccount.
        if (activity == null || !(item instanceof SiteAccount)) {
            return;
        }
        SiteAccount siteAccount = (SiteAccount) item;
        Intent intent = new Intent(activity, ScanExplicitQrCodeActivity.class);
        intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"2"}));
        // Unlike the scan in ShowSiteAccountActivity, this one also passes the account's poid.
        intent.putExtra("poid", siteAccount.getPoid());
        HashMap<String, String> info = new HashMap<>();
        info.put("business_type", "3");
        info.put("business_id", siteAccount.getId());
        info.put("login_user", siteAccount.getUserName());
        intent.putExtra("info", info);
        // Goes through the inherited meeting check before the scanner starts.
        startActivityWithMeetingCheck(intent);
    }

    @Override
    public void openShareActivity(Object item) {
        Context context = getFragment().getContext();
        // Received shares cannot be shared on, so no share screen opens for them.
        if (context == null || !(item instanceof SiteAccount) || ((SiteAccount) item).isShared()) {
            return;
        }
        Intent intent = new Intent(context, ShareSiteAccountActivity.class);
        intent.putExtra("SITE_ACCOUNT", (SiteAccount) item);
        context.startActivity(intent);
    }

    @Override
    public void reloadData() {
        siteAccountService.listAll(this::showList, this::showError);
    }

    private void showList(List<SiteAccount> siteAccounts) {
        CommonUtils.dimissDialog(loadingDialog);
        // An empty result shows the header and content layouts and hides the list and subhead; a
        // non-empty one does the reverse.
        boolean empty = siteAccounts.isEmpty();
        getHeaderLayout().setVisibility(empty ? View.VISIBLE : View.GONE);
        getContentLayout().setVisibility(empty ? View.VISIBLE : View.GONE);
        getRecyclerView().setVisibility(empty ? View.GONE : View.VISIBLE);
        subheadLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        // setList also leaves manage mode, so a reload ends any selection in progress.
        adapter.setList(siteAccounts);
        adapter.notifyDataSetChanged();
    }

    private void showError(int code, String message) {
        CommonUtils.dimissDialog(loadingDialog);
        // The error code and message go to the fragment's own error handling.
        getFragment().handleBizError(code, message);
    }

    @Override
    public void openAddCloudItemsActivity() {
        // Site accounts are bound by scanning the third-party system's QR code.
        Activity activity = getFragment().getActivity();
        // No scan screen is started for an activity that is closing or already destroyed.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The host activity must be a BaseActivity, because the cast below relies on it for the
        // camera check before scanning.
        Intent intent = new Intent(activity, ScanActivity.class);
        ((BaseActivity) activity).checkMeetingAndVideoCallCameraStatusBridge(() -> activity.startActivity(intent));
    }

    @Override
    public void changeCheckState(boolean isEditor) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Sets every row to the opposite of isEditor: true clears all selections, and false
            // marks all of them selected.
            adapter.accounts.get(i).setSelect(!isEditor);
        }
    }

    @Override
    public void toggleAllSelectManage(boolean isEditor, boolean selectAll, CloudManageSelectListener listener) {
        adapter.toggleAllSelectManage(isEditor, selectAll, listener);
    }

    @Override
    public void removeSelect() {
        // Sends the ids of every checked row. On success it shows a toast and calls reloadData; on
        // failure it only shows a toast with the service's message and leaves the list as it was.
        siteAccountService.deleteSiteAccountDesktops(adapter.getSelectList(), () -> {
            ToastUtil.getInstance().showToast("删除成功");
            reloadData();
        }, (code, msg) -> ToastUtil.getInstance().showToast(msg));
    }

    @Override
    public void doSortPost() {
        super.doSortPost();
        // The inherited adapter builds the ordered id string after super.doSortPost. An empty
        // string means there is nothing to send, and no dialog is shown.
        String ids = adapter.appendIdStrs();
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        // The loading dialog is created once and reused.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(fragment.getActivity());
        }
        loadingDialog.show();
        // On success reloadData runs, and showList then dismisses the dialog. On failure the
        // dialog is dismissed here, because no reload follows.
        siteAccountService.sortThirdparty(ids, this::reloadData, (code, msg) -> {
            ToastUtil.getInstance().showToast(msg);
            CommonUtils.dimissDialog(loadingDialog);
        });
    }
}
