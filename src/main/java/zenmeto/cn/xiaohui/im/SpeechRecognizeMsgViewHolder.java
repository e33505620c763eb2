/*
 * Binds a chat list row for a voice message with recognized text: it picks the received (left) or
 * sent (right) layout, sizes the bubble from the audio duration, and wires the click, long-click
 * and avatar listeners. A click toggles playback through MediaManager. Starting playback records
 * the active icon and progress bar in the adapter's audioProgressHolder and the running animation
 * in the static playingAnimation. This lets the next playback from any row restore the previous
 * icon first, and stopping clears that record. A long click opens a popup menu built from the
 * message's permissions, and each choice is handed back to the adapter. setData must run before
 * any click, since the handlers read the message it stores.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.NinePatchDrawableFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.utils.MediaManager;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

/**
 * 语音消息
 */
public class SpeechRecognizeMsgViewHolder extends AbstractMsgViewHolder {
    /**
     * Threshold in pixels: setData writes a computed bubble width to the layout only when it
     * exceeds this value; calcBubbleWidth has its own local cap with the same name.
     */
    public static final int maxBubbleWidth = DensityUtils.dp2px(100);
    /**
     * Shared by every holder, so stopping it from any row stops whichever row's animation was
     * started last.
     */
    public static AnimationDrawable playingAnimation;
    private LinearLayout leftMsgLayout;
    private TextView receiveTimeText;
    private LinearLayout rightMsgLayout;
    private TextView sendTimeText;
    /**
     * Per-row toggle flipped on each playback click; the completion callbacks clear it so the next
     * click starts playback again.
     */
    private boolean playing;
    private AbstractIMMessage message;
    private AbstractChatMsgAdapter msgAdapter;
    private Activity activity;
    private String logTag = "SpeechRecognizeMsgViewHolder";
    private View leftItem;
    private View rightItem;
    private ImageView receiveAudioIcon;
    private ProgressBar receiveProgress;
    private ProgressBar sendProgress;
    private TextView recognizeText;
    private ImageView sendAudioIcon;


    /**
     * Looks up every child view once; the item layout holds both the received and the sent
     * variant, and setData shows only one of them.
     */
    SpeechRecognizeMsgViewHolder(AbstractChatMsgAdapter adapter, View itemView, Context context) {
        super(itemView, adapter);
        this.msgAdapter = adapter;
        activity = adapter.chatActivity; //todo 此处有过多的空指针隐患
        leftItem = itemView.findViewById(R.id.left_item);
        rightItem = itemView.findViewById(R.id.right_item);
        receiveAudioIcon = itemView.findViewById(R.id.iv_receive_audio);
        sendAudioIcon = itemView.findViewById(R.id.iv_send_audio);
        receiveTimeText = itemView.findViewById(R.id.tv_receive_audio_time);
        sendTimeText = itemView.findViewById(R.id.tv_send_audio_time);
        receiveProgress = itemView.findViewById(R.id.pb_receive_audio);
        sendProgress = itemView.findViewById(R.id.pb_send_audio);
        rightMsgLayout = itemView.findViewById(R.id.right_msg);
        leftMsgLayout = itemView.findViewById(R.id.left_msg);
        recognizeText = itemView.findViewById(R.id.recognize_tv_send);
    }

