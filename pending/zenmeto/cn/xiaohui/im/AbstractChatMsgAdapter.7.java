package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.blankj.utilcode.util.ImageTextToast;
import com.blankj.utilcode.util.ScreenUtils;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;
import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichText;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.jessyan.art.utils.ArtUtils;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.audiovideocall.model.CallExtra;
import zenmeto.cn.xiaohui.calling.AudioVideoCallHandler;
import zenmeto.cn.xiaohui.calling.activity.AudioCallActivity;
import zenmeto.cn.xiaohui.calling.activity.VideoCallActivity;
import zenmeto.cn.xiaohui.im.callback.GroupControlListener;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.ImageService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.ActionJumpUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.route.RouteProxy;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;
import zenmeto.org.jitsi.meet.mysdk.CallingRequest;
import zenmeto.org.jitsi.meet.mysdk.CancelCallListener;
import org.json.JSONException;

public abstract class AbstractChatMsgAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {

	protected static final int TYPE_TEXT_DEFAULT_MARGIN = 4;
	protected static final int AVATAR_RES_ID = 38;
	public static final int TIME_GAP_MILLIS = 5 * 60 * 1000;
	protected static final int VIEW_TYPE_TEXT = 1;
	protected static final int VIEW_TYPE_IMAGE = 2;
	protected static final int VIEW_TYPE_FILE = 6;
	public static final int TYPE_IMAGE_RIGHT = 7;
	protected static final int VIEW_TYPE_LOCATION = 13;
	protected static final int VIEW_TYPE_SHARE = 15;
	protected static final int TYPE_PLACEHOLDER = 18;
	protected static final int REQUEST_CODE_VIDEO_PLAY = 24;
	protected static final int FLAG_MULTI_CHAT = 32;

	public final AbstractChatActivity chatActivity;
	protected ChatMsgLongClickPopUtil longClickPopUtil;
	protected boolean isSearchMode;
	protected boolean shouldShowMessageText;
	protected boolean longClickTriggered;
	protected boolean callDisabled;
	private GroupControlListener groupControlListener;


