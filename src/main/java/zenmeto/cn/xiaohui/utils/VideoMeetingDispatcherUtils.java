/*
 * Drives inviting contacts and groups to a video meeting. inviteContacts or
 * inviteTemporaryContacts stores the meeting in static state and starts a picker activity for a
 * result. onActivityResult later reads that state back, together with the selections read from the
 * transfer_data key-value store, and joins the chosen people and rooms into comma-separated id
 * strings. It sends those ids to VideoMeetingService, and on success it sends a share-meeting IM
 * message to each chosen conversation and posts it on EventBus. Because the state is static, only
 * one invitation can be pending at a time. onActivityResult does work only after an earlier call
 * set that state and only for inviteRequestCode results.
 */
package zenmeto.cn.xiaohui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.Lmsg;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import zenmeto.cn.xiaohui.bean.event.IMMessageEvent;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingAddTemporaryMemberActivity;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingInviteContactActivity;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.AbstractGroupConversation;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.CoupleMessageService;
import zenmeto.cn.xiaohui.im.GroupMessageService;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;

import org.greenrobot.eventbus.EventBus;

public class VideoMeetingDispatcherUtils {
    /**
     * Request code passed to startActivityForResult by inviteContacts; onActivityResult handles
     * only results carrying this code.
     */
    public static final int inviteRequestCode = 599;
    private static final String logTag = "VideoMeetingDispatcherU";
    /**
     * Set by both invite methods and cleared in onActivityResult once its fields have been copied
     * into locals.
     */
    private static VideoMeetingBean currentMeeting;//邀请的会议
    /**
     * When non-empty, onActivityResult uses addShareVideoMeeting instead of
     * updateInviterUserOrGroup; the short inviteContacts overload sets it to the empty string.
     */
    private static String shareMeetingId;
    /**
     * Request code used by inviteTemporaryContacts; onActivityResult in this class returns false
     * for it, so the caller must handle that result itself.
     */
    public static final int addTemporaryMemberRequestCode = 610;

    /**
     * Full invite with existing invitees filtered out, no share id and the forwarding flag off.
     */
    public static void inviteContacts(Activity activity, VideoMeetingBean videoMeetingBean) {
        inviteContacts(activity, videoMeetingBean, "",false, false);
    }

    /**
     * Records the meeting and the share id in the static fields, then opens the invite picker.
     * Unless justContacts is true, the picker receives the meeting's already-invited IM user names
     * as filterList and its already-invited room ids under key_unselect_uncheckbox_group, each
     * only when that list is non-empty.
     */
    public static void inviteContacts(Activity activity, VideoMeetingBean videoMeetingBean, String shareMeetingId, boolean justContacts, boolean forwarding) {
        currentMeeting = videoMeetingBean;
        VideoMeetingDispatcherUtils.shareMeetingId = shareMeetingId;
        Intent intent = new Intent(activity, VideoMeetingInviteContactActivity.class);
        intent.putExtra("key_boolean_send_video_meeting", true);
        intent.putExtra("isFromForwarding", forwarding);
        if (!justContacts) {
            ArrayList<String> inviteeUserList = getInviterUserList(videoMeetingBean);
            if (!CommonUtils.isListEmpty(inviteeUserList)) {
                // For a non-host, the current user's own IM name is removed from the filter list;
                // a host's list is passed unchanged. Removal goes through the iterator so the list
                // can be edited while it is walked.
                if (!videoMeetingBean.isHost()) {
                    Iterator<String> it = inviteeUserList.iterator();
                    while (it.hasNext()) {
                        String next = it.next();
                        if (UserService.getInstance().getCurrentUser().getImUser().equals(next)) {
                            it.remove();
                        }
                    }
                }
                intent.putStringArrayListExtra("filterList", inviteeUserList);
            }
            //添加已邀请的群组数据
            ArrayList<Integer> inviteeGroupList = getInviterGroupList(videoMeetingBean);
            if (!CommonUtils.isListEmpty(inviteeGroupList)) {
                intent.putIntegerArrayListExtra("key_unselect_uncheckbox_group", inviteeGroupList);
            }
        }
        // The picker's result comes back under inviteRequestCode, the code that onActivityResult
        // checks.
        activity.startActivityForResult(intent, inviteRequestCode);
    }