    /**
     * Stores the message for the click and menu handlers. When the content is null it returns
     * before touching visibility, text or listeners, so the row keeps what it showed before.
     */
    @Override
    public void setData(AbstractIMMessage message) {
        super.setData(message);
        this.message = message;

        // The content must be an IMTextContent; it carries the recognized text plus the audioUrl
        // and audioDuration extras.
        IMTextContent content = (IMTextContent) message.getContent();
        if(content == null){
            return;
        }

        updateItemVisibility(message);


        String fileId = content.getStringExtra("audioUrl");

        String audioDuration = content.getStringExtra("audioDuration");
        // Falls back to 1 second when the duration extra is missing or not an integer, because
        // Integer.parseInt throws NumberFormatException for both null and non-numeric text.
        int audioDurationNumber = 1;
        try {
            audioDurationNumber = Integer.parseInt(audioDuration);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        //语音播放时间
        if (message.isLeftMsg() && !msgAdapter.isChatWithRefUser(message)) {
            // The width is written only above maxBubbleWidth; shorter clips keep the layout's
            // existing width.
            int bubbleWidth = calcBubbleWidth(audioDurationNumber);
            if (bubbleWidth > maxBubbleWidth) {
                ViewGroup.LayoutParams layoutParams = leftMsgLayout.getLayoutParams();
                layoutParams.width = bubbleWidth;
                leftMsgLayout.setLayoutParams(layoutParams);
            }
            // The formatted duration is captured by the click listener and passed to
            // resetAudioState when playback is stopped.
            String timeString = getString(R.string.voicetime, audioDurationNumber);
            receiveTimeText.setText(timeString);
            //头像
            msgAdapter.showTargetAvatar(message,itemView,targetAvatar);
            receiveProgress.setVisibility(View.GONE);
            // On the received side the click target is the bubble, while the long click is on the
            // whole item.
            leftMsgLayout.setOnClickListener(v -> onReceiveAudioClick(fileId, timeString, v));
            leftItem.setOnLongClickListener(createLongClickListener(false));
        } else {
            // The sent bubble background comes from the current skin and is rebuilt on every bind.
            Drawable bubbleDrawable = createBubbleDrawable(rightMsgLayout.getResources());
            rightMsgLayout.setBackground(bubbleDrawable);
            // For group chats of multi-chat type 1 with a loaded chat room, applyBubbleBackground
            // runs after the skin bubble has been set.
            if(message instanceof GroupChatMessage && message.getMultiChatType() == 1 && msgAdapter.chatActivity.chatRoom != null){
                applyBubbleBackground(message, msgAdapter.chatActivity.chatRoom, rightMsgLayout);
            }
            int bubbleWidth = calcBubbleWidth(audioDurationNumber);
            if (bubbleWidth > maxBubbleWidth) {
                ViewGroup.LayoutParams layoutParams = rightMsgLayout.getLayoutParams();
                layoutParams.width = bubbleWidth;
                rightMsgLayout.setLayoutParams(layoutParams);
            }
            String timeString = getString(R.string.voicetime, audioDurationNumber);
            sendTimeText.setText(timeString);
            sendProgress.setVisibility(View.GONE);
            // Only the sent layout shows the recognized text.
            recognizeText.setText(content.getText());
            rightItem.setOnClickListener(v -> onSendAudioClick(fileId, timeString, v));
            rightItem.setOnLongClickListener(createLongClickListener(true));
        }

        msgAdapter.setAvatarClickListener(itemView, userAvatar, message);
    }

    /**
     * In multi-select mode, a click on a forwardable message toggles its selection instead of
     * playing it. Otherwise playing is flipped and then tested: false becomes true and starts
     * playback, true becomes false and stops it.
     */
    private void onReceiveAudioClick(String fileId, String timeString,View v) {
        if (msgAdapter.isMultiSelectMode() && message.canForward()) {//多选
            msgAdapter.handleItemClickInMultiSelectMode(message, itemView);
            return;
        }
        if (playing = !playing) {
            startReceivePlayback(fileId, receiveAudioIcon, receiveProgress);
        } else {
            resetAudioState(receiveProgress, sendTimeText, timeString);
        }
    }

    /**
     * Same toggle as onReceiveAudioClick, but for the sent layout, using its icon and progress
     * bar.
     */
    private void onSendAudioClick(String fileId,String timeString,View v) {
        if (msgAdapter.isMultiSelectMode() && message.canForward()) {//多选
            msgAdapter.handleItemClickInMultiSelectMode(message, itemView);
            return;
        }
        if (playing = !playing) {
            startSendPlayback(fileId, sendAudioIcon, sendProgress);
        } else {
            resetAudioState(sendProgress, sendTimeText, timeString);
        }
    }

    /**
     * Scales a 60dp base by 10% for every full 3 seconds, using integer division, and caps the
     * result at 65% of the screen width. For 10 s, 10/3 = 3 gives a factor of 1.3, so 78dp. For 20
     * s the factor is 1.6 (96dp), and for 21 s it is 1.7 (102dp), the first whole second that
     * passes setData's 100dp threshold.
     */
    private int calcBubbleWidth(Integer audioDurationNumber) {
        int standardBubbleWidthDp = 60;
        int standardBubbleWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                standardBubbleWidthDp, itemView.getResources().getDisplayMetrics());
        // This local cap shadows the static field of the same name.
        int maxBubbleWidth = (int) (ScreenUtils.getScreenWidth() * 0.65);
        int bubbleWidth = (int) (standardBubbleWidth * (audioDurationNumber / 3 * 0.1 + 1));
        if (bubbleWidth > maxBubbleWidth) {
            bubbleWidth = maxBubbleWidth;
        }
        return bubbleWidth;
    }

