/*
 * Drives the injected-app tab of the cloud-account screen. reloadData fetches the app list through
 * AllCloudAccountService and switches between an empty-state layout and the RecyclerView filled by
 * InJectAppAdapter. Taps go through dealInjectItemClick, which opens an info screen for unbound
 * apps and an embedded chat for bound ones. The editing, swipe-helper, add-item and
 * click-reporting hooks of the base handler are left as no-ops.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccountFragmentHandler;
import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccountService;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragment;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragmentHandlerFactory;
import zenmeto.cn.xiaohui.im.EmbedAppChatActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithCommonBean;

public class InjectAppHandleFragment extends AbstractCloudAccountFragmentHandler {
    private final InJectAppAdapter adapter;
    /**
     * The adapter starts with no list. The click handler reads adapter.getList() by position, so
     * it depends on reloadData having replaced the contents first. The touch helper and swipe
     * proxy are stored on the inherited fields, but attach and detach here do nothing with them.
     */
    public InjectAppHandleFragment(CloudAccountFragment fragment, LinearLayout headerLayout, RecyclerView recyclerView, LinearLayout contentLayout, ItemTouchHelper itemTouchHelper, CloudAccountFragmentHandlerFactory.ItemSwipeCallbackProxy itemSwipeCallbackProxy) {
        super(fragment, headerLayout, contentLayout, recyclerView);
        adapter = new InJectAppAdapter(fragment.getContext(), null);
        adapter.setOnItemClickListener(new NoDoubleOnItemClickListener() {
            @Override
            public void onItemClick(BaseRecViewHolder helper, int position) {
                dealInjectItemClick(adapter.getList().get(position),fragment.getActivity());
            }
        });
        this.itemTouchHelper = itemTouchHelper;
        this.itemSwipeCallbackProxy = itemSwipeCallbackProxy;
    }

    /**
     * Static so other screens can reuse the same routing. An unbound app sends only its id under
     * "info". A bound app opens the chat with the IM username plus a fixed chat domain, the app
     * name as title, the icon URL, and the current chat server id as companyId.
     */
    public static void dealInjectItemClick(InjectAppInfo info, Context context){
        if(!info.has_binded){
            context.startActivity(new Intent(context,InjectAppInfoActivity.class).putExtra("info",info.getId()));
        }else{
            Intent intent = new Intent(context, EmbedAppChatActivity.class);
            intent.putExtra("username", info.im_username + "@chat.example");
            intent.putExtra("conTitle", info.appName);
            intent.putExtra("conIcon", info.imgPath);
            intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
            context.startActivity(intent);
        }
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void reloadData() {
        // A null or empty list shows the header and content layouts, and hides both the list and
        // subheadLayout. A non-empty list does the opposite and swaps the adapter contents in with
        // replace. Failures go to showBizError.
        AllCloudAccountService.getInstance().getInjectAppinfos(new AbstractReqCallBackWithCommonBean<List<InjectAppInfo>>(new TypeToken<List<InjectAppInfo>>() {}) {
            @Override
            public void callBack(int code, String msg, List<InjectAppInfo> data) {
                if(CommonUtils.isListEmpty(data)){
                    getHeaderLayout().setVisibility(View.VISIBLE);
                    getContentLayout().setVisibility(View.VISIBLE);
                    getRecyclerView().setVisibility(View.GONE);
                    subheadLayout.setVisibility(View.GONE);
                }else {
                    getHeaderLayout().setVisibility(View.GONE);
                    getContentLayout().setVisibility(View.GONE);
                    getRecyclerView().setVisibility(View.VISIBLE);
                    subheadLayout.setVisibility(View.VISIBLE);
                    adapter.replace(data);
                }
            }
        },(code, message) -> showBizError(code, message));
    }

    /**
     * Errors are shown by the owning fragment's handleBizError, so every tab reports them in the
     * same way.
     */
    private void showBizError(int code, String message) {
        getFragment().handleBizError(code, message);
    }

    @Override
    public void attachHelperToRecyclerView() {

    }

    @Override
    public void detachHelperFromRecyclerView() {

    }

    @Override
    public int getTitle() {
        return R.string.tab_name_inject_app;
    }

    @Override
    public void openAddCloudItemsActivity() {

    }

    @Override
    public void uploadClick2Umeng() {

    }

    @Override
    public void changeCheckState(boolean isEdit) {

    }

    public static class InJectAppAdapter extends BaseRecyclerAdapter<InjectAppInfo> {
        public InJectAppAdapter(Context context, List<InjectAppInfo> list) {
            super(context, R.layout.item_cloud_injectapp, list);
        }

        /**
         * Static so the same row binding can be used outside this adapter. Glide loads the icon
         * URL into the logo, and the subtitle is one of two fixed texts chosen by has_binded.
         */
        public static void setData(Context context, ImageView logo, TextView tvTitle, TextView tvSubTitle, InjectAppInfo info){
            Glide.with(context).load(info.imgPath).into(logo);
            tvTitle.setText(info.appName);
            tvSubTitle.setText(info.has_binded ? "已绑定" : "未绑定");
        }

        @Override
        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
            InjectAppInfo info = getItem(position);
            // The title view id comes from a different R class than the icon and subtitle ids.
            setData(context, holder.getImageView(R.id.iv_app),holder.getTextView(com.yunbiaoju.online.R.id.tv_title),holder.getTextView(R.id.tv_bind_name),info);
        }
    }

}
