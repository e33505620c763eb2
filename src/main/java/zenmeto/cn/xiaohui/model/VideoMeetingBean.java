/*
 * Holds one video meeting as parsed by Gson from the snake_case JSON keys named in SerializedName,
 * and turns its integer codes into display data. status drives the not-started, in-progress and
 * ended checks and the state text and colour, while openType together with host and
 * invited_by_host decides whether the user may join. InvitedUserBean and InvitedChatGroupBean both
 * implement JoinMeetingMemberAdapter.InviterCommon, so one adapter can list invited people and
 * invited chat groups side by side. The colour and text helpers return resource ids, except
 * getStateColor and getMeetingJoinColor, which resolve the colour through Cxt.
 */
package zenmeto.cn.xiaohui.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.io.Serializable;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;
import zenmeto.cn.xiaohui.cloudaccount.JoinMeetingMemberAdapter;
import zenmeto.cn.xiaohui.user.UserService;

public class VideoMeetingBean extends AbstractCloudAccount implements Serializable {
    private String subject;
    private long duration;
    /**
     * Invited count, kept as a String as read from the invited_num key.
     */
    @SerializedName("invited_num")
    private String inviteNum;
    private boolean host;
    @SerializedName("pre_start_at")
    private long preStartAt;
    @SerializedName("pre_end_at")
    private long preEndAt;
    @SerializedName("start_at")
    private long startAt;
    @SerializedName("end_at")
    private long endAt;
    @SerializedName("play_url")
    private String playUrl;
    @SerializedName("being_invited")
    private boolean beingInvited;
    @SerializedName("host_status")
    private int hostStatus;
    @SerializedName("host_name")
    private String hostName;
    @SerializedName("host_duration")
    private long hostDuration;
    @SerializedName("host_nick_name")
    private String hostNickName;

    /**
     * Read from the JSON key state. The checks below treat codes 1 and 5 as not started, 2 as in
     * progress, and 3 and 4 as ended; any other value matches none of the three stage checks.
     */
    @SerializedName("state")
    private int status;

    @SerializedName("create_nick_name")
    private String createNickName;
    private List<VideoMeetingBean.AudienceBean> audiences;
    @SerializedName("invited_users")
    private List<InvitedUserBean> invitedUserBeans;
    @SerializedName("invited_rooms")
    public List<InvitedChatGroupBean> invitedRooms;
    /**
     * Boxed, so it stays null until it is set or present in the JSON; callers that unbox getSelect
     * must handle null.
     */
    private Boolean select;
    @SerializedName("meeting_link")
    private String meetingLink;
    @SerializedName("meeting_code")
    private String meetingCode;
    public boolean camera;
    public int im_room_id;
    public String room_natural_name;
    public boolean microphone;
    private boolean newAccepted;
    public int accepted_num;
    @SerializedName("open_type")
    public int openType;
    /**
     * Read by isCantJoinMeeting only when openType is 2.
     */
    public boolean invited_by_host;
    /**
     * Indexed by openType in getOpenTypeDes, so the order of these labels must match codes 0, 1
     * and 2.
     */
    public static String[] OPEN_TYPE = {"不允许任何人进场","允许所有人进场","只允许主持人邀请人员进场"};

    /**
     * Returns the OPEN_TYPE label for openType 0 to 2 and an empty string for any other code, such
     * as 3 or -1.
     */
    public String getOpenTypeDes() {
        if (openType == 0) {
            return OPEN_TYPE[0];
        } else if (openType == 1) {
            return OPEN_TYPE[1];
        }else if(openType == 2){
            return OPEN_TYPE[2];
        }
        return "";
    }

    /**
     * True when the user may not join. openType 0 blocks every non-host, and openType 2 blocks a
     * non-host unless invited_by_host is set. The host is never blocked, and neither is anyone
     * under openType 1 or any other code. Example: openType 2, host false and invited_by_host
     * false give true.
     */
    public boolean isCantJoinMeeting(){
        if(openType == 0 && !host){
            return true;
        }else if(openType == 2 && !host && !invited_by_host){
            return true;
        }
        return false;
    }

    /**
     * Subtracts preStartAt from the current time in milliseconds, so preStartAt must be epoch
     * milliseconds. The difference is negative before the scheduled start, so this is true at any
     * time before it and for the first ten minutes (600000 ms) after it.
     */
    public boolean isNearStar() {
        long currentTime = System.currentTimeMillis();
        return currentTime - getPreStartAt() < 10 * 60 * 1000;
    }

    public boolean isMeetingNotStart() {
        return status == 1 || status == 5;
    }

    /**
     * Editing is allowed only outside codes 2, 3 and 4, so not-started codes 1 and 5 pass, and so
     * does any unknown code.
     */
    public boolean isCanUpdate() {
        return status != 2 && status != 3 && status != 4;
    }