    /**
     * Stops the player and the shared animation, then hides the given progress bar. It restores
     * the icon of whichever row the adapter recorded as active and clears that record, and finally
     * resets both of this row's icons. The recorded icon's view id decides whether it gets the
     * received or the sent static icon.
     */
    private void resetAudioState(ProgressBar sendProgress, TextView sendTimeText, String timeString) {
        MediaManager.getInstance().stop();
        playingAnimation.stop();
        sendProgress.setVisibility(View.GONE);
        if (msgAdapter.audioProgressHolder != null) {
            if (msgAdapter.audioProgressHolder.imageView.getId() == R.id.iv_receive_audio) {
                msgAdapter.audioProgressHolder.imageView.setBackgroundResource(R.drawable.icon_chat_msg_audio_receiver);
            } else {
                msgAdapter.audioProgressHolder.imageView.setBackgroundResource(R.drawable.icon_chat_msg_audio_send);
            }
            msgAdapter.audioProgressHolder.progressBar.setVisibility(View.GONE);
            msgAdapter.audioProgressHolder = null;
        }
        receiveAudioIcon.setBackgroundResource(R.drawable.icon_chat_msg_audio_receiver);
        sendAudioIcon.setBackgroundResource(R.drawable.icon_chat_msg_audio_send);
        sendTimeText.setText(timeString);
    }

    /**
     * Restores the previously active row's icon and hides its progress before replacing the
     * adapter's record, so only one row shows an animated icon at a time. The animated drawable is
     * set as the background first, so that getBackground returns that AnimationDrawable for the
     * cast. The new record is stored before playSound, so a later start or stop from any row can
     * find it.
     */
    private void startReceivePlayback(String fileId, ImageView receiveAudioIcon, ProgressBar receiveProgress) {
        if (msgAdapter.audioProgressHolder != null) {
            if (msgAdapter.audioProgressHolder.imageView.getId() == R.id.iv_receive_audio) {
                msgAdapter.audioProgressHolder.imageView.setBackgroundResource(R.drawable.icon_chat_msg_audio_receiver);
            } else {
                msgAdapter.audioProgressHolder.imageView.setBackgroundResource(R.drawable.icon_chat_msg_audio_send);
            }
            msgAdapter.audioProgressHolder.progressBar.setVisibility(View.GONE);
            msgAdapter.audioProgressHolder = null;
        }
        receiveAudioIcon.setBackgroundResource(R.drawable.play_voice_anim_receiver);
        playingAnimation = (AnimationDrawable) receiveAudioIcon.getBackground();
        playingAnimation.start();
        AudioProgressControlHolder audioProgressControlHolder = new AudioProgressControlHolder();
        audioProgressControlHolder.imageView = receiveAudioIcon;
        audioProgressControlHolder.progressBar = receiveProgress;
        audioProgressControlHolder.isLeft = true;
        msgAdapter.audioProgressHolder = audioProgressControlHolder;

        // The completion listener resets this row; the adapter's voiceProgressHolder is handed to
        // MediaManager along with the file id.
        MediaManager.getInstance().playSound(fileId, msgAdapter.voiceProgressHolder, mp -> onReceivePlaybackComplete(receiveAudioIcon, mp));
    }

