/*
 * Displays a chat message carrying emoji-shop sticker content as an image in a receive or send
 * layout, with tap and long-press handling. setData records the message, shows an existing local
 * file immediately, or sets a placeholder and downloads the image, applying the result only if the
 * holder still shows that message. Taps matter only in multi-select mode. Long presses open a
 * popup whose entries depend on the message's permissions, and the chosen entry goes to the
 * adapter or to an upload onto the emoji board. The message field is read by every listener, so
 * setData must be called before interaction.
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
import zenmeto.cn.xiaohui.im.smack.EmojiStickerContent;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.system.ImageService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.widget.DonutProgress;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

import org.greenrobot.eventbus.EventBus;

public class StickerShopMsgDisplayViewHolder extends AbstractMsgViewHolder {

	private String logTag = "StickerShopMsgDisplayViewHolder";

	/**
	 * Copied from the adapter's chatActivity at construction; a null value suppresses the
	 * long-press popup.
	 */
	private Activity activity;

	View sendImageItem;
	ImageView sendImageIcon;

	View receiveImageItem;
	ImageView receiveImageIcon;

	ImageView multiChatFlagIcon;

	/**
	 * May be null if the inflated layout has no such view, hence the null checks; it is hidden
	 * after the send image appears.
	 */
	DonutProgress donutProgress;

	/**
	 * Set on each bind; lambdas compare it by identity so a late download for an earlier message
	 * is discarded.
	 */
	private AbstractIMMessage message;

	StickerShopMsgDisplayViewHolder(AbstractChatMsgAdapter msgListAdapter,
									View itemView) {
		super(itemView, msgListAdapter);

		activity = msgListAdapter.chatActivity;

		sendImageItem = itemView.findViewById(R.id.send_image_item);
		sendImageIcon = itemView.findViewById(R.id.send_image_icon);
		// The send icon supplies true and the receive icon false as the left flag, which is passed
		// unchanged to popUtil.show.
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
		// Without multi-select mode, or when the message cannot be forwarded, the tap is ignored.
		if (adapter.isMultiSelectMode() && message.canForward()){
			adapter.handleItemClickInMultiSelectMode(message,itemView);
		}
	}

	protected View.OnLongClickListener getLongClickListener(boolean left){
		return v->onLongClick(left,v);
	}
	/**
	 * Every path returns true, consuming the long press even when no popup is shown.
	 */
	private boolean onLongClick(boolean left,View v) {
		if (adapter.isLimitLongClick()) {
			return true;
		}

		//多选状态屏蔽长按
		if (adapter.isMultiSelectMode()){
			return true;
		}

		// True only for a group message when the adapter has multi-chat enabled, the message's
		// multi-chat type is 1 and the chat activity has a chat room; any failed check leaves it
		// false.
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
		// Expects EmojiStickerContent or null; null content returns early and leaves earlier view
		// state in place.
		EmojiStickerContent stickerContent = (EmojiStickerContent) message.getContent();
		if (stickerContent == null) {
			return;
		}

		String imageFilePath = stickerContent.getLocalImagePath();

		// The receive layout is used only for left messages not from the referenced user;
		// everything else takes the send branch with status and multi-chat flag updates.
		if (message.isLeftMsg() &&  !adapter.isChatWithRefUser(message)) {

			adapter.showTargetAvatar(message, itemView, targetAvatar);



			// A present file is drawn right away; a missing path or file sets the placeholder and
			// defers the layout switch to the download callback.
			if (imageFilePath != null && new File(imageFilePath).exists()) {
				long start = System.currentTimeMillis();
				File localFile = new File(imageFilePath);
				showReceiveItem();
				ImageService.getInstance().showThumbnailImage(XiaohuiApp.getApp().getApplicationContext(), receiveImageIcon, localFile);
				LogUtils.v(logTag, "showThumbnailImage receive:" + (System.currentTimeMillis() - start) + "ms");
			} else {
				receiveImageIcon.setImageResource(R.drawable.bg_avatar_sticker);
				stickerContent.downloadImage((code, msg, file) -> {
					// If the holder now shows a different message, this download result is dropped
					// rather than drawn over it.
					if (this.message == message) {
						onReceiveImageLoaded(code, msg, file);
					}
				});
			}

		} else {

			updateSendStatus(message);

			// Passes null as the chat room when there is no chat activity.
			updateMultiChatFlag(message, adapter.chatActivity != null ? adapter.chatActivity.chatRoom : null, multiChatFlagIcon);

			if (imageFilePath != null && new File(imageFilePath).exists()) {
				long start = System.currentTimeMillis();
				File localFile = new File(imageFilePath);
				showSendItem();
				ImageService.getInstance().showThumbnailImage(XiaohuiApp.getApp().getApplicationContext(), sendImageIcon, localFile);
				// The logged time covers only the thumbnail call, since it is taken before the
				// progress ring is hidden.
				LogUtils.v(logTag, "showThumbnailImage send:" + (System.currentTimeMillis() - start) + "ms");
				if (donutProgress != null) {
					donutProgress.setVisibility(View.GONE);
				}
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
	 * Makes the receive layout visible, then draws the file or, if it is null or absent, the
	 * default image; the code and message arguments are ignored.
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
	 * Like the receive variant, and additionally hides the progress ring.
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
	 * Each helper leaves exactly one of the two layouts visible.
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
	 * Entries are appended in a fixed order: add to emoji, withdraw, forward, delete, switch to
	 * single chat, multi-select. Both forward and multi-select depend on canForward, so they
	 * appear together or not at all.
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

		// popupRefView is captured so each adapter action receives the icon that opened the popup.
		popUtil.setMItemClickListener(item->{
			onPopFunctionClick(popupRefView, item);
		});
		popUtil.show(popupRefView,left);
	}

	/**
	 * 长按气泡按钮点击事件
	 */
	private void onPopFunctionClick(View popupRefView,MsgPopExtraFunction item) {
		// Any value without a case reaches default and has no effect.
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
	 * Sends the sticker's local image path to the emoji board; content of another type returns
	 * without calling the helper.
	 */
	private void addToEmojiBoard(Context context,AbstractIMMessage message){
		AbstractIMMessageContent abstractIMMessageContent = message.getContent();
		if (!(abstractIMMessageContent instanceof EmojiStickerContent)) {
			return;
		}
		EmojiStickerContent emojiStickerContent = (EmojiStickerContent) abstractIMMessageContent;
		// A non-chat activity yields null here, so no loading dialog is shown and the completion
		// and error callbacks return silently.
		AbstractChatActivity chatActivity = activity instanceof AbstractChatActivity ? (AbstractChatActivity) activity : null;
		EmojiApiHelper.getInstance().addEmojiWithEmojiData(context, emojiStickerContent.getLocalImagePath(),
				new EmojiCallBack<List<EmojiBean>>() {
					private AbstractChatActivity finalChatActivity = chatActivity;

					@Override
					public void onStart() {
						if (finalChatActivity != null) {
							finalChatActivity.showLoadingDialog();
						}

					}

					@Override
					public void onComplete(List<EmojiBean> emojiBeans) {
						// Skips UI updates when there is no chat activity or it is finishing,
						// because dialogs and toasts need a live window.
						if (finalChatActivity == null || finalChatActivity.isFinishing()) {
							return;
						}
						// Runs on the UI thread so dialog and toast calls are safe from whatever
						// thread the helper reports on.
						finalChatActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								finalChatActivity.dismissLoadingDialog();
								ImageTextToast.showSuccess(context, activity.getResources().getString(R.string.user_im_group_add_to_board_successfully));
								EmojiRefreshEvent event = EmojiRefreshEvent.getInstance();
								// Posts the shared refresh event for EventBus subscribers that
								// redraw the emoji board.
								EventBus.getDefault().post(event);
							}
						});
					}

					@Override
					public void onError(final String errorCode) {
						if (finalChatActivity == null || finalChatActivity.isFinishing()) {
							return;
						}
						finalChatActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								finalChatActivity.dismissLoadingDialog();
								// The exact string "502" selects the add-limit message; any other
								// code, including null, selects the failure toast.
								if ("502".equals(errorCode)) {
									ToastUtil.getInstance().showToast(activity.getResources().getString(R.string.emoji_add_limit_tx));
								} else {
									ImageTextToast.showFail(context, activity.getResources().getString(R.string.user_im_group_add_to_board_failed));
								}


							}
						});
					}
				});
	}


}