    /**
     * Like isCanUpdate, except that code 2 also passes, so whatever this guards can still change
     * while the meeting is in progress.
     */
    public boolean isCanUpdaOpen() {
        return status != 3 && status != 4;
    }

    public boolean isMeetingStarting() {
        return status == 2;
    }

    public boolean isMeetingEnd() {
        return status == 3 || status == 4;
    }
    /**
     * Starts from the ended string, so code 3 and any unlisted code such as 0 keep it; codes 1, 2,
     * 4 and 5 each replace it.
     */
    public int getStateStringRes(){
        int res = R.string.playstate_end;
        if (status == 1) {
            res = R.string.unstart;
        } else if (status == 2) {
            res = R.string.videomeeting_state_meeting;
        } else if (status == 3) {
        } else if (status == 4) {
            res = R.string.video_meeting_cancel;
        } else if (status == 5) {
            res = R.string.start_on_the_moment;
        }
        return res;
    }


    /**
     * Returns a colour resource id, not a colour. Only codes 2 and 5 replace the grey default;
     * every other code keeps grey.
     */
    public int getStateStringColorInt(){
        int res =  R.color.color_999999;
        if(status == 1){
        } else if(status == 2){
            res = R.color.color_4178FF;
        } else if(status == 3){
        } else if(status == 4){
        } else if(status == 5){
            res = R.color.color_faa000;
        }
        return res;
    }