    /**
     * Run through the listener passed to playSound. It checks that the shared animation exists and
     * is running before stopping it, since another row may have replaced or stopped it.
     */
    private void onReceivePlaybackComplete(ImageView receiveAudioIcon, MediaPlayer mp) {
        playing = false;
        receiveAudioIcon.setBackgroundResource(R.drawable.icon_chat_msg_audio_receiver);
        if (playingAnimation != null && playingAnimation.isRunning()) {
            playingAnimation.stop();
        }
    }

    /**
     * Same sequence as startReceivePlayback, but with the sender animation and isLeft set to
     * false.
     */
    private void startSendPlayback(String fileId, ImageView sendAudioIcon, ProgressBar sendProgress) {
        if (msgAdapter.audioProgressHolder != null) {
            if (msgAdapter.audioProgressHolder.imageView.getId() == R.id.iv_receive_audio) {
                msgAdapter.audioProgressHolder.imageView.setBackgroundResource(R.drawable.icon_chat_msg_audio_receiver);
            } else {
                msgAdapter.audioProgressHolder.imageView.setBackgroundResource(R.drawable.icon_chat_msg_audio_send);
            }
            msgAdapter.audioProgressHolder.progressBar.setVisibility(View.GONE);
            msgAdapter.audioProgressHolder = null;
        }
        sendAudioIcon.setBackgroundResource(R.drawable.play_voice_anim_sender);
        playingAnimation = (AnimationDrawable) sendAudioIcon.getBackground();
        playingAnimation.start();
        AudioProgressControlHolder audioProgressControlHolder = new AudioProgressControlHolder();
        audioProgressControlHolder.imageView = sendAudioIcon;
        audioProgressControlHolder.progressBar = sendProgress;
        audioProgressControlHolder.isLeft = false;
        msgAdapter.audioProgressHolder = audioProgressControlHolder;

        MediaManager.getInstance().playSound(fileId, msgAdapter.voiceProgressHolder, mp -> onSendPlaybackComplete(sendAudioIcon, mp));
    }

    /**
     * Clears the toggle and restores the static sent icon once MediaManager reports the end of
     * playback.
     */
    private void onSendPlaybackComplete(ImageView sendAudioIcon, MediaPlayer mp) {
        playing = false;
        sendAudioIcon.setBackgroundResource(R.drawable.icon_chat_msg_audio_send);
        if (playingAnimation != null && playingAnimation.isRunning()) {
            playingAnimation.stop();
        }
    }

    /**
     * Exactly one variant is visible. Left messages in a ref-user chat are shown with the sent
     * layout, matching the branch taken in setData.
     */
    private void updateItemVisibility(AbstractIMMessage message) {
        leftItem.setVisibility(message.isLeftMsg() && !msgAdapter.isChatWithRefUser(message) ? View.VISIBLE : View.GONE);
        rightItem.setVisibility(message.isLeftMsg() && !msgAdapter.isChatWithRefUser(message) ? View.GONE : View.VISIBLE);
    }

    private View.OnLongClickListener createLongClickListener(boolean rightPop) {
        return v -> onBubbleLongClick(rightPop, v);
    }

    /**
     * Always returns true, which consumes the long click so no click follows it. The menu is not
     * shown while long clicks are limited or multi-select mode is on.
     */
    private boolean onBubbleLongClick(boolean rightPop, View v) {
        if (msgAdapter.isLimitLongClick()) {
            return true;
        }
        if (msgAdapter.isMultiSelectMode()) {
            return true;
        }
        showLongClickMenu(v, false, rightPop);
        return true;
    }

