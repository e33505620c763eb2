package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.blankj.utilcode.util.ImageTextToast;
import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.AutoSplitTextView;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.LookAuthXzActivity;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.LookAuthedXzActivity;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.repository.api.PersonalCardApiDataSource;
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.widget.DonutProgress;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.model.PowerDeviceAddPojo;
import zenmeto.com.xhbizlib.model.PowerDevicePidPojo;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

/**
 * Base adapter for the chat list. Each holder binds one message into the send or receive half of a
 * two-sided layout, so every bind sets the visibility of both halves.
 */
public abstract class AbstractChatMsgAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    protected static final int TYPE_TEXT_DEFAULT_MARGIN = 4;
    protected static final int AVATAR_RES_ID = 38;

    //消息时间间隔 五分钟
    public static final int TIME_GAP_MILLIS = 1000 * 60 * 5;
    public final AbstractChatActivity chatActivity;
    /**
     * May be null; requests started while it is null stay untracked.
     */
    protected CompositeDisposable disposables;
    private final SkinEntity skinEntity;
    /**
     * View-type values must stay distinct, including TYPE_IMAGE_RIGHT (7) and TYPE_FILE_RIGHT (9)
     * below, since RecyclerView chooses and reuses holders by them.
     */
    protected static final int VIEW_TYPE_TEXT = 1;
    protected static final int VIEW_TYPE_IMAGE = 2;
    protected static final int VIEW_TYPE_FILE = 6;
    protected static final int VIEW_TYPE_VIDEO = 8;
    protected static final int VIEW_TYPE_CARD = 10;
    protected static final int VIEW_TYPE_LOCATION = 13;
    protected static final int TYPE_UNSUPPORTED = 14;
    protected static final int VIEW_TYPE_VOICE = 11;
    protected static final int VIEW_TYPE_SHARE = 15;
    protected static final int TYPE_DOWNLOAD_TIP = 16;
    protected static final int VIEW_TYPE_NOTICE = 17;
    protected static final int TYPE_PLACEHOLDER = 18;
    protected static final int VIEW_TYPE_SHARE2 = 19;
    protected static final int VIEW_TYPE_SPEECH = 20;
    protected static final int VIEW_TYPE_PROMPT = 23;

    protected static final int REQUEST_CODE_VIDEO_PLAY = 24;
    protected static final int VIEW_TYPE_OFFICIAL_FILE = 26;
    protected static final int VIEW_TYPE_ALBUM = 27;
    protected static final int VIEW_TYPE_SYSTEM = 28;
    protected static final int VIEW_TYPE_NOTIFY = 29;

    public static final int TYPE_IMAGE_RIGHT = 7;
    public static final int TYPE_FILE_RIGHT = 9;

    protected static final int VIEW_TYPE_STATUS = 39 ;

    protected boolean flagL;
    protected boolean flagR;
    protected boolean flagT;


    protected static final int FLAG_MULTI_CHAT = 0x20;

    protected SpeechRecognizeMsgViewHolder.AudioProgressControlHolder audioProgressHolder;

    protected ChatMsgLongClickPopUtil longClickPopUtil;

    /**
     * Card for a shared authorization. Shows subject and expiry time on either side, and opens the
     * authorization details when tapped.
     */
    private class AuthXzMsgViewHolder extends AbstractMsgViewHolder {
        View receiveItem;
        View sendItem;
        View receiveDesktopContainer;
        View sendDesktopContainer;
        TextView receiveSourceType;
        TextView sendSourceType;
        TextView receiveSubjectName;
        TextView sendSubjectName;
        ImageView receiveIcon;
        ImageView sendAuthIcon;
        TextView receiveAuthDate;
        TextView sendAuthDate;
        PersonalCardApiDataSource apiDataSource;
        ImageView multiChatFlagIcon;
        private AbstractIMMessage message;

        AuthXzMsgViewHolder(View itemView) {
            super(itemView, AbstractChatMsgAdapter.this);
            this.receiveItem = itemView.findViewById(R.id.receive_item);
            this.receiveDesktopContainer = itemView.findViewById(R.id.receive_desktop_container);
            this.receiveSubjectName = itemView.findViewById(R.id.receive_subject_name);
            this.receiveAuthDate = itemView.findViewById(R.id.receive_auth_date);
            this.receiveIcon = itemView.findViewById(R.id.receive_icon);
            this.receiveSourceType = itemView.findViewById(R.id.receive_source_type);

            this.sendItem = itemView.findViewById(R.id.send_item);
            this.sendDesktopContainer = itemView.findViewById(R.id.send_desktop_container);
            this.sendSubjectName = itemView.findViewById(R.id.send_subject_name);
            this.sendAuthDate = itemView.findViewById(R.id.send_auth_date);
            this.sendAuthIcon = itemView.findViewById(R.id.send_authzx_icon);
            this.sendSourceType = itemView.findViewById(R.id.send_source_type);

            multiChatFlagIcon = itemView.findViewById(R.id.multi_chat_flag_icon);
        }

        @Override
        public void setData(AbstractIMMessage data) {
            super.setData(data);
            this.message = data;
            // The cast assumes this holder only receives messages with IMTextContent. Null content
            // returns early and leaves the views as the previous bind set them.
            IMTextContent textContent = (IMTextContent) data.getContent();
            if (textContent == null) {
                return;
            }
            //授权的uuid
            final String idStr = textContent.getStringExtra("id");
            final String virtualId = textContent.getStringExtra("myid");
            //授权标的
            final String subject = textContent.getStringExtra("subject");
            //被授权人
            textContent.getStringExtra("authUser");
            //授权时间
            final String authTime = textContent.getStringExtra("authTime");
            //授权类型
            final int subType = textContent.optInt("subType");
            // Only a left message outside a chat with the referenced user gets the receive layout.
            // A left message in that chat is drawn with the send layout, like the user's own.
            if (data.isLeftMsg() && !isChatWithRefUser(data)) {
                showTargetAvatar(data, itemView, AVATAR_RES_ID);
                sendItem.setVisibility(View.GONE);
                receiveItem.setVisibility(View.VISIBLE);
                receiveDesktopContainer.setOnLongClickListener(createLongClickListener(false));
                receiveSubjectName.setText(subject);
                receiveAuthDate.setText(chatActivity.getString(R.string.desktop_share_until1, authTime));
                Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getChat_List_auth_pd()).into(receiveIcon);
                receiveDesktopContainer.setOnClickListener(v -> onAuthClick(subType, idStr, v));
            } else {
                receiveItem.setVisibility(View.GONE);
                sendItem.setVisibility(View.VISIBLE);
                updateSendStatus(data);
                updateMultiChatFlag(data, chatActivity.chatRoom, multiChatFlagIcon);
                sendSubjectName.setText(subject);
                sendAuthDate.setText(chatActivity.getString(R.string.desktop_share_until1, authTime));
                Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getChat_List_auth_pd()).into(sendAuthIcon);
                sendDesktopContainer.setOnLongClickListener(createLongClickListener(true));
                sendDesktopContainer.setOnClickListener(v -> openAuthDetail(virtualId, v));
            }
            bindCommonLayout(itemView, TYPE_TEXT_DEFAULT_MARGIN, data);
        }

        private void onAuthClick(int subType, String idStr, View v) {
            // apiDataSource is created here and nowhere else in this holder, so requestPdAuth and
            // requestPowerPid rely on this method running first.
            if (this.apiDataSource == null) {
                apiDataSource = new PersonalCardDataSourceImpl();
            }
            // A subType of 2 takes the device-authorization request; every other value falls
            // through to the pid lookup.
            if (subType == 2) {
                requestPdAuth(idStr);
            } else {
                requestPowerPid(idStr);
            }
        }

        /**
         * The send side opens details directly with the "myid" value and makes no request. The
         * receive side first resolves a device id from the server.
         */
        private void openAuthDetail(String virtualId, View v) {
            chatActivity.startActivity(new Intent(chatActivity, LookAuthXzActivity.class).putExtra("id", virtualId));
        }

        private void requestPdAuth(String uuid) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", UserService.getInstance().getCurrentUserToken());
            map.put("uuid", uuid);
            chatActivity.showLoading("正在加载...");
            // onTerminateDetach drops the links between the chain and these method-reference
            // callbacks once the request ends, so a finished request no longer holds this holder.
            Disposable disposable = RxRetrofitEnhancer.Builder.newBuilder(chatActivity)
                    .onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
                    .load(apiDataSource.addPdAuth(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe(this::onPdAuthResult, this::onRequestError);

            // When the adapter has no disposable container, the subscription is not tracked, so it
            // is not disposed with the others and its callbacks can still reach the activity.
            if(AbstractChatMsgAdapter.this.disposables!=null){
                AbstractChatMsgAdapter.this.disposables.add(disposable);
            }
        }

        private void onPdAuthResult(PowerDeviceAddPojo addPojo) throws Exception {
            chatActivity.dismissLoading();
            // A success needs both code 0 and a non-empty device id; anything else gets the
            // generic server-error toast. The loading dialog is dismissed first in every branch.
            if (addPojo.code == 0 && !TextUtils.isEmpty(addPojo.getPowerdeviceId())) {
                chatActivity.startActivity(new Intent(chatActivity, LookAuthedXzActivity.class).putExtra("id", addPojo.getPowerdeviceId()));
            } else {
                chatActivity.showToastMsg("服务器异常，请稍后再试");
            }
        }

        /**
         * Dismisses the loading dialog on failure too, so it never stays up after an error.
         */
        private void onRequestError(Throwable throwable) throws Exception {
            chatActivity.showToastMsg("服务器异常，请稍后再试");
            chatActivity.dismissLoading();
        }

        private View.OnLongClickListener createLongClickListener(boolean isMine) {
            return v -> onItemLongClick(isMine, v);
        }

        /**
         * Always returns true, so the long press is consumed and the container's click listener
         * does not also fire.
         */
        private boolean onItemLongClick(boolean isMine, View v) {
            if (isLimitLongClick()) {
                return true;
            }
            if (isMultiSelectMode()) {
                return true;
            }
            showPopMenu(v, isMine);
            return true;
        }

        private void requestPowerPid(String uuid) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", UserService.getInstance().getCurrentUserToken());
            map.put("uuid", uuid);
            chatActivity.showLoading("正在加载...");
            Disposable disposable = RxRetrofitEnhancer.Builder.newBuilder(chatActivity)
                    .onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
                    .load(apiDataSource.powerpidByuuid(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe(this::onPowerPidResult, this::onPowerPidError);

            if (AbstractChatMsgAdapter.this.disposables != null) {
                AbstractChatMsgAdapter.this.disposables.add(disposable);
            }
        }

        private void onPowerPidResult(PowerDevicePidPojo pojo) throws Exception {
            chatActivity.dismissLoading();
            if (pojo.code == 0 && !TextUtils.isEmpty(pojo.getPowerdeviceId())) {
                chatActivity.startActivity(new Intent(chatActivity, LookAuthedXzActivity.class).putExtra("id", pojo.getPowerdeviceId()));
            } else {
                chatActivity.showToastMsg("服务器异常，请稍后再试");
            }
        }

        private void onPowerPidError(Throwable throwable) throws Exception {
            chatActivity.showToastMsg("服务器异常，请稍后再试");
            chatActivity.dismissLoading();
        }

        /**
         * A new popup is built on every long press and stored in the adapter-wide field, which
         * therefore refers to the most recently shown menu. The list gets delete only when the
         * message allows it; otherwise it is empty.
         */
        private void showPopMenu(View anchor, boolean isMine) {
            longClickPopUtil = new ChatMsgLongClickPopUtil(chatActivity);
            ArrayList<MsgPopExtraFunction> items = new ArrayList<>();
            if (message.canDelete()) {
                items.add(MsgPopExtraFunction.FUNCTION_DELETE);
            }
            longClickPopUtil.preInitFunction(items);
            longClickPopUtil.setMItemClickListener(function -> onPopFunctionClick(anchor, function));
            longClickPopUtil.show(anchor, isMine);
        }

        /**
         * Reads the message bound to the holder when the item is tapped. That is the one the popup
         * was opened for, as long as the holder has not been rebound in between.
         */
        private void onPopFunctionClick(View anchor, MsgPopExtraFunction function) {
            switch (function) {
                case FUNCTION_DELETE:
                    deleteOneMsg(anchor, message);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * File message with send and receive halves. The send half tracks upload progress while the
     * message is still pending.
     */
    private class FileMsgViewHolder extends AbstractMsgViewHolder {
        View sendFileContainer;
        AutoSplitTextView sendFileName;
        TextView sendFileSize;
        ImageView sendFileIcon;
        View sendOfficialIcon;
        TextView sendFileTime;
        View receiveFileItem;
        TextView receiveFileTime;
        AutoSplitTextView receiveFileName;
        TextView receiveFileSize;
        ImageView receiveFileIcon;
        View fileItemLayout;
        View progressLayout;
        View receiveOfficialIcon;
        ProgressBar sendProgressBar;
        DonutProgress donutProgress;
        private AbstractIMMessage currentMessage;
        View slideSend;
        View slideReceiver;
        TextView sendOfficialCloudText;
        ImageView receiveFileTypeIcon;
        TextView receiveOfficialCloudText;
        ImageView receiveOfficialCloudIcon;
        View viewBg;

        FileMsgViewHolder(View itemView) {
            super(itemView, AbstractChatMsgAdapter.this);
            this.progressLayout = itemView.findViewById(R.id.send_file_item);
            this.sendFileTime = itemView.findViewById(R.id.send_file_time);
            this.receiveFileTime = itemView.findViewById(R.id.receive_file_time);
            this.sendFileContainer = itemView.findViewById(R.id.send_file_container);
            this.sendFileName = itemView.findViewById(R.id.send_file_name);
            this.sendFileIcon = itemView.findViewById(R.id.send_file_icon);
            this.sendFileSize = itemView.findViewById(R.id.send_file_size);
            this.receiveFileItem = itemView.findViewById(R.id.receive_file_item);
            this.fileItemLayout = itemView.findViewById(R.id.receive_file_container);
            this.receiveFileName = itemView.findViewById(R.id.receive_file_name);
            this.receiveFileSize = itemView.findViewById(R.id.receive_file_size);
            this.receiveFileIcon = itemView.findViewById(R.id.receive_file_icon);
            this.sendOfficialIcon = itemView.findViewById(R.id.rl_sendofficalicon);
            this.receiveOfficialIcon = itemView.findViewById(R.id.rl_receiveofficalicon);
            this.slideReceiver = itemView.findViewById(R.id.slide_receiver);
            this.slideSend = itemView.findViewById(R.id.slide_send);
            this.sendProgressBar = (ProgressBar) itemView.findViewById(R.id.progressbar_send);
            this.receiveFileTypeIcon = itemView.findViewById(R.id.iv_sendofficalcloud);
            this.sendOfficialCloudText = itemView.findViewById(R.id.tv_sendofficalcloud);
            this.receiveOfficialCloudIcon = itemView.findViewById(R.id.iv_receiveofficalcloud);
            this.receiveOfficialCloudText = itemView.findViewById(R.id.tv_receiveofficalcloud);
            this.viewBg = itemView.findViewById(R.id.view_bg);
            this.donutProgress = itemView.findViewById(R.id.donut_progress);
        }

        @Override
        public void setData(AbstractIMMessage data) {
            super.setData(data);
            this.currentMessage = data;
            // The cast assumes SIMFileContent. Null content returns early and leaves the recycled
            // views as they were.
            SIMFileContent simFileContent = (SIMFileContent) data.getContent();
            if (simFileContent == null) {
                return;
            }
            // Same split as the auth card: own messages, and left messages in a chat with the
            // referenced user, use the send side.
            if (!data.isLeftMsg() || isChatWithRefUser(data)) {
                //发送的消息
                if (simFileContent.isFromOfficalCloud()) {
                    // Official-cloud files show the slide, the source icon and the time view, and
                    // hand the time view to agentFileCheck. Other files hide all three, which also
                    // clears what a recycled holder showed.
                    this.slideSend.setVisibility(View.VISIBLE);
                    this.sendOfficialIcon.setVisibility(View.VISIBLE);
                    this.receiveFileTypeIcon.setImageResource(R.drawable.icon_official_source);
                    this.sendOfficialCloudText.setText(R.string.officalcloud_file);
                    chatActivity.agentFileCheck(simFileContent.getFileUrl(), simFileContent, sendFileTime);
                } else {
                    this.slideSend.setVisibility(View.GONE);
                    this.sendOfficialIcon.setVisibility(View.GONE);
                    this.sendFileTime.setVisibility(View.GONE);
                }
                // INVISIBLE rather than GONE keeps the bar's space in the layout.
                this.sendProgressBar.setVisibility(View.INVISIBLE);
                updateSendStatus(data);
                IMMessageStatus status = data.getStatus();
                // Both branches set the overlay, ring and bar because holders are recycled. A
                // message still created or being sent shows them and subscribes to its progress;
                // any other status hides them.
                switch (status) {
                    case created:
                    case send_going:
                        sendStatusIcon.setVisibility(View.GONE);
                        sendProgressBar.setVisibility(View.INVISIBLE);
                        viewBg.setVisibility(View.VISIBLE);
                        // findViewById gives null when the layout has no donut_progress, so it is
                        // checked here and in the default branch.
                        if (donutProgress != null) {
                            donutProgress.setVisibility(View.VISIBLE);
                        }
                        // 显示进度条
                        observeProgressBar(data.getMessageId(), sendProgressBar, donutProgress);
                        break;
                    default:
                        this.sendProgressBar.setVisibility(View.INVISIBLE);
                        viewBg.setVisibility(View.GONE);
                        if (donutProgress != null) {
                            donutProgress.setVisibility(View.GONE);
                        }
                        break;
                }
                bindFileContent(data, simFileContent);
                // The default bubble is set first so a recycled holder drops any group-specific
                // background. Only a GroupChatMessage with multi-chat type 1 in a known chat room
                // gets it replaced.
                this.sendFileContainer.setBackgroundResource(R.drawable.bg_chat_msg_mine);
                if (data instanceof GroupChatMessage && data.getMultiChatType() == 1 && chatActivity.chatRoom != null) {
                    applyBubbleBackground(data, chatActivity.chatRoom, sendFileContainer);
                }
            } else {
                //左边的消息
                if (simFileContent.isFromOfficalCloud()) {
                    this.slideReceiver.setVisibility(View.VISIBLE);
                    this.receiveOfficialIcon.setVisibility(View.VISIBLE);
                    this.receiveOfficialCloudIcon.setImageResource(R.drawable.icon_official_source);
                    this.receiveOfficialCloudText.setText(R.string.officalcloud_file);
                    chatActivity.agentFileCheck(simFileContent.getFileUrl(), simFileContent, receiveFileTime);
                } else {
                    this.slideReceiver.setVisibility(View.GONE);
                    this.receiveOfficialIcon.setVisibility(View.GONE);
                    this.receiveFileTime.setVisibility(View.GONE);
                }
                showTargetAvatar(data, itemView, AVATAR_RES_ID);
                bindFileContent2(data, simFileContent);
            }
            bindCommonLayout(itemView, TYPE_TEXT_DEFAULT_MARGIN, data);
        }

        private void onFileClick2(SIMFileContent simFileContent, AbstractIMMessage content, View v) {
            // In multi-select mode a forwardable message toggles its selection instead of opening;
            // one that cannot be forwarded still opens.
            if (isMultiSelectMode() && currentMessage.canForward()) {
                handleItemClickInMultiSelectMode(currentMessage, itemView);
                return;
            }
            if (simFileContent.isFromOfficalCloud()) {
                // Files from the official cloud open only if the current user has office-file
                // reading enabled; otherwise a toast shows and nothing opens.
                if (UserService.getInstance().getCurrentUser().isOfficeFileReadEnable()) {
                    openFile(content, simFileContent, true);
                } else {
                    ImageTextToast.showBottomRoundToast(chatActivity, Cxt.getStr(R.string.please_intoofficalcloud_visitfile));
                }
            } else {
                openFile(content, simFileContent, false);
            }

        }

        private View.OnLongClickListener createLongClickListener(boolean isMine) {
            return v -> onItemLongClick(isMine, v);
        }

        private boolean onItemLongClick(boolean isMine, View v) {
            if (this.adapter.isLimitLongClick()) {
                return true;
            }
            if (isMultiSelectMode()) {
                return true;
            }
            // The second argument is true only for a group message of multi-chat type 1 in a known
            // chat room, while flagL is set and flagT is not.
            showPopMenu(v, currentMessage instanceof GroupChatMessage && flagL && !flagT && currentMessage.getMultiChatType() == 1 && chatActivity.chatRoom != null, isMine);
            return true;
        }

        private void bindFileContent(AbstractIMMessage content, SIMFileContent simFileContent) {
            // Content is made visible before the null check, so even null content leaves the
            // bubble shown.
            setContentVisible(true);
            if (simFileContent == null) {
                return;
            }
            this.sendFileName.setText(simFileContent.getFileName());
            this.sendFileSize.setText(FileSizeUnitDisplay
                    .getPrintFileSizeTwoDigits(simFileContent.getSize()));

            Glide.with(chatActivity).load(FileTypeIconMapping
                    .getFileTypeIconResId(skinEntity, simFileContent.getFileName())).into(this.sendFileIcon);
            this.sendFileContainer.setOnClickListener(v -> onFileClick2(simFileContent, content, v));
            this.sendFileContainer.setOnLongClickListener(createLongClickListener(true));
        }
    }
}