    /**
     * Records the meeting and opens the temporary-member screen, passing the meeting id and the
     * meeting itself as extras.
     */
    public static void inviteTemporaryContacts(Activity activity, VideoMeetingBean bean) {
        currentMeeting = bean;
        Intent intent = new Intent(activity, VideoMeetingAddTemporaryMemberActivity.class);
        intent.putExtra("id", bean.getId());
        intent.putExtra("Bean", currentMeeting);
        activity.startActivityForResult(intent, addTemporaryMemberRequestCode);
    }

    /**
     * Returns true for any OK result with inviteRequestCode, whether or not anything is sent, and
     * false otherwise so the caller can handle the result itself. The server call is asynchronous,
     * so true is returned before any invitations go out.
     */
    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, String inviterNickName){
        if (resultCode == Activity.RESULT_OK && requestCode == inviteRequestCode) {
            if (currentMeeting != null) {
                String subject = currentMeeting.getSubject();
                String id = currentMeeting.getId();
                // A zero start or end time falls back to the preset value; for example, startAt 0
                // with preStartAt 1000 gives 1000, while startAt 2000 is kept as 2000.
                long startAt = currentMeeting.getStartAt()==0?currentMeeting.getPreStartAt():currentMeeting.getStartAt();
                long endAt = currentMeeting.getEndAt()==0?currentMeeting.getPreEndAt():currentMeeting.getEndAt();
                // Cleared before the asynchronous calls so a repeated result finds null and sends
                // nothing; the callbacks use the copied locals instead.
                currentMeeting = null;
                // The picked contacts and groups are read as JSON strings from the transfer_data
                // store under the keys contact and group.
                String contactStr = KeyValueDao.getDao("transfer_data").get("contact");
                String groupStr = KeyValueDao.getDao("transfer_data").get("group");
                // Skips every field named imMessage, so that field keeps its default value in the
                // parsed conversations.
                ExclusionStrategy strategy = new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return "imMessage".equals(f.getName());
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                };
                Gson gson = new GsonBuilder()
                        .setExclusionStrategies(strategy)
                        .create();
                // Parsed through a TypeToken because the element type of a generic List is not
                // available at runtime.
                List<Conversation> conversations = gson.fromJson(contactStr, new TypeToken<List<Conversation>>() {
                }.getType());
                List<AbstractGroupConversation> groupConversations = gson.fromJson(groupStr, new TypeToken<List<AbstractGroupConversation>>() {
                }.getType());
                // With nothing selected, no request is made and the result still counts as
                // handled.
                if (CommonUtils.isListEmpty(conversations) && CommonUtils.isListEmpty(groupConversations)) {
                    return true;
                }
                // For example, targets a@x and b@y become a,b, and rooms 12 and 34 become 12,34.
                String inviteeUserIds = appendDomainParam(conversations);
                String inviteeRoomIds = appendGroupIds(groupConversations);
                Lmsg.i(logTag, "friendIds : " + inviteeUserIds + "   groupIds:" + inviteeRoomIds);
                LoadingDialog loadingDialog = new LoadingDialog(activity);
                loadingDialog.show();
                // A share id sends the selection through addShareVideoMeeting; otherwise the
                // meeting's own invitee list is updated by its id.
                if (!TextUtils.isEmpty(shareMeetingId)) {
                    // On success, the string the callback receives is used as the link in every IM
                    // message. On failure, only the server's error text is shown and no message is
                    // sent.
                    VideoMeetingService.getInstance().addShareVideoMeeting(shareMeetingId,inviteeUserIds,inviteeRoomIds, s -> {
                        CommonUtils.dimissDialog(loadingDialog);
                        sendMsgToCouple(activity, conversations, groupConversations, s, id, subject, startAt, endAt, inviterNickName);
                        ToastUtil.getInstance().showToast("已发送邀请");
                    },(code, errorMsg)->{
                        CommonUtils.dimissDialog(loadingDialog);
                        ToastUtil.getInstance().showToast(errorMsg);
                    });
                } else {
                    VideoMeetingService.getInstance().updateInviterUserOrGroup(id, inviteeUserIds, inviteeRoomIds, s -> {
                        CommonUtils.dimissDialog(loadingDialog);
                        sendMsgToCouple(activity, conversations, groupConversations, s, id, subject, startAt, endAt, inviterNickName);
                        ToastUtil.getInstance().showToast("已发送邀请");
                    }, (code, errorMsg) -> {
                        CommonUtils.dimissDialog(loadingDialog);
                        ToastUtil.getInstance().showToast(errorMsg);
                    });
                }
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns null, not an empty list, when the bean is null or has no invited rooms, so callers
     * must check the result before use.
     */
    public static ArrayList<Integer> getInviterGroupList(VideoMeetingBean bean) {
        ArrayList<Integer> groupId = null;
        if (bean != null && !CommonUtils.isListEmpty(bean.invitedRooms)) {
            groupId = new ArrayList<>();
            for (VideoMeetingBean.InvitedChatGroupBean invitedRoom : bean.invitedRooms) {
                groupId.add(invitedRoom.room_id);
            }
        }
        return groupId;
    }

    /**
     * Collects the IM user name of each invited user. Like the room version, it returns null when
     * the bean is null or has no invited users.
     */
    public static ArrayList<String> getInviterUserList(VideoMeetingBean bean) {
        ArrayList<String> inviteeUserLists = null;
        if (bean != null && !CommonUtils.isListEmpty(bean.getInvitedUserBeans())) {
            inviteeUserLists = new ArrayList<>();
            for (VideoMeetingBean.InvitedUserBean invitedUserBean : bean.getInvitedUserBeans()) {
                inviteeUserLists.add(invitedUserBean.getImUserName());
            }
        }
        return inviteeUserLists;
    }

    /**
     * Sends one share-meeting message to each selected conversation. Person conversations, and
     * groups without a refImUserName, get noDisturb -1. A group with one first looks up its room
     * setting asynchronously: noDisturb is 1 when that setting is off, 0 when it is on, and 1 if
     * the lookup fails. Those group messages can therefore go out after the others.
     */
    public static void sendMsgToCouple(Context context, List<Conversation> conversations, List<AbstractGroupConversation> groupConversations,String link,String id,String subject,long startAt,long endAt,String inviterNickName) {
        if (!CommonUtils.isListEmpty(conversations)) {
            for (Conversation conversation : conversations) {
                sendMeetingMsgLogged(context, link, id, subject, startAt, endAt, createMessageService(conversation, inviterNickName), -1);
            }
        }
        if (!CommonUtils.isListEmpty(groupConversations)) {
            for (AbstractGroupConversation groupConversation : groupConversations) {
                if (!TextUtils.isEmpty(groupConversation.getRefImUserName())){
                    GroupChatService.getInstance().getChatRoomSetting(Long.valueOf(groupConversation.getImRoomId()), null, 6, new GroupChatService.GetRoomNoDisturbEnable() {
                                @Override
                                public void callback(boolean noDisturbEnable) {
                                    sendMeetingMsgLogged(context, link, id, subject, startAt, endAt, createMessageService(groupConversation, inviterNickName), !noDisturbEnable ? 1 : 0);
                                }
                            },
                            (code, errorMsg) -> {
                                sendMeetingMsgLogged(context,link, id, subject, startAt, endAt, createMessageService(groupConversation, inviterNickName), 1);
                            });
                }else {
                    sendMeetingMsgLogged(context, link, id, subject, startAt, endAt, createMessageService(groupConversation, inviterNickName), -1);
                }
            }
        }
    }

    /**
     * Wraps the send in a listener that only logs. A positive code is read as a string resource id
     * and logged as an error; any other code is logged as success.
     */
    private static void sendMeetingMsgLogged(Context context, String link, String id, String subject, long startAt, long endAt, AbstractIMMessageService IMMessageService, int noDisturb) {
        sendMeetingMsgToCouple(link, id, subject, startAt, endAt, IMMessageService, noDisturb, (code, message) -> {
            if (code > 0) {
                Log.e(logTag, "sendShareVideoMeeting:" + context.getResources().getString(code));
            } else {
                LogUtils.v(logTag, "sendShareVideoMeeting successfully");
            }
        });
    }

    /**
     * The message returned by the service is posted to EventBus with type 1 as soon as
     * sendShareVideoMeetingMsg returns, without waiting on the listener.
     */
    public static void sendMeetingMsgToCouple(String link, String id, String subject, long startAt, long endAt, AbstractIMMessageService IMMessageService, int noDisturb, AbstractIMMessageService.MessageResultListener listener) {
        AbstractIMMessage message = IMMessageService.sendShareVideoMeetingMsg(link, id, subject, startAt, endAt, noDisturb, listener);
        EventBus.getDefault().post(new IMMessageEvent(1, message));
    }

    /**
     * Group conversations are checked first because they are also Conversation instances. They get
     * a GroupMessageService built from the room's target, subject id and title plus the inviter's
     * nickname, or an empty string when there is none. Any other conversation gets a
     * CoupleMessageService for its target.
     */
    private static AbstractIMMessageService createMessageService(Conversation conversation, String inviterNickName) {
        if (conversation instanceof  AbstractGroupConversation) {
            AbstractGroupConversation groupConversation = (AbstractGroupConversation) conversation;
            inviterNickName = !TextUtils.isEmpty(inviterNickName) ? inviterNickName : "";
            String refImUserDomain = "";
            return new GroupMessageService(groupConversation.getTargetAtDomain(), groupConversation.getSubjectId(), groupConversation.getTitle(), inviterNickName, refImUserDomain);
        } else {
            String targetAtDomain = conversation.getTargetAtDomain();
            return new CoupleMessageService(targetAtDomain);
        }
    }

    /**
     * Joins the user part of each target, without its domain, with commas. An empty list gives the
     * empty string.
     */
    public static String appendDomainParam(List<Conversation> conversations) {
        if (CommonUtils.isListEmpty(conversations)) {
            return "";
        }
        StringBuilder appendDomainParam = new StringBuilder();
        int index = 0;
        int size = conversations.size();
        for (Conversation conversation : conversations) {
            appendDomainParam.append(subStringDomain(conversation.getTargetAtDomain()));
            // Commas go only between items: the last index, size - 1, gets none, so three items
            // produce two commas.
            if (index != size - 1) {
                appendDomainParam.append(",");
            }
            index++;
        }
        Lmsg.i(logTag, appendDomainParam.toString());
        return appendDomainParam.toString();
    }

    /**
     * Same joining as appendDomainParam, but it uses each room's imRoomId field directly.
     */
    public static String appendGroupIds(List<AbstractGroupConversation> groupConversations) {
        if (CommonUtils.isListEmpty(groupConversations)) {
            return "";
        }
        StringBuilder appendDomainParam = new StringBuilder();
        int index = 0;
        int size = groupConversations.size();
        for (AbstractGroupConversation conversation : groupConversations) {
            appendDomainParam.append(conversation.imRoomId);
            if (index != size - 1) {
                appendDomainParam.append(",");
            }
            index++;
        }
        Lmsg.i(logTag, appendDomainParam.toString());
        return appendDomainParam.toString();
    }

    /**
     * Cuts at the last @, so a@b@host gives a@b; a string with no @ is returned unchanged. The
     * input must be non-null.
     */
    public static String subStringDomain(String imUserDomain) {
        int lastIndex = imUserDomain.lastIndexOf("@");
        if (lastIndex == -1) {
            return imUserDomain;
        }
        String imUser = imUserDomain.substring(0, lastIndex);
        Lmsg.i(logTag, "imUserDomain:" + imUserDomain + "    imUser:" + imUser);
        return imUser;
    }
}