    /**
     * Resolves through the application object, so it does not depend on the chat activity.
     */
    public String getString(int resId, Object... formatArgs) {
        return XiaohuiApp.getApp().getString(resId, formatArgs);
    }

    /**
     * Loads the skin's bubble image from the chat activity's assets or from a file path, depending
     * on isAsset, and converts it to a nine-patch drawable. An IOException while opening or
     * reading falls back to the bundled bg_chat_msg_mine drawable; try-with-resources closes the
     * stream in both branches.
     */
    Drawable createBubbleDrawable(Resources resources) {
        Drawable drawable;
        SkinEntity skinEntity = SkinService.getSkinEntity();
        SkinEntity.ChatTheme chatTheme = skinEntity.getChatTheme();
        if (skinEntity.isAsset()) {
            try (InputStream inputStream = msgAdapter.chatActivity.getAssets().open(chatTheme.getChat_bubble_android(true))) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                drawable = NinePatchDrawableFactory.convertBitmap(resources, bitmap, null);

            } catch (IOException e) {
                Log.e(logTag, e.getMessage(), e);
                drawable = resources.getDrawable(R.drawable.bg_chat_msg_mine);
            }
        } else {
            try (InputStream inputStream = new FileInputStream(chatTheme.getChat_bubble_android())) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                drawable = NinePatchDrawableFactory.convertBitmap(resources, bitmap, null);
            } catch (IOException e) {
                Log.e(logTag, e.getMessage(), e);
                drawable = resources.getDrawable(R.drawable.bg_chat_msg_mine);
            }
        }
        return drawable;
    }

    /**
     * Records which icon and progress bar belong to the row that is playing; it is kept on the
     * adapter so every row sees the same record.
     */
    static class AudioProgressControlHolder {
        ImageView imageView;
        ProgressBar progressBar;
        boolean isLeft;
    }

    /**
     * Adds menu entries in a fixed order: withdraw, forward, delete, switch to single chat, then
     * multi-select. Each entry is added only when its condition holds, and forwardable messages
     * get both forward and multi-select.
     */
    private void showLongClickMenu(View anchorView, boolean isLightTheme, boolean rightPop) {
        if(activity==null)
            return;
        ChatMsgLongClickPopUtil clickPopUtil = new ChatMsgLongClickPopUtil(activity);
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();
        if (message.canWithdraw()) {
            functions.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
        }
        if (message.canForward()) {
            functions.add(MsgPopExtraFunction.FUNCTION_FORWARD);
        }
        message.canForwardToNewSpace();
        if (message.canDelete()) {
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        if(isLightTheme) {
            functions.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
        }
        if(message.canForward()) {
            functions.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);
        }
        clickPopUtil.preInitFunction(functions);
        clickPopUtil.setMItemClickListener(function -> onMenuFunctionClick(anchorView, function));
        clickPopUtil.show(anchorView,rightPop);
    }

    /**
     * Routes the chosen entry to the matching adapter action for this message, using the pressed
     * view as the anchor; any other entry does nothing.
     */
    private void onMenuFunctionClick(View anchorView, MsgPopExtraFunction function) {
        switch (function) {
            case FUNCTION_DELETE:
                msgAdapter.deleteOneMsg(anchorView,message);
                break;
            case FUNCTION_WITHDRAW:
                msgAdapter.withdraw(anchorView, message);
                break;
            case FUNCTION_FORWARD:
                msgAdapter.handleShareClick(anchorView, message);
                break;
            case FUNCTION_UPLOAD_TO_CLOUD_SPACE:
                msgAdapter.relayToNewSpace(anchorView,message);
                break;
            case FUNCTION_SWITCH_TO_SINGLE_CHAT:
                msgAdapter.forwardToSingleChat(anchorView, message);
                break;
            case FUNCTION_MULTI_SELECT:
                enterMultiSelectMode(anchorView, message);
                break;
            default:
                break;
        }
    }
}
