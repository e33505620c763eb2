/*
 * Shows room members as swipeable rows, each with a circular avatar and the member's true name,
 * and passes taps on a row's delete view to a single registered listener as a position. setData
 * replaces the list and redraws the rows; until it is called the adapter reports zero items. Each
 * row is a SlideItem built from a normal content view and a delete menu view, and GroupViewHolder
 * binds its fields from that row.
 */
package zenmeto.cn.xiaohui.im.groupchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.widget.swipe.SlideItem;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

public class GroupControlMangerAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {

    private List<RoomMember> members;
    private Context context;
    private OnItemDelClickListener itemDelClickListener;
    public GroupControlMangerAdapter(Context context){
            this.context = context;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The content view is inflated against the parent only for its layout params and is not
        // attached, because the SlideItem becomes the row.
        View viewNormal = LayoutInflater.from(parent.getContext()).inflate(R.layout.emoji_packet_manger_recycler_my_item, parent, false);
        View viewMenu = LayoutInflater.from(parent.getContext()).inflate(R.layout.emoji_store_adapter_slide_del_item, null);
        SlideItem slideItem = new SlideItem(parent.getContext());
        slideItem.setContentView(viewNormal, viewMenu);
        return  new GroupViewHolder(slideItem);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The base class handles the bind first, before this row's own fields are filled from the
        // member at the same position.
        super.onBindViewHolderSafe(holder, position);
        RoomMember node = members.get(position);
        if (holder instanceof GroupViewHolder) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            groupViewHolder.textView.setText(node.getTrueName());
            // One drawable serves as both the placeholder while loading and the fallback when the
            // avatar model is null.
            Glide.with(context).load(node.getAvatar()).circleCrop().fallback(R.drawable.icon_chat_404).placeholder(R.drawable.icon_chat_404).into(groupViewHolder.itemImageView);
            // The click listener is replaced on every bind, so a recycled row reports the position
            // it was most recently bound to.
            groupViewHolder.del.setOnClickListener(view -> onDelClick(position, view));
        }
    }
    private void onDelClick(int position, View view){
        if(null != itemDelClickListener){
            // With no listener registered, a delete tap does nothing.
            itemDelClickListener.onItemDelClick(position);
        }
    }
    public void setOnItemDelClickListener(OnItemDelClickListener itemDelClickListener){
        this.itemDelClickListener = itemDelClickListener;
    }

    public void setData(List<RoomMember> members) {
        this.members = members;
        // The list is kept by reference, so later changes the caller makes to it appear only after
        // another notify.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        return null == members ? 0 : members.size();
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.itemIv)
        ImageView  itemImageView;
        @BindView(R.id.text)
        TextView textView;
        @BindView(R.id.right_icon)
        ImageView rightIcon;
        @BindView(R.id.del)
        TextView del;
        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            // The four annotated fields are filled from itemView here, so they can be used once
            // the constructor returns.
            ButterKnife.bind(this,itemView);
        }
    }

}