    /**
     * Returns the resolved color int from Cxt.getColor, not a resource id.
     */
    public int getStateColor() {
        // Makes the same code-to-colour choice as getStateStringColorInt, but uses its own
        // resource ids for codes 2 and 5.
        int res = R.color.color_999999;
        if (status == 1) {
        } else if (status == 2) {
            res = R.color.color_FF4178FF;
        } else if (status == 3) {
        } else if (status == 4) {
        } else if (status == 5) {
            res = R.color.color_FAA000;
        }
        return Cxt.getColor(res);
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getInviteNum() {
        return inviteNum;
    }

    public void setInviteNum(String inviteNum) {
        this.inviteNum = inviteNum;
    }

    public boolean isHost() {
        return host;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public long getPreStartAt() {
        return preStartAt;
    }

    public void setPreStartAt(long preStartAt) {
        this.preStartAt = preStartAt;
    }

    public long getPreEndAt() {
        return preEndAt;
    }

    public void setPreEndAt(long preEndAt) {
        this.preEndAt = preEndAt;
    }

    public long getStartAt() {
        return startAt;
    }

    public void setStartAt(long startAt) {
        this.startAt = startAt;
    }

    public long getEndAt() {
        return endAt;
    }

    public void setEndAt(long endAt) {
        this.endAt = endAt;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public boolean isBeingInvited() {
        return beingInvited;
    }

    public void setBeingInvited(boolean beingInvited) {
        this.beingInvited = beingInvited;
    }

    public int getHostStatus() {
        return hostStatus;
    }

    public void setHostStatus(int hostStatus) {
        this.hostStatus = hostStatus;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public long getHostDuration() {
        return hostDuration;
    }

    public void setHostDuration(long hostDuration) {
        this.hostDuration = hostDuration;
    }

    public String getHostNickName() {
        return hostNickName;
    }

    public void setHostNickName(String hostNickName) {
        this.hostNickName = hostNickName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<AudienceBean> getAudiences() {
        return audiences;
    }

    public void setAudiences(List<AudienceBean> audiences) {
        this.audiences = audiences;
    }

    public List<InvitedUserBean> getInvitedUserBeans() {
        return invitedUserBeans;
    }

    public void setInvitedUserBeans(List<InvitedUserBean> invitedUserBeans) {
        this.invitedUserBeans = invitedUserBeans;
    }

    public Boolean getSelect() {
        return select;
    }

    public void setSelect(Boolean select) {
        this.select = select;
    }

    /**
     * Invited person entry. The equals override below treats two entries as the same person when
     * their mobile values match.
     */
    public static class InvitedUserBean implements Serializable , JoinMeetingMemberAdapter.InviterCommon{
        private String name;
        @SerializedName("nick_name")
        private String nickName;
        public boolean accepted;
        private String mobile;
        private String avatar;
        @SerializedName("invited_by_host")
        private boolean invitedByHost;
        private boolean sitter;
        /**
         * Toggled through setSend, and read by getMeetingJoinStatus for temporary entries.
         */
        private boolean isSend;
        private boolean temporary;
        /**
         * Code read by the join status and colour switches: 1 and 2 have their own text and
         * colour, and anything else falls to the default.
         */
        private int participating;
        @SerializedName("im_user_name")
        private String imUserName;

        @Override
        public boolean equals(@Nullable Object obj) {
            // Identity is the mobile number alone, so all other fields are ignored. Two null
            // mobiles are equal, and an object of any other type is never equal.
            if(obj instanceof InvitedUserBean){
                String otherMobile = ((InvitedUserBean) obj).mobile;
                return otherMobile == null ? mobile == null : otherMobile.equals(mobile);
            }
            return false;
        }

        @Override
        public boolean isSend() {
            return isSend;
        }

        @Override
        public void setSend(boolean send) {
            isSend = send;
        }

        @Override
        public String getName() {
            // Shows the nick name; the name field is stored but never returned here.
            return getNickName();
        }

        @Override
        public String getImageUrl() {
            return getAvatar();
        }

        @Override
        public String getAcceptedStr() {
            // Suffix text is returned only when accepted is true; otherwise the result is empty.
            if(accepted){
                return "（已接收邀请）";
            }
            return "";
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        @Override
        public boolean isCurrentUser() {
            // Compares the signed-in user's IM user name with imUserName. A current user must be
            // present in UserService, since getImUser is called on it directly.
            return UserService.getInstance().getCurrentUser().getImUser().equals(imUserName);
        }

        @Override
        public boolean isInvitedByHost() {
            return invitedByHost;
        }

        public String getMobile() {
            return mobile;
        }

        public boolean isAccepted() {
            return accepted;
        }

        public boolean isSitter() {
            return sitter;
        }

        @Override
        public boolean isTemporary() {
            return temporary;
        }

        public int getParticipating() {
            return participating;
        }

        public String getImUserName() {
            return imUserName;
        }

        public void setTemporary(boolean temporary) {
            this.temporary = temporary;
        }

        public int getMeetingJoinStatus() {
            // Returns a string resource id. Cases 1 and 2 still match directly even though default
            // is written first. Every other code, 0 included, runs the default branch, where a
            // temporary entry is judged by isSend and any other entry by accepted. Example:
            // participating 0, temporary true and isSend true give video_meeting_not_in_status;
            // temporary false and accepted false give
            // string_video_meeting_temporary_not_invatited.
            switch (participating) {
                default:
                    if(isTemporary()){
                        if(isSend){
                            return R.string.video_meeting_not_in_status;
                        }else {
                            return R.string.string_video_meeting_temporary_not_invatited;
                        }
                    }
                    if(isAccepted()){
                        return R.string.video_meeting_not_in_status;
                    }else {
                        return R.string.string_video_meeting_temporary_not_invatited;
                    }
                case 1:
                    return R.string.video_meeting_in_status;
                case 2:
                    return R.string.video_meeting_leave_status;
            }
        }

        /**
         * Returns a resolved colour: 0 and any unlisted code give grey, while 1 and 2 each have
         * their own colour.
         */
        public int getMeetingJoinColor() {
            switch (participating){
                case 0:
                    return Cxt.getColor(R.color.color_999999);
                case 1:
                    return Cxt.getColor(R.color.color_ff49c372);
                case 2:
                    return Cxt.getColor(R.color.color_ee4320);
            }
            return Cxt.getColor(R.color.color_999999);
        }
    }

    /**
     * getDisplayName and getDisplayDesc both return subject, so the account shows the meeting
     * subject in both places.
     */
    @Override
    public String getDisplayName() {
        return subject;
    }

    @Override
    public String getDisplayDesc() {
        return subject;
    }

    /**
     * Attendee entry deserialized from the audiences list, with nothing beyond accessors.
     */
    public static class AudienceBean implements Serializable {
        private String name;
        @SerializedName("nick_name")
        private String nickName;
        private String avatar;
        private long duration;
        private int status;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }
    }

    /**
     * Invited chat-group entry for the same adapter as InvitedUserBean. Only natural_name and the
     * isSend flag vary; every other InviterCommon answer is a fixed empty string or false.
     */
    public static class InvitedChatGroupBean  implements Serializable,JoinMeetingMemberAdapter.InviterCommon {
        public String natural_name;
        public int room_id;
        private boolean isSend;

        @Override
        public boolean isSend() {
            return isSend;
        }

        @Override
        public void setSend(boolean send) {
            isSend = send;
        }

        @Override
        public String getName() {
            return natural_name;
        }

        @Override
        public String getImageUrl() {
            return "";
        }

        @Override
        public String getAcceptedStr() {
            return "";
        }

        @Override
        public boolean isCurrentUser() {
            return false;
        }

        @Override
        public boolean isInvitedByHost() {
            return false;
        }

        @Override
        public boolean isTemporary() {
            return false;
        }
    }

    public String getCreateNickName() {
        return createNickName;
    }

    public void setCreateNickName(String createNickName) {
        this.createNickName = createNickName;
    }

    public String getMeetingLink() {
        return meetingLink;
    }

    public String getMeetingCode() {
        return meetingCode;
    }

    public boolean isNewAccepted() {
        return newAccepted;
    }

    public void setNewAccepted(boolean newAccepted) {
        this.newAccepted = newAccepted;
    }

    @Override
    protected int getDefaultSrcId() {
        return 0;
    }
}
