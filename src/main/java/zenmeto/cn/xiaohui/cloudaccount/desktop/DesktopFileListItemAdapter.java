/*
 * The adapter keeps the DeskFile list in the inherited accounts field and the manage flag in the
 * inherited loading field. Each bind copies both, with the selection listener, into the holder
 * before setData draws the row. Selection is stored on the DeskFile objects as a nullable Boolean,
 * so toggleAllSelectManage, the row checkbox listener and getSelectList all read and write the
 * same state. setList leaves manage mode but does not notify, so the caller must refresh the list
 * itself.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

/**
 * Rows of the desktop-file tab. In manage mode (loading) rows show selection checkboxes instead of
 * drag handles; a row click opens CloudFileDetailActivity.
 */
public class DesktopFileListItemAdapter extends BaseCloudAdapter<DeskFile, DesktopFileListItemAdapter.ViewHolder> {
    private CloudManageSelectListener selectListener;

    public DesktopFileListItemAdapter(List<DeskFile> deskFiles) {
        // The list is stored by reference, not copied, so changes the caller makes appear at the
        // next notify.
        this.accounts = deskFiles;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_cloud_account, parent, false);
        return new ViewHolder(holderView);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        // initShowManage must run before setData, because setData reads showManage, selectListener
        // and selectList when it binds the checkbox.
        holder.initShowManage(loading, selectListener, accounts);
        holder.setData(accounts.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before the data arrives.
        return accounts == null ? 0 : accounts.size();
    }

    public void setList(List<DeskFile> deskFiles) {
        // Leaves manage mode; rows bound after this show drag handles again.
        loading = false;
        this.accounts = deskFiles;
    }

    /**
     * Sets every item's select to selectAll and reports selectAll ? size : 0. For example, 5 files
     * with selectAll true report (5, 5), and with false report (0, 5). accounts and selectListener
     * must be non-null here, and the listener is stored for later row binds.
     */
    public void toggleAllSelectManage(boolean isEditor, boolean selectAll, CloudManageSelectListener selectListener) {
        this.selectListener = selectListener;
        loading = isEditor;
        boolean isModify = false;
        for (DeskFile item : accounts) {
            // The condition is always true when selectAll is false, so deselecting always marks
            // the list as modified; selecting skips only items already true.
            if (item.getSelect() == null || selectAll != item.getSelect() || !selectAll) {
                item.setSelect(selectAll);
                isModify = true;
            }
        }
        selectListener.selectCountChange(selectAll ? accounts.size() : 0, accounts.size());
        // Rows are redrawn whenever manage mode is on, even with no change, so their checkboxes
        // appear.
        if (loading || isModify) {
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    /**
     * Returns the ids in list order; a null select counts as unselected.
     */
    public List<String> getSelectList() {
        List<String> ids = new ArrayList<>();
        for (DeskFile item : accounts) {
            if (item.getSelect() != null && item.getSelect()) {
                ids.add(item.getId());
            }
        }
        return ids;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cloudIcon;
        ImageView shareSendIcon;
        ImageView shareReceiveIcon;
        TextView nameText;
        TextView infoText;
        CheckBox selectCheckBox;
        ImageView drawIcon;
        public DeskFile deskFile;

        /**
         * Copied from the adapter on each bind. selectList is the adapter's whole list and is used
         * only to count ticked items.
         */
        private boolean showManage;
        private CloudManageSelectListener selectListener;
        private List<DeskFile> selectList;

        public ViewHolder(View holderView) {
            super(holderView);
            cloudIcon = holderView.findViewById(R.id.cloud_account_listitem_icon);
            shareSendIcon = holderView.findViewById(R.id.share_send);
            shareReceiveIcon = holderView.findViewById(R.id.share_receive);
            nameText = holderView.findViewById(R.id.my_cloud_account_listitem_txt);
            infoText = holderView.findViewById(R.id.my_cloud_account_listitem_info);
            selectCheckBox = holderView.findViewById(R.id.cb_select);
            drawIcon = holderView.findViewById(R.id.iv_draw);
        }

        public void setData(DeskFile deskFile) {
            Context context = itemView.getContext();
            this.deskFile = deskFile;
            Glide.with(itemView)
                    .load(CloudAccountIcon.from(deskFile).getImagePathListener().getImagePath())
                    .into(cloudIcon);
            // Own files (src_id 1) have no info line; shared ones show the sender or the expiry.
            if (deskFile.getSrc_id() == DeskFile.SRC_MANUAL) {
                infoText.setText("");
            } else if (deskFile.getValid_until() == 0) {
                infoText.setText(context.getString(R.string.from_xxshare,
                        deskFile.getFrom() == null ? "" : deskFile.getFrom().getNickname()));
            } else {
                String date = TimeFormatUtil.formatTimeHumanly(new Date(deskFile.getValid_until()), false);
                infoText.setText(context.getString(R.string.desktop_share_until, date));
            }
            nameText.setText(deskFile.getFileName());
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), CloudFileDetailActivity.class);
                intent.putExtra("deskFile", deskFile);
                v.getContext().startActivity(intent);
            });
            // Removing the old listener before setChecked stops a recycled row from firing the
            // previous file's listener and changing its selection.
            selectCheckBox.setOnCheckedChangeListener(null);
            selectCheckBox.setChecked(deskFile.getSelect() != null && deskFile.getSelect());
            selectCheckBox.setVisibility(showManage ? View.VISIBLE : View.GONE);
            drawIcon.setVisibility(showManage ? View.GONE : View.VISIBLE);
            // Recounts the whole list on every toggle; for example, ticking a third item while two
            // are ticked reports (3, size). The listener may be null when manage mode was never
            // entered.
            selectCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                deskFile.setSelect(isChecked);
                int selectCount = 0;
                for (DeskFile item : selectList) {
                    if (item.getSelect() != null && item.getSelect()) {
                        selectCount++;
                    }
                }
                if (selectListener != null) {
                    selectListener.selectCountChange(selectCount, selectList.size());
                }
            });
            // The received and sent icons follow isShared and isSharing independently, so both can
            // show at once.
            shareReceiveIcon.setVisibility(deskFile.isShared() ? View.VISIBLE : View.GONE);
            shareSendIcon.setVisibility(deskFile.isSharing() ? View.VISIBLE : View.GONE);
        }

        public void initShowManage(boolean loading, CloudManageSelectListener selectListener, List<DeskFile> selectList) {
            this.showManage = loading;
            this.selectListener = selectListener;
            this.selectList = selectList;
        }
    }
}
