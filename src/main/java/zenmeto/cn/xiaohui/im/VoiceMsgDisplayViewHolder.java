/*
 * Binds a voice chat message into either a received bubble on the left or a sent bubble on the
 * right, sizes the bubble by clip length, and wires tap and long-press handlers. setData picks the
 * side, reads the voice URL and duration from the content's "display" extra, and sets a tap
 * handler that toggles this holder's playing flag between playReceiverVoice/playSenderVoice and
 * stopPlaying. Playback state is shared across rows: the adapter's voiceProgressHolder records the
 * icon and progress bar of the clip now playing, and the static currentAnimation is the running
 * animation, so starting a clip first resets the previous row. Long-press opens a pop menu built
 * from what the message allows.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.NinePatchDrawableFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.utils.MediaManager;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class VoiceMsgDisplayViewHolder extends AbstractMsgViewHolder{
    private String logTag = "VoiceMsgDisplayViewHolder";
    private AbstractChatMsgAdapter adapter;
    private View leftItem,rightItem;
    private ImageView leftIcon,rightIcon;
    private TextView leftTime,rightTime;
    private ProgressBar leftProgress,rightProgress;
    private LinearLayout rightMsg,leftMsg;
    /**
     * Per-row toggle flipped by each tap on the bubble; when it becomes true the clip starts, when
     * false it stops. The playback completion callback sets it back to false so a finished clip
     * starts again on the next tap.
     */
    private boolean playing;
    /**
     * Message from the latest setData call; the tap and long-press lambdas read this field, so
     * after the holder is rebound they act on the new message.
     */
    private AbstractIMMessage message;
    /**
     * Static, so every holder works on the same animation: whichever row started a clip last owns
     * it, and stopPlaying on any row stops it.
     */
    public static AnimationDrawable currentAnimation;
    /**
     * Threshold of 100 dp; setData overrides a bubble's layout width only when the computed width
     * reaches it.
     */
    public static final int maxVoiceWidth = DensityUtils.dp2px(100);
    private Activity activity;

    VoiceMsgDisplayViewHolder(AbstractChatMsgAdapter adapter,  View view,Context context){
        super(view,adapter);
        this.adapter = adapter;
        // Kept for showPopMenu, which shows no menu when this is null.
        activity = adapter.chatActivity;
        leftItem = view.findViewById(R.id.left_item);
        rightItem = view.findViewById(R.id.right_item);
        leftIcon = view.findViewById(R.id.iv_receive_audio);
        rightIcon = view.findViewById(R.id.iv_send_audio);
        leftTime = view.findViewById(R.id.tv_receive_audio_time);
        rightTime = view.findViewById(R.id.tv_send_audio_time);
        leftProgress = view.findViewById(R.id.pb_receive_audio);
        rightProgress = view.findViewById(R.id.pb_send_audio);
        rightMsg = view.findViewById(R.id.right_msg);
        leftMsg = view.findViewById(R.id.left_msg);

    }

    @Override
    public void setData(AbstractIMMessage message) {
        super.setData(message);
        this.message = message;
        // The content is cast to voice content; with null content only the superclass binding is
        // done.
        IMComplexChatletVoice voiceContent = (IMComplexChatletVoice) message.getContent();
        if (voiceContent == null){
            return;
        }
        // Visibility is set before the try block, so the correct side shows even if reading the
        // display map fails.
        updateBubbleVisibility(message);
        // URL and duration sit under "content" in the "display" extra; a missing key or wrong type
        // throws and is caught at the end of this method and printed.
        Map<String,Serializable> displayMap = voiceContent.getMapExtra("display");
        try {
            HashMap<String,Object> contentMap = (HashMap) displayMap.get("content");
            String voiceUrl = (String)contentMap.get("voiceUrl");
            Integer duration = (Integer) contentMap.get("sizeInSeconds");
            // Same test as updateBubbleVisibility, so the side configured here is the side that is
            // shown.
            if(message.isLeftMsg()&&!adapter.isChatWithRefUser(message)){
                int leftItemWidth;
                leftItemWidth = calcBubbleWidth(duration);
                // E.g. 15 s gives 1.4 times the 100 dp base, about 140 dp, which reaches the
                // threshold, so the bubble is widened.
                if(leftItemWidth >= maxVoiceWidth){
                    ViewGroup.LayoutParams layoutParams = leftMsg.getLayoutParams();
                    layoutParams.width = leftItemWidth;
                    leftMsg.setLayoutParams(layoutParams);
                }
                String time = getString(R.string.voicetime, duration);
                leftTime.setText(time);
                adapter.showTargetAvatar(message,itemView,targetAvatar);
                leftProgress.setVisibility(View.GONE);
                // In multi-select mode a tap on a forwardable message toggles its selection
                // instead of playing it.
                leftItem.setOnClickListener((v)->{
                    if(adapter.isMultiSelectMode()&&this.message.canForward()){
                        adapter.handleItemClickInMultiSelectMode(this.message,itemView);
                        return;
                    }
                    // A tap that turns playing on starts the clip; the next tap stops it and
                    // restores the duration label.
                    playing = !playing;
                    if (playing){
                        playReceiverVoice(voiceUrl,leftIcon,leftProgress);
                    }else {
                        stopPlaying(leftProgress, leftTime, time);
                    }
                });
                leftItem.setOnLongClickListener(createLongClickListener(false));
            }else{
                // Sent bubbles take the skin's bubble image; for group messages with multi-chat
                // type 1 while a room is open, applyBubbleBackground then sets the background
                // again.
                Drawable bubbleDrawable = loadBubbleDrawable(rightMsg.getResources());
                rightMsg.setBackground(bubbleDrawable);
                if(message instanceof GroupChatMessage&&message.getMultiChatType()==1&&adapter.chatActivity.chatRoom!=null){
                    applyBubbleBackground(message, adapter.chatActivity.chatRoom,rightMsg);

                }
                int rightItemWidth;
                rightItemWidth = calcBubbleWidth(duration);
                if(rightItemWidth>=maxVoiceWidth){
                    ViewGroup.LayoutParams layoutParams = rightMsg.getLayoutParams();
                    layoutParams.width = rightItemWidth;
                    rightMsg.setLayoutParams(layoutParams);
                }
                String time = getString(R.string.voicetime, duration);
                rightTime.setText(time);
                rightProgress.setVisibility(View.GONE);
                rightItem.setOnClickListener((v)->{
                    if(adapter.isMultiSelectMode()&&this.message.canForward()){
                        adapter.handleItemClickInMultiSelectMode(this.message,itemView);
                        return;
                    }
                    playing = !playing;
                    if (playing){
                        playSenderVoice(voiceUrl,rightIcon,rightProgress);
                    }else {
                        stopPlaying(rightProgress, rightTime, time);
                    }
                });
                rightItem.setOnLongClickListener(createLongClickListener(true));
            }
            adapter.setAvatarClickListener(itemView,userAvatar,message);

        }catch (Exception ex){
            ex.printStackTrace();
        }




    }
    /**
     * Maps duration in seconds to a pixel width in steps over a 100 dp base: up to 5 s stays at
     * the base, each band to 50 s adds 0.2 of it, and over 50 s takes the 234 dp maximum. Example:
     * 35 s falls in the 30–40 band, giving 1.8 × 100 = 180 dp. The duration is unboxed, so it must
     * be non-null.
     */
    private int calcBubbleWidth(Integer duration) {
        int maxWidth = DensityUtils.dp2px( 234);
        int minWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, itemView.getResources().getDisplayMetrics());
        int width = minWidth;
        if (duration > 5) {
            if (duration > 5 && duration <= 10) {
                width = (int) (width * 1.2);
            } else if (duration > 10 && duration <= 20) {
                width = (int) (width * 1.4);
            } else if (duration > 20 && duration <= 30) {
                width = (int) (width * 1.6);
            } else if (duration > 30 && duration <= 40) {
                width = (int) (width * 1.8);
            } else if (duration > 40 && duration <= 50) {
                width = (int) (width * 2);
            } else {
                width = maxWidth;
            }
        }
        // Caps the result at the 234 dp maximum.
        if (width > maxWidth) {
            width = maxWidth;
        }
        return width;
    }

    /**
     * Stops the shared player and animation, then restores the row recorded in the adapter: its
     * icon returns to the receive or send image depending on whether its id is the receive icon,
     * its progress bar is hidden, and the record is cleared. Finally this holder's icons and time
     * label are reset.
     */
    private void stopPlaying(ProgressBar myProgress, TextView otherView, String initVoiceTime) {
        MediaManager.getInstance().stop();
        currentAnimation.stop();
        myProgress.setVisibility(View.GONE);
        if (adapter.voiceProgressHolder != null){
            if (adapter.voiceProgressHolder.icon.getId() == R.id.iv_receive_audio){
                adapter.voiceProgressHolder.icon.setBackgroundResource(R.drawable.icon_chat_msg_audio_receiver);
            }else {
                    adapter.voiceProgressHolder.icon.setBackgroundResource(R.drawable.icon_chat_msg_audio_send);
                }
            adapter.voiceProgressHolder.progress.setVisibility(View.GONE);
            adapter.voiceProgressHolder = null;
        }
        // Both icons of this holder are reset, whichever side is visible.
        leftIcon.setBackgroundResource(R.drawable.icon_chat_msg_audio_receiver);
        rightIcon.setBackgroundResource(R.drawable.icon_chat_msg_audio_send);
        otherView.setText(initVoiceTime);
    }


    /**
     * First restores the row recorded in the adapter, so only one row shows the playing animation.
     * The new record is stored in the adapter before playSound receives it; the completion
     * callback clears playing and puts back the static receive icon.
     */
    private void playReceiverVoice(String voiceUrl, ImageView icon, ProgressBar progress) {
        if (adapter.voiceProgressHolder != null){
            if (adapter.voiceProgressHolder.icon.getId() == R.id.iv_receive_audio){
                adapter.voiceProgressHolder.icon.setBackgroundResource(R.drawable.icon_chat_msg_audio_receiver);
            }else {
                adapter.voiceProgressHolder.icon.setBackgroundResource(R.drawable.icon_chat_msg_audio_send);
            }
            adapter.voiceProgressHolder.progress.setVisibility(View.GONE);
            adapter.voiceProgressHolder = null;
        }
        // The animated drawable has to be set as background before getBackground can be cast to
        // AnimationDrawable and started.
        int res = R.drawable.play_voice_anim_receiver;
        icon.setBackgroundResource(res);
        currentAnimation = (AnimationDrawable) icon.getBackground();
        currentAnimation.start();
        AudioProgressControlHolder holder = new AudioProgressControlHolder();
        holder.icon = icon;
        holder.progress = progress;
        adapter.voiceProgressHolder = holder;
        MediaManager.getInstance().playSound(voiceUrl, adapter.voiceProgressHolder,(mp)->{
            playing = false;
            icon.setBackgroundResource(R.drawable.icon_chat_msg_audio_receiver);
            // Checked because currentAnimation is static and another row may have stopped or
            // replaced it.
            if (currentAnimation != null && currentAnimation.isRunning()){
                currentAnimation.stop();
            }
        });
    }

    /**
     * Same steps as playReceiverVoice, using the sender animation and the sender icon.
     */
    private void playSenderVoice(String voiceUrl, ImageView icon, ProgressBar progress) {
        if (adapter.voiceProgressHolder != null){
            if (adapter.voiceProgressHolder.icon.getId() == R.id.iv_receive_audio){
                adapter.voiceProgressHolder.icon.setBackgroundResource(R.drawable.icon_chat_msg_audio_receiver);
            }else {
                adapter.voiceProgressHolder.icon.setBackgroundResource(R.drawable.icon_chat_msg_audio_send);
            }
            adapter.voiceProgressHolder.progress.setVisibility(View.GONE);
            adapter.voiceProgressHolder = null;
        }
        icon.setBackgroundResource(R.drawable.play_voice_anim_sender);
        currentAnimation = (AnimationDrawable) icon.getBackground();
        currentAnimation.start();
        AudioProgressControlHolder holder = new AudioProgressControlHolder();
        holder.icon = icon;
        holder.progress = progress;
        adapter.voiceProgressHolder = holder;

        MediaManager.getInstance().playSound(voiceUrl, adapter.voiceProgressHolder,(mp)->{
            playing = false;
            icon.setBackgroundResource(R.drawable.icon_chat_msg_audio_send);
            if (currentAnimation != null && currentAnimation.isRunning()){
                currentAnimation.stop();
            }
        });
    }

    /**
     * Exactly one side is visible: left for received messages outside a ref-user chat, right for
     * everything else, received messages in such a chat included.
     */
    private void updateBubbleVisibility(AbstractIMMessage message){
        leftItem.setVisibility(message.isLeftMsg()&&!adapter.isChatWithRefUser(message)?View.VISIBLE:View.GONE);
        rightItem.setVisibility(message.isLeftMsg()&&!adapter.isChatWithRefUser(message)?View.GONE:View.VISIBLE);
    }

    /**
     * The listener returns true in every case, so the long press is consumed; while long clicks
     * are limited or multi-select is on, no menu appears.
     */
    private View.OnLongClickListener createLongClickListener(boolean isRight){
        return (v)->{
            if(adapter.isLimitLongClick())
                return true;
            if(adapter.isMultiSelectMode())
                return true;
            boolean flag = false;
            // Switch-to-single-chat is offered only for group messages with multi-chat type 1 in
            // an open room, when the adapter enables multi-chat and does not disable the switch.
            if(message instanceof GroupChatMessage&&adapter.isMultiChatEnabled && !adapter.isSwitchToSingleChatDisabled && message.getMultiChatType()==1&&adapter.chatActivity.chatRoom!=null){
                flag = true;
            }
            showPopMenu(v,flag,isRight);
            return true;
        };
    }


    /**
     * Formats through the application object, not the view's context.
     */
    public String getString(int resId, Object... formatArgs){
        XiaohuiApp app =  XiaohuiApp.getApp();
        return app.getString(resId,formatArgs);
    }
    /**
     * Builds the sent-bubble background from the current skin: a nine-patch image read from assets
     * when the skin is an asset, otherwise from a file path. On IOException either branch logs and
     * falls back to bg_chat_msg_mine; try-with-resources closes the stream in both branches.
     */
    Drawable loadBubbleDrawable(Resources r){
        SkinEntity skinEntity = SkinService.getSkinEntity();
        SkinEntity.ChatTheme chatTheme = skinEntity.getChatTheme();
        boolean isAsset = skinEntity.isAsset();
         //抽象出此方法，"我"的气泡可能为皮肤资源，也可以为原生drawable资源
        if (isAsset) {
            try(InputStream ninePatch = adapter.chatActivity.getAssets().open(chatTheme.getChat_bubble_android(true))){
                Bitmap ninePatchBitmap = BitmapFactory.decodeStream(ninePatch);
                return NinePatchDrawableFactory.convertBitmap(r,ninePatchBitmap,null);
            }catch (IOException e) {
                Log.e(logTag,e.getMessage(),e);
                return r.getDrawable(R.drawable.bg_chat_msg_mine);
            }
        }else{
            try(InputStream ninePatch = new FileInputStream(chatTheme.getChat_bubble_android())){
                Bitmap ninePatchBitmap = BitmapFactory.decodeStream(ninePatch);
                return NinePatchDrawableFactory.convertBitmap(r,ninePatchBitmap,null);
            }catch (IOException e) {
                Log.e(logTag,e.getMessage(),e);
                return r.getDrawable(R.drawable.bg_chat_msg_mine);
            }
        }
    }

    /**
     * Entries are added in a fixed order, each only when the message allows it: withdraw, forward,
     * cloud space, delete, switch, multi-select. canForward gates both forward and multi-select.
     * Each chosen entry goes to the matching adapter call, except multi-select, which goes to
     * enterMultiSelectMode.
     */
    private void showPopMenu(View v, boolean flag,boolean isRight){
        if(activity == null){
            return;
        }
        ChatMsgLongClickPopUtil popUtil = new ChatMsgLongClickPopUtil(activity);
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();
        if(message.canWithdraw())
            functions.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
        if(message.canForward()){
            functions.add(MsgPopExtraFunction.FUNCTION_FORWARD);
        }
        if(message.canForwardToNewSpace()){
            functions.add(MsgPopExtraFunction.FUNCTION_UPLOAD_TO_CLOUD_SPACE);
        }
        if(message.canDelete()){
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        if(flag){
            functions.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
        }
        if(message.canForward()) {
            functions.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);
        }
        popUtil.preInitFunction(functions);
        popUtil.setMItemClickListener((function)->{
            switch (function){
                case FUNCTION_DELETE:
                    adapter.deleteOneMsg(v,message);
                    break;
                case FUNCTION_FORWARD:
                    adapter.handleShareClick(v,message);
                    break;
                case FUNCTION_WITHDRAW:
                    adapter.withdraw(v,message);
                    break;
                case FUNCTION_UPLOAD_TO_CLOUD_SPACE:
                    adapter.relayToNewSpace(v,message);
                    break;
                case FUNCTION_SWITCH_TO_SINGLE_CHAT:
                    adapter.forwardToSingleChat(v,message);
                    break;
                case FUNCTION_MULTI_SELECT:
                    enterMultiSelectMode(v,message);
                    break;
            }
        });
        // isRight tells the popup which side the bubble is on.
        popUtil.show(v,isRight);
    }

    /**
     * Pairs the icon and progress bar of the clip now playing; kept in adapter.voiceProgressHolder
     * so that any row can restore them.
     */
    public static class AudioProgressControlHolder{
        public ImageView icon;
        public ProgressBar progress;
    }
}
