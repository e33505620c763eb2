/*
 * Fills the cloud account fragment's list with cast screen desktops. reloadData restyles the
 * subhead, hides the toolbar more button and the content layout, sets the empty-state text, and
 * then asks CastScreenManageDesktopService for desktops. Results go to showDesktopList and errors
 * to the fragment's handleBizError. The add, check-state, helper attach/detach and click-upload
 * hooks are all empty here.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.yunbiaoju.online.R;

import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.desktop.CastScreenManageDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.CastScreenManageItemAdapter;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.widget.SpacesItemDecoration;

public class CastScreenManageHandlerFragment extends AbstractCloudAccountFragmentHandler {
    private LoadingDialog loadingDialog;
    /**
     * Starts on an empty list; rows change only through showDesktopList.
     */
    private final CastScreenManageItemAdapter adapter;

    public CastScreenManageHandlerFragment(CloudAccountFragment cloudAccountFragment, LinearLayout subheadLayout, LinearLayout subheadNameLayout, RecyclerView recyclerView) {
        super(cloudAccountFragment, subheadLayout, subheadNameLayout, recyclerView);
        adapter = new CastScreenManageItemAdapter(Collections.emptyList());
        // The fragment's view must already exist, since getView() is dereferenced here without a
        // check.
        cloudAccountFragment.getView().findViewById(R.id.toolbar_more).setVisibility(View.GONE);
    }

    @Override
    public CastScreenManageItemAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void openAddCloudItemsActivity() {
    }

    @Override
    public void reloadData() {
        // A new zero-dp spacing decoration is added on each call to reloadData.
        getRecyclerView().addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(0)));
        subheadLayout.setBackgroundResource(zenmeto.cn.xiaohui.R.drawable.bg_white_radius_12);
        subheadNameLayout.setVisibility(View.VISIBLE);
        fragment.getView().findViewById(R.id.toolbar_more).setVisibility(View.GONE);
        TextView tvEmpty = fragment.getView().findViewById(zenmeto.cn.xiaohui.R.id.tv_empty);
        tvEmpty.setText("暂时没有投屏信息");
        getContentLayout().setVisibility(View.GONE);
        CastScreenManageDesktopService castScreenManageDesktopService = CastScreenManageDesktopService.getInstance();
        // If the service is null, no request is made and neither callback runs, so the content
        // layout stays hidden.
        if (castScreenManageDesktopService != null) {
            castScreenManageDesktopService.list(desktops -> showDesktopList(desktops),
                    (code, msg) -> showError(code, msg));
        }
    }

    private void showDesktopList(List desktops) {
        CommonUtils.dimissDialog(loadingDialog);
        // For a null or empty result the header is shown, the list and subhead are hidden, and the
        // adapter gets the same list without a refresh.
        if (desktops == null || desktops.isEmpty()) {
            getHeaderLayout().setVisibility(View.VISIBLE);
            getRecyclerView().setVisibility(View.GONE);
            subheadLayout.setVisibility(View.GONE);
            getAdapter().setList(desktops);
        } else {
            LogUtils.v("ssh desktop",  "ssh desktop size: " + desktops.size());
            getHeaderLayout().setVisibility(View.GONE);
            getRecyclerView().setVisibility(View.VISIBLE);
            subheadLayout.setVisibility(View.VISIBLE);
            // With a non-empty result the header is hidden and the list and subhead are shown
            // before the adapter is refreshed.
            getAdapter().setList(desktops);
            getAdapter().notifyDataSetChanged();
        }

    }

    /**
     * Closes the loading dialog first, then passes the code and message to the owning fragment to
     * handle.
     */
    private void showError(int code, String message) {
        CommonUtils.dimissDialog(loadingDialog);
        getFragment().handleBizError(code, message);
    }

    @Override
    public void changeCheckState(boolean mIsCheckState) {

    }

    @Override
    public void attachHelperToRecyclerView() {

    }

    @Override
    public void detachHelperFromRecyclerView() {
    }

    @Override
    public void uploadClick2Umeng() {

    }

    @Override
    public int getTitle() {
        // The tab title is a string resource id, not literal text.
        return zenmeto.cn.xiaohui.R.string.tab_name_cast_screen_manage;
    }

}
