package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.zxing.Result;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.smack.IMImageContent;
import zenmeto.cn.xiaohui.im.smack.IMVideoContent;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.im.video.VideoPlayActivity;
import zenmeto.cn.xiaohui.scan.AbstractScanResultHandler;
import zenmeto.cn.xiaohui.scan.ScanException;
import zenmeto.cn.xiaohui.scan.ScanResult;
import zenmeto.cn.xiaohui.system.ImageService;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.upcoming.UpcomingPops;
import zenmeto.cn.xiaohui.utils.QRCode;
import zenmeto.cn.xiaohui.widget.DonutProgress;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption;
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

abstract public class AbstractChatMsgAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {

    /** 消息时间间隔五分钟 */
    public static final int TIME_GAP_MILLIS = 5 * 60 * 1000;

    /** 视频消息 */
    protected static final int VIEW_TYPE_VIDEO = 8;

    protected static final int VIEW_TYPE_FILE = 6;
    /** 图片消息 */
    protected static final int VIEW_TYPE_IMAGE = 2;
    /** 当前用户右侧文件消息 */
    public static final int TYPE_FILE_RIGHT = 9;
    /** 文本消息 */
    protected static final int VIEW_TYPE_TEXT = 1;
    /**自定义名片消息*/
    protected static final int VIEW_TYPE_CARD = 10;
    /**语音消息*/
    protected static final int VIEW_TYPE_VOICE = 11;
    /**文本默认间隔的margin定义*/
    protected static final int TYPE_TEXT_DEFAULT_MARGIN = 4;
    /**位置消息*/
    protected static final int VIEW_TYPE_LOCATION = 13;
    /**分享消息*/
    protected static final int VIEW_TYPE_SHARE = 15;
    /**当前用户右侧图片消息*/
    public static final int TYPE_IMAGE_RIGHT = 7;
    protected static final int VIEW_TYPE_STATUS = 39;
    protected static final int VIEW_TYPE_38 = 38;
    /**不支持消息展示*/
    protected static final int TYPE_UNSUPPORTED = 14;
    /**图片消息无法下载提示消息*/
    protected static final int TYPE_DOWNLOAD_TIP = 16;
    protected static final int REQUEST_CODE_VIDEO_PLAY = 24;
    /**和多人会话相关的标识*/
    protected static final int FLAG_MULTI_CHAT=0x0020;
    public final AbstractChatActivity chatActivity;
    protected boolean switchToSingleChatBlocked;
    protected boolean switchToSingleChatEnabled;
    protected ChatMsgLongClickPopUtil longClickPopUtil;
    protected boolean featureEnabled;

    /**
     * Holder for video messages. Its popup actions use the message field.
     */
    class VideoMsgViewHolder extends AbstractMsgViewHolder {
        private AbstractIMMessage message;

        @Deprecated
        private void loadLocalThumbnail(ImageView icon, File file) {
            if (file != null && file.exists() && file.isFile()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the image bounds are decoded here; no pixel memory is allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                int outWidth = options.outWidth;
                int outHeight = options.outHeight;

                int maxSize, minSize, maxImageWidth, maxImageHeight;
                int imageWidth, imageHeight;
                int width = ScreenUtils.getScreenWidth();
                int height = ScreenUtils.getScreenHeight();

                // Sizing example on a 1080x1920 screen. An 800x600 image is capped at half the
                // short side: width 540 and height 540*600/800 = 405. A 600x800 image is capped at
                // 2/7 of the long side: height 1920*2/7 = 548 and width 548*600/800 = 411.
                // Multiplying before dividing keeps integer precision.
                maxSize = width > height ? width : height;
                minSize = width >= height ? height : width;
                if (outWidth >= outHeight) {
                    maxImageWidth = minSize / 2;
                    imageHeight = maxImageWidth * outHeight / outWidth;
                    imageWidth = maxImageWidth;
                } else {
                    maxImageHeight = maxSize * 2 / 7;
                    imageWidth = maxImageHeight * outWidth / outHeight;
                    imageHeight = maxImageHeight;
                }
                RoundCornerOption roundCornerOption = new RoundCornerOption(DisplayUtil.dp2px(4), RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP);
                RequestOptions options1 = roundCornerOption.override(imageWidth, imageHeight);
                // Glide.with rejects a destroyed activity, so loading is skipped once the chat is
                // gone.
                if (!chatActivity.isDestroyed()) {
                    Glide.with(chatActivity).load(file).apply(options1).into(icon);
                }
            }
        }

