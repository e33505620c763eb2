/*
 * Shows a list of desktops of mixed kinds as clickable rows and reports a tapped row's desktop to
 * an optional listener. Each row gets an icon loaded with Glide, the desktop's name, and an info
 * line whose text depends on the desktop's concrete type and fields. The list is handed over by
 * reference through setList, and the caller must refresh the adapter afterwards.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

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
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountIcon;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

/**
 * Rows are bound through onBindViewHolderSafe, the hook defined by RecyclerAdapterSafe.
 */
public class FilterDeskListAdapter extends RecyclerAdapterSafe<FilterDeskListAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; while it is null the adapter reports zero rows.
     */
    private List<AbstractDesktop> desktops;
    private DeskClickListener deskClickListener;
    public interface DeskClickListener{
        public void itemClick(AbstractDesktop desktop);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        View view = mInflater.inflate(R.layout.item_filterdesk, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        final AbstractDesktop desktop = desktops.get(position);
        CloudAccountIcon accountIcon = CloudAccountIcon.from(desktop);
        // The icon path comes from CloudAccountIcon.from(desktop), so the image follows the
        // desktop's kind.
        Glide.with(holder.itemView).load(accountIcon.getImagePathListener().getImagePath()).into(holder.iconView);
        // Stays empty when the desktop matches none of the three branches, so such rows show a
        // blank info line.
        String name = "";
        if(desktop instanceof  Desktop){
            // The group check must come before the plain Desktop branch, since a
            // DesktopWithGroupInfo also passes the Desktop test.
            if(desktop instanceof DesktopWithGroupInfo){
                DesktopWithGroupInfo desktopWithGroupInfo = (DesktopWithGroupInfo)desktop;
                name = holder.infoView.getContext().getString(R.string.cloudfile_groupdesktitle,desktopWithGroupInfo.getGroupName());
            }else{
                Desktop defaultDesktop = (Desktop)desktop;
                // Type 2 shows only the user name, with no host or port.
                if(defaultDesktop.getType() == 2){
                    name = defaultDesktop.getUserName();
                }else{
                    // A desktop that is not shared and whose source id is not 5 shows
                    // user@ip:port; for example user "u", ip "h" and port 22 give "u@h:22".
                    if (!defaultDesktop.isShared() && defaultDesktop.getSrcId() != 5) {
                        name = defaultDesktop.getUserName() +"@"+defaultDesktop.getIp()+":"+defaultDesktop.getPort();
                    } else {// 共享桌面：显示来源或有效期截止时间
                        Long validUntil = defaultDesktop.getValidUntil();
                        if (validUntil ==  0) {// 表示不限制有效期
                            name = holder.infoView.getContext().getString(R.string.from_xxshare, defaultDesktop.getFromNickName());
                        } else {// 表示限制有效期
                            name = holder.infoView.getContext().getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false));
                        }
                    }
                }
            }

        }else if(desktop instanceof SshDesktop){
            SshDesktop sshDesktop = (SshDesktop)desktop;
            name = sshDesktop.getUsername() +"@"+sshDesktop.getIp()+":"+sshDesktop.getPort();
        }else if(desktop instanceof VncDesktop){
            VncDesktop vncDesktop = (VncDesktop)desktop;
            name = vncDesktop.getIp()+":"+vncDesktop.getPort();
        }

        holder.infoView.setText(name);
        holder.textView.setText(desktop.getName());
        // The lambda captures this row's desktop, so a recycled holder gets a new listener on
        // every bind.
        holder.itemView.setOnClickListener(v -> dispatchItemClick(desktop, v));
    }

    /**
     * Clicks are dropped while no listener is set.
     */
    private void dispatchItemClick(AbstractDesktop desktop, View v) {
        if(deskClickListener != null){
            deskClickListener.itemClick(desktop);
        }
    }

    /**
     * The three view fields are filled by ButterKnife.bind, which uses the matching generated
     * binding class.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.cloud_account_listitem_icon)
        ImageView iconView;
        @BindView(R.id.my_cloud_account_listitem_txt)
        TextView textView;
        @BindView(R.id.my_cloud_account_listitem_info)
        TextView infoView;
        public ViewHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }



    @Override
    public int getItemCount() {
        return desktops != null ? desktops.size(): 0;
    }

    /**
     * Does not notify the RecyclerView; the caller has to call notifyDataSetChanged after it.
     */
    public void setList(List<AbstractDesktop> list) {
        this.desktops = list;
    }

    public void setDeskClickListener(DeskClickListener deskClickListener) {
        this.deskClickListener = deskClickListener;
    }
}
