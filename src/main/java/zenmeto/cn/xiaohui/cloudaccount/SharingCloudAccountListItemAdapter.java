/*
 * Shows SharedCloudAccount rows in a RecyclerView, each with the nickname, a circular Glide
 * avatar, a checkbox and a validity date. The caller passes in a selected-keys list at
 * construction and the rows through setList, which also empties that selected-keys list. A tap on
 * a row sends its position to the registered CommentAdapterClickListener, if one is set.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.impl.CommentAdapterClickListener;
import zenmeto.cn.xiaohui.utils.GlideApp;

public class SharingCloudAccountListItemAdapter extends RecyclerAdapterSafe<SharingCloudAccountListItemAdapter.ViewHolder> {
    private List<SharedCloudAccount> accounts;
    /**
     * The caller owns this list and shares it with the adapter; the adapter only clears it, in
     * setList.
     */
    private final List<String> selectedKeys;
    private CommentAdapterClickListener clickListener;

    public SharingCloudAccountListItemAdapter(List<String> selectedKeys) {
        this.selectedKeys = selectedKeys;
        // Starts empty, so getItemCount returns 0 until the first setList.
        this.accounts = Collections.emptyList();
    }

    /**
     * Replaces the backing list and clears the caller's selection but does not notify the
     * RecyclerView, so the caller has to trigger a refresh afterwards.
     */
    public void setList(List<SharedCloudAccount> list) {
        this.accounts = list;
        selectedKeys.clear();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        ImageView avatarView;
        TextView mobileView;
        TextView validUntilView;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_check);
            avatarView = itemView.findViewById(R.id.iv_user);
            mobileView = itemView.findViewById(R.id.mobile);
            validUntilView = itemView.findViewById(R.id.desktop_valid_until);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_sharing_desktop, viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder viewHolder, int position) {
        Context context = viewHolder.itemView.getContext();
        SharedCloudAccount account = accounts.get(position);
        // The view named mobile shows the nickname, not a mobile number.
        viewHolder.mobileView.setText(account.getNickName());
        GlideApp.with(context)
                .load(account.getAvatar())
                .placeholder(R.drawable.default_normal_avator)
                .circleCrop()
                .into(viewHolder.avatarView);
        // The checkbox follows the account's own check flag, not selectedKeys. Both states are set
        // explicitly because a recycled holder keeps the previous row's state.
        if(account.isCheck()){
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // The date is shown in yyyy-MM-dd HH:mm form only when the raw value is nonzero and the
        // Date object exists; otherwise the row shows "-".
        if(account.getValidUntil() != 0 && account.getValidUntilDate() != null){
            viewHolder.validUntilView.setText(dateFormat.format(account.getValidUntilDate()));
        } else {
            viewHolder.validUntilView.setText("-");
        }
        // The listener receives the position captured at bind time.
        viewHolder.itemView.setOnClickListener(view->onItemClick(position,view));
    }

    private void onItemClick(int position, View view) {
        if(clickListener!=null){
            clickListener.change(position);
        }
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    public void setCommentAdapterClickListener(CommentAdapterClickListener listener) {
        this.clickListener = listener;
    }
}