        /**
         * Loads a video thumbnail with 4dp rounded corners, cropped to the given maximum size.
         */
        private void loadSizedThumbnail(ImageView icon, File file, ImageService.FixedWidthHeight fixedWidthHeight) {
            // With no size, nothing is loaded and the view keeps its previous content.
            if (fixedWidthHeight != null) {
                RoundCornerOption roundCornerOption = new RoundCornerOption(DisplayUtil.dp2px(4), RoundedCornersTransformation.CornerType.ALL
                        , ImageView.ScaleType.CENTER_CROP);
                RequestOptions options1 = roundCornerOption.override(fixedWidthHeight.maxWidth, fixedWidthHeight.maxHeight);
                if (file != null && file.exists() && file.isFile()) {
                    if (!chatActivity.isDestroyed()) {
                        Glide.with(chatActivity).load(file).apply(options1).into(icon);
                    }
                } else {
                    if (!chatActivity.isDestroyed()) {
                        // A missing file shows the placeholder at the same fixed size.
                        Glide.with(chatActivity).load(R.drawable.ic_default_missing_pic).apply(options1).into(icon);
                    }
                }
            }
        }


        private void openVideoPlayer(int position, IMVideoContent videoMsg) {
            Intent intent = new Intent(chatActivity, VideoPlayActivity.class);
            // The position is sent with the content, so the player's result can be matched to this
            // row.
            intent.putExtra("msg_position", position);
            intent.putExtra("video_content", videoMsg);
            // The player's result returns to the activity under request code 295.
            chatActivity.startActivityForResult(intent, 295);
        }

        private void showVideoPopMenu(final View view, boolean isSwitchToSingleChatEnable, boolean isSingleLongClick) {
            // A new popup util is made on each long press and replaces the one held by the
            // adapter.
            longClickPopUtil = new ChatMsgLongClickPopUtil(chatActivity);
            ArrayList<MsgPopExtraFunction> arrayList = new ArrayList<>();
            // Menu entries are added in this order, each only if the message allows it.
            if (message.canAddToEmoji()) {
                arrayList.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
            }
            if (message.canWithdraw()) {
                arrayList.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
            }
            if (message.canForward()) {
                arrayList.add(MsgPopExtraFunction.FUNCTION_FORWARD);
            }

            if(message.canForwardToNewSpace()){
                arrayList.add(MsgPopExtraFunction.FUNCTION_UPLOAD_TO_CLOUD_SPACE);
            }

            if (message.canDelete()) {
                arrayList.add(MsgPopExtraFunction.FUNCTION_DELETE);
            }
            if (isSwitchToSingleChatEnable) {
                arrayList.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
            }
            /* 多选功能 */
            arrayList.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);

            longClickPopUtil.preInitFunction(arrayList);
            longClickPopUtil.setMItemClickListener(onPopItemClick -> onPopFunctionClick(view, onPopItemClick));
            longClickPopUtil.show(view, isSingleLongClick);
        }

        /**
         * Every action works on this holder's current message field, not on a message captured
         * when the menu opened.
         */
        private void onPopFunctionClick(View view, MsgPopExtraFunction onPopItemClick) {
            switch (onPopItemClick) {
                case FUNCTION_DELETE:
                    deleteOneMsg(view, message);
                    break;
                case FUNCTION_FORWARD:
                    handleShareClick(view, message);
                    break;
                case FUNCTION_WITHDRAW:
                    withdraw(view, message);
                    break;
                case FUNCTION_SWITCH_TO_SINGLE_CHAT:
                    forwardToSingleChat2(view, message);
                    break;
                case FUNCTION_MULTI_SELECT:
                    enterMultiSelectMode(view, message);
                    break;
                case FUNCTION_ADD_EMOJI_IMAGE:
                    addImageToBoard(message);
                    break;
                case FUNCTION_UPLOAD_TO_CLOUD_SPACE:
                    relayToNewSpace(view,message);
                    break;
                default:
                    break;
            }
        }

        /**
         * Intentional no-op callback for results that need no handling.
         */
        private static void ignoreResult(int code, String msg) {}

