/*
 * Shows the three meeting permission choices as a single-select list. setPermissionType fills the
 * fixed three-slot array and marks the current choice, binding colours the checked row, and a tap
 * moves the check and reports the chosen item and its open type to the listener. setPermissionType
 * must run before the list binds, because the item count is three from construction while the
 * slots start empty.
 */
package zenmeto.cn.xiaohui.videomeeting.base.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.callback.OnItemClickCommonListener;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.bean.ItemInfo;

public class ItemAdapter extends RecyclerAdapterSafe<ItemAdapter.ItemViewHolder> {

    /**
     * Slot order is public, invite, private; their openType values 1, 2 and 0 match
     * Constants.PermissionType.
     */
    private ItemInfo [] items = new ItemInfo[3];

    private Context context;

    private OnItemClickCommonListener listener;

    public ItemAdapter(){}
    public ItemAdapter(Context context, OnItemClickCommonListener listener){
        this.context = context;
        this.listener = listener;
    }
    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meeting_setting_change, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ItemViewHolder holder, int position) {
        // The checked row uses color_4178FF and the others color_333333, each looked up against a
        // fresh, empty theme from newTheme.
        if(items[position].getCheck())
            holder.textView.setTextColor(holder.itemView.getResources().getColor(R.color.color_4178FF,holder.itemView.getResources().newTheme()));
        else
            holder.textView.setTextColor(holder.itemView.getResources().getColor(R.color.color_333333,holder.itemView.getResources().newTheme()));
        holder.textView.setText(items[position].getContent());
        holder.itemView.setOnClickListener(v->selectItem(position,v));
    }

    private void selectItem(int position, View view){
        // Clears every other row so only one stays checked; e.g. tapping position 2 checks the
        // private item and the listener receives openType 0.
        for(int i=0;i<items.length;i++){
            if(position==i)
                items[i].setCheck(true);
            else
                items[i].setCheck(false);
        }
        // Refreshes every row because the previously checked row also changes colour.
        notifyDataSetChanged();
        listener.onClick(this.items[position],this.items[position].getOpenType());
    }
    /**
     * Needs the context from the two-argument constructor for the strings. A permissionType
     * outside 0 to 2 leaves every row unchecked; e.g. 2 checks only the invite row in slot 1.
     */
    public void setPermissionType(int permissionType){
        ItemInfo publicItem = new ItemInfo();
        publicItem.setContent(context.getString(R.string.meeting_permission_public));
        publicItem.setOpenType(1);
        if(permissionType == 1)
            publicItem.setCheck(true);
        else
            publicItem.setCheck(false);
        items[0] = publicItem;

        ItemInfo inviteItem = new ItemInfo();
        inviteItem.setContent(context.getString(R.string.meeting_permission_invite));
        inviteItem.setOpenType(2);
        if(permissionType == 2)
            inviteItem.setCheck(true);
        else
            inviteItem.setCheck(false);
        items[1] = inviteItem;

        ItemInfo privateItem = new ItemInfo();
        privateItem.setContent(context.getString(R.string.meeting_permission_private));
        privateItem.setOpenType(0);
        if(permissionType == 0)
            privateItem.setCheck(true);
        else
            privateItem.setCheck(false);
        items[2] = privateItem;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return items!=null?items.length:0;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder{

        TextView textView;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tvItem);
        }
    }
}
