/*
 * Binds one Desktop into a list row: icon, property badge and label, an info line that depends on
 * type and sharing, share markers, a tap that opens ShowDesktopActivity, and a selection checkbox
 * for manage mode. The owning adapter configures the holder with initShowManage and
 * setUnSelectList before calling setData, because setData reads the manage flag and the
 * excluded-id list to decide the checkbox's visibility and enabled state. A checkbox click writes
 * the choice back to the Desktop, recounts selections across the whole desktops list and reports
 * the totals to the CloudManageSelectListener.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountIcon;
import zenmeto.cn.xiaohui.cloudaccount.CloudManageSelectListener;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShowDesktopActivity;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class DesktopViewHolder extends RecyclerView.ViewHolder {
    ImageView iconView;
    ImageView subLogoView;
    ImageView shareSendView;
    ImageView shareReceiveView;
    TextView nameView;
    TextView infoView;
    TextView typeView;
    ImageView drawView;
    CheckBox checkBox;

    /**
     * Holds the last bound desktop and is public, so the adapter can see which item this row
     * shows.
     */
    public Desktop desktop;

    private boolean showManage;
    private CloudManageSelectListener selectListener;
    /**
     * unSelectList holds the ids whose checkbox is disabled; desktops is the full list used for
     * selection counts.
     */
    private List<String> unSelectList;
    private List<Desktop> desktops;

    public DesktopViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.cloud_account_listitem_icon);
        subLogoView = itemView.findViewById(R.id.ivCloudSubLogo);
        shareSendView = itemView.findViewById(R.id.share_send);
        shareReceiveView = itemView.findViewById(R.id.share_receive);
        nameView = itemView.findViewById(R.id.my_cloud_account_listitem_txt);
        infoView = itemView.findViewById(R.id.my_cloud_account_listitem_info);
        typeView = itemView.findViewById(R.id.tvAccountType);
        drawView = itemView.findViewById(R.id.iv_draw);
        checkBox = itemView.findViewById(R.id.cb_select);
    }


    /**
     * Each view is set in every branch, so a recycled holder shows nothing left over from its
     * previous desktop.
     */
    public void setData(Desktop desktop) {
        this.desktop = desktop;
        Context context = itemView.getContext();
        CloudAccountIcon cai = CloudAccountIcon.from(desktop);
        // Two original source ids get bundled drawables; every other desktop loads the
        // CloudAccountIcon path with Glide.
        if (desktop.getOrigSrcId() == 15) {
            iconView.setImageResource(R.drawable.icon_cloud_office_desktop);
        } else if (desktop.getOrigSrcId() == 16) {
            iconView.setImageResource(R.drawable.icon_cloud_program_desktop);
        } else {
            Glide.with(itemView).load(cai.getImagePathListener().getImagePath()).into(iconView);
        }

        // Property values 1 to 4 each show a badge and a type label; any other value hides both.
        switch (desktop.getProperty()) {
            case 1:
                subLogoView.setVisibility(View.VISIBLE);
                subLogoView.setImageResource(R.drawable.icon_cloud_desktop_office);
                typeView.setVisibility(View.VISIBLE);
                typeView.setText(Cxt.getStr(R.string.desktop_type_office));
                break;
            case 2:
                subLogoView.setVisibility(View.VISIBLE);
                subLogoView.setImageResource(R.drawable.icon_cloud_desktop_buyer);
                typeView.setVisibility(View.VISIBLE);
                typeView.setText(Cxt.getStr(R.string.desktop_type_buyer));
                break;
            case 3:
                subLogoView.setVisibility(View.VISIBLE);
                subLogoView.setImageResource(R.drawable.icon_cloud_desktop_private);
                typeView.setVisibility(View.VISIBLE);
                typeView.setText(Cxt.getStr(R.string.desktop_type_private));
                break;
            case 4:
                subLogoView.setVisibility(View.VISIBLE);
                subLogoView.setImageResource(R.drawable.icon_cloud_desktop_local);
                typeView.setVisibility(View.VISIBLE);
                typeView.setText(Cxt.getStr(R.string.desktop_type_local));
                break;
            default:
                subLogoView.setVisibility(View.GONE);
                typeView.setVisibility(View.GONE);
                break;
        }

        // Type 4 treats a desktop as shared only when isShared() is true, while other types also
        // count srcId 5 as shared. A shared row shows the sharer's nickname when validUntil is 0.
        // Otherwise it shows the expiry, formatted through TimeFormatUtil into the until message.
        if (desktop.getType() == 2) {
            if (desktop.isShared() || desktop.getSrcId() == 5) {
                Long timeAt = desktop.getValidUntil();
                if (timeAt == 0) {
                    infoView.setText(context.getString(R.string.from_xxshare, desktop.getFromNickName()));
                } else {
                    infoView.setText(context.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(timeAt), false)));
                }
            } else {
                // Unshared rows show the user name for type 2, the serial number for type 4, and
                // user@ip for any other type.
                infoView.setText(desktop.getUserName());
            }
        } else if (desktop.getType() == 4) {
            if (desktop.isShared()) {
                Long timeAt = desktop.getValidUntil();
                if (timeAt == 0) {
                    infoView.setText(context.getString(R.string.from_xxshare, desktop.getFromNickName()));
                } else {
                    infoView.setText(context.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(timeAt), false)));
                }
            } else {
                infoView.setText(context.getString(R.string.desktop_serial_number2, desktop.getSerial_id()));
            }
        } else {
            if (desktop.isShared() || desktop.getSrcId() == 5) {
                Long timeAt = desktop.getValidUntil();
                if (timeAt == 0) {
                    infoView.setText(context.getString(R.string.from_xxshare, desktop.getFromNickName()));
                } else {
                    infoView.setText(context.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(timeAt), false)));
                }
            } else {
                // For example, user name u and ip h give u@h.
                String txt = desktop.getUserName() + "@" + desktop.getIp();
                infoView.setText(txt);
            }
        }
        nameView.setText(desktop.getName());
        // A new listener per bind captures this desktop, so a tap opens the row's current item;
        // NoDoubleClickListener filters repeated taps.
        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                openDesktop(context, desktop);
            }
        });

        // A row whose id appears in unSelectList gets a disabled checkbox. With a null list, every
        // row is enabled.
        boolean enable = true;
        if (unSelectList != null) {
            for (String id : unSelectList) {
                if (desktop.getId().equals(id)) {
                    enable = false;
                    break;
                }
            }
        }
        checkBox.setEnabled(enable);
        // A disabled box is always unchecked, and a null select value also counts as unchecked.
        if (desktop.getSelect() != null && checkBox.isEnabled()) {
            checkBox.setChecked(desktop.getSelect());
        } else {
            checkBox.setChecked(false);
        }
        // Outside manage mode the box is hidden but its state is still set, so leaving manage mode
        // needs only initShowManage and a rebind.
        checkBox.setVisibility(showManage ? View.VISIBLE : View.GONE);

        // An OnClickListener is used rather than a checked-change listener, so the programmatic
        // setChecked calls above never trigger a recount.
        checkBox.setOnClickListener(v -> onCheckChanged(desktop, v));

        shareReceiveView.setVisibility(desktop.isShared() ? View.VISIBLE : View.GONE);

        shareSendView.setVisibility(desktop.isSharing() ? View.VISIBLE : View.GONE);
    }

    /**
     * This needs desktops and unSelectList to have been set through setUnSelectList, since both
     * are dereferenced here.
     */
    private void onCheckChanged(Desktop desktop, View v) {
        desktop.setSelect(checkBox.isChecked());
        // For example, 5 desktops with 2 excluded ids give canSelectCount 3. selectCount counts
        // every desktop in the whole list whose select is true, not only the visible rows.
        int canSelectCount = desktops.size() - unSelectList.size();
        int selectCount = 0;
        for (Desktop desktop1 : desktops) {
            if (desktop1.getSelect() != null && desktop1.getSelect()) {
                selectCount += 1;
            }
        }

        // Without a listener, the selection is still stored on the Desktop, but no count is
        // reported.
        if (selectListener != null) {
            selectListener.selectCountChange(selectCount, canSelectCount);
        }
    }

    private void openDesktop(Context context, Desktop desktop) {
        ShowDesktopActivity.start(context, desktop);
    }


    /**
     * Call this before setData so the manage flag and listener apply to that bind.
     */
    public void initShowManage(boolean showManage, CloudManageSelectListener selectListener) {
        this.showManage = showManage;
        this.selectListener = selectListener;
    }

    /**
     * Both lists are kept by reference, so later changes by the adapter show up in the next bind
     * and count.
     */
    public void setUnSelectList(List<String> unSelectList, List<Desktop> desktops) {
        this.unSelectList = unSelectList;
        this.desktops = desktops;
    }
}
