/*
 * Drives the SSH desktop tab of the cloud account screen: it fetches the user's SSH desktops from
 * SshDesktopService, hands them to a SshDesktopItemAdapter and switches between the list and the
 * empty view. The item actions open another screen (the QR scan activity for login, the share
 * screen, or the add screen), and each returns quietly when the item is not a SshDesktop or the
 * fragment has no activity or context. Delete and sort requests go back to the service, and a
 * successful one ends in reloadData, so the list is refetched rather than edited locally. The
 * loading dialog shown by doSortPost is closed by whichever list or sort callback runs next.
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
import zenmeto.cn.xiaohui.cloudaccount.desktop.AddSshDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.SshDesktopService;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.widget.SpacesItemDecoration;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

public class SshDesktopFragment extends AbstractDesktopBaseFragmentHandler {

    /**
     * Created once with an empty list; later loads swap the backing list through setList, so
     * getAdapter returns the same instance across reloads.
     */
    private final SshDesktopItemAdapter adapter;

    public SshDesktopFragment(CloudAccountFragment cloudFragment, LinearLayout listContainer, RecyclerView rvDesktop, LinearLayout emptyView, ItemTouchHelper itemTouchHelper, CloudAccountFragmentHandlerFactory.ItemSwipeCallbackProxy itemSwipeCallbackProxy) {
        super(cloudFragment, listContainer, emptyView, rvDesktop);
        setItemTouchHelper(itemTouchHelper).setItemSwipeCallbackProxy(itemSwipeCallbackProxy);
        adapter = new SshDesktopItemAdapter(Collections.emptyList());
    }

    @Override
    public int getTitle() {
        return R.string.tab_name_ssh_desktop;
    }

    @Override
    public void uploadClick2Umeng() {

    }

    @Override
    public SshDesktopItemAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void openLoginActivity(Object cloudAccount) {
        // Items arrive as Object through the shared handler contract, and anything other than an
        // SshDesktop is ignored.
        if (!(cloudAccount instanceof SshDesktop)) {
            return;
        }
        SshDesktop sshDesktop = (SshDesktop) cloudAccount;
        // A detached fragment has no activity, and then nothing is launched.
        FragmentActivity activity = getFragment().getActivity();
        if (activity != null) {
            Intent welcomeIntent = new Intent(activity, ScanExplicitQrCodeActivity.class);
            // The scan screen gets a string list under "types" and a HashMap under "info" that
            // holds a fixed business type plus this desktop's id and name; the literal codes are
            // passed through unchanged.
            ArrayList<String> loginTypes = ListUtils.asArrayList(new String[]{"3", "10"});
            welcomeIntent.putStringArrayListExtra("types", loginTypes);
            HashMap<Object, Object> map = new HashMap<>();
            map.put("business_type", "7");
            map.put("business_id", sshDesktop.getId());
            map.put("login_user", sshDesktop.getName());
            welcomeIntent.putExtra("info", map);
            // The launch goes through the base handler's meeting check instead of a direct
            // startActivity.
            startActivityWithMeetingCheck(welcomeIntent);

        }
    }

    @Override
    public void openShareActivity(Object item) {
        if (!(item instanceof SshDesktop)) {
            return;
        }
        SshDesktop sshDesktop = (SshDesktop) item;
        Context context = getFragment().getContext();
        if (context != null) {
            Intent shareIntent = new Intent(context,
                    ShareSshDesktopActivity.class);
            // The whole desktop object travels as an extra, so SshDesktop has to be Parcelable or
            // Serializable for this putExtra overload to compile.
            shareIntent.putExtra("DESKTOP", sshDesktop);
            context.startActivity(shareIntent);
        }
    }

    @Override
    public void reloadData() {
        // The item decoration is added with zero spacing.
        getRecyclerView().addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(0f)));
        subheadLayout.setBackgroundResource(R.drawable.bg_white_radius_12);
        subheadNameLayout.setVisibility(View.VISIBLE);
        // The request is asynchronous: updateList runs with the result, or handleLoadError runs
        // with a code and message, and both close the loading dialog.
        SshDesktopService.getInstance().list(this::updateList, this::handleLoadError);
    }


    /**
     * Picks the empty state or the list by result size. Both branches give the new list to the
     * adapter, and setList also leaves manage mode because it clears the adapter's flag. Only the
     * non-empty branch calls notifyDataSetChanged, since in the other branch the recycler is
     * hidden.
     */
    private void updateList(List<SshDesktop> sshDesktops) {
        CommonUtils.dimissDialog(loadingDialog);
        if (sshDesktops.isEmpty()) {
            getEmptyView().setVisibility(View.VISIBLE);
            getEmptyTextView().setVisibility(View.VISIBLE);
            getRecyclerView().setVisibility(View.GONE);
            subheadLayout.setVisibility(View.GONE);
            getAdapter().setList(sshDesktops);
        } else {
            LogUtils.v("ssh desktop", "ssh desktop size: " + sshDesktops.size());
            getEmptyView().setVisibility(View.GONE);
            getEmptyTextView().setVisibility(View.GONE);
            getRecyclerView().setVisibility(View.VISIBLE);
            subheadLayout.setVisibility(View.VISIBLE);
            getAdapter().setList(sshDesktops);
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * After the dialog is closed, the error code and message go to the host fragment's shared
     * business error handling.
     */
    private void handleLoadError(int errorCode, String msg) {
        CommonUtils.dimissDialog(loadingDialog);
        getFragment().handleBizError(errorCode, msg);
    }

    @Override
    public void openAddCloudItemsActivity() {
        LogUtils.v("[openAddCloudItemsActivity]", "打开 SSH ...");
        Activity activity = getFragment().getActivity();
        if (activity != null) {
            Intent addAuthorizeIntent = new Intent(activity, AddSshDesktopActivity.class);
            activity.startActivity(addAuthorizeIntent);
        }
    }

    @Override
    public void changeCheckState(boolean isAllSelected) {
        // Writes the inverse of the all-selected flag onto every item: passing true clears all
        // selections and passing false selects all. Only the model changes here, because no notify
        // call is made, so rows show the change when they are next bound.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.accounts.get(i).setSelect(!isAllSelected);
        }
    }

    @Override
    public void toggleAllSelectManage(boolean showManage, boolean select, CloudManageSelectListener listener) {
        adapter.toggleAllSelectManage(showManage, select, listener);
    }

    @Override
    public void removeSelect() {
        // Only ids of items whose select flag is TRUE are collected, and the list is sent to the
        // service even when it is empty.
        List<String> selectList = adapter.getSelectList();
        SshDesktopService.getInstance().deleteSshDesktops(selectList, new BizIgnoreResultListener() {

            @Override
            public void callback() {
                ToastUtil.getInstance().showToast("删除成功");
                // Refetching after the delete lets the server's list replace the rows instead of
                // removing them locally.
                reloadData();
            }
        }, new BizFailListener() {

            @Override
            public void callback(int code, String msg) {
                getFragment().handleBizError(code, msg);
            }
        });
    }

    @Override
    public void doSortPost() {
        // The parent's sort handling runs first; then the adapter's current order is turned into
        // an id string.
        super.doSortPost();
        String ids = adapter.appendIdStrs();
        // An empty id string means there is nothing to sort, and returning here avoids showing a
        // dialog that no callback would close.
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        // The dialog is created lazily and reused on later sorts; on success the list callbacks
        // reached through reloadData close it.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(fragment.getActivity());
        }
        loadingDialog.show();
        SshDesktopService.getInstance().sortSsh(ids, this::reloadData, this::handleSortError);
    }

    /**
     * On failure the server message is shown as a toast and the dialog is closed; the list is not
     * reloaded, so the order on screen stays as the user left it.
     */
    private void handleSortError(int errorCode, String msg) {
        ToastUtil.getInstance().showToast(msg);
        CommonUtils.dimissDialog(loadingDialog);
    }
}
