/*
 * Drives the desktop tab of the cloud account fragment: it fills one adapter from the service's
 * cached list, reloads from DesktopService, and swaps between the header/content views and the
 * list depending on whether the result is empty. Row actions go to activities: login through the
 * QR scanner, sharing, and adding a desktop after a count and grade check. Manage mode goes
 * through service calls (select all, delete, sort), and successful delete and sort both end in
 * reloadData. The listLoaded flag decides whether select-all first asks the server for the ids
 * that cannot be selected. The inherited loadingDialog is shown by doSortPost and dismissed by the
 * list or sort callbacks.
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

import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragment;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragmentHandlerFactory;
import zenmeto.cn.xiaohui.cloudaccount.CloudManageSelectListener;
import zenmeto.cn.xiaohui.cloudaccount.desktop.dynamicpassword.ShareDynamicPasswordDesktopActivity;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserGrade;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.widget.SpacesItemDecoration;
import zenmeto.cn.xiaohui.wxapi.BuyVIPActivity;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithCommonBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

public class DesktopHandlerForCloudAccountFragment extends AbstractDesktopBaseFragmentHandler {
    private static final String TAG = "L2CloudAccountDesk";


    /**
     * Built once in the constructor and returned by getAdapter; later loads only replace its list
     * through setList.
     */
    private final DesktopListItemAdapter adapter;
    /**
     * Only ever set to true, after a non-empty load, so once a list has loaded, every select-all
     * goes through the server check.
     */
    private boolean listLoaded = false;

    public DesktopHandlerForCloudAccountFragment(CloudAccountFragment fragment, LinearLayout headerLayout, RecyclerView recyclerView, LinearLayout contentLayout, ItemTouchHelper itemTouchHelper, CloudAccountFragmentHandlerFactory.ItemSwipeCallbackProxy itemSwipeCallbackProxy) {
        super(fragment, headerLayout, contentLayout, recyclerView);
        setItemTouchHelper(itemTouchHelper);
        setItemSwipeCallbackProxy(itemSwipeCallbackProxy);
        // Starting from the cached list lets rows show before the request in reloadData answers.
        adapter = new DesktopListItemAdapter(DesktopService.getInstance().getCachedList());
    }


    @Override
    public DesktopListItemAdapter getAdapter() {
        return adapter;
    }


    @Override
    public void openLoginActivity(Object o) {
        FragmentActivity activity = getFragment().getActivity();
        // A detached fragment has no activity, so nothing is started.
        if (activity == null) {
            return;
        }
        if (o instanceof Desktop) {
            Desktop desktop = (Desktop) o;
            // Types 4 and 6 get no scanner screen; any other Desktop opens
            // ScanExplicitQrCodeActivity.
            if (desktop.getType() != 4 && desktop.getType() != 6) {
                Intent intent = new Intent(activity, ScanExplicitQrCodeActivity.class);
                // The scanner receives the accepted code types "3" and "10", plus an info map
                // naming the business type, this desktop's id and its name as the login user.
                intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"3", "10"}));
                HashMap<String, String> info = new HashMap<>();
                info.put("business_type", "1");
                info.put("business_id", desktop.getId());
                info.put("login_user", desktop.getName());
                intent.putExtra("info", info);
                startActivityWithMeetingCheck(intent);
            }
        }
    }

    @Override
    public void openShareActivity(Object o) {
        Context context = getFragment().getContext();
        if (context == null) {
            return;
        }
        if (o instanceof Desktop) {
            Desktop desktop = (Desktop) o;
            // Type 6 desktops never open a share screen.
            if (desktop.getType() == 6) {
                return;
            }
            //分享来的桌面须允许分享
            if (!desktop.isShared() || desktop.isAllowShare()) {
                //云分享桌面不可分享
                if (desktop.getSrcId() == 5) {
                    return;
                }
                // Type 4 goes to the dynamic password share screen and every other type to
                // ShareCloudAccountActivity, with the desktop passed under "DESKTOP".
                Intent intent = new Intent(context, desktop.getType() == 4 ? ShareDynamicPasswordDesktopActivity.class : ShareCloudAccountActivity.class);
                intent.putExtra("DESKTOP", desktop);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void reloadData() {
        // Adds a zero-dp spacing decoration on the list before the request.
        getRecyclerView().addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(0.0F)));
        subheadLayout.setBackgroundResource(R.drawable.bg_white_radius_12);
        subheadNameLayout.setVisibility(View.VISIBLE);
        // Results come back through onListLoaded or onListError, and both dismiss the loading
        // dialog.
        DesktopService.getInstance().list(this::onListLoaded, this::onListError);
    }

    private void onListLoaded(List<Desktop> desktops) {
        // On an empty result the header and content views show and the list and subhead hide;
        // listLoaded keeps its old value.
        if (desktops.isEmpty()) {
            getHeaderLayout().setVisibility(View.VISIBLE);
            getContentLayout().setVisibility(View.VISIBLE);
            getContentLayout().setVisibility(View.VISIBLE);
            getRecyclerView().setVisibility(View.GONE);
            subheadLayout.setVisibility(View.GONE);
            getAdapter().setList(desktops);
        } else {
            getHeaderLayout().setVisibility(View.GONE);
            getContentLayout().setVisibility(View.GONE);
            getRecyclerView().setVisibility(View.VISIBLE);
            subheadLayout.setVisibility(View.VISIBLE);
            getAdapter().setList(desktops);
            getAdapter().notifyDataSetChanged();
            // Turns on the server check in toggleAllSelectManage.
            listLoaded = true;
        }
        CommonUtils.dimissDialog(loadingDialog);
    }

    private void onListError(int code, String msg) {
        // Error handling is left to the fragment; only the dialog is closed here.
        getFragment().handleBizError(code, msg);
        CommonUtils.dimissDialog(loadingDialog);
    }

    @Override
    public void uploadClick2Umeng() {
    }

    @Override
    public void openAddCloudItemsActivity() {
        User user = UserService.getInstance().getCurrentUser();
        // The add screen opens only after the desktop count arrives; on failure the server message
        // is toasted and nothing opens.
        DesktopService.getInstance().countMyDesktop(cnt -> checkAddPermission(user, cnt), (code, msg) -> ToastUtil.getInstance().showToast(msg));

    }

    /**
     * NORMAL users always reach the add screen, and VIP users only below 100 desktops (99 opens,
     * 100 shows the quota toast). Any other grade does nothing.
     */
    private void checkAddPermission(User user, int cnt) {
        UserGrade grade = user.getUserGrade();
        switch (grade) {
            case NORMAL:
                openAddDesktopActivity();
                break;
            case VIP:
                if (cnt >= 100) {
                    ToastUtil.getInstance().showToast("超出了配额限制");
                } else {
                    openAddDesktopActivity();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void changeCheckState(boolean checkAll) {
        // Sets every row's flag to the inverse of checkAll, with no notify, so checkboxes change
        // on the next bind.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.accounts.get(i).setSelect(!checkAll);
        }
    }

    private void openBuyVipActivity() {
        Activity activity = getFragment().getActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, BuyVIPActivity.class));
        }
    }

    private void openAddDesktopActivity() {
        Activity activity = getFragment().getActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, AddDesktopActivity.class));
        }
    }


    /**
     * After a non-empty load, the server is asked which current ids cannot be selected, and these
     * are stored before toggling so those rows stay disabled and out of the count. Before that,
     * toggling, and a failed request, uses whatever disabled list the adapter already holds.
     */
    @Override
    public void toggleAllSelectManage(boolean manageMode, boolean select, CloudManageSelectListener selectListener) {
        if (listLoaded) {
            List<String> allIds = adapter.getAllIds();
            DesktopService.getInstance().getUnSelectList(allIds, new AbstractReqCallBackWithCommonBean<List<String>>(new TypeToken<List<String>>() {
            }) {
                @Override
                public void callBack(int i, String s, List<String> bean) {
                    // Removes duplicate ids while keeping order, because the adapter subtracts the
                    // list's size from the row count; for example, ["a","a","b"] becomes
                    // ["a","b"], and 10 rows give a total of 8.
                    List<String> ids = new ArrayList<>(new LinkedHashSet<>(bean));
                    adapter.setShowCheck(ids);

                    adapter.toggleAllSelectManage(manageMode, select, selectListener);
                }
            }, new BizFailListener() {
                @Override
                public void callback(int code, String msg) {
                    ToastUtil.getInstance().showToast(msg);
                    // The toggle still runs after the failure toast, with the previous disabled
                    // list.
                    adapter.toggleAllSelectManage(manageMode, select, selectListener);
                }
            });
        } else {
            adapter.toggleAllSelectManage(manageMode, select, selectListener);
        }

    }

    @Override
    public void removeSelect() {
        // The list leaves out disabled rows. On success the tab reloads; on failure only a toast
        // shows and the selection stays.
        List<String> selectList = adapter.getSelectList();
        DesktopService.getInstance().deleteDesktops(selectList, new BizIgnoreResultListener() {
            @Override
            public void callback() {
                ToastUtil.getInstance().showToast("删除成功");
                reloadData();
            }
        }, new BizFailListener() {
            @Override
            public void callback(int code, String msg) {
                ToastUtil.getInstance().showToast(msg);
            }
        });
    }

    @Override
    public void doSortPost() {
        // Runs the base sort handling first; an empty id string means nothing is sent and no
        // dialog shows.
        super.doSortPost();
        String ids = adapter.appendIdStrs();
        if (TextUtils.isEmpty(ids)) {
            return;
        }

        // The dialog is created once and reused by later sorts.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(fragment.getActivity());
        }
        loadingDialog.show();
        // On success reloadData runs, and its list callbacks close this dialog; onSortError closes
        // it directly.
        DesktopService.getInstance().sortDesktops(ids, this::reloadData, this::onSortError);

    }

    private void onSortError(int code, String msg) {
        ToastUtil.getInstance().showToast(msg);
        CommonUtils.dimissDialog(loadingDialog);
    }

    @Override
    public int getTitle() {
        // String resource used as the tab title.
        return R.string.tab_name_desktop;
    }
}
