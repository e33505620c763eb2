/*
 * Serializable contact record for a chat friend. It holds identity, contact details, sort keys,
 * room and grade data, and flags for app state and removal, through plain accessors. Two methods
 * add logic: one builds a domain-qualified IM address, and the other opens a one-to-one chat. The
 * chat is opened as a two-screen stack, with the title switched to a fixed assistant title when
 * the inherited address matches the current user's assistant.
 */
package zenmeto.cn.xiaohui.user.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ConversationActivity;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.utils.AssistantUtils;
import zenmeto.cn.xiaohui.user.UserGrade;
import zenmeto.cn.xiaohui.user.UserService;

public class ContactImInfo extends AbstractBaseImInfo implements Serializable {
    private String imUserName;
    private String friendId;
    private String nickName;
    private String name;
    private String avatar;
    private String firstLetter;
    private String nickNameLetter;
    private String nickNamePy;
    /**
     * Boxed Long, so an unset room id reads as null, unlike FriendInfo where the same value is a
     * primitive defaulting to 0.
     */
    private Long imRoomId;
    private String imRoomName;
    private String jgImUsername;
    private String mobile;
    private String email;
    private String weChat;
    private String position;
    private String remark;
    /**
     * Starts true, so a contact whose flag is never set is treated as new.
     */
    private boolean appNew = true;

    /**
     * Plain int defaulting to 0; no values are defined or checked here.
     */
    private int status;


    private UserGrade userGrade;
    private String appVersion;


    /**
     * Defaults to false; nothing in this class reads it beyond the accessor.
     */
    private boolean removed = false;
    public ContactImInfo(){

    }

    public Long getImRoomId() {
        return imRoomId;
    }

    public void setImRoomId(Long imRoomId) {
        this.imRoomId = imRoomId;
    }

    public String getImRoomName() {
        return imRoomName;
    }

    public void setImRoomName(String imRoomName) {
        this.imRoomName = imRoomName;
    }

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getJgImUsername() {
        return jgImUsername;
    }
    public String getImAtDomain(){
        if(TextUtils.isEmpty(jgImUsername)){
            return "";
        }
        return jgImUsername+"@chat.example";
    }
    public void setJgImUsername(String jgImUsername) {
        this.jgImUsername = jgImUsername;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setWeChat(String weChat) {
        this.weChat = weChat;
    }
    public String getWeChat() {
        return weChat;
    }

    public UserGrade getUserGrade() {
        return userGrade;
    }

    public void setUserGrade(UserGrade userGrade) {
        this.userGrade = userGrade;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isAppNew() {
        return appNew;
    }

    public void setAppNew(boolean appNew) {
        this.appNew = appNew;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setNickNameLetter(String nickNameLetter) {
        this.nickNameLetter = nickNameLetter;
    }

    public String getNickNameLetter() {
        return nickNameLetter;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getNickNamePy() {
        return nickNamePy;
    }

    public void setNickNamePy(String nickNamePy) {
        this.nickNamePy = nickNamePy;
    }

    /**
     * Builds a stack of the conversation list with CoupleChatActivity on top, so back from the
     * chat lands on the list; the assistant check decides both the isXiaohuiAssistant extra and
     * the title.
     */
    @Override
    public void startChatActivity(Context context) {
        // Requires getCurrentUser() to return a user, since its result is dereferenced with no
        // null check.
        String userAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
        // Compares the current user's address with this contact's inherited address; the result
        // picks the robot title resource instead of the nickname in the conTitle extra below.
        boolean isXiaohuiAssistant = AssistantUtils.isXiaohuiAssistant(userAtDomain, getImUserNameAtDomain());

        Intent[] intents = new Intent[2];
        intents[0] = new Intent(context, ConversationActivity.class);
        intents[1] = new Intent(context, CoupleChatActivity.class);
        intents[1].putExtra("isXiaohuiAssistant", isXiaohuiAssistant);
        intents[1].putExtra("conTitle", isXiaohuiAssistant ? context.getString(R.string.user_im_robot_title) : getNickName());
        intents[1].putExtra("conIcon", getAvatar());
        intents[1].putExtra("friendId", getFriendId());
        intents[1].putExtra("username", getImUserNameAtDomain());
        context.startActivities(intents);
    }
}
