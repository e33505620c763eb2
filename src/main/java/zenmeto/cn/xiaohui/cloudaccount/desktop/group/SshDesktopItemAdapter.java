/*
 * Binds SshDesktop items to rows of the cloud account list and tracks a manage mode in which each
 * row shows a checkbox instead of the drag icon. The inherited loading flag serves as the
 * manage-mode flag: toggleShowManage and toggleAllSelectManage set it, and setList clears it. On
 * each bind the adapter first passes the flag, the selection listener and the shared item list to
 * the holder, then calls setData, which reads them. Selection lives on the items themselves, so
 * checkbox changes, bulk selection and getSelectList all read and write the same select field.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountIcon;
import zenmeto.cn.xiaohui.cloudaccount.CloudManageSelectListener;
import zenmeto.cn.xiaohui.cloudaccount.desktop.adapter.BaseCloudAdapter;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class SshDesktopItemAdapter extends BaseCloudAdapter<SshDesktop, SshDesktopItemAdapter.ViewHolder> {

    private final Context context = XiaohuiApp.getApp().getApplicationContext();
    /**
     * Set by toggleAllSelectManage and handed to every holder on bind; until then it is null, and
     * holders skip reporting counts.
     */
    private CloudManageSelectListener selectListener;

    public SshDesktopItemAdapter(List<SshDesktop> list) {
        this.accounts = list;
    }

    /**
     * Replaces the backing list without notifying, so callers decide when to refresh. Resetting
     * loading also turns manage mode off.
     */
    public void setList(List<SshDesktop> sshDesktops) {
        loading = false;
        accounts = sshDesktops;
    }

    @NonNull
    @Override
    public SshDesktopItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_cloud_account, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        SshDesktop cloudAccountApp = accounts.get(position);
        // This call has to come before setData, which reads showManage and keeps the list
        // reference for counting.
        holder.initShowManage(loading, selectListener, accounts);
        holder.setData(cloudAccountApp);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }


    /**
     * Flips manage mode and rebinds every row so the checkboxes appear or vanish, then returns the
     * new state.
     */
    public Boolean toggleShowManage() {
        loading = !loading;
        notifyItemRangeChanged(0, getItemCount());
        return loading;
    }

    /**
     * Enters or leaves manage mode, sets every item's select flag to select and reports the count
     * to the listener. An item is rewritten when its flag is null or differs, and always when
     * select is false, so deselecting sets flag to true whenever the list is not empty.
     */
    public void toggleAllSelectManage(boolean showManage, boolean select, CloudManageSelectListener listener) {
        loading = showManage;
        selectListener = listener;
        boolean flag = false;
        for (SshDesktop cloudAccount : accounts) {
            if (cloudAccount.getSelect() == null || (select != cloudAccount.getSelect()) || !select) {
                cloudAccount.setSelect(select);
                flag = true;
            }
        }
        // Worked example, 3 items: select=true reports (3, 3);
        // select=false reports (0, 3).
        int selectCount = select ? accounts.size() : 0;
        listener.selectCountChange(selectCount, accounts.size());
        // Rows are rebound when manage mode is on or any flag changed; leaving manage mode with
        // nothing changed skips the refresh.
        if (showManage || flag) {
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    public List<String> getSelectList() {
        List<String> idList = new ArrayList<>();
        for (SshDesktop cloudAccount : accounts) {
            if (cloudAccount.getSelect() != null && cloudAccount.getSelect()) {
                idList.add(cloudAccount.getId());
            }
        }
        return idList;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The item last bound to this holder; binding a recycled holder replaces it.
         */
        public SshDesktop desktop;
        ImageView icon;
        ImageView shareSendIcon;
        ImageView shareReceiveIcon;
        TextView nameText;
        TextView infoText;
        CheckBox selectCheckBox;
        ImageView drawIcon;
        /**
         * Copied in by initShowManage before each setData.
         */
        private boolean showManage;
        private CloudManageSelectListener selectListener;
        private List<SshDesktop> desktopList;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.cloud_account_listitem_icon);
            shareSendIcon = itemView.findViewById(R.id.share_send);
            shareReceiveIcon = itemView.findViewById(R.id.share_receive);
            nameText = itemView.findViewById(R.id.my_cloud_account_listitem_txt);
            infoText = itemView.findViewById(R.id.my_cloud_account_listitem_info);
            selectCheckBox = itemView.findViewById(R.id.cb_select);
            drawIcon = itemView.findViewById(R.id.iv_draw);

        }

        public void setData(SshDesktop sshDesktop) {
            desktop = sshDesktop;
            Context context = itemView.getContext();
            CloudAccountIcon apply = CloudAccountIcon.from(desktop);
            // The icon path comes from CloudAccountIcon for this desktop, and Glide loads it bound
            // to the row's view.
            Glide.with(itemView).load(apply.getImagePathListener().getImagePath()).into(icon);
            // shared or enterprise-sourced desktops show the share info instead of the address
            if (desktop.isShared() || desktop.getSrcId() == 5) {
                Long validUntil = desktop.getValidUntil();
                // A validUntil of 0 shows who shared the desktop. Any other value is treated as a
                // timestamp and formatted as the share end time.
                if (validUntil == 0) {
                    infoText.setText(context.getString(R.string.from_xxshare, desktop.getFromNickName()));
                } else {
                    infoText.setText(context.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false)));
                }
            } else {
                // Own desktops show the connection as user@host:port.
                String str = desktop.getUsername() + "@" + desktop.getIp() + ":" + desktop.getPort();
                infoText.setText(str);
            }
            nameText.setText(sshDesktop.getName());
            // The click listener is reset on every bind so a recycled row opens the desktop it now
            // shows.
            itemView.setOnClickListener(v -> {
                onItemClick(sshDesktop, v);
            });

            // Without removing the old listener first, setChecked on a recycled row would fire the
            // previous item's listener and copy this item's state into that item's select flag.
            selectCheckBox.setOnCheckedChangeListener(null);
            if (sshDesktop.getSelect() != null) {
                selectCheckBox.setChecked(sshDesktop.getSelect());
            } else {
                selectCheckBox.setChecked(false);
            }
            // Manage mode swaps the drag icon for the checkbox.
            selectCheckBox.setVisibility(showManage ? View.VISIBLE : View.GONE);
            drawIcon.setVisibility(showManage ? View.GONE : View.VISIBLE);
            selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    sshDesktop.setSelect(isChecked);
                    int allCount = desktopList.size();
                    int selectCount = 0;
                    for (SshDesktop selDesktop : desktopList) {
                        if (selDesktop.getSelect() != null && selDesktop.getSelect()) {
                            selectCount++;
                        }
                    }
                    if (selectListener != null) {
                        selectListener.selectCountChange(selectCount, allCount);
                    }
                }
            });

            // The receive icon follows isShared and the send icon follows isSharing, each on its
            // own.
            shareReceiveIcon.setVisibility(desktop.isShared() ? View.VISIBLE : View.GONE);
            shareSendIcon.setVisibility(desktop.isSharing() ? View.VISIBLE : View.GONE);

        }


        private void onItemClick(SshDesktop sshDesktop, View view) {
            startShowActivity(view.getContext(), sshDesktop);
        }

        /**
         * The desktop is passed whole under the "ssh" extra, started from the clicked view's
         * context.
         */
        private void startShowActivity(Context context, SshDesktop sshDesktop) {
            Intent intent = new Intent(context,
                    ShowSshDesktopActivity.class);
            intent.putExtra("ssh", sshDesktop);
            context.startActivity(intent);
        }

        public void initShowManage(boolean showManage, CloudManageSelectListener selectListener, List<SshDesktop> desktopList) {
            this.showManage = showManage;
            this.selectListener = selectListener;
            this.desktopList = desktopList;
        }
    }
}
