/*
 * Renders VNC desktops as rows of the cloud account list and tracks each item's selection for
 * manage mode. The adapter keeps the items in the inherited accounts field and the manage-mode
 * flag in the inherited loading field. On each bind it passes both, with the select listener, to
 * the ViewHolder through initShowManage before setData draws the row. In manage mode a row shows a
 * checkbox instead of the drag icon. Checking it writes the item's select flag and reports the
 * selected and total counts; getSelectList later turns those flags into ids. Tapping a row opens
 * ShowVncDesktopActivity for that desktop.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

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

public class VncDesktopItemAdapter extends BaseCloudAdapter<VncDesktop, VncDesktopItemAdapter.ViewHolder> {
    private final Context context;

    private CloudManageSelectListener selectListener;
    public VncDesktopItemAdapter(List<VncDesktop> cloudItemDtoList) {
        // The application context is kept, so the adapter holds no reference to an activity.
        this.context = XiaohuiApp.getApp().getApplicationContext();
        // The list is stored as given; the fragment first passes Collections.emptyList, which
        // setList later replaces.
        this.accounts = cloudItemDtoList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached (false), because RecyclerView attaches item
        // views itself.
        View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_cloud_account, parent, false);
        ViewHolder holder = new ViewHolder(holderView);
        return holder;
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        VncDesktop item = accounts.get(position);
        // initShowManage must run before setData: setData reads showManage for the checkbox and
        // drag icon, and its checkbox listener counts over the list passed here.
        holder.initShowManage(loading,selectListener,accounts);
        holder.setData(item);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    public void setList(List<VncDesktop> mapList) {
        // Replacing the list also leaves manage mode. No notify is called here; the caller does
        // that, as refreshList does with notifyDataSetChanged.
        loading = false;
        this.accounts = mapList;
    }

    public Boolean toggleShowManage() {
        // Flips manage mode and rebinds every row, so checkboxes and drag icons swap places; the
        // new mode is returned.
        loading = !loading;
        notifyItemRangeChanged(0, getItemCount());
        return loading;
    }

    public void toggleAllSelectManage(boolean isChecked, boolean isCheck, CloudManageSelectListener selectListener) {
        this.selectListener=selectListener;
        // isChecked sets manage mode, and isCheck is the selection applied to every item.
        loading = isChecked;
        boolean isModify = false;
        for (VncDesktop item : accounts) {
            // With isCheck false, every item is cleared. With isCheck true, only items that are
            // null or false change; for example, three items already true give isModify false.
            if (item.getSelect() == null || isCheck != item.getSelect() || !isCheck) {
                item.setSelect(isCheck);
                isModify = true;
            }
        }
        // The reported count comes from the request, not from a recount: all items when selecting,
        // zero when clearing.
        selectListener.selectCountChange(isCheck?accounts.size():0,accounts.size());
        // Rows are redrawn whenever manage mode is on; while it is off, they are redrawn only if a
        // flag changed.
        if (loading || isModify) {
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    public List<String> getSelectList() {
        //创建列表元素id列表
        List<String> removeIds = new ArrayList<>();
        for (VncDesktop item : accounts) {
            // A null select flag counts as not selected.
            if (item.getSelect() != null && item.getSelect()){
                removeIds.add(item.getId());
            }
        }
        return removeIds;

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView cloudIcon; // 云账号图标
        ImageView shareSendIcon; //共享发送图标
        ImageView shareReceiveIcon; //共享接受图标
        TextView nameText; // 名字
        TextView infoText; // 云桌面信息
        CheckBox selectCheckBox; //云桌面选择
        ImageView drawIcon;//拖动图标
        public VncDesktop vncDesktop;

        private  boolean showManage;
        private  CloudManageSelectListener selectListener;
        /**
         * Set on every bind by initShowManage; selectList is the adapter's whole list and is used
         * to count selections.
         */
        private List<VncDesktop> selectList;

        public ViewHolder(View holderView) {
            super(holderView);
            cloudIcon = (ImageView) holderView.findViewById(R.id.cloud_account_listitem_icon);
            shareSendIcon = (ImageView) holderView.findViewById(R.id.share_send);
            shareReceiveIcon = (ImageView) holderView.findViewById(R.id.share_receive);
            nameText = (TextView) holderView.findViewById(R.id.my_cloud_account_listitem_txt);
            infoText = (TextView) holderView.findViewById(R.id.my_cloud_account_listitem_info);
            selectCheckBox = (CheckBox) holderView.findViewById(R.id.cb_select);
            drawIcon = (ImageView) holderView.findViewById(R.id.iv_draw);
        }

        public void setData(VncDesktop vncDesktop) {
            Context context = itemView.getContext();
            this.vncDesktop = vncDesktop;
            CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(vncDesktop);
            Glide.with(itemView)
                    .load(cloudAccountIcon.getImagePathListener().getImagePath())
                    .into(cloudIcon);
            // Desktops that are shared, or whose srcId is 5, show share details instead of a
            // network address.
            if (vncDesktop.isShared() || vncDesktop.getSrcId() == 5) {
                long validUntil = vncDesktop.getValidUntil();
                // A validUntil of 0 shows who shared the desktop; any other value is read as epoch
                // milliseconds and shown as the expiry date.
                if (validUntil == 0) {
                    infoText.setText(context.getString(R.string.from_xxshare, vncDesktop.getFromNickName()));
                } else {
                    String date = TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false);
                    infoText.setText(context.getString(R.string.desktop_share_until, date));
                }
            } else {
                String ip = vncDesktop.getIp()+":" + vncDesktop.getPort();
                infoText.setText(ip);
            }
            nameText.setText(vncDesktop.getName());
            // The lambda captures the item passed to this setData call, so a tap opens the desktop
            // bound at that time.
            itemView.setOnClickListener(v -> ViewHolder.this.onItemClick(vncDesktop,v));
            // drop the listener of a recycled binding so setChecked does not change the previous item
            selectCheckBox.setOnCheckedChangeListener(null);
            // A null select flag shows as unchecked.
            if(vncDesktop.getSelect()!=null){
                selectCheckBox.setChecked(vncDesktop.getSelect());
            }else {
                selectCheckBox.setChecked(false);
            }
            // Manage mode shows the checkbox and hides the drag icon; otherwise it is the reverse.
            selectCheckBox.setVisibility(showManage?View.VISIBLE:View.GONE);
            drawIcon.setVisibility(showManage?View.GONE:View.VISIBLE);
            selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes the choice back to the item, then recounts over the whole list; for
                    // example, 2 of 5 checked reports (2, 5).
                    vncDesktop.setSelect(isChecked);
                    int total=selectList.size();
                    int selectCount=0;
                    for (VncDesktop item:selectList){
                        if(item.getSelect()!=null && item.getSelect()){
                            selectCount++;
                        }
                    }
                    // The adapter's listener is only assigned in toggleAllSelectManage, so before
                    // that it is null and no count is reported.
                    if(selectListener!=null){
                        selectListener.selectCountChange(selectCount,total);
                    }
                }
            });
            // The received-share and sending-share icons follow isShared and isSharing separately,
            // so both can be visible at once.
            shareReceiveIcon.setVisibility(vncDesktop.isShared() ? View.VISIBLE : View.GONE);
            shareSendIcon.setVisibility(vncDesktop.isSharing() ? View.VISIBLE : View.GONE);
        }

        private void onItemClick(VncDesktop vnc, View v){
            Context context = v.getContext();
            startDetailActivity(context, vnc);
        }
        private void startDetailActivity(Context context, VncDesktop vncDesktop) {
            // The desktop is passed in the "vnc" extra for the detail screen.
            Intent intent = new Intent(context, ShowVncDesktopActivity.class);
            intent.putExtra("vnc", vncDesktop);
            context.startActivity(intent);
        }

        public void initShowManage(boolean loading, CloudManageSelectListener selectListener,List<VncDesktop> selectList) {
            this.showManage=loading;
            this.selectListener=selectListener;
            this.selectList=selectList;
        }
    }

}
