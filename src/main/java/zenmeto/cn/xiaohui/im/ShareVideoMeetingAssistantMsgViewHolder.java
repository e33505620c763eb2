/*
 * Binds a chat message carrying a shared video meeting invitation into either a received or a sent
 * bubble, and on tap resolves that meeting before opening its detail screen. setData copies the
 * message extras into fields and picks which half of the layout shows; the click and long-click
 * handlers read those fields later. Joining is a chain of asynchronous VideoMeetingService
 * callbacks: showVideoMeetingData, then either getVideoMeeting directly or addShareVideoMeeting
 * followed by getVideoMeeting. One loading dialog is passed down the chain, and every success or
 * error end of it dismisses the dialog. Long-press opens a popup whose only action is delete.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService;
import zenmeto.cn.xiaohui.cof.util.DateUtils;
import zenmeto.cn.xiaohui.im.smack.CoupleChatMessage;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.VideoMeetingDispatcherUtils;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class ShareVideoMeetingAssistantMsgViewHolder extends AbstractMsgViewHolder {
	private String logTag = "ShareVideoMeetingMsgViewHolder";
	private TextView receiveTitleView;
	private TextView receiveContentView;
	private ImageView receiveIconView;
	private View receiveItem;
	private TextView sendTitleView;
	private TextView sendContentView;
	private ImageView sendIconView;
	private View sendItem;
	private View receiveDesktopContainer;
	private View sendDesktopContainer;
	private ImageView multiChatFlagIcon;
	private AbstractChatMsgAdapter msgAdapter;
	private Activity activity;
	/**
	 * These fields are overwritten from the message extras on every setData call, so the click and
	 * long-click handlers act on the most recently bound message.
	 */
	private String meetingTopic;
	private String fromId;
	private String meetingId;
	private AbstractIMMessage message;
	/**
	 * A value of 0 means the time is unset, and then no time line is shown.
	 */
	private Long startTime;
	private Long endTime;
	private String meetingStatus;

	/**
	 * Both the receive and send views are looked up once here; setData only toggles which half is
	 * visible.
	 */
	ShareVideoMeetingAssistantMsgViewHolder(AbstractChatMsgAdapter adapter, View itemView) {
		super(itemView, adapter);
		this.msgAdapter = adapter;
		activity = adapter.chatActivity;
		receiveItem = itemView.findViewById(R.id.receive_item);
		receiveDesktopContainer = itemView.findViewById(R.id.receive_desktop_container);
		receiveTitleView = itemView.findViewById(R.id.tvReceiveTitle);
		receiveContentView = itemView.findViewById(R.id.tvReceiveContent);
		receiveIconView = itemView.findViewById(R.id.ivReceiveIcon);
		sendItem = itemView.findViewById(R.id.send_item);
		sendDesktopContainer = itemView.findViewById(R.id.send_desktop_container);
		sendTitleView = itemView.findViewById(R.id.tvSendTitle);
		sendContentView = itemView.findViewById(R.id.tvSendContent);
		sendIconView = itemView.findViewById(R.id.ivSendIcon);
		multiChatFlagIcon = itemView.findViewById(R.id.multi_chat_flag_icon);
	}

	@Override
	public void setData(final AbstractIMMessage message) {
		super.setData(message);
		this.message = message;
		// If the content is null the method returns before touching any view, so a recycled row
		// keeps whatever the previously bound message showed.
		IMTextContent userContent = (IMTextContent) message.getContent();
		if (userContent == null) {
			return;
		}
		meetingTopic = userContent.getStringExtra("topic");
		fromId = userContent.getStringExtra("fromId");
		meetingId = userContent.getStringExtra("id");
		startTime = userContent.getLongExtra("start");
		endTime = userContent.getLongExtra("end");
		meetingStatus = userContent.getStringExtra("status");
		updateItemVisibility(message);
		// The topic is URL-decoded before it is formatted into the topic string resource.
		String content = getString(R.string.video_meeting_topic, StringUtils.decodeURLToUTF8(meetingTopic));
		StringBuilder timeAppend = new StringBuilder(content);
		// The time line is appended only when both times are non-zero; for example, start set with
		// end 0 gives no time line at all. Both times use the MM/dd HH:mm pattern.
		String startTimeStr = startTime == 0 ? "" : DateUtils.getTime(startTime, "MM/dd HH:mm");
		String endTimeStr = endTime == 0 ? "" : DateUtils.getTime(endTime, "MM/dd HH:mm");
		if (!TextUtils.isEmpty(startTimeStr) && !TextUtils.isEmpty(endTimeStr)) {
			String appendStr = "时间:" + startTimeStr + "~" + endTimeStr;
			timeAppend.append("\n");
			timeAppend.append(appendStr);
		}
		// This is the same test updateItemVisibility uses, so the branch always fills the half
		// that is currently visible.
		if (message.isLeftMsg() && !msgAdapter.isChatWithRefUser(message)) {
			String displayName = message.getTargetUserNickName();
			// The name falls back from the message's target nickname to the unescaped "name"
			// extra, and finally to an empty string.
			if (TextUtils.isEmpty(displayName)) {
				displayName = StringUtils.unEscapeForXmlAttr(userContent.getStringExtra("name"));
			}
			msgAdapter.showTargetAvatar(message, itemView, targetAvatar);
			String text_invitemeeting =
					getString(R.string.video_meeting_invite_notice, StringUtils.isNotBlank(displayName) ? displayName : "");
			// A non-empty status string replaces the invitation title.
			receiveTitleView.setText(TextUtils.isEmpty(meetingStatus) ? text_invitemeeting : meetingStatus);
			// The received bubble shows the topic plus the time line, while the sent bubble below
			// shows only the topic.
			receiveContentView.setText(timeAppend);
			Glide.with(msgAdapter.chatActivity).load(msgAdapter.getSkinEntity().getListCloudAccountTheme().getChat_List_video_conference_send()).into(receiveIconView);
			// A tap is wired only when a meeting id exists; setting null clears a listener left
			// over from a recycled row.
			if (!TextUtils.isEmpty(meetingId)) {
				receiveDesktopContainer.setOnClickListener(v -> onReceiveItemClick(v));
			} else {
				receiveDesktopContainer.setOnClickListener(null);
			}
			receiveDesktopContainer.setOnLongClickListener(createLongClickListener(false));
		} else {
			String targetUserNickName = message.getTargetUserNickName();
			// Nickname priority: a couple chat uses the current user's true name, then the
			// adapter's group nickname, then the message's target nickname, and finally the
			// current user's true name.
			if (message instanceof CoupleChatMessage) {
				targetUserNickName = UserService.getInstance().getCurrentUser().getTrueName();
			} else if (!TextUtils.isEmpty(msgAdapter.groupNickname)) {
				targetUserNickName = msgAdapter.groupNickname;
			} else if (TextUtils.isEmpty(targetUserNickName)) {
				targetUserNickName = UserService.getInstance().getCurrentUser().getTrueName();
			}
			String text_invitemeeting =
					getString(R.string.video_meeting_invite_notice, targetUserNickName);
			sendTitleView.setText(TextUtils.isEmpty(meetingStatus) ? text_invitemeeting : meetingStatus);
			sendContentView.setText(content);
			Glide.with(msgAdapter.chatActivity).load(msgAdapter.getSkinEntity().getListCloudAccountTheme().getChat_List_video_conference_send()).into(sendIconView);
			// The sent bubble is clickable when either fromId or meetingId is present, but
			// joinVideoMeeting only passes meetingId onward.
			if (!TextUtils.isEmpty(fromId) || !TextUtils.isEmpty(meetingId)) {
				sendDesktopContainer.setOnClickListener(v -> onSendItemClick(v));
			} else {
				sendDesktopContainer.setOnClickListener(null);
			}
			sendDesktopContainer.setOnLongClickListener(createLongClickListener(true));

			updateMultiChatFlag(message, msgAdapter.chatActivity.chatRoom, multiChatFlagIcon);
		}
		msgAdapter.setAvatarClickListener(itemView, userAvatar, message);
	}

	/**
	 * In multi-select mode a received bubble ignores taps entirely.
	 */
	private void onReceiveItemClick(View view) {
		if (msgAdapter.isMultiSelectMode()) {
			return;
		}
		joinVideoMeeting(view);
	}

	private void onSendItemClick(View view) {
		// A sent bubble is handed to multi-select handling only if the message can be forwarded;
		// otherwise it goes on to join, even in multi-select mode.
		if (msgAdapter.isMultiSelectMode() && message.canForward()) {
			msgAdapter.handleItemClickInMultiSelectMode(message, itemView);
			return;
		}
		joinVideoMeeting(view);
	}

	/**
	 * The dialog shown here travels through every callback, so whichever step ends the chain is
	 * the one that dismisses it.
	 */
	private void joinVideoMeeting(View v) {
		Context context = v.getContext();
		LoadingDialog loadingDialog = new LoadingDialog(msgAdapter.chatActivity);
		loadingDialog.show();
		VideoMeetingService.getInstance().showVideoMeetingData(meetingId, id -> handleMeetingData(context, loadingDialog, id), ((errorCode, errorMsg) -> showMeetingDataError(loadingDialog, errorCode, errorMsg)));
	}

	private void handleMeetingData(Context context, LoadingDialog loadingDialog, String id) {
		// The returned id is parsed as a decimal long. For example, "42" fetches meeting 42
		// directly, while "0" takes the add-shared-meeting path first and then fetches with the id
		// that call returns.
		boolean isAddSharedVideoMeeting = Long.parseLong(id) > 0;
		if (isAddSharedVideoMeeting) {//不需要添加
			fetchVideoMeeting(id, context, loadingDialog);
		} else {//操作找回
			VideoMeetingService.getInstance().addShareVideoMeeting(meetingId, addedMeetingId -> handleAddMeetingResult(context, loadingDialog, addedMeetingId), (errorCode, errorMsg) -> showAddMeetingError(loadingDialog, errorCode, errorMsg));
		}
	}

	private void handleAddMeetingResult(Context context, LoadingDialog loadingDialog, String addedMeetingId) {
		// A blank returned id counts as failure: the dialog is dismissed and a generic failure
		// toast is shown.
		boolean isOperatedSuc = StringUtils.isNotBlank(addedMeetingId);
		if (isOperatedSuc) {//操作找回
			Toast.makeText(context, R.string.addsharevideo_metting_suc, Toast.LENGTH_SHORT).show();
			fetchVideoMeeting(addedMeetingId, context, loadingDialog);
		} else {
			CommonUtils.dimissDialog(loadingDialog);
			msgAdapter.chatActivity.displayToast(R.string.receive_video_meeting_failed);
		}
	}

	/**
	 * The service's error message is logged and shown to the user as a toast.
	 */
	private void showAddMeetingError(LoadingDialog loadingDialog, int errorCode, String errorMsg) {
		Log.e(logTag, "add share desktop live failed:" + errorCode + " " + errorMsg);
		CommonUtils.dimissDialog(loadingDialog);
		msgAdapter.chatActivity.displayToast(errorMsg);
	}

	/**
	 * Dismisses the dialog, then logs and toasts the error, the same way the add-meeting failure
	 * does.
	 */
	private void showMeetingDataError(LoadingDialog loadingDialog, int errorCode, String errorMsg) {
		CommonUtils.dimissDialog(loadingDialog);
		Log.e(logTag, "add share desktop live failed:" + errorCode + " " + errorMsg);
		msgAdapter.chatActivity.displayToast(errorMsg);
	}

	private void updateItemVisibility(AbstractIMMessage message) {
		// The two visibilities are exact complements, so only one half of the row is visible at a
		// time.
		receiveItem.setVisibility(message.isLeftMsg() && !msgAdapter.isChatWithRefUser(message) ? View.VISIBLE : View.GONE);
		sendItem.setVisibility(message.isLeftMsg() && !msgAdapter.isChatWithRefUser(message) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Strings are resolved through the application context, not through the chat activity.
	 */
	public String getString(int resId, Object... formatArgs) {
		return XiaohuiApp.getApp().getString(resId, formatArgs);
	}


	private void fetchVideoMeeting(String meetingId, Context context, LoadingDialog loadingDialog) {
		VideoMeetingService.getInstance().getVideoMeeting(meetingId, videoMeetingBean -> onVideoMeetingLoaded(loadingDialog, videoMeetingBean), ((errorCode, errorMsg) -> showGetMeetingError(loadingDialog, context, errorCode, errorMsg)));
	}

	private void onVideoMeetingLoaded(LoadingDialog loadingDialog, VideoMeetingBean videoMeetingBean) {
		CommonUtils.dimissDialog(loadingDialog);
		openShowVideoMeetingActivity(videoMeetingBean);
	}

	private void showGetMeetingError(LoadingDialog loadingDialog, Context context, int errorCode, String errorMsg) {
		CommonUtils.dimissDialog(loadingDialog);
		// A positive error code shows an alert with the server message; a zero or negative code is
		// only logged, so the user sees nothing beyond the dialog closing.
		if (errorCode > 0) {
			DialogAlertUtil.alert(context, R.string.app_tip, errorMsg, R.string.alert_got_it, (dialog, which) -> dismissGetMeetingAlert(dialog, which));
		} else {
			Log.e(logTag, "get on live desktop failed:" + errorCode + " " + errorMsg);
		}
	}

	private static void dismissGetMeetingAlert(DialogInterface dialog, int which) {
		dialog.dismiss();
	}


	/**
	 * Opens the meeting detail screen by route path, passing the bean's id and using its host flag
	 * as isMaster.
	 */
	public void openShowVideoMeetingActivity(VideoMeetingBean videoMeetingBean) {
		ARouter.getInstance().build("/meeting/VideoMeetingStarterDetailActivtiy").withString("meetingId", videoMeetingBean.getId()).withBoolean("isMaster", videoMeetingBean.isHost()).navigation();
	}

	private View.OnLongClickListener createLongClickListener(boolean send) {
		return v -> onItemLongClick(send, v);
	}

	/**
	 * If long clicks are limited, the event is consumed with no popup. In multi-select mode it
	 * returns false so the event is not consumed. Otherwise it shows the popup and consumes the
	 * event.
	 */
	private boolean onItemLongClick(boolean send, View v) {
		if (msgAdapter.isLimitLongClick()) {
			return true;
		} else if (msgAdapter.isMultiSelectMode()) {
			return false;
		} else {
			showLongClickPopup(v, send);
			return true;
		}
	}

	private void fetchAndInviteMeeting(LoadingDialog loadingDialog, String meetingId, String meetingTopic) {
		VideoMeetingService.getInstance().getVideoMeeting(meetingId, videoMeetingBean -> inviteContacts(loadingDialog, meetingTopic, videoMeetingBean), (errorCode, errorMsg) -> showInviteError(loadingDialog, errorCode, errorMsg));
	}

	private void inviteContacts(LoadingDialog loadingDialog, String meetingTopic, VideoMeetingBean videoMeetingBean) {
		CommonUtils.dimissDialog(loadingDialog);
		VideoMeetingDispatcherUtils.inviteContacts(msgAdapter.chatActivity, videoMeetingBean, meetingTopic, true, false);
	}

	private void showInviteError(LoadingDialog loadingDialog, int errorCode, String errorMsg) {
		CommonUtils.dimissDialog(loadingDialog);
		if (errorCode > 0) {
			DialogAlertUtil.alert(msgAdapter.chatActivity, R.string.app_tip, errorMsg, R.string.alert_got_it, (dialog, which) -> dismissInviteAlert(dialog, which));
		} else {
			Log.e(logTag, "get on live desktop failed:" + errorCode + " " + errorMsg);
		}
	}

	private static void dismissInviteAlert(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	private void showLongClickPopup(View bView, boolean send) {
		// Nothing is shown when the adapter had no chat activity at construction time.
		if (activity == null) {
			return;
		}
		ChatMsgLongClickPopUtil longClickPopUtil = new ChatMsgLongClickPopUtil(activity);
		ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();
		// Delete is the only function offered.
		functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
		longClickPopUtil.preInitFunction(functions);
		// The send flag chosen in setData is passed to show, together with the long-pressed view.
		longClickPopUtil.setMItemClickListener(function -> onPopFunctionClick(bView, function));
		longClickPopUtil.show(bView, send);
	}

	private void onPopFunctionClick(View bView, MsgPopExtraFunction function) {
		// Only delete is handled, and any other function is ignored. The message it deletes is the
		// one held in the field, meaning the last message bound to this holder.
		switch (function) {
			case FUNCTION_DELETE:
				msgAdapter.deleteOneMsg(bView, message);
				break;
		}
	}
}
