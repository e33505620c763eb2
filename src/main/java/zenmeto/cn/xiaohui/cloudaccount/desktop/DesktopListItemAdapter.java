/*
 * A RecyclerView adapter that shows desktops as rows with an icon, type badge, info line, share
 * badges and a manage-mode checkbox. The inherited accounts list holds the rows, the inherited
 * loading flag serves as manage mode, and showCheckIds lists the ids whose checkbox is disabled.
 * Each bind passes the mode, listener, disabled ids and the whole list into the ViewHolder, so a
 * checkbox click can write the model flag and recount selected and total rows itself. Select-all,
 * the count it reports, and getSelectList all skip the same disabled ids.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountIcon;
import zenmeto.cn.xiaohui.cloudaccount.CloudManageSelectListener;
import zenmeto.cn.xiaohui.cloudaccount.desktop.adapter.BaseCloudAdapter;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class DesktopListItemAdapter extends BaseCloudAdapter<Desktop, DesktopListItemAdapter.ViewHolder> {

    /**
     * Ids whose checkbox is disabled and left out of counts and selections; null means none are
     * disabled. Set by setShowCheck.
     */
    private List<String> showCheckIds;

    private final Context context;

    /**
     * Stored by toggleAllSelectManage and passed to each holder on bind.
     */
    private CloudManageSelectListener selectListener;

    public DesktopListItemAdapter(List<Desktop> desktops) {
        context = XiaohuiApp.getApp().getApplicationContext();
        // Stores the given list reference as the rows.
        this.accounts = desktops;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_cloud_account, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        Desktop desktop = accounts.get(position);
        // Mode, listener and disabled ids must reach the holder before setData, because setData
        // reads them to set up the checkbox.
        holder.setManageMode(loading, selectListener);
        holder.setUnSelectList(showCheckIds, accounts);
        holder.setData(desktop);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {


        ImageView iconView;
        ImageView subLogoView;
        ImageView shareSendView;
        ImageView shareReceiveView;
        TextView nameText;
        TextView infoText;
        TextView typeText;
        ImageView drawView;

        CheckBox checkBox;

        /**
         * Controls only the checkbox's visibility.
         */
        private boolean manageMode;
        public Desktop desktop;
        private CloudManageSelectListener selectListener;
        /**
         * The adapter's disabled ids and row list, shared by reference, so a checkbox click counts
         * against the current data.
         */
        private List<String> unSelectIds;
        private List<Desktop> desktops;


        public ViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.cloud_account_listitem_icon);
            subLogoView = view.findViewById(R.id.ivCloudSubLogo);
            shareSendView = view.findViewById(R.id.share_send);
            shareReceiveView = view.findViewById(R.id.share_receive);
            nameText = view.findViewById(R.id.my_cloud_account_listitem_txt);
            infoText = view.findViewById(R.id.my_cloud_account_listitem_info);
            typeText = view.findViewById(R.id.tvAccountType);
            drawView = view.findViewById(R.id.iv_draw);
            checkBox = view.findViewById(R.id.cb_select);
        }

        @SuppressLint("SetTextI18n")
        public void setData(Desktop desktop) {
            this.desktop = desktop;
            Context context = itemView.getContext();
            CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(desktop);
            // Desktops with origSrcId 15 or 16 use bundled drawables; all others load through
            // Glide from the path CloudAccountIcon gives.
            if (desktop.getOrigSrcId() == 15) { // 云桌面办公版
                iconView.setImageResource(R.drawable.icon_cloud_office_desktop);
            } else if (desktop.getOrigSrcId() == 16) { // 云程序桌面
                iconView.setImageResource(R.drawable.icon_cloud_program_desktop);
            } else {
                Glide.with(itemView).load(cloudAccountIcon.getImagePathListener().getImagePath()).into(iconView);
            }
            // Properties 1 to 4 show a sub-logo and label. Any other value hides both, so a
            // recycled row does not keep an earlier badge.
            switch (desktop.getProperty()) {
                case 1:
                    // 办公桌面
                    subLogoView.setVisibility(View.VISIBLE);
                    subLogoView.setImageResource(R.drawable.icon_cloud_desktop_office);
                    typeText.setVisibility(View.VISIBLE);
                    typeText.setText(Cxt.getStr(R.string.desktop_type_office));
                    break;
                case 2:
                    // 买方桌面
                    subLogoView.setVisibility(View.VISIBLE);
                    subLogoView.setImageResource(R.drawable.icon_cloud_desktop_buyer);
                    typeText.setVisibility(View.VISIBLE);
                    typeText.setText(Cxt.getStr(R.string.desktop_type_buyer));
                    break;
                case 3:
                    // 私有云
                    subLogoView.setVisibility(View.VISIBLE);
                    subLogoView.setImageResource(R.drawable.icon_cloud_desktop_private);
                    typeText.setVisibility(View.VISIBLE);
                    typeText.setText(Cxt.getStr(R.string.desktop_type_private));
                    break;
                case 4:
                    subLogoView.setVisibility(View.VISIBLE);
                    subLogoView.setImageResource(R.drawable.icon_cloud_desktop_local);
                    typeText.setVisibility(View.VISIBLE);
                    typeText.setText(Cxt.getStr(R.string.desktop_type_local));
                    break;
                default:
                    subLogoView.setVisibility(View.GONE);
                    typeText.setVisibility(View.GONE);
                    break;
            }
            // 列表显示用户名或分享信息
            if (desktop.getType() == 2) {
                if (desktop.isShared() || desktop.getSrcId() == 5) {
                    Long validUntil = desktop.getValidUntil();
                    // Comparing the Long with 0L unboxes it, so getValidUntil must not return null
                    // here.
                    if (validUntil == 0L) {
                        infoText.setText(context.getString(R.string.from_xxshare, desktop.getFromNickName()));
                    } else {
                        infoText.setText(context.getString(R.string.desktop_share_until,
                                TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false)));
                    }
                } else {
                    infoText.setText(desktop.getUserName());
                }
            } else if (desktop.getType() == 4) {
                if (desktop.isShared()) {
                    Long validUntil = desktop.getValidUntil();
                    if (validUntil == 0L) {
                        infoText.setText(context.getString(R.string.from_xxshare, desktop.getFromNickName()));
                    } else {
                        infoText.setText(context.getString(R.string.desktop_share_until,
                                TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false)));
                    }
                } else {
                    infoText.setText(context.getString(R.string.desktop_serial_number2, desktop.getSerial_id()));
                }
            } else {
                if (desktop.isShared() || desktop.getSrcId() == 5) {
                    Long validUntil = desktop.getValidUntil();
                    if (validUntil == 0L) {
                        infoText.setText(context.getString(R.string.from_xxshare, desktop.getFromNickName()));
                    } else {
                        infoText.setText(context.getString(R.string.desktop_share_until,
                                TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false)));
                    }
                } else {
                    String info = desktop.getUserName() + "@" + desktop.getIp();
                    infoText.setText(info);
                }
            }
            nameText.setText(desktop.getName());
            // The click listener is set again on each bind, so it always opens the desktop now
            // bound.
            itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    openDesktop(context, desktop);
                }
            });
            // A linear scan of the disabled ids; a match disables the checkbox.
            boolean enableCheck = true;
            if (unSelectIds != null) {
                for (String id : unSelectIds) {
                    if (desktop.getId().equals(id)) {
                        enableCheck = false;
                        break;
                    }
                }
            }
            checkBox.setEnabled(enableCheck);
            // A disabled row always shows unchecked, even if its flag is true; a null flag also
            // shows unchecked.
            if (desktop.getSelect() != null && checkBox.isEnabled()) {
                checkBox.setChecked(desktop.getSelect());
            } else {
                checkBox.setChecked(false);
            }
            checkBox.setVisibility(manageMode ? View.VISIBLE : View.GONE);
            checkBox.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    // Copies the checkbox state into the model, then recounts the whole list
                    // rather than adjusting a running count.
                    desktop.setSelect(checkBox.isChecked());
                    int select = 0;
                    // The total leaves out disabled rows, and so does the count; for example, 10
                    // rows with 3 disabled and 2 enabled ones checked report 2 of 7.
                    int total = desktops.size() - (unSelectIds == null ? 0 : unSelectIds.size());
                    for (Desktop d : desktops) {
                        if (d.getSelect() != null && d.getSelect()
                                && (unSelectIds == null || !unSelectIds.contains(d.getId()))) {
                            select++;
                        }
                    }
                    if (selectListener != null) {
                        selectListener.selectCountChange(select, total);
                    }
                }
            });

            // The receive badge follows isShared and the send badge follows isSharing.
            shareReceiveView.setVisibility(desktop.isShared() ? View.VISIBLE : View.GONE);
            shareSendView.setVisibility(desktop.isSharing() ? View.VISIBLE : View.GONE);

        }

        private void openDesktop(Context context, Desktop desktop) {
            ShowDesktopActivity.start(context, desktop);
        }

        /**
         * Called on every bind, before setData.
         */
        void setManageMode(boolean manageMode, CloudManageSelectListener selectListener) {
            this.manageMode = manageMode;
            this.selectListener = selectListener;
        }

        public void setUnSelectList(List<String> showCheckIds, List<Desktop> desktops) {
            this.unSelectIds = showCheckIds;
            this.desktops = desktops;
        }
    }


    public void setList(List<Desktop> accounts) {
        // A new list leaves manage mode without a notify; the handler calls notifyDataSetChanged
        // itself after a non-empty load.
        loading = false;
        this.accounts = accounts;
    }

    /**
     * Ids in row order, sent to the server to learn which ones are disabled.
     */
    public List<String> getAllIds() {
        List<String> ids = new ArrayList<>();
        for (Desktop accounts : accounts) {
            ids.add(accounts.getId());
        }
        return ids;
    }

    public void setShowCheck(List<String> ids) {
        this.showCheckIds = ids;
    }

    public void toggleAllSelectManage(boolean manageMode, boolean select, CloudManageSelectListener selectListener) {
        this.selectListener = selectListener;
        boolean change = false;
        for (Desktop desktop : accounts) {
            // Disabled rows keep their flag untouched.
            boolean unchange = showCheckIds != null && showCheckIds.contains(desktop.getId());
            if (unchange) {
                continue;
            }
            // Clearing always counts as a change, so a deselect always redraws; selecting only
            // changes rows whose flag is null or false.
            if (desktop.getSelect() == null || select != desktop.getSelect() || !select) {
                desktop.setSelect(select);
                change = true;
            }
        }
        if (selectListener != null) {
            if (showCheckIds == null) {
                // The selected count is every selectable row when selecting, otherwise 0. For
                // example, 10 desktops with 3 disabled and select all give 7 of 7.
                selectListener.selectCountChange(select ? accounts.size() - 0 : 0, accounts.size() - 0);
            } else {
                // With 10 rows and 3 disabled ids, selecting reports 7 of 7 and clearing reports 0
                // of 7.
                selectListener.selectCountChange(select ? accounts.size() - showCheckIds.size() : 0, accounts.size() - showCheckIds.size());
            }
        }
        // When the mode is unchanged and no flag moved, the count is still reported but no redraw
        // happens.
        if (this.loading == manageMode && !change) {
            return;
        }
        // Stores the mode that onBindViewHolderSafe hands to holders, then rebinds every row.
        loading = manageMode;
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Collects ids of rows not in the disabled list whose select flag is true. A null flag counts
     * as false.
     */
    public List<String> getSelectList() {
        List<String> ids = new ArrayList<>();
        for (Desktop desktop : accounts) {
            if (desktop.getSelect() != null && desktop.getSelect()
                    && (showCheckIds == null || !showCheckIds.contains(desktop.getId()))) {
                ids.add(desktop.getId());
            }
        }
        return ids;
    }
}
