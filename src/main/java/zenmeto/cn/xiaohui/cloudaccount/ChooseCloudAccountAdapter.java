/*
 * Shows a mixed list of cloud accounts as tappable rows and reports the tapped account to a
 * listener. For each row, onBindViewHolderSafe sets the name, icon and share badges. It then picks
 * a one-line description by testing the account against a chain of concrete types: desktops,
 * desktop groups, site accounts, shared folders, screen lists, SSH and VNC desktops. Meeting
 * accounts swap the row's normal layout for a meeting layout. The list is read at bind time and
 * again at click time, so both always use the list set most recently.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Context;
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
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

/**
 * Binding runs through onBindViewHolderSafe rather than onBindViewHolder; every holder this
 * adapter creates is its own ViewHolder type.
 */
public class ChooseCloudAccountAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    private final OnChooseCloudAccountItemClick clickListener;
    /**
     * Starts as an empty list, so getItemCount is 0 before setItemList is called.
     */
    private List<? extends AbstractCloudAccount> itemList;

    public ChooseCloudAccountAdapter(OnChooseCloudAccountItemClick clickListener) {
        this.clickListener = clickListener;
        itemList = Collections.emptyList();
    }

    public List<? extends AbstractCloudAccount> getItemList() {
        return itemList;
    }

    /**
     * Stores the caller's list reference as given and does not refresh any views.
     */
    public void setItemList(List<? extends AbstractCloudAccount> itemList) {
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated without being attached, so RecyclerView can add them itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_cloud_account_trasparent, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ViewHolder instances.
        ViewHolder vh = (ViewHolder) holder;
        AbstractCloudAccount account = itemList.get(position);
        vh.vText.setText(account.getDisplayName());

        CloudAccountIcon icon = CloudAccountIcon.from(account);
        // Loads the generic icon for every account type; desktop and meeting branches below may
        // load or replace it again.
        Glide.with(vh.itemView).load(icon.getImagePathListener().getImagePath()).into(vh.vIcon);

        // Shared and sharing badges are independent, so a row can show both, one or neither.
        vh.vShareReceive.setVisibility(account.isShared() ? View.VISIBLE : View.GONE);
        vh.vShareSend.setVisibility(account.isSharing() ? View.VISIBLE : View.GONE);
        // The empty default means an account type that no branch below handles leaves the info
        // line blank instead of showing a recycled row's text.
        String desc = "";
        Context context = vh.vText.getContext();
        // Holders are reused, so the sub icon and type label are hidden first and shown only when
        // a desktop property asks for them.
        vh.subIconView.setVisibility(View.GONE);
        vh.typeView.setVisibility(View.GONE);

        if (account instanceof Desktop) {
            Desktop desktop = (Desktop) account;
            // Shared desktops, and those with source id 5, describe who shared them or when access
            // ends, instead of showing connection details.
            if (desktop.isShared() || desktop.getSrcId() == 5) {
                Long validUntil = desktop.getValidUntil();
                // A zero expiry shows the sharer's nickname; any other value is taken as epoch
                // milliseconds and shown as a readable end time.
                if (validUntil == 0L) {
                    desc = context.getString(R.string.from_xxshare, desktop.getFromNickName());
                } else {
                    desc = context.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false));
                }
            } else {
                if (desktop.getType() == 2) {
                    desc = desktop.getUserName();
                } else if (desktop.getType() == 4 && !desktop.isShared()) {
                    desc = context.getString(R.string.desktop_serial_number2, desktop.getSerial_id());
                } else {
                    desc = desktop.getUserName() + "@" + desktop.getIp() + ":" + desktop.getPort();
                }
            }
            // Glide's request is cleared before setting a local drawable, so that the pending load
            // started above cannot finish later and overwrite it.
            if (desktop.getOrigSrcId() == 15) {
                Glide.with(vh.itemView).clear(vh.vIcon);
                vh.vIcon.setImageResource(R.drawable.icon_cloud_office_desktop);
            } else if (desktop.getOrigSrcId() == 16) {
                Glide.with(vh.itemView).clear(vh.vIcon);
                vh.vIcon.setImageResource(R.drawable.icon_cloud_program_desktop);
            } else {
                Glide.with(vh.itemView).load(icon.getImagePathListener().getImagePath()).into(vh.vIcon);
            }
            // Property values 1 to 4 each pick a matching badge image and type label; any other
            // value keeps both hidden.
            switch(desktop.getProperty()) {
                case 1:
                    vh.subIconView.setVisibility(View.VISIBLE);
                    vh.subIconView.setImageResource(R.drawable.icon_cloud_desktop_office);
                    vh.typeView.setVisibility(View.VISIBLE);
                    vh.typeView.setText(Cxt.getStr(R.string.desktop_type_office));
                    break;
                case 2:
                    vh.subIconView.setVisibility(View.VISIBLE);
                    vh.subIconView.setImageResource(R.drawable.icon_cloud_desktop_buyer);
                    vh.typeView.setVisibility(View.VISIBLE);
                    vh.typeView.setText(Cxt.getStr(R.string.desktop_type_buyer));
                    break;
                case 3:
                    vh.subIconView.setVisibility(View.VISIBLE);
                    vh.subIconView.setImageResource(R.drawable.icon_cloud_desktop_private);
                    vh.typeView.setVisibility(View.VISIBLE);
                    vh.typeView.setText(Cxt.getStr(R.string.desktop_type_private));
                    break;
                case 4:
                    vh.subIconView.setVisibility(View.VISIBLE);
                    vh.subIconView.setImageResource(R.drawable.icon_cloud_desktop_local);
                    vh.typeView.setVisibility(View.VISIBLE);
                    vh.typeView.setText(Cxt.getStr(R.string.desktop_type_local));
                    break;
                // Re-hides both views, which the reset above already did, so the outcome is the
                // same either way.
                default:
                    vh.subIconView.setVisibility(View.GONE);
                    vh.typeView.setVisibility(View.GONE);
                    break;
            }
        } else if (account instanceof DesktopGroup) {//云桌面组
            DesktopGroup desktopGroup = (DesktopGroup) account;
            // Group rows show only how many desktops the group holds.
            desc = context.getString(R.string.desktop_group_desktop_count, desktopGroup.getDesktopSize());
        } else if (account instanceof SiteAccount) {
            SiteAccount siteAccount = (SiteAccount) account;
            // Site accounts that report isPowerONE append the poid after the user name; the others
            // show the user name alone.
            if (siteAccount.isPowerONE()) {
                desc = siteAccount.getUserName() + "@" + siteAccount.getPoid();
            } else {
                desc = siteAccount.getUserName();
            }
        } else if (account instanceof DeskFile) {//云盘共享文件夹
            DeskFile file = (DeskFile) account;
            // Unshared folders get an empty description; shared ones follow the same zero-expiry
            // rule as desktops, but read the nickname from the folder's sender object.
            if (file.isShared()) {
                long valid_until = file.getValid_until();
                if (valid_until == 0) {
                    desc = context.getString(R.string.from_xxshare, file.getFrom().getNickname());
                } else {
                    desc = context.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(valid_until), false));
                }
            } else {
                desc = "";
            }
        } else if (account instanceof OnLookListBean) {
            // Screen-list rows say whether the user is the host or was invited.
            desc = ((OnLookListBean) account).isHost() ? context.getString(R.string.my_host_screen) : context.getString(R.string.invite_screen);
        } else if (account instanceof SshDesktop) {
            SshDesktop sshDesktop = (SshDesktop)account;
            // SSH desktops use the desktop sharing rule, but their unshared text is always
            // username@ip:port, with no type-based choices.
            if (sshDesktop.isShared() || sshDesktop.getSrcId() == 5) {
                Long validUntil = sshDesktop.getValidUntil();
                if (validUntil == 0L) {
                    desc = context.getString(R.string.from_xxshare, sshDesktop.getFromNickName());
                } else {
                    desc = context.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false));
                }
            } else {
                desc = sshDesktop.getUsername() + "@" + sshDesktop.getIp() + ":" + sshDesktop.getPort();
            }
        } else if (account instanceof VncDesktop) {
            VncDesktop vncDesktop = (VncDesktop)account;
            // VNC desktops follow the same sharing rule as the other desktops.
            if (vncDesktop.isShared() || vncDesktop.getSrcId() == 5) {
                Long validUntil = vncDesktop.getValidUntil();
                if (validUntil == 0L) {
                    desc = context.getString(R.string.from_xxshare, vncDesktop.getFromNickName());
                } else {
                    desc = context.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false));
                }
            } else {
                // Unshared VNC rows show only ip:port, since no user name is included.
                desc = vncDesktop.getIp() + ":" + vncDesktop.getPort();
            }
        }
        // This is a separate check rather than part of the chain above, so the meeting layout
        // choice applies whatever description was computed.
        if (account instanceof VideoMeetingBean) {
            final VideoMeetingBean meetingBean = (VideoMeetingBean) account;
            vh.itemView.findViewById(R.id.cvNormal).setVisibility(View.GONE);
            vh.itemView.findViewById(R.id.clMeeting).setVisibility(View.VISIBLE);
            TextView tvMeetingInfo = vh.itemView.findViewById(R.id.tvMeetingInfo);
            TextView tvMeetingCreatorName = vh.itemView.findViewById(R.id.tvMeetingCreatorName);
            TextView tvMeetingHostName = vh.itemView.findViewById(R.id.tvMeetingHostName);
            TextView tvMeetingStatus = vh.itemView.findViewById(R.id.tvMeetingStatus);
            TextView tvTimeTip = vh.itemView.findViewById(R.id.tvTimeTip);
            tvMeetingInfo.setText(meetingBean.getSubject());
            tvMeetingCreatorName.setText("创建人：" + meetingBean.getCreateNickName());
            tvMeetingHostName.setText("主持人：" + (meetingBean.isHost() ? "我" : meetingBean.getHostNickName()));
            tvMeetingStatus.setText(meetingBean.getStateStringRes());
            if (meetingBean.getStatus() == 5) {
                // Counts down to the planned start only for status 5; other statuses clear the
                // hint.
                long timeDiff = meetingBean.getPreStartAt() - System.currentTimeMillis();
                long min = timeDiff / (1000 * 60);
                long sec = (timeDiff / 1000) % 60;
                min = min < 0 ? 0 : min;
                // A partial minute rounds up. For example, 90,500 ms left gives min 1 and sec 30,
                // shown as 2. Exactly 60,000 ms gives min 1 and sec 0, shown as 1. A past start
                // such as -90,000 ms gives min -1, clamped to 0, with a negative sec, so 0 is
                // shown.
                tvTimeTip.setText(String.format("(%s分钟后)", (sec > 0 ? min + 1 : min)));
            } else {
                tvTimeTip.setText("");
            }
            tvMeetingStatus.setTextColor(meetingBean.getStateColor());
            ImageView imageView = vh.itemView.findViewById(R.id.ivMeetingIcon);

            // The meeting layout has its own icon and badge views, so the icon and share state are
            // applied again here.
            Glide.with(imageView).load(icon.getImagePathListener().getImagePath()).into(imageView);

            vh.itemView.findViewById(R.id.meeting_share_receive).setVisibility(account.isShared() ? View.VISIBLE : View.GONE);
            vh.itemView.findViewById(R.id.meeting_share_send).setVisibility(account.isSharing() ? View.VISIBLE : View.GONE);
        } else {
            // Non-meeting rows restore the normal layout, in case this holder last showed a
            // meeting.
            vh.itemView.findViewById(R.id.cvNormal).setVisibility(View.VISIBLE);
            vh.itemView.findViewById(R.id.clMeeting).setVisibility(View.GONE);
        }
        // Set last so that every branch, including the meeting one, writes the computed
        // description to the row.
        vh.vInfo.setText(desc);
    }

    @Override
    public int getItemCount() {
        // Always matches the list currently held, which is the same list that binding and clicks
        // index into.
        return itemList.size();
    }

    /**
     * An inner, non-static class, so that click handling can read the adapter's current list and
     * listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cloud_account_listitem_icon)
        ImageView vIcon;
        @BindView(R.id.ivCloudSubLogo)
        ImageView subIconView;
        @BindView(R.id.share_send)
        ImageView vShareSend;
        @BindView(R.id.share_receive)
        ImageView vShareReceive;
        @BindView(R.id.my_cloud_account_listitem_txt)
        TextView vText;
        @BindView(R.id.my_cloud_account_listitem_info)
        TextView vInfo;
        @BindView(R.id.tvAccountType)
        TextView typeView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // One listener for the whole row, registered once per holder rather than on every
            // bind.
            itemView.setOnClickListener(v -> handleClick(v));
        }

        private void handleClick(View v) {
            // NO_POSITION is returned while the row is being removed or the adapter is updating;
            // such clicks are dropped rather than indexing the list.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // The account is looked up at click time, so the listener gets the item now at this
            // position, not the one that was bound.
            AbstractCloudAccount account = itemList.get(pos);
            ChooseCloudAccountAdapter.this.clickListener.onClick(account);
        }
    }

    /**
     * Called with the tapped account on each row click that has a valid position.
     */
    public interface OnChooseCloudAccountItemClick {
        void onClick(AbstractCloudAccount account);
    }
}
