package zenmeto.cn.xiaohui.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A group's essence (pinned answers) list as the chat server returns it, newest first.
 */
public class EssenceListResponse {
    /** When the list was made (ms); 0 when absent. */
    @SerializedName("created_at")
    private long createTime;
    @SerializedName("essence_list")
    private ArrayList<EssenceAnswerItem> essenceList;

    public long getCreateTime() {
        return createTime;
    }

    public ArrayList<EssenceAnswerItem> getEssenceList() {
        return essenceList;
    }

    /** How many answers the whole list holds, across pages. */
    @SerializedName("total_size")
    private long totalSize;

    public long getTotalSize() {
        return totalSize;
    }

    /** One answer in the essence list. */
    public static class EssenceAnswerItem {
        private long id;
        /** The id of the message answered. */
        @SerializedName("outer_id")
        private String parentId;
        /** 2 for a picture answer, otherwise text. */
        public int type;
        private String content;
        @SerializedName("content_url")
        private String contentUrl;
        @SerializedName("content_thumb_url")
        private String contentThumbUrl;
        /** The answer's floor number in the group. */
        @SerializedName("incre_id")
        private String floorId;
        @SerializedName("created_at")
        private long createTime;
        private Answerer answerer;

        public long getId() {
            return id;
        }

        public String getParentId() {
            return parentId;
        }

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getContentUrl() {
            return contentUrl;
        }

        public String getContentThumbUrl() {
            return contentThumbUrl;
        }

        public String getFloorId() {
            return floorId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public Answerer getAnswerer() {
            return answerer;
        }
    }

    /** Who gave an answer. */
    public static class Answerer {
        @SerializedName("nick_name")
        private String nickName;
        private String avatar;
        @SerializedName("im_user_name")
        private String imUserName;

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getImUserName() {
            return imUserName;
        }
    }
}
