/*
 * Holds one chat room read from the server's JSON, with its owners and members as nested lists of
 * their own bean types. Fields with a SerializedName take that JSON key; the others take their own
 * field name as the key, such as "muc_name" or "quit". Keys missing from the JSON leave numbers at
 * 0, flags false and objects and lists null, so callers must allow null owners, members and
 * setting. Only setting and members can be replaced after reading.
 */
package zenmeto.cn.xiaohui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.im.search.model.SearchModelInterface;

/**
 * A chat room as the chat server's room list and room detail return it (read with Gson), with
 * its owners and members.
 */
public class ChatRoom implements Serializable, SearchModelInterface {
    /**
     * Kept fixed so a serialized room still reads back after fields are added; changing it makes
     * earlier serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("im_room_id")
    private long imRoomId;
    /**
     * These field names are the JSON keys themselves, so renaming one of them breaks its mapping.
     */
    private String im_room_name;
    private String muc_name;
    private String natural_name;
    private long subject_id;
    private String subject_name;
    private String ref_im_user_name;
    /** 1 own room, 2 a room referenced from another user, 3 from another organisation, 4 and 5 referenced group chats. */
    @SerializedName("im_room_type")
    private int roomType;
    /** 0 normal, otherwise kicked or destroyed. */
    @SerializedName("group_state")
    private int groupState;
    private boolean quit;
    @SerializedName("enable_all_speak_limit")
    private boolean enableAllSpeakLimit;
    @SerializedName("enable_friend_limit")
    private boolean enableFriendLimit;
    /** Room settings keyed by setting number ("1" no disturb, ...). */
    private Map<String, Object> setting;
    /**
     * Each element class implements Serializable too, since serializing the room writes these
     * lists and an element that is not serializable would throw NotSerializableException.
     */
    private List<OwnersBean> owners;
    private List<MembersBean> members;

    public long getImRoomId() {
        return imRoomId;
    }

    public String getIm_room_name() {
        return im_room_name;
    }

    public String getMuc_name() {
        return muc_name;
    }

    public String getNatural_name() {
        return natural_name;
    }

    public long getSubject_id() {
        return subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getRef_im_user_name() {
        return ref_im_user_name;
    }

    public int getRoomType() {
        return roomType;
    }

    public int getGroupState() {
        return groupState;
    }

    public boolean isQuit() {
        return quit;
    }

    public boolean isEnableAllSpeakLimit() {
        return enableAllSpeakLimit;
    }

    public boolean isEnableFriendLimit() {
        return enableFriendLimit;
    }

    /**
     * Returns the map itself, so changes made through it show in this room.
     */
    public Map<String, Object> getSetting() {
        return setting;
    }

    public void setSetting(Map<String, Object> setting) {
        this.setting = setting;
    }

    /** When the room was last active (ms); search lists the most recent first. */
    @SerializedName("room_active_at")
    private long roomActiveAt;

    public long getRoomActiveAt() {
        return roomActiveAt;
    }

    public List<OwnersBean> getOwners() {
        return owners;
    }

    public List<MembersBean> getMembers() {
        return members;
    }

    /**
     * Replaces the whole list; getMembers hands out the list itself, so edits to that list already
     * change this room without a call here.
     */
    public void setMembers(List<MembersBean> members) {
        this.members = members;
    }

    @Override
    public String toString() {
        // Null fields print as "null": im_room_name "r1", muc_name null, natural_name "Team" and
        // type 1 give "ChatRoom{r1@null, Team, type=1}".
        return "ChatRoom{" + im_room_name + "@" + muc_name + ", " + natural_name + ", type=" + roomType + "}";
    }

    public static class OwnersBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String im_user_name;
        private String name;
        @SerializedName("true_name")
        private String trueName;
        private String avatar;

        public String getIm_user_name() {
            return im_user_name;
        }

        public void setIm_user_name(String im_user_name) {
            this.im_user_name = im_user_name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    public static class MembersBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String im_user_name;
        private String name;
        @SerializedName("true_name")
        private String trueName;
        private String avatar;
        /**
         * The key differs from the field name, and the same holds for silence below, which Gson
         * fills from "enable_speak_limit".
         */
        @SerializedName("is_admin")
        private boolean admin;
        @SerializedName("admin_order_id")
        private int adminOrderId;
        /** Banned from speaking. */
        @SerializedName("enable_speak_limit")
        private boolean silence;
        /**
         * Has no SerializedName, so only a JSON key "current" sets it; with no setters in
         * MembersBean it stays false when the server omits that key.
         */
        private boolean current;

        public String getIm_user_name() {
            return im_user_name;
        }

        public String getName() {
            return name;
        }

        public String getTrueName() {
            return trueName;
        }

        public String getAvatar() {
            return avatar;
        }

        public boolean isAdmin() {
            return admin;
        }

        public int getAdminOrderId() {
            return adminOrderId;
        }

        public boolean isSilence() {
            return silence;
        }

        public boolean isCurrent() {
            return current;
        }
    }
}