	private ImageService.FixedWidthHeight getFixedImageSize(AbstractIMMessageContent imMessageContent) {
		try {
			int width = imMessageContent.getInt("width");
			int height = imMessageContent.getInt("height");
			if (width == 0){
				width = ScreenUtils.getScreenWidth();
			}
			if (height == 0){
				height = ScreenUtils.getScreenHeight();
			}
			return ImageService.getInstance().getFixedSize(width, height);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected class AudioVideoViewHolder extends AbstractMsgViewHolder{
		View leftItem;
		View rightItem;
		TextView leftMsgView;
		TextView rightMsgView;
		AbstractIMMessage message;
		protected AudioVideoViewHolder(View view) {
			super(view, AbstractChatMsgAdapter.this);
			leftItem = view.findViewById(R.id.left_item);
			rightItem = view.findViewById(R.id.right_item);
			leftMsgView = view.findViewById(R.id.left_msg);
			leftMsgView.setTextIsSelectable(false);
			leftMsgView.setSelectAllOnFocus(false);
			leftMsgView.setOnLongClickListener(createLongClickListener(false));
			rightMsgView = view.findViewById(R.id.right_msg);
			rightMsgView.setTextIsSelectable(false);
			rightMsgView.setSelectAllOnFocus(false);
			String chatLinkColor = SkinService.getSkinEntity().getChatLinkColor();
			if (!TextUtils.isEmpty(chatLinkColor)){
				int i = CommonUtils.parseColor(chatLinkColor);
				rightMsgView.setLinkTextColor(i);
			}
			rightMsgView.setOnLongClickListener(createLongClickListener(true));
		}

		@Override
		public void setData(AbstractIMMessage message) {
			super.setData(message);
			this.message = message;
			IMAudioContent audioContent = (IMAudioContent) message.getContent();
			if (audioContent == null)
				return;
			String call_type = audioContent.getStringExtra("call_type");
			final boolean isAudio = (audioContent.getText().contains("语音") || "audio_call".equals(call_type));
			View.OnClickListener callContact = new NoDoubleClickListener(){
				@Override
				public void noDoubleClick(View v) {
					LogUtils.i("TimeAnalyze", "Click chat item.");
					if (chatActivity != null && !chatActivity.isFinishing() && !chatActivity.isDestroyed()) {
						if (message != null) {
							if (isAudio){
								chatActivity.requestMicrophonePermission(()->{startMicCall(isAudio, message);});
							}else{
								chatActivity.requestMediaPermission(()->{startMediaCall(isAudio, message);});
							}
						}
					}
				}

				private void startMicCall(boolean isAudio, AbstractIMMessage message) {
					callContactOfMessage(isAudio, message);
				}

				private void startMediaCall(boolean isAudio, AbstractIMMessage message) {
					callContactOfMessage(isAudio, message);
				}
			};
			String showText = audioContent.getTextDesByState(message.isLeftMsg());

			boolean leftMessage = message.isLeftMsg();

			if (leftMessage) {
				rightItem.setVisibility(View.GONE);
				showTargetAvatar(message, itemView, AVATAR_RES_ID);

				leftMsgView.setText(showText);
				leftMsgView.setCompoundDrawablePadding(DensityUtils.dp2px(chatActivity, 4));
				leftItem.setVisibility(View.VISIBLE);
				Drawable drawable = ContextCompat.getDrawable(chatActivity,
						isAudio?R.drawable.icon_audio_call:R.drawable.icon_audio_video);
				leftMsgView.setCompoundDrawablesRelativeWithIntrinsicBounds(
						drawable, null, null, null);
				leftMsgView.setOnClickListener(callContact);
			} else {
				leftItem.setVisibility(View.GONE);
				rightMsgView.setText(showText);
				//设置默认聊天气泡
				Drawable bubbleDrawable = getBubbleDrawable(chatActivity.getResources());
				rightMsgView.setBackground(bubbleDrawable);
				rightMsgView.setCompoundDrawablePadding(DensityUtils.dp2px(chatActivity, 4));
				Drawable drawable = ContextCompat.getDrawable(chatActivity,
						isAudio?R.drawable.icon_audio_call:R.drawable.icon_audio_video);
				rightMsgView.setCompoundDrawablesRelativeWithIntrinsicBounds(
						drawable, null, null, null);

				rightItem.setVisibility(View.VISIBLE);
				rightMsgView.setOnClickListener(callContact);
			}
			bindCommonLayout(itemView, TYPE_TEXT_DEFAULT_MARGIN, message);
		}

		private View.OnLongClickListener createLongClickListener(boolean isRightMessage) {
			return v -> {
				// 如果多选状态，不弹出longClickPop dialog
				if (adapter.isLimitLongClick()) {
					return true;
				}
				if (isMultiSelectMode()) {
					return false;
				}

				showLongClickPopup(v, isRightMessage);
				return true;
			};
		}

		private void callContactOfMessage(boolean isAudio, AbstractIMMessage message ) {
			if (isMultiSelectMode() || callDisabled) {
				return;
			}
			ContactImInfo contactInfo = IMContactsService.getInstance()
					.getContactInfo(message.getUserAtDomain(), message.getTargetAtDomain());
			if (contactInfo == null && chatActivity.chatRoom != null) {
				if (chatActivity.chatRoom.getRoomType() == 5) {
					return;
				} else {
					ContactImInfo contactInfo1 = IMContactsService.getInstance().getContactInfo(message.getUserAtDomain(), chatActivity.chatRoom.getRefImUserName() + "@xmpp.example");
					startCall(isAudio, contactInfo1.getImUserName(), contactInfo1.getAvatar(), contactInfo1.getNickName());
				}
			} else if (contactInfo != null) {
				startCall(isAudio, message.getTargetUserName(), contactInfo.getAvatar(), contactInfo.getNickName());
			}
		}

		private void startCall(boolean isAudio, String targetUserName, String friendAvatar, String friendTrueName) {
			LogUtils.i("Calling>>AbstrackChatMsgAdapter", "do call. isAudio="+isAudio+",targetUserName="+targetUserName);
			if (CallingRequest.isCallingNow()) {
				ImageTextToast.showRoundToast(chatActivity, Cxt.getStr(R.string.setting_login_out_with_calling));
				return;
			}
			String strRoomId = SystemTimeService.getInstance().getXhAvUUID();
			User myself = UserService.getInstance().getCurrentUser();
			try {
				String targetAccount = targetUserName + "@xmpp.example";
								CallingRequest callingRequest = CallingRequest.builder()
										    .strTrueNameMine(myself.getTrueName())
										    .strPhotoUrlMine(myself.getAvatarURL())
										    .strPhotoUrlFriend(friendAvatar)
										    .strTrueNameFriend(friendTrueName)
										    .isAudio(isAudio)
										    .isHost(true)
										    .strRoomId(String.valueOf(strRoomId))
										    .strFriendUserId(targetUserName)
										    .cancelCallListener(new CancelCallListener() {
											    @Override
											    public void callback(boolean b, Long success, boolean fail) {
												    AudioVideoCallHandler.getInstance().doCancel(friendAvatar, b, success, fail, isAudio, strRoomId, myself, targetAccount, friendTrueName, true, null);
											    }

											    @Override
											    public void callback(boolean b, Long success, boolean fail, String error) {
												    AudioVideoCallHandler.getInstance().doCancel(friendAvatar, b, success, fail, isAudio, strRoomId, myself, targetAccount, friendTrueName, true, error);
											    }
										    })
										    .commonListener(this::openCallFallbackPage)
					                       .build();

				ChatServerService.getInstance().saveCallOriginChatInfo(strRoomId);

				ChatServerService.getInstance().saveTargetUserAvatarAndName(friendAvatar,
						friendTrueName + "#" + ChatServerService.getInstance().getCompanyLogo()
								+ "#" + myself.getCompanyName());


				callingRequest.startJanusCall(chatActivity, targetAccount, callExtra -> {
					openCallActivity(isAudio, callExtra);
				});
			} catch (Throwable e) {
				LogUtils.e("AbstractChatMsgAdapter",e.getMessage());
				chatActivity.displayToast("呼叫失败...");
			}
		}

		private void openCallFallbackPage(int reason){
			switch (reason){
				case 1:
					chatActivity.startActivity(new Intent(chatActivity, MainActivity.class).putExtra("zenmeto.xiaohui.main.changetab",0)
							.putExtra("index",1).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
					break;
				case 2:
					ActionJumpUtils.toContacts(chatActivity);
					break;
				default:
					break;
			}
		}

		private void openCallActivity(boolean isAudio, CallExtra callExtra){
			if (isAudio){
				AudioCallActivity.startActivity(chatActivity, callExtra);
			}else{
				VideoCallActivity.startActivity(chatActivity, callExtra);
			}
		}

		private void showLongClickPopup(View v, boolean isRightMessage) {
			longClickPopUtil = new ChatMsgLongClickPopUtil(chatActivity);
			ArrayList<MsgPopExtraFunction> msgPopExtraFunctions = new ArrayList<>();
			if (message.canAddToEmoji()) {
				msgPopExtraFunctions.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
			}
			if (message.canDelete()) {
				msgPopExtraFunctions.add(MsgPopExtraFunction.FUNCTION_DELETE);
			}
			longClickPopUtil.preInitFunction(
					msgPopExtraFunctions
			);
			longClickPopUtil.setMItemClickListener(function -> onPopFunctionClick(v, function));
			longClickPopUtil.show(v, isRightMessage);

		}

		private void onPopFunctionClick(View v, MsgPopExtraFunction function) {
			switch (function) {
				case FUNCTION_ADD_EMOJI_IMAGE:
					addImageToBoard(message);
					break;
				case FUNCTION_DELETE:
					deleteOneMsg(v, message);
					break;
				default:
					break;
			}
		}
	}

	public void closeMsgFunctionDialog() {
		if (longClickPopUtil != null) {
			longClickPopUtil.hide();
		}
	}

	private class RichTextMsgViewHolder extends AbstractMsgViewHolder {
		View leftItem;
		View rightItem;
		TextView leftMsgView;
		TextView rightMsgView;
		AbstractIMMessage message;

		protected RichTextMsgViewHolder(View view) {
			super(view, AbstractChatMsgAdapter.this);
			leftItem = view.findViewById(R.id.left_item);
			rightItem = view.findViewById(R.id.right_item);
			final Map<View, Integer> longClickCountViewMap = new HashMap<>();
			// A second click within 400 ms opens the full message text
			View.OnClickListener onClickListener = v -> {
				if (!longClickCountViewMap.containsKey(v)) {
					longClickCountViewMap.put(v, 0);
				}
				Integer integer1 = longClickCountViewMap.get(v) + 1;
				longClickCountViewMap.put(v, integer1);
				if (integer1 == 1) {
					ThreadExecutorUtil.getInstance().getComputationScheduler().scheduleDirect(new Runnable() {
						@Override
						public void run() {
							longClickCountViewMap.put(v, 0);
						}
					}, 400, TimeUnit.MILLISECONDS);
				} else {
					Intent intent = new Intent(chatActivity, ChatMessageTextActivity.class);
					intent.putExtra("CHAT_MESSAGE", ((TextView) v).getText());
					chatActivity.startActivity(intent);
				}
			};

			leftMsgView = view.findViewById(R.id.left_msg);
			leftMsgView.setOnLongClickListener(createRichLongClickListener(false));
			rightMsgView = view.findViewById(R.id.right_msg);
			rightMsgView.setSelectAllOnFocus(true);
			String chatLinkColor = SkinService.getSkinEntity().getChatLinkColor();
			if (!TextUtils.isEmpty(chatLinkColor)){
				int i = CommonUtils.parseColor(chatLinkColor);
				rightMsgView.setLinkTextColor(i);
			}
			rightMsgView.setOnLongClickListener(createRichLongClickListener(true));
			rightMsgView.setOnClickListener(onClickListener);

		}

		@Override
		public void setData(AbstractIMMessage message) {
			super.setData(message);
			this.message = message;
			IMRichTextContent imRichTextContent = (IMRichTextContent) message.getContent();
			if (imRichTextContent == null)
				return;
			String content = imRichTextContent.getStringExtra("content");
			if (message.isLeftMsg() && !isChatWithRefUser(message)) {
				rightItem.setVisibility(View.GONE);
				showTargetAvatar(message, itemView, AVATAR_RES_ID);
				//左侧
				loadRichText(content, R.color.blueLink, message, true);
				leftItem.setVisibility(View.VISIBLE);
			} else {
				leftItem.setVisibility(View.GONE);
				updateSendStatus(message);
				//右侧
				loadRichText(content, R.color.blueLink, message, false);
				//设置默认聊天气泡
				Drawable bubbleDrawable = getBubbleDrawable(chatActivity.getResources());
				rightMsgView.setBackground(bubbleDrawable);
				rightItem.setVisibility(View.VISIBLE);
			}
			bindCommonLayout(itemView, TYPE_TEXT_DEFAULT_MARGIN, message);
		}

		private void loadRichText(String content, @ColorRes int textColor, AbstractIMMessage message, boolean leftMessage) {
			RichText.from(content).scaleType(ImageHolder.ScaleType.fit_center)
					.size(ArtUtils.dip2px(chatActivity.getApplicationContext(), 18),
							ArtUtils.dip2px(chatActivity.getApplicationContext(), 18)).resetSize(true)
					.placeHolder((holder, config, target) ->

							chatActivity.getApplicationContext().getDrawable(R.drawable.icon_login_domains_recommand)).autoFix(false)
					.clickable(true)
					.linkFix(holder -> {
						holder.setUnderLine(false);
						holder.setColor(chatActivity.getResources().getColor(textColor));
					})
					.urlClick(url -> {
						RouteProxy.navigate(url, chatActivity);
						return true;
					})
					.done((sync) -> {
						if (isSearchMode) {
							highlightSearchText(message, (leftMessage ? leftMsgView : rightMsgView).getText(), leftMessage ? leftMsgView : rightMsgView);
						} else if (shouldShowMessageText) {
							showMessageText(message, (leftMessage ? leftMsgView : rightMsgView).getText(), leftMessage ? leftMsgView : rightMsgView);
						}
					})
					.sync(true).into(leftMessage ? leftMsgView : rightMsgView);
		}


		protected View.OnLongClickListener createRichLongClickListener(boolean isRightMessage) {
			return v -> {
				// 如果多选状态，不弹出longClickPop dialog
				if (isLimitLongClick()) {
					return true;
				}
				if (isMultiSelectMode()) {
					return true;
				}
				longClickTriggered = true;
				showRichPopup(v, isRightMessage);
				return true;
			};
		}

		private void showRichPopup(View v, boolean isRightMessage) {
			longClickPopUtil = new ChatMsgLongClickPopUtil(chatActivity);
			ArrayList<MsgPopExtraFunction> msgPopExtraFunctions = new ArrayList<>();
			if (message.canAddToEmoji()) {
				msgPopExtraFunctions.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
			}
			if (message.canWithdraw()) {
				msgPopExtraFunctions.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
			}
			if (message.canDelete()) {
				msgPopExtraFunctions.add(MsgPopExtraFunction.FUNCTION_DELETE);
			}
			longClickPopUtil.preInitFunction(
					msgPopExtraFunctions
			);
			longClickPopUtil.setMItemClickListener(function -> onRichPopFunctionClick(v, function));

			longClickPopUtil.show(v, isRightMessage);

		}

		private void onRichPopFunctionClick(View v, MsgPopExtraFunction function) {
			switch (function) {
				case FUNCTION_ADD_EMOJI_IMAGE:
					addImageToBoard(message);
					break;
				case FUNCTION_WITHDRAW:
					withdraw(v, message);
					break;
				case FUNCTION_DELETE:
					deleteOneMsg(v, message);
					break;
				default:
					break;
			}
		}
	}

	public void setGroupMangerListener(GroupControlListener listener) {
		this.groupControlListener = listener;
	}

	private static void doNothing() {}

	private static void noOp() {}

	// Throws any throwable without declaring it as checked
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
