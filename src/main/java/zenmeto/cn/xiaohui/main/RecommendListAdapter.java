/*
 * RecyclerView adapter listing recommended chat servers. Each row shows a company name and a
 * recommended image in a DomainView. Tapping a row opens the specific-domain associate screen when
 * domainAction is a DomainAssociateImpl, and the login screen otherwise. The server info and the
 * action are passed along, and the result code 13 comes back to the given activity. The data is
 * swapped with setChatServerInfos.
 */
package zenmeto.cn.xiaohui.main;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.widget.DomainView;

/**
 * 域名推荐列表adapter
 */
class RecommendListAdapter extends RecyclerAdapterSafe<RecommendListAdapter.RecommendItemHolder> {
    /**
     * Null until setChatServerInfos is called, and the item count is 0 while it is null.
     */
    private List<ChatServerInfo> chatServerInfos;
    private final Activity activity;
    private final DomainAction domainAction;

    public RecommendListAdapter(Activity activity, DomainAction domainAction) {
        this.activity = activity;
        this.domainAction = domainAction;
    }

    @NonNull
    @Override
    public RecommendItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_sort_domain, parent, false);
        return new RecommendItemHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecommendItemHolder holder, int position) {
        final ChatServerInfo chatServerInfo = chatServerInfos.get(position);

        // A new listener is set on each bind, so a recycled row opens the server it currently
        // shows.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // navigation(activity, 13) delivers the screen's result to the given activity's
                // onActivityResult with request code 13.
                ARouter.getInstance().build(domainAction instanceof DomainAssociateImpl ? "/main/SpecificDomainAssociateActivity" : "/main/SpecificDomainLoginActivity")
                        .withSerializable("chatServerInfo", chatServerInfo)
                        .withSerializable(BaseDomainActivity.domainActionExtra, domainAction)
                        .navigation(activity, 13);
            }
        });
        holder.domainView.setDominInfo(chatServerInfo.getCompanyName(), chatServerInfo.getRecommendImage());
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so onBindViewHolderSafe never reads it before it is set.
        return chatServerInfos != null ? chatServerInfos.size() : 0;
    }

    /**
     * Only replaces the reference. The caller must notify the adapter to refresh the rows.
     */
    public void setChatServerInfos(List<ChatServerInfo> chatServerInfos) {
        this.chatServerInfos = chatServerInfos;
    }

    class RecommendItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.domain_view)
        DomainView domainView;

        public RecommendItemHolder(View itemView) {
            super(itemView);
            // Binds domainView from the row layout by its id.
            ButterKnife.bind(this, itemView);
        }
    }
}