        /**
         * Intentional no-op callback for errors that need no handling.
         */
        private static void ignoreError(int code, String msg) {}

    }

    /**
     * Holder for image messages. One layout holds both the send and receive variants, and each
     * bind shows the one that matches the message.
     */
    protected class ImageMsgViewHolder extends AbstractMsgViewHolder {
        View leftItem;
        ImageView sendImageIcon;
        FrameLayout sendImageIconContainer;
        FrameLayout receiveImageIconContainer;
        ImageView multiChatFlagIcon;
        View receiveImageItem;
        ImageView icon;
        LinearLayout sendStatusLayout;
        ImageView sendStatusImage; //状态图像
        TextView sendPercentText; //状态文字
        DonutProgress donutProgress;
        protected AbstractIMMessage message;
        boolean isImageAvailable = true;

        ImageMsgViewHolder(View view) {
            super(view,AbstractChatMsgAdapter.this);
            this.leftItem = view.findViewById(R.id.send_image_item);
            this.sendImageIcon = (ImageView) view.findViewById(R.id.send_image_icon);
            this.receiveImageItem = view.findViewById(R.id.receive_image_item);
            this.icon = (ImageView) view.findViewById(R.id.receive_image_icon);
            sendImageIconContainer = view.findViewById(R.id.send_image_icon_container);
            receiveImageIconContainer = view.findViewById(R.id.receive_image_icon_container);
            multiChatFlagIcon = view.findViewById(R.id.multi_chat_flag_icon);
            sendStatusLayout = (LinearLayout) view.findViewById(R.id.send_status_ll);
            sendStatusImage = (ImageView) view.findViewById(R.id.send_status_image);
            sendPercentText = (TextView) view.findViewById(R.id.send_percent_image);
            donutProgress = view.findViewById(R.id.donut_progress);
        }

        @Override
        public void setData(AbstractIMMessage message) {
            super.setData(message);
            this.message = message;
            IMImageContent content = (IMImageContent) message.getContent();
            if (content == null) {
                return;
            }
            String localThumbnailPath = content.getLocalThumbnailPath();
            ImageService.FixedWidthHeight fixedWidthHeight = getFixedImageSize(content);
            // Reset on every bind because holders are recycled. Only a 404 thumbnail result sets
            // it to false again.
            isImageAvailable = true;
            // 左侧项
            if (message.isLeftMsg() && !isChatWithRefUser(message)) {
                hideReceiveBackground(message,icon);
                showTargetAvatar(message, itemView, targetAvatar);
                // An existing local thumbnail is drawn at once. Otherwise a placeholder is shown
                // and the thumbnail is downloaded asynchronously.
                if (localThumbnailPath != null && new File(localThumbnailPath).exists()) {
                    long startTime = System.currentTimeMillis();
                    File localThumbnailFile = new File(localThumbnailPath);
                    showReceiveImageView(content);
                    if (fixedWidthHeight != null) {
                        ImageService.getInstance().showThumbnailImage(chatActivity, icon, localThumbnailFile, fixedWidthHeight);
                    } else {
                        ImageService.getInstance().showThumbnailImage(chatActivity, icon, localThumbnailFile);
                    }
                    Log.i("AbstractChatMsgAdapter","showThumbnailImage receive:"+(System.currentTimeMillis()-startTime)+"ms");
                } else {
                    resetImageSize(icon);
                    ImageService.getInstance().showDefaultImage(chatActivity, icon);
                    Disposable disposable = content.downloadThumbnailImage((code, exceptionMsg, file) -> {
                        showReceiveThumbnail(content, fixedWidthHeight, code, exceptionMsg, file);
                    },false);
                    // The download is registered with the activity rather than kept by this
                    // holder.
                    chatActivity.addDisposable(disposable);
                }
                icon.setOnLongClickListener(createLongClickListener(false));
            } else {//右侧项
                hideSendBackground(message,sendImageIcon);
                updateMultiChatFlag(message, chatActivity.chatRoom, multiChatFlagIcon);
                updateSendStatus(message);
                IMMessageStatus imMessageStatus = message.getStatus();
                // Only created and send_going show the loading overlay and progress. Every other
                // status must set it to GONE, because a recycled holder may still show it from an
                // earlier message.
                switch (imMessageStatus) {
                    case created:
                    case send_going:
                        sendStatusLayout.setVisibility(View.VISIBLE);
                        Glide.with(sendStatusIcon.getContext()).load(R.drawable.loading_gif).into(sendStatusImage);
                        observeProgressWithText(message.getMessageId(), sendPercentText, donutProgress);
                        break;
                    default:
                        sendStatusLayout.setVisibility(View.GONE);
                        break;
                }

                if (localThumbnailPath != null && new File(localThumbnailPath).exists()) {
                    long startTime = System.currentTimeMillis();
                    File localThumbnailFile = new File(localThumbnailPath);
                    showSendImageView(content);
                    if (fixedWidthHeight != null) {
                        ImageService.getInstance().showThumbnailImage(chatActivity, sendImageIcon, localThumbnailFile, fixedWidthHeight);
                    } else {
                        ImageService.getInstance().showThumbnailImage(chatActivity, sendImageIcon, localThumbnailFile);
                    }
                    Log.i("AbstractChatMsgAdapter","showThumbnailImage send:"+(System.currentTimeMillis()-startTime)+"ms");
                    // The status overlay takes the thumbnail's width and height, so the loading
                    // overlay covers exactly the image. It reads the sizes after
                    // showThumbnailImage has run on sendImageIcon.
                    ViewGroup.LayoutParams layoutParams = sendImageIcon.getLayoutParams();
                    ViewGroup.LayoutParams layoutParams1 = sendStatusLayout.getLayoutParams();
                    layoutParams1.width = layoutParams.width;
                    layoutParams1.height = layoutParams.height;
                } else {
                    // Unlike the receive side, no default image is shown here while the thumbnail
                    // downloads.
                    resetImageSize(sendImageIcon);
                    Disposable disposable =content.downloadThumbnailImage((code, exceptionMsg, file) -> {
                        showSendThumbnail(content, fixedWidthHeight, code, exceptionMsg, file);
                    },false);
                    chatActivity.addDisposable(disposable);
                }
                sendImageIcon.setOnLongClickListener(createLongClickListener(true));

            }
            setAvatarClickListener(itemView, userAvatar, message);

        }

        private void showReceiveThumbnail(IMImageContent content, ImageService.FixedWidthHeight fixedWidthHeight, int code, String msg, File file1) {
            showReceiveImageView(content);
            if (file1 != null && file1.exists()) {
                if (fixedWidthHeight != null) {
                    ImageService.getInstance().showThumbnailImage(chatActivity, icon, file1, fixedWidthHeight);
                } else {
                    ImageService.getInstance().showThumbnailImage(chatActivity, icon, file1);
                }
            } else {
                // A 404 marks the image unavailable, and that flag is passed into the long-press
                // menu. Any other failure shows the default image and leaves the image available.
                if (code == 404) {
                    isImageAvailable = false;
                    ImageService.getInstance().show404Image(chatActivity, icon);
                } else {
                    ImageService.getInstance().showDefaultImage(chatActivity, icon);
                }
            }
        }

        private void showSendThumbnail(IMImageContent content, ImageService.FixedWidthHeight fixedWidthHeight, int code, String msg, File file1) {
            showSendImageView(content);
            if (file1 != null && file1.exists()) {
                if (fixedWidthHeight != null) {
                    ImageService.getInstance().showThumbnailImage(chatActivity, sendImageIcon, file1, fixedWidthHeight);
                } else {
                    ImageService.getInstance().showThumbnailImage(chatActivity, sendImageIcon, file1);
                }
                ViewGroup.LayoutParams layoutParams = sendImageIcon.getLayoutParams();
                ViewGroup.LayoutParams layoutParams1 = sendStatusLayout.getLayoutParams();
                layoutParams1.width = layoutParams.width;
                layoutParams1.height = layoutParams.height;
            } else {
                if (code == 404) {
                    isImageAvailable = false;
                    ImageService.getInstance().show404Image(chatActivity, sendImageIcon);
                } else {
                    ImageService.getInstance().showDefaultImage(chatActivity, sendImageIcon);
                }
            }
        }

        /**
         * Skips setBackground when the background is already cleared.
         */
        protected void hideSendBackground(AbstractIMMessage message, ImageView icon) {
            if(sendImageIconContainer.getBackground()==null){
                return ;
            }
            sendImageIconContainer.setBackground(null);
        }

        /**
         * Same as hideSendBackground, for the receive container.
         */
        protected void hideReceiveBackground(AbstractIMMessage message, ImageView icon) {
            if(receiveImageIconContainer.getBackground()==null){
                return ;
            }
            receiveImageIconContainer.setBackground(null);
        }

        /**
         * Clears any fixed size left by a previous message in this recycled view.
         */
        private void resetImageSize(ImageView icon) {
            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }


        /**
         * The receive icon passes false and the send icon passes true. The flag is forwarded
         * unchanged to showPopMenu.
         */
        protected View.OnLongClickListener createLongClickListener(boolean isLeftView) {
            return v-> onImageLongClick(isLeftView, v);
        }

        /**
         * Always returns true, so the long press is consumed. No menu appears in multi-select mode
         * or while the message is created or still sending.
         */
        private boolean onImageLongClick(boolean isLeftView, View v) {
            if (isMultiSelectMode()) {
                return true;
            }
            if(message.imMessageStatus==IMMessageStatus.created||message.imMessageStatus==IMMessageStatus.send_going){
                return true;
            }
            // Switching to single chat is offered only for a group message with multiChatType 1
            // and a known chat room, with the feature enabled and not blocked.
            boolean isSwitchMsgToSingleChat = message instanceof GroupChatMessage && switchToSingleChatEnabled
                    && !switchToSingleChatBlocked && message.getMultiChatType() == 1
                    && chatActivity.chatRoom != null;
            boolean isQuoteEnable=IMMsgQuoteHelper.isQuoteFunctionEnable(message,chatActivity);
            showPopMenu(v, isSwitchMsgToSingleChat, isImageAvailable, isQuoteEnable,isLeftView);
            return true;
        }

        protected void showImageAddPop(View view, AbstractIMMessage message) {
            if (message.getContent() instanceof IMImageContent) {
                // Received messages are titled with the sender's nickname and a colon. Sent
                // messages get an empty title.
                String title = message.isLeftMsg() && !isChatWithRefUser(message) ? message.getTargetUserNickName() + ":" : "";
                UpcomingPops.getInstance().showAddPop(view.getContext(), view, title, ((IMImageContent) message.getContent()).getImageURL(),
                        ((IMImageContent) message.getContent()).getThumbnailURL(),false,null, AbstractChatMsgAdapter::onAddPopResult,null);
            }
        }

        void handleQrCodeResult(Result result) {
            if (result == null) {
                return;
            }
            try {
                ScanResult scanResult = new ScanResult(result.getText());
                Map<String, String> params = scanResult.getParams();
                // When the code has an "r" parameter, it is compared with the domain part of the
                // message target. The outcome is stored as the string "true" or "false".
                if (!TextUtils.isEmpty(params.get("r"))) {
                    String requestSourceSuffix = CommonUtils.subStringDomain("@", message.getTargetAtDomain());
                    boolean isInCurrentSession = params.get("r").equals(requestSourceSuffix);
                    params.put("isInCurrentConversation", isInCurrentSession + "");
                }
                String path="";
                if(message.getContent() instanceof IMImageContent){
                    IMImageContent imImageContent= (IMImageContent) message.getContent();
                    // The full local image is preferred, with the thumbnail path as fallback. For
                    // non-image content the path stays "".
                    path=TextUtils.isEmpty(imImageContent.getLocalPath())?imImageContent.getLocalThumbnailPath():imImageContent.getLocalPath();
                }
                AbstractScanResultHandler.getTargetHandler(params, chatActivity).handleResult(params, path, ImageMsgViewHolder::doNothing,this::finishConversation);
            } catch (ScanException e) {
                Log.e("AbstractChatMsgAdapter", e.getMessage(), e);
            }
        }

        /**
         * Finishes this chat and then every ConversationActivity still in the activity stack.
         */
        private void finishConversation() {
            chatActivity.finish();
            List<Activity> activities= ActivityUtils.getActivityList();
            if(activities!=null){
                for(Activity activity:activities){
                    if(activity instanceof ConversationActivity){
                        activity.finish();
                    }
                }
            }

        }

        @Nullable
        public Result getQrCodeResult(View v) {
            if (v instanceof ImageView) {
                Drawable drawable = ((ImageView) v).getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    Bitmap bitmap=bitmapDrawable.getBitmap();
                    return QRCode.parseQrCode(bitmap);
                }
            }
            return null;
        }

        private static void doNothing() {
            Nil.doNothing();
        }

        /**
         * One layout holds both variants, so showing the send item must hide the receive item.
         */
        private void showSendImageView(IMImageContent content) {
            leftItem.setVisibility(View.VISIBLE);
            receiveImageItem.setVisibility(View.GONE);
            sendImageIcon.setOnClickListener(v -> onSendImageClick(v));
        }

        private void onSendImageClick(View v) {
            // In multi-select mode only forwardable messages toggle selection. Others fall through
            // to the status check and zoom as a normal tap would.
            if(isMultiSelectMode()&&message.canForward()){
                handleItemClickInMultiSelectMode(message,itemView);
                return ;
            }
            // Taps are ignored until sending has finished.
            if(message.imMessageStatus==IMMessageStatus.created||message.imMessageStatus==IMMessageStatus.send_going){
                return ;
            }
            chatActivity.zoomImg(sendImageIcon, message, true);
        }

        /**
         * Mirror of showSendImageView: shows the receive item and hides the send item.
         */
        private void showReceiveImageView(IMImageContent content) {
            receiveImageItem.setVisibility(View.VISIBLE);
            leftItem.setVisibility(View.GONE);
            icon.setOnClickListener(v -> onReceiveImageClick(v));
        }

        private void onReceiveImageClick(View v) {
            if(isMultiSelectMode()&&message.canForward()){
                handleItemClickInMultiSelectMode(message,itemView);
                return ;
            }
            // The receive side has no sending check and always zooms outside multi-select.
            chatActivity.zoomImg(icon, message, false);
        }
    }
}
