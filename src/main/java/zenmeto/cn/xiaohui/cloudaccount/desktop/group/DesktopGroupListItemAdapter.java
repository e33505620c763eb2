/*
 * Binds desktop groups to rows that show an icon, name, desktop count and share markers. In manage
 * mode a checkbox replaces the drag icon. Selection lives on the DesktopGroup objects themselves,
 * so the adapter, every holder and getSelectList read one shared state. The inherited loading
 * field serves as the manage-mode flag that is pushed into each holder. Holders also get the whole
 * list, so a single checkbox change can recount the selection and report it to the listener.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountIcon;
import zenmeto.cn.xiaohui.cloudaccount.CloudManageSelectListener;
import zenmeto.cn.xiaohui.cloudaccount.desktop.adapter.BaseCloudAdapter;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

public class DesktopGroupListItemAdapter extends BaseCloudAdapter<DesktopGroup, DesktopGroupListItemAdapter.ViewHolder> {
    /**
     * Set only by the three-argument toggleAllSelectManage and null until then; holders check it
     * for null before calling it.
     */
    private CloudManageSelectListener selectListener;
    private final Context context;


    public DesktopGroupListItemAdapter(List<DesktopGroup> accounts) {
        this.accounts = accounts;
        context = XiaohuiApp.getApp().getApplicationContext();
    }

    /**
     * Leaves manage mode and swaps the list without notifying, so callers must trigger the redraw
     * themselves.
     */
    public void setList(List<DesktopGroup> accounts) {
        this.loading = false;
        this.accounts = accounts;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout, whatever the viewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_cloud_account, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(ViewHolder holder, int position) {
        DesktopGroup item = accounts.get(position);
        // Must run before setData, because setData reads showManage to choose between the checkbox
        // and the drag icon.
        holder.initShowManage(loading, selectListener, accounts);
        holder.setData(item);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    /**
     * Flips manage mode, redraws every row, and returns the new mode.
     */
    public Boolean toggleShowManage() {
        this.loading = !this.loading;
        notifyItemRangeChanged(0, getItemCount());
        return loading;
    }

    /**
     * Sets every item and redraws, but unlike the three-argument overload it never calls the
     * select listener.
     */
    public void toggleAllSelectManage(boolean isSelect) {
        for (DesktopGroup account : accounts) {
            account.setSelect(isSelect);
        }
        notifyItemRangeChanged(0, getItemCount());
    }

    public void toggleAllSelectManage(boolean isManage, boolean isSelect, CloudManageSelectListener selectListener) {
        this.loading = isManage;
        this.selectListener = selectListener;
        boolean notifyFlag = false;
        for (DesktopGroup account : accounts) {
            // When deselecting, every item is written. When selecting, only null or false items
            // are. Example: selecting three items that are already all true leaves notifyFlag
            // false, so rows redraw only if isManage is set.
            if (account.getSelect() == null || (isSelect != account.getSelect()) || !isSelect) {
                account.setSelect(isSelect);
                notifyFlag = true;
            }
        }
        // The full size is reported as selected whenever selecting, since every item ends up
        // selected. Deselecting reports zero.
        selectListener.selectCountChange(isSelect ? accounts.size() : 0, accounts.size());
        // Rows are redrawn when manage mode is on or when any flag changed.
        if (isManage || notifyFlag) {
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    /**
     * A null flag counts as unselected. The ids keep list order.
     */
    public List<String> getSelectList() {
        List<String> result = new ArrayList<>();
        for (DesktopGroup account : accounts) {
            if (account.getSelect() != null && account.getSelect()) {
                result.add(account.getId());
            }
        }
        return result;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the group from the most recent setData, which changes as the holder is recycled.
         */
        public DesktopGroup group;
        ImageView icon;// 图标
        ImageView shareSendIcon;
        ImageView shareReceiveIcon;
        ImageView drawIcon;
        TextView nameText;// 分组名字
        TextView infoText;// 分组桌面数量
        CheckBox selectCheckBox;
        /**
         * These three fields come from initShowManage before each bind. groupItems is the
         * adapter's list itself, so checkbox counts see the current flags.
         */
        private boolean showManage;
        private CloudManageSelectListener selectListener;
        private List<DesktopGroup> groupItems;


        public ViewHolder(View itemView) {// 构造方法
            super(itemView);
            icon = itemView.findViewById(R.id.cloud_account_listitem_icon);
            shareSendIcon = itemView.findViewById(R.id.share_send);
            shareReceiveIcon = itemView.findViewById(R.id.share_receive);
            drawIcon = itemView.findViewById(R.id.iv_draw);
            nameText = itemView.findViewById(R.id.my_cloud_account_listitem_txt);
            infoText = itemView.findViewById(R.id.my_cloud_account_listitem_info);
            selectCheckBox = itemView.findViewById(R.id.cb_select);
        }

        public void setData(DesktopGroup group) {
            this.group = group;
            Context context = itemView.getContext();
            CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(group);
            // The icon path comes from CloudAccountIcon, and Glide ties the load to this row view.
            Glide.with(itemView).load(cloudAccountIcon.getImagePathListener().getImagePath()).into(icon);
            nameText.setText(group.getName());
            // The group's desktop count is formatted into a string resource.
            infoText.setText(context.getString(R.string.desktop_group_desktop_count, group.getDesktopSize()));
            itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View view) {
                    openDetail(context, group);
                }
            });
            // Removing the listener first means setting the checked state of a recycled row cannot
            // fire the previous listener. Without this, that listener would write into another
            // group and send a wrong count.
            selectCheckBox.setOnCheckedChangeListener(null);
            if (this.group.getSelect() != null) {
                selectCheckBox.setChecked(this.group.getSelect());
            } else {
                selectCheckBox.setChecked(false);
            }
            selectCheckBox.setVisibility(showManage ? View.VISIBLE : View.GONE);
            drawIcon.setVisibility(showManage ? View.GONE : View.VISIBLE);
            // A user toggle writes the new flag to the group and then recounts across the whole
            // list. For example, 2 checked out of 5 reports selectCountChange(2, 5).
            selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    group.setSelect(isChecked);
                    int totalSize = groupItems.size();
                    int currentSelectCount = 0;
                    for (DesktopGroup item : groupItems) {
                        if (item.getSelect() != null && item.getSelect()) {
                            currentSelectCount++;
                        }
                    }
                    if (selectListener != null) {
                        selectListener.selectCountChange(currentSelectCount, totalSize);
                    }
                }
            });
            shareReceiveIcon.setVisibility(group.isShared() ? View.VISIBLE : View.GONE);
            shareSendIcon.setVisibility(group.isSharing() ? View.VISIBLE : View.GONE);
        }

        /**
         * The detail screen receives the group under the "desktop_group" key.
         */
        private void openDetail(Context context, DesktopGroup group) {
            Intent intent = new Intent(context, ShowDesktopGroupActivity.class);
            intent.putExtra("desktop_group", group);
            context.startActivity(intent);
        }


        public void initShowManage(boolean showManage, CloudManageSelectListener selectListener, List<DesktopGroup> groups) {
            this.showManage = showManage;
            this.selectListener = selectListener;
            this.groupItems = groups;
        }
    }
}
