/*
 * Binds the site account list into RecyclerView rows and tracks which rows are selected while
 * manage mode is on. The list and the mode flag live in the inherited accounts and loading fields.
 * Each bind passes both, with the selection listener, to the ViewHolder before its data is set.
 * Selection is stored on the SiteAccount objects themselves, so toggleAllSelectManage, each row's
 * checkbox and getSelectList all read and write the same Boolean, where null counts as not
 * selected.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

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
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountIcon;
import zenmeto.cn.xiaohui.cloudaccount.CloudManageSelectListener;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.cloudaccount.desktop.adapter.BaseCloudAdapter;

/**
 * Rows of the site-account tab. In manage mode (loading) rows show selection checkboxes instead of
 * drag handles; a row click opens ShowPowerONEActivity for PowerONE accounts and
 * ShowSiteAccountActivity for the others.
 */
public class SiteAccountAdapter extends BaseCloudAdapter<SiteAccount, SiteAccountAdapter.ViewHolder> {
    /**
     * Set by toggleAllSelectManage and null until then; while it is null, rows do not report
     * selection counts.
     */
    private CloudManageSelectListener selectListener;

    public SiteAccountAdapter(List<SiteAccount> siteAccounts) {
        this.accounts = siteAccounts;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_cloud_account, parent, false);
        return new ViewHolder(holderView);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        // Must come before setData, which reads showManage and the list to build the checkbox
        // listener.
        holder.initShowManage(loading, selectListener, accounts);
        holder.setData(accounts.get(position));
    }

    @Override
    public int getItemCount() {
        // An unset list gives no rows.
        return accounts == null ? 0 : accounts.size();
    }

    public void setList(List<SiteAccount> siteAccounts) {
        // A new list always leaves manage mode. The caller must notify the adapter afterwards, as
        // the fragment handler does with notifyDataSetChanged.
        loading = false;
        this.accounts = siteAccounts;
    }

    public void toggleAllSelectManage(boolean isManage, boolean selectAll, CloudManageSelectListener selectListener) {
        this.selectListener = selectListener;
        loading = isManage;
        boolean isModify = false;
        for (SiteAccount item : accounts) {
            // With selectAll false, every item is reset. With selectAll true, only items that are
            // null or false change; for example, three items with one already selected means two
            // writes.
            if (item.getSelect() == null || selectAll != item.getSelect() || !selectAll) {
                item.setSelect(selectAll);
                isModify = true;
            }
        }
        // The count comes from selectAll rather than from counting, for example (3, 3) or (0, 3)
        // for three items. The listener must not be null here.
        selectListener.selectCountChange(selectAll ? accounts.size() : 0, accounts.size());
        // Manage mode always redraws, so checkboxes replace drag handles; outside it, only a
        // change in selection forces a redraw.
        if (loading || isModify) {
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    public List<String> getSelectList() {
        List<String> ids = new ArrayList<>();
        for (SiteAccount item : accounts) {
            // Unboxing is guarded because a row that was never selected holds null.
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
        /**
         * The account currently bound; replaced on every setData as the holder is recycled.
         */
        public SiteAccount siteAccount;

        private boolean showManage;
        private CloudManageSelectListener selectListener;
        /**
         * The adapter's whole list, not only the selected items; the checkbox listener counts over
         * it.
         */
        private List<SiteAccount> selectList;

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

        public void setData(SiteAccount siteAccount) {
            this.siteAccount = siteAccount;
            Glide.with(itemView)
                    .load(CloudAccountIcon.from(siteAccount).getImagePathListener().getImagePath())
                    .into(cloudIcon);
            // PowerONE accounts show user@poid, other site accounts only the user name.
            infoText.setText(siteAccount.isPowerONE()
                    ? siteAccount.getUserName() + "@" + siteAccount.getPoid()
                    : siteAccount.getUserName());
            nameText.setText(siteAccount.getThirdPartyName());
            itemView.setOnClickListener(v -> open(v.getContext(), siteAccount));
            // Cleared first so that setChecked below cannot fire the listener left over from the
            // row this holder showed before and change that account's selection.
            selectCheckBox.setOnCheckedChangeListener(null);
            selectCheckBox.setChecked(siteAccount.getSelect() != null && siteAccount.getSelect());
            selectCheckBox.setVisibility(showManage ? View.VISIBLE : View.GONE);
            drawIcon.setVisibility(showManage ? View.GONE : View.VISIBLE);
            selectCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                siteAccount.setSelect(isChecked);
                int selectCount = 0;
                // Recounts across the whole list on every change; for example, five accounts with
                // two checked reports (2, 5).
                for (SiteAccount item : selectList) {
                    if (item.getSelect() != null && item.getSelect()) {
                        selectCount++;
                    }
                }
                if (selectListener != null) {
                    selectListener.selectCountChange(selectCount, selectList.size());
                }
            });
            // Received and outgoing shares have separate icons, and a row can show either, both or
            // neither.
            shareReceiveIcon.setVisibility(siteAccount.isShared() ? View.VISIBLE : View.GONE);
            shareSendIcon.setVisibility(siteAccount.isSharing() ? View.VISIBLE : View.GONE);
        }

        private static void open(Context context, SiteAccount siteAccount) {
            // PowerONE accounts go to ShowPowerONEActivity and all others to
            // ShowSiteAccountActivity, each with the account under SiteAccount.CLOUD_ACCOUNT.
            Intent intent = new Intent(context, siteAccount.isPowerONE() ? ShowPowerONEActivity.class : ShowSiteAccountActivity.class);
            intent.putExtra(SiteAccount.CLOUD_ACCOUNT, siteAccount);
            context.startActivity(intent);
        }

        public void initShowManage(boolean loading, CloudManageSelectListener selectListener, List<SiteAccount> selectList) {
            // The adapter's loading flag doubles as manage mode.
            this.showManage = loading;
            this.selectListener = selectListener;
            this.selectList = selectList;
        }
    }
}
