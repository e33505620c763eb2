/*
 * Shows pending requests to join a group as RecyclerView rows, each with avatar, name, reason, and
 * agree and disagree buttons. A full bind fills the row from the list and wires clicks to the
 * optional HandleGroupApplyListener, which receives the row position and a type code. Once a
 * request is handled, the host can send a Boolean payload for that row. The payload swaps the
 * buttons for a result label without refilling the rest of the row.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import core.support.ListsKt;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.LogUtils;

public class GroupApplyListAdapter extends RecyclerAdapterSafe<GroupApplyListAdapter.ViewHolder> {

    private List<InGroupApplyBean> items;
    private HandleGroupApplyListener handleGroupApplyListener;

    public GroupApplyListAdapter(){
    }

    @Override
    public GroupApplyListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_applygrouplist, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Does nothing. Row content is set by the payload overload below, which falls back to a full
     * bind when there is no payload.
     */
    @Override
    public void onBindViewHolderSafe(@NonNull GroupApplyListAdapter.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolderSafe(holder, position, payloads);
        // Null or empty payloads mean a full bind.
        if (ListsKt.isNullOrEmpty(payloads)) {
            initViewHolder(holder, position);
        } else {
            // Only the first payload is read. Boolean true shows 已同意, false shows 已拒绝, and a
            // payload of any other type leaves the row unchanged.
            Object payload = payloads.get(0);
            if (payload instanceof Boolean) {
                holder.tvResult.setVisibility(View.VISIBLE);
                holder.liAction.setVisibility(View.GONE);
                holder.tvResult.setText((boolean) payload ? "已同意" : "已拒绝");
            }
        }

    }

    public void initViewHolder(ViewHolder myHolder, int position) {
        InGroupApplyBean inGroupApplyBean = items.get(position);
        LogUtils.v("mike", "onBindViewHolderSafe: " + inGroupApplyBean);
        myHolder.tvName.setText(inGroupApplyBean.getName());
        myHolder.tvRemark.setText(inGroupApplyBean.getApplyReason());
        // Resets the result and action visibility, because a recycled holder may still show a
        // previous row's result label.
        myHolder.tvResult.setVisibility(View.GONE);
        myHolder.liAction.setVisibility(View.VISIBLE);
        Glide.with(myHolder.itemView.getContext()).load(inGroupApplyBean.getAvatar()).into(myHolder.ivHead);
        // The listeners capture the position at bind time. A row that moves later without being
        // rebound reports its old position.
        myHolder.itemView.setOnClickListener(v -> {
            notifyItemClicked(myHolder, inGroupApplyBean, position, v);
        });
        myHolder.tvAgree.setOnClickListener(v -> notifyAgree(position, v));
        myHolder.tvDisagree.setOnClickListener(v -> notifyDisagree(position, v));
    }

    private void notifyItemClicked(ViewHolder myHolder, InGroupApplyBean inGroupApplyBean, int position, View v) {
        if (handleGroupApplyListener != null) {
            handleGroupApplyListener.onItemClicked(myHolder.itemView, inGroupApplyBean, position);
        }
    }

    private void notifyAgree(int position, View v) {
        if (handleGroupApplyListener != null) {
            // Type 1 means agree; notifyDisagree sends 2 for the same position.
            handleGroupApplyListener.callback(1, position);
        }
    }

    private void notifyDisagree(int position, View v) {
        if (handleGroupApplyListener != null) {
            handleGroupApplyListener.callback(2, position);
        }
    }

    public void setHandleGroupApplyListener(HandleGroupApplyListener handleGroupApplyListener) {
        this.handleGroupApplyListener = handleGroupApplyListener;
    }

    public List<InGroupApplyBean> getList() {
        return items;
    }

    /**
     * Only swaps the list reference. The rows change only after the caller issues a notify call.
     */
    public void setList(List<InGroupApplyBean> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as zero rows.
        return items != null ? items.size() : 0;
    }

    public interface HandleGroupApplyListener {
        void onItemClicked(View view, InGroupApplyBean inGroupApplyBean, int position);

        void callback(int type, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_head)
        ImageView ivHead;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_remark)
        TextView tvRemark;
        @BindView(R.id.tv_agree)
        TextView tvAgree;
        @BindView(R.id.tv_disagree)
        TextView tvDisagree;
        @BindView(R.id.tv_result)
        TextView tvResult;
        @BindView(R.id.li_action)
        LinearLayout liAction;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
