/*
 * Renders a chat message whose content is a sticker image, picking a receive or send layout and
 * attaching tap and long-press behavior. setData stores the message, then shows a cached local
 * file at once, or sets a placeholder and starts a download whose callback fills the image in
 * later. Taps act only in the adapter's multi-select mode. Long presses build a popup of actions
 * gated by the message's permissions and route the chosen one to the adapter or to the emoji-board
 * upload. The listeners read the message field, so setData must run before any tap reaches them.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ImageTextToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.emoji.EmojiBean;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.emoji.EmojiApiHelper;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiCallBack;
import zenmeto.cn.xiaohui.im.emoji.event.EmojiRefreshEvent;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.system.ImageService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.widget.DonutProgress;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

import org.greenrobot.eventbus.EventBus;

public class StickerMsgDisplayViewHolder extends AbstractMsgViewHolder {

	private String logTag = "StickerMsgDisplayViewHolder";

	/**
	 * Taken from the adapter's chatActivity; when it is null, long presses show no popup at all.
	 */
	private Activity activity;

	View sendImageItem;
	ImageView sendImageIcon;

	View receiveImageItem;
	ImageView receiveImageIcon;

	ImageView multiChatFlagIcon;

	/**
	 * findViewById gives null when the layout lacks this view, so every use is guarded; it is
	 * hidden once the send-side image is shown.
	 */
	DonutProgress donutProgress;

	/**
	 * Last message bound by setData; download callbacks compare against it to drop results for a
	 * message this reused holder no longer shows.
	 */
	private AbstractIMMessage message;

	StickerMsgDisplayViewHolder(AbstractChatMsgAdapter msgListAdapter,
								View itemView) {
		super(itemView, msgListAdapter);

		activity = msgListAdapter.chatActivity;

		sendImageItem = itemView.findViewById(R.id.send_image_item);
		sendImageIcon = itemView.findViewById(R.id.send_image_icon);
		// The send icon passes true as the left flag and the receive icon passes false; the flag
		// is only forwarded to the popup's show call.
		sendImageIcon.setOnLongClickListener(getLongClickListener(true));

		receiveImageItem = itemView.findViewById(R.id.receive_image_item);
		receiveImageIcon = itemView.findViewById(R.id.receive_image_icon);
		multiChatFlagIcon = itemView.findViewById(R.id.multi_chat_flag_icon);
		donutProgress = itemView.findViewById(R.id.donut_progress);

		receiveImageIcon.setOnLongClickListener(getLongClickListener(false));
		receiveImageIcon.setOnClickListener(getClickListener());
		sendImageIcon.setOnClickListener(getClickListener());


	}

	protected View.OnClickListener getClickListener(){
		return v->handleItemClick(v);
	}

	private void handleItemClick(View v) {
		// Outside multi-select mode, or for a message that cannot be forwarded, a tap does
		// nothing.
		if (adapter.isMultiSelectMode() && message.canForward()){
			adapter.handleItemClickInMultiSelectMode(message,itemView);
		}
	}

	protected View.OnLongClickListener getLongClickListener(boolean left){
		return v->onLongClick(left,v);
	}
	/**
	 * Returns true on every path, so the long press is consumed whether or not a popup appears.
	 */
	private boolean onLongClick(boolean left,View v) {
		if (adapter.isLimitLongClick()) {
			return true;
		}

		//多选状态屏蔽长按
		if (adapter.isMultiSelectMode()){
			return true;
		}

		// The switch-to-single-chat entry needs all four: a group message, multi-chat enabled on
		// the adapter, a multi-chat type equal to 1, and a chat room on the chat activity; a
		// one-to-one message leaves it false.
		boolean needForwardToMultiChat = false;
		if (message instanceof GroupChatMessage
				&& adapter.isMultiChatEnabled
				&& message.getMultiChatType() == 1
				&& adapter.chatActivity != null
				&& adapter.chatActivity.chatRoom!=null){
			needForwardToMultiChat = true;
		}
		showLongClickPopup(v,needForwardToMultiChat,left);
		return true;
	}

	@Override
	public void setData(AbstractIMMessage message) {
		super.setData(message);
		this.message = message;
		// Content must be IMComplexChatletSticker or null; on null the views keep whatever the
		// previous bind left in them.
		IMComplexChatletSticker stickerContent = (IMComplexChatletSticker) message.getContent();
		if (stickerContent == null) {
			return;
		}

		String imageFilePath = stickerContent.getLocalImageFile();

		// Left messages not from the referenced user use the receive layout with the target
		// avatar; all others, including left messages from that user, use the send layout with
		// send status and the multi-chat flag.
		if (message.isLeftMsg() && !adapter.isChatWithRefUser(message)) {

			adapter.showTargetAvatar(message, itemView, targetAvatar);

			// An existing local file is shown synchronously and the elapsed milliseconds are
			// logged; otherwise only the placeholder is set and the layout switch waits for the
			// download callback.
			if (imageFilePath != null && new File(imageFilePath).exists()) {
				long start = System.currentTimeMillis();
				File localFile = new File(imageFilePath);
				showReceiveItem();
				ImageService.getInstance().showThumbnailImage(XiaohuiApp.getApp().getApplicationContext(), receiveImageIcon, localFile);
				LogUtils.v(logTag, "showThumbnailImage receive:" + (System.currentTimeMillis() - start) + "ms");
			} else {
				receiveImageIcon.setImageResource(R.drawable.bg_avatar_sticker);
				stickerContent.downloadImage((code, msg, file) -> {
					// Identity check: if the holder was rebound to another message before the
					// download finished, the result is ignored so it cannot overwrite the newer
					// sticker.
					if (this.message == message) {
						onReceiveImageLoaded(code, msg, file);
					}
				});
			}

		} else {

			updateSendStatus(message);

			// A null chat room is passed when the adapter has no chat activity.
			updateMultiChatFlag(message, adapter.chatActivity == null ? null : adapter.chatActivity.chatRoom, multiChatFlagIcon);

			if (imageFilePath != null && new File(imageFilePath).exists()) {
				long start = System.currentTimeMillis();
				File localFile = new File(imageFilePath);
				showSendItem();
				ImageService.getInstance().showThumbnailImage(XiaohuiApp.getApp().getApplicationContext(), sendImageIcon, localFile);
				if (donutProgress != null) {
					donutProgress.setVisibility(View.GONE);
				}
				LogUtils.v(logTag, "showThumbnailImage send:" + (System.currentTimeMillis() - start) + "ms");
			} else {
				sendImageIcon.setImageResource(R.drawable.bg_avatar_sticker);
				stickerContent.downloadImage((code, msg, file) -> {
					if (this.message == message) {
						onSendImageLoaded(code, msg, file);
					}
				});
			}

		}
		adapter.setAvatarClickListener(itemView, userAvatar, message);
	}

	/**
	 * Switches to the receive layout, then shows the file, or the default image when the file is
	 * null or absent; code and message are not used.
	 */
	private void onReceiveImageLoaded(int code, String message, File localFile) {
		showReceiveItem();
		if (localFile != null && localFile.exists()) {
			ImageService.getInstance().showThumbnailImage(XiaohuiApp.getApp().getApplicationContext(), receiveImageIcon, localFile);
		} else {
			ImageService.getInstance().showDefaultImage(XiaohuiApp.getApp().getApplicationContext(), receiveImageIcon);
		}
	}

	/**
	 * Same as the receive variant, and also hides the progress ring once something is shown.
	 */
	private void onSendImageLoaded(int code, String message, File localFile) {
		showSendItem();
		if (localFile != null && localFile.exists()) {
			ImageService.getInstance().showThumbnailImage(XiaohuiApp.getApp().getApplicationContext(), sendImageIcon, localFile);
		} else {
			ImageService.getInstance().showDefaultImage(XiaohuiApp.getApp().getApplicationContext(), sendImageIcon);
		}
		if (donutProgress != null) {
			donutProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * After either helper exactly one of the two layouts is visible.
	 */
	private void showSendItem() {
		sendImageItem.setVisibility(View.VISIBLE);
		receiveImageItem.setVisibility(View.GONE);
	}

	private void showReceiveItem() {
		receiveImageItem.setVisibility(View.VISIBLE);
		sendImageItem.setVisibility(View.GONE);
	}


	/**
	 * Entries go in a fixed order: add to emoji, withdraw, forward, delete, switch to single chat,
	 * multi-select. canForward gates both forward and multi-select, so a message that cannot be
	 * forwarded gets neither.
	 */
	private void showLongClickPopup(View popupRefView, boolean needForwardToMultiChat,boolean left) {
		if (activity == null) {
			return;
		}
		ChatMsgLongClickPopUtil popUtil = new ChatMsgLongClickPopUtil(activity);
		ArrayList<MsgPopExtraFunction> msgPopExtraFunctions = new ArrayList<>();

		if (message.canAddToEmoji()){
			msgPopExtraFunctions.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
		}
		if(message.canWithdraw()){
			msgPopExtraFunctions.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
		}

		if (message.canForward()){
			msgPopExtraFunctions.add(MsgPopExtraFunction.FUNCTION_FORWARD);
		}

		if (message.canDelete()){
			msgPopExtraFunctions.add(MsgPopExtraFunction.FUNCTION_DELETE);
		}

		if (needForwardToMultiChat){
			msgPopExtraFunctions.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
		}

		if (message.canForward()){
			msgPopExtraFunctions.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);
		}

		popUtil.preInitFunction(msgPopExtraFunctions);

		// The listener captures popupRefView so the adapter actions get the icon that was pressed.
		popUtil.setMItemClickListener(item->{
			onPopFunctionClick(popupRefView, item);
		});
		popUtil.show(popupRefView,left);
	}

	/**
	 * 长按气泡按钮点击事件
	 */
	private void onPopFunctionClick(View popupRefView,MsgPopExtraFunction item) {
		// Values not listed fall through to default and do nothing.
		switch (item) {
		case FUNCTION_ADD_EMOJI_IMAGE:
			addToEmojiBoard(popupRefView.getContext(),message);
			break;
		case FUNCTION_DELETE:
			adapter.deleteOneMsg(popupRefView, message);
			break;
		case FUNCTION_WITHDRAW:
			adapter.withdraw(popupRefView, message);
			break;
		case FUNCTION_FORWARD:
			adapter.handleShareClick(popupRefView, message);
			break;
		case FUNCTION_SWITCH_TO_SINGLE_CHAT:
			adapter.forwardToSingleChat(popupRefView, message);
			break;
		case FUNCTION_MULTI_SELECT:
			enterMultiSelectMode(popupRefView, message);
			break;
		default:
			break;
		}
	}

	/**
	 * Uploads the sticker's local file to the emoji board; any other content type returns without
	 * a call.
	 */
	private void addToEmojiBoard(Context context,AbstractIMMessage message) {
		AbstractIMMessageContent abstractIMMessageContent = message.getContent();
		if (!(abstractIMMessageContent instanceof IMComplexChatletSticker)){
			return;
		}
		IMComplexChatletSticker imComplexChatletSticker = (IMComplexChatletSticker) abstractIMMessageContent;
		// When the activity is not an AbstractChatActivity the loading dialog is skipped and
		// completion and error give no feedback.
		AbstractChatActivity chatActivity = activity instanceof AbstractChatActivity ? (AbstractChatActivity) activity : null;
		EmojiApiHelper.getInstance().addEmojiWithEmojiData(context,imComplexChatletSticker.getLocalImageFile(),new EmojiCallBack<List<EmojiBean>>(){
			private AbstractChatActivity finalChatActivity = chatActivity;
			@Override
			public void onStart() {
				if (finalChatActivity!=null){
					finalChatActivity.showLoadingDialog();
				}

			}

			@Override
			public void onComplete(List<EmojiBean> emojiBeans) {
				// No UI work when there is no chat activity or it is finishing, since the dialog
				// and toasts need a live window.
				if (finalChatActivity==null || finalChatActivity.isFinishing()){
					return;
				}
				// Posted to the UI thread so the dialog and toast calls run on the main thread
				// whichever thread the helper calls back on.
				finalChatActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						finalChatActivity.dismissLoadingDialog();
						ImageTextToast.showSuccess(context,activity.getResources().getString(R.string.user_im_group_add_to_board_successfully));
						EmojiRefreshEvent event = EmojiRefreshEvent.getInstance();
						// Posts the shared refresh event so EventBus subscribers can reload the
						// emoji board.
						EventBus.getDefault().post(event);
					}
				});
			}

			@Override
			public void onError(final String errorCode) {
				if (finalChatActivity==null || finalChatActivity.isFinishing()){
					return;
				}
				finalChatActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						finalChatActivity.dismissLoadingDialog();
						// An errorCode of "502" shows the add-limit toast; any other code, null
						// included, shows the generic failure toast.
						if ("502".equals(errorCode)) {
							ToastUtil.getInstance().showToast(context.getResources().getString(R.string.emoji_add_limit_tx));
						} else {
							ImageTextToast.showFail(context,activity.getResources().getString(R.string.user_im_group_add_to_board_failed));
						}


					}
				});
			}
		});
	}
}
