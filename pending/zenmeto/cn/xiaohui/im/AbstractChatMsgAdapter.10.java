package zenmeto.cn.xiaohui.im;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ImageTextToast;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.Lmsg;
import com.lanvalor.xhcommonlib.route.UserRouteService;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.AutoSplitTextView;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.officefile.OfficeFileActivity;
import zenmeto.cn.xiaohui.im.officeimage.OfficeImageActivity;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.smack.IMVideoContent;
import zenmeto.cn.xiaohui.system.ImageService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.utils.DateUtil;
import zenmeto.cn.xiaohui.utils.ImageFileter;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.widget.DonutProgress;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;
import org.json.JSONException;

public abstract class AbstractChatMsgAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    public final AbstractChatActivity chatActivity;
    protected ChatMsgLongClickPopUtil longClickPopUtil;
    protected SpeechRecognizeMsgViewHolder.AudioProgressControlHolder audioProgressControlHolder;
    protected static final int VIEW_TYPE_TEXT = 1;
    protected static final int VIEW_TYPE_IMAGE = 2;
    protected static final int VIEW_TYPE_FILE = 6;
    public static final int TYPE_IMAGE_RIGHT = 7;
    protected static final int VIEW_TYPE_VIDEO = 8;
    protected static final int VIEW_TYPE_VOICE = 11;
    protected static final int VIEW_TYPE_LOCATION = 13;
    protected static final int TYPE_UNSUPPORTED = 14;
    protected static final int VIEW_TYPE_SHARE = 15;
    protected static final int VIEW_TYPE_CARD = 24;
    protected static final int FLAG_MULTI_CHAT = 32;
    /**
     * 300000 ms is five minutes.
     */
    public static final int TIME_GAP_MILLIS = 300000;
    protected static final int TYPE_TEXT_DEFAULT_MARGIN = 4;
    protected static final int AVATAR_RES_ID = 38;
    protected static final int VIEW_TYPE_NOTICE = 39;

    protected boolean encryptedGroupMode;
    protected boolean replyMode;
    protected boolean markMode;
    protected String groupNickname = "";

    private final SkinEntity skinEntity;

    private class FileMsgViewHolder extends AbstractMsgViewHolder {

        private AbstractIMMessage currentMessage;

        View progressLayout;

        View sendFileContainer;

        AutoSplitTextView sendFileName;

        ImageView sendFileIcon;

        TextView sendFileSize;

        View receiveFileItem;

        View fileItemLayout;

        AutoSplitTextView receiveFileName;

        TextView receiveFileSize;

        ImageView receiveFileIcon;

        ImageView receiveFileTypeIcon;

        private void setFileNameText(SIMFileContent simFileContent, TextView tvFileName) {
            Paint paint;
            String txt;
            if (TextUtils.isEmpty(simFileContent.getFileName())) {
                tvFileName.setText("");
                return;
            }
            paint = tvFileName.getPaint();
            int txtWidth = tvFileName.getMeasuredWidth() * tvFileName.getMaxLines();
            txt = simFileContent.getFileName();
            Lmsg.i("AbstractChatMsgAdapter", "txtWidth : " + txtWidth + "  measureWidth:" + (int) paint.measureText(simFileContent.getFileName()));
            // Middle-ellipsizes names that do not fit. The budget is the laid-out width times
            // maxLines, so before the view is measured the budget is 0 and every non-empty name
            // takes this branch.
            if ((int) paint.measureText(simFileContent.getFileName()) > txtWidth) {
                // The kept tail is the last five characters before the final dot plus the
                // extension. For "abcdefghij.pdf" the dot is at 10, so the tail starts at 5 and is
                // "fghij.pdf". With no dot, or with a dot within the first five characters, the
                // index is negative and the name is shown whole.
                int splitIndex = txt.lastIndexOf(".") - 5;
                if (splitIndex < 0) {
                    tvFileName.setText(txt);
                    return;
                }
                float lastWidth = paint.measureText(txt, splitIndex, txt.length());
                float moreWidth = 3 * paint.measureText(".", 0, ".".length());
                float sum = lastWidth + paint.measureText(txt, 0, splitIndex);
                Lmsg.i("AbstractChatMsgAdapter", "sum : " + sum + "   lastWidth : " + lastWidth + "  txtWidth" + txtWidth);
                // Drops head characters one at a time until head + "..." + tail fits. The first
                // value of the sum leaves out the ellipsis width, and later passes include it. The
                // index never ends below 0.
                while (sum > txtWidth) {
                    splitIndex--;
                    if (splitIndex < 0) {
                        splitIndex++;
                        break;
                    }
                    sum = paint.measureText(txt, 0, splitIndex) + lastWidth + moreWidth;
                }
                // Removes one more head character as a margin, unless the head is already empty.
                splitIndex = splitIndex > 0 ? splitIndex - 1 : splitIndex;
                // The tail is recomputed from the same dot position, so it always equals the text
                // from the initial split index.
                String result = txt.substring(0, splitIndex) + "..." + txt.substring(txt.lastIndexOf(".") - 5);
                tvFileName.setText(result);
            } else {
                tvFileName.setText(txt);
            }
        }

        private void openFile(AbstractIMMessage data, SIMFileContent simFileContent, boolean isOfficalCloudFile) {
            Intent intent;
            // Official cloud files are routed by extension, which includes the leading dot, to the
            // image viewer or the document viewer. Other files use the generic preview.
            if (isOfficalCloudFile) {
                int extensionPosition = simFileContent.getFileName().lastIndexOf(".");
                String extension = simFileContent.getFileName().substring(extensionPosition);
                ImageFileter imageFileter = new ImageFileter();
                boolean isImage = imageFileter.accept(extension);
                //true——官方空间图片；false——非图片文件
                if (isImage) {
                    intent = new Intent(chatActivity, OfficeImageActivity.class);
                } else {
                    intent = new Intent(chatActivity, OfficeFileActivity.class);
                }
            } else {
                intent = new Intent(chatActivity, ChatFilePreviewActivity.class);
            }

            intent.putExtra("chatHistoryId", data.getHistoryId());
            // The chat target name is sent only for group chats, either from the group screen or
            // for a group message. In every other case it is empty.
            String s = chatActivity instanceof ChatGroupActivity || currentMessage instanceof GroupChatMessage ?
                    StringUtils.getTargetName(chatActivity.getChattingTargetAtDomain()) : "";
            intent.putExtra("chattingAtDomain", s);
            intent.putExtra("targetUserName", data.getTargetUserName());
            intent.putExtra("targetNickName", data.getTargetUserNickName());
            intent.putExtra("groupRickName", groupNickname);
            intent.putExtra("tail_num", simFileContent.getTailNum());
            intent.putExtra("IS_RECEIVE", data.getDirect() == IMMessageDirect.receive);
            if (chatActivity.chatRoom != null) {
                // For received messages in a room, passes the true name of the first member whose
                // IM name matches the room owner's. No extra is added if no member matches.
                if (data.isLeftMsg() && !isChatWithRefUser(data)) {
                    for (RoomMember mem : chatActivity.chatRoom.getMembers()) {
                        if (Objects.equals(mem.getImUserName(), chatActivity.chatRoom.getOwnerIMName())) {
                            intent.putExtra("tip_content_a", mem.getTrueName());
                            break;
                        }
                    }
                }
            }
            intent.putExtra("fileContent", simFileContent);
            chatActivity.startActivity(intent);
        }

        private void bindFileContent2(AbstractIMMessage data, SIMFileContent simFileContent) {
            // Always switches to the receive layout first, so a null content still hides the send
            // views but leaves the previous name and size in place.
            setContentVisible(false);
            if (simFileContent == null) return;
            receiveFileName.setText(simFileContent.getFileName());
            receiveFileSize.setText(FileSizeUnitDisplay.getPrintFileSizeTwoDigits(simFileContent.getSize()));
            Glide.with(chatActivity).load(FileTypeIconMapping.getFileTypeIconResId(skinEntity, simFileContent.getFileName())).into(receiveFileIcon);
            fileItemLayout.setOnClickListener(v -> onFileItemClick(simFileContent, data, v));
            fileItemLayout.setOnLongClickListener(createLongClickListener(false));
        }

        private void onFileItemClick(SIMFileContent simFileContent, AbstractIMMessage data, View v) {
            // In multi-select mode a forwardable message toggles its selection instead of opening.
            // A non-forwardable message still opens.
            if (isMultiSelectMode() && currentMessage.canForward()) {
                handleItemClickInMultiSelectMode(currentMessage, itemView);
                return;
            }
            // Files from the official cloud open only when the current user may read office files.
            // Otherwise a toast is shown and nothing opens.
            if (simFileContent.isFromOfficalCloud()) {
                if (UserService.getInstance().getCurrentUser().isOfficeFileReadEnable()) {
                    openFile(data, simFileContent, true);
                } else {
                    ImageTextToast.showBottomRoundToast(chatActivity, Cxt.getStr(R.string.please_intoofficalcloud_visitfile));
                }
            } else {
                openFile(data, simFileContent, false);
            }
        }

        /**
         * true shows only the send views and false shows only the receive views, so the two sets
         * are never visible together.
         */
        private void setContentVisible(boolean fromSelf) {
            progressLayout.setVisibility(fromSelf ? View.VISIBLE : View.GONE);
            sendFileName.setVisibility(fromSelf ? View.VISIBLE : View.GONE);
            sendFileIcon.setVisibility(fromSelf ? View.VISIBLE : View.GONE);
            sendFileSize.setVisibility(fromSelf ? View.VISIBLE : View.GONE);
            receiveFileItem.setVisibility(fromSelf ? View.GONE : View.VISIBLE);

            receiveFileIcon.setVisibility(fromSelf ? View.GONE : View.VISIBLE);
            receiveFileName.setVisibility(fromSelf ? View.GONE : View.VISIBLE);
            receiveFileSize.setVisibility(fromSelf ? View.GONE : View.VISIBLE);
        }

        private void showPopMenu(View bindView, boolean showSwitchToSingle, boolean showAboveView) {
            // A new popup helper is created on every long press and replaces the field, so
            // longClickPopUtil always refers to the most recent menu.
            longClickPopUtil = new ChatMsgLongClickPopUtil(chatActivity);
            ArrayList<MsgPopExtraFunction> menuList = new ArrayList<>();
            if (currentMessage.canWithdraw()) {
                menuList.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
            }
            if (currentMessage.canForward()) {
                menuList.add(MsgPopExtraFunction.FUNCTION_FORWARD);
            }
            if (currentMessage.canForwardToNewSpace()) {
                menuList.add(MsgPopExtraFunction.FUNCTION_UPLOAD_TO_CLOUD_SPACE);
            }
            if (currentMessage.canDelete()) {
                menuList.add(MsgPopExtraFunction.FUNCTION_DELETE);
            }
            if (showSwitchToSingle) {
                menuList.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
            }
            // canForward adds both forward and multi-select, so these two entries always appear or
            // vanish together.
            if (currentMessage.canForward()) {
                menuList.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);
            }
            // Print is offered only when the user route service resolves and reports a non-empty
            // cloud print API.
            Object service = ARouter.getInstance().build("/service/user").navigation();
            if (service instanceof UserRouteService) {
                if (!TextUtils.isEmpty(((UserRouteService) service).getCloudPrintApi())) {
                    menuList.add(MsgPopExtraFunction.FUNCTION_PRINT);
                }
            }

            longClickPopUtil.preInitFunction(menuList);
            longClickPopUtil.setMItemClickListener(f -> handlePopFunction(bindView, f));
            longClickPopUtil.show(bindView, showAboveView);
        }

        private void handlePopFunction(View bindView, MsgPopExtraFunction f) {
            switch (f) {
                case FUNCTION_WITHDRAW:
                    withdraw(bindView, currentMessage);
                    break;
                case FUNCTION_FORWARD:
                    handleShareClick(bindView, currentMessage);
                    break;
                case FUNCTION_DELETE:
                    deleteOneMsg(bindView, currentMessage);
                    break;
                case FUNCTION_SWITCH_TO_SINGLE_CHAT:
                    forwardToSingleChat2(bindView, currentMessage);
                    break;
                case FUNCTION_MULTI_SELECT:
                    enterMultiSelectMode(bindView, currentMessage);
                    break;
                case FUNCTION_UPLOAD_TO_CLOUD_SPACE:
                    relayToNewSpace(bindView, currentMessage);
                    break;
                case FUNCTION_PRINT:
                    printFile(bindView, currentMessage);
                    break;
            }
        }
    }

    class VideoMsgViewHolder extends AbstractMsgViewHolder {

        @BindView(R.id.receive_photo)
        ImageView ivReceivePhoto;

        @BindView(R.id.receive_item)
        LinearLayout llReceiveItem;

        @BindView(R.id.receive_photo_item)
        ConstraintLayout rlReceivePhotoItem;

        @BindView(R.id.send_photo)
        ImageView ivSendPhoto;

        @BindView(R.id.send_item)
        LinearLayout llSendItem;

        @BindView(R.id.send_photo_item)
        ConstraintLayout rlSendPhotoItem;

        @BindView(R.id.view_bg)
        View sendBg;

        @BindView(R.id.donut_progress)
        DonutProgress donut_progress;

        @BindView(R.id.multi_chat_flag_icon)
        ImageView multiChatIcon;

        @BindView(R.id.tvReceiveVideoTime)
        TextView tvReceiveVideoTime;

        @BindView(R.id.tvSendVideoTime)
        TextView tvSendVideoTime;

        private AbstractIMMessage message;

        VideoMsgViewHolder(View view) {
            super(view, AbstractChatMsgAdapter.this);
            ButterKnife.bind(this, view);
        }

        void bindData(int position, AbstractIMMessage data) {
            super.setData(data);
            this.message = data;
            IMVideoContent content = (IMVideoContent) data.getContent();
            if (content == null) return;
            String mFilePath = content.getPhotoFilepath();
            File file = null;
            setAvatarClickListener(itemView, userAvatar, data);
            String videoTime = formatVideoTime(content);
            ImageService.FixedWidthHeight fixedWidthHeight = computePhotoSize(content);
            // Received messages take the left layout unless the chat is with the ref user.
            // Everything else uses the send layout with status, progress and the multi-chat flag.
            if (data.isLeftMsg() && !isChatWithRefUser(data)) {
                tvReceiveVideoTime.setText(videoTime);
                layoutTimeView(tvReceiveVideoTime, fixedWidthHeight);
                showTargetAvatar(data, itemView, targetAvatar);
                llSendItem.setVisibility(View.GONE);
                llReceiveItem.setVisibility(View.VISIBLE);
                ivReceivePhoto.setOnLongClickListener(createLongClickListener(false));
                ivReceivePhoto.setOnClickListener(v -> onReceivePhotoClick(position, content, v));
                // A local thumbnail file takes precedence over the URL. The file is assigned only
                // when the path is non-blank, so the next branch may receive null.
                if (!StringUtils.isBlank(mFilePath)
                        && (file = new File(mFilePath)).exists() && file.isFile()) {
                    if (fixedWidthHeight != null) {
                        ImageService.getInstance().showThumbnailImage(chatActivity, ivReceivePhoto, file, fixedWidthHeight);
                    } else {
                        loadLocalThumbnail(ivReceivePhoto, file);
                    }
                    rlReceivePhotoItem.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(content.getPhotoUrl())
                        || "null".equals(content.getPhotoUrl())) {
                    loadSizedThumbnail(ivReceivePhoto, file, fixedWidthHeight);
                    rlReceivePhotoItem.setVisibility(View.VISIBLE);
                } else {
                    // down load video thumbnail
                    content.downloadPhoto(
                            response -> showReceivePhoto(fixedWidthHeight, response),
                            (tag, msg) -> doNothingWithName(tag, msg)
                    );
                }
            } else {
                tvSendVideoTime.setText(videoTime);
                layoutTimeView(tvSendVideoTime, fixedWidthHeight);
                updateSendStatus(data);
                llReceiveItem.setVisibility(View.GONE);
                llSendItem.setVisibility(View.VISIBLE);
                ivSendPhoto.setOnLongClickListener(createLongClickListener(true));
                ivSendPhoto.setOnClickListener(v -> onSendPhotoClick(position, content, v));
                if (!StringUtils.isBlank(mFilePath)
                        && (file = new File(mFilePath)).exists() && file.isFile()) {
                    if (fixedWidthHeight != null) {
                        ImageService.getInstance().showThumbnailImage(chatActivity, ivSendPhoto, file, fixedWidthHeight);
                    } else {
                        loadLocalThumbnail(ivSendPhoto, file);
                    }
                    rlSendPhotoItem.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(content.getPhotoUrl()) || "null".equals(content.getPhotoUrl())) {
                    loadSizedThumbnail(ivSendPhoto, file, fixedWidthHeight);
                } else {
                    // down load photo
                    content.downloadPhoto(
                            response -> showSendPhoto(fixedWidthHeight, response),
                            (tag, msg) -> doNothingWithTag(tag, msg)
                    );
                }
                // The flag is hidden first so a recycled view does not keep the flag from an
                // earlier message before updateMultiChatFlag decides.
                multiChatIcon.setVisibility(View.GONE);
                updateMultiChatFlag(data, chatActivity.chatRoom, multiChatIcon);
                IMMessageStatus status = data.getStatus();
                // Only unsent messages, created or send_going, show the progress ring and overlay
                // and hide the status icon while progress is observed. Every other status hides
                // the ring and the overlay.
                switch (status) {
                    case created:
                    case send_going:
                        donut_progress.setVisibility(View.VISIBLE);
                        sendBg.setVisibility(View.VISIBLE);
                        sendStatusIcon.setVisibility(View.GONE);
                        observeProgress(data.getMessageId(), donut_progress);
                        break;
                    default:
                        donut_progress.setVisibility(View.GONE);
                        sendBg.setVisibility(View.GONE);
                        break;
                }
            }
        }

        private void onReceivePhotoClick(int position, IMVideoContent content, View v) {
            if (isMultiSelectMode() && message.canForward()) {
                handleItemClickInMultiSelectMode(message, itemView);
                return;
            }
            openVideoPlayer(position, content);
        }

        private void showReceivePhoto(ImageService.FixedWidthHeight fixedWidthHeight, IMVideoContent response) {
            if (fixedWidthHeight != null) {
                ImageService.getInstance().showThumbnailImage(chatActivity, ivReceivePhoto, new File(response.getPhotoFilepath()), fixedWidthHeight);
            } else {
                loadLocalThumbnail(ivReceivePhoto, new File(response.getPhotoFilepath()));
            }
            rlReceivePhotoItem.setVisibility(View.VISIBLE);
        }

        private void onSendPhotoClick(int position, IMVideoContent content, View v) {
            if (isMultiSelectMode() && message.canForward()) {
                handleItemClickInMultiSelectMode(message, itemView);
                return;
            }
            openVideoPlayer(position, content);
        }

        private void showSendPhoto(ImageService.FixedWidthHeight fixedWidthHeight, IMVideoContent response) {
            if (fixedWidthHeight != null) {
                ImageService.getInstance().showThumbnailImage(chatActivity, ivSendPhoto, new File(response.getPhotoFilepath()), fixedWidthHeight);
            } else {
                loadLocalThumbnail(ivSendPhoto, new File(response.getPhotoFilepath()));
            }
            rlSendPhotoItem.setVisibility(View.VISIBLE);
        }

        /**
         * Fits a thumbnail box to the screen while keeping the video's aspect ratio, and falls
         * back to 460x340 when either dimension is missing. Wide or square videos get half the
         * shorter screen side as width, and tall ones get two sevenths of the longer side as
         * height. On a 1080x2340 screen, 1920x1080 gives 540x303 and 720x1280 gives 375x668, with
         * integer division truncating. This method never returns null.
         */
        private ImageService.FixedWidthHeight computePhotoSize(AbstractIMMessageContent content) {
            int width, height;
            try {
                width = content.getInt("width");
                height = content.getInt("height");
            } catch (JSONException e) {
                width = 460;
                height = 340;
            }
            int screenWidth = ScreenUtils.getScreenWidth();
            int screenHeight = ScreenUtils.getScreenHeight();
            int horti_Max = Math.max(screenWidth, screenHeight);
            int horti_Min = Math.min(screenWidth, screenHeight);
            int photoWidth, photoHeight;
            if (width >= height) {
                photoWidth = horti_Min / 2;
                photoHeight = height * photoWidth / width;
            } else {
                photoHeight = horti_Max * 2 / 7;
                photoWidth = width * photoHeight / height;
            }
            ImageService.FixedWidthHeight fixedWidthHeight = new ImageService.FixedWidthHeight();
            fixedWidthHeight.maxWidth = photoWidth;
            fixedWidthHeight.maxHeight = photoHeight;
            return fixedWidthHeight;
        }

        private void layoutTimeView(TextView timeView, ImageService.FixedWidthHeight fixedWidthHeight) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) timeView.getLayoutParams();
            ConstraintLayout constraintLayout = (ConstraintLayout) timeView.getParent();
            ConstraintSet cs = new ConstraintSet();
            // 横向全屏未居中，时长固定贴视频右方，非视频边线
            if (fixedWidthHeight != null && fixedWidthHeight.maxWidth > fixedWidthHeight.maxHeight) {
                // Cloning the current layout keeps the view's other constraints and overrides only
                // the ones connected below.
                cs.clone(constraintLayout);
                cs.connect(timeView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, SizeUtils.dp2px(16f));
                cs.connect(timeView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, SizeUtils.dp2px(10f));
            } else {
                // 其他情况时长都设置居中
                cs.clone(constraintLayout);
                cs.connect(timeView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
                cs.connect(timeView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
                cs.connect(timeView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, SizeUtils.dp2px(10f));
            }
            cs.applyTo(constraintLayout);
        }

        private String formatVideoTime(IMVideoContent content) {
            int videoTime;
            try {
                videoTime = content.getInt("video_time");
                // video_time is in seconds. A value of 0 or a missing key gives an empty label.
                if (videoTime == 0) {
                    return "";
                }
            } catch (JSONException e) {
                return "";
            }
            // Seconds are scaled to milliseconds for the mm:ss pattern, so 75 becomes 75000.
            return DateUtil.getInstance().timestampToDateStr(videoTime * 1000, "mm:ss");
        }

        private View.OnLongClickListener createLongClickListener(boolean fromMe) {
            return v -> onItemLongClick(fromMe, v);
        }

        private boolean onItemLongClick(boolean sendFromMe, View v) {
            // Returns true in every case so the long press is always consumed. While long clicks
            // are limited or multi-select is active, no menu appears.
            if (adapter.isLimitLongClick()) return true;
            if (isMultiSelectMode()) return true;
            // The switch-to-single entry needs all of these: a group message, encrypted group
            // mode, mark mode off, multi-chat type 1 and a loaded room. sendFromMe is passed as
            // showAboveView, so the menu for an own message opens above the view.
            showPopMenu(v, message instanceof GroupChatMessage
                            && encryptedGroupMode
                            && !markMode
                            && message.getMultiChatType() == 1
                            && chatActivity.chatRoom != null, sendFromMe);
            return true;
        }
    }
}
