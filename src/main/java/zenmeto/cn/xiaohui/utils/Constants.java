/*
 * Shared constants grouped by use in nested classes: a local table name and host, help page and
 * service URLs, numeric result codes, string keys for passing values, and guide step numbers. The
 * one method builds a storage key tied to the signed-in account by reading the current user from
 * UserService. Every field is static and final, so nothing here changes at run time.
 */
package zenmeto.cn.xiaohui.utils;

import android.text.TextUtils;

import zenmeto.cn.xiaohui.user.UserService;

public class Constants {

    public static final int DEFAULT_INT = 0;

    public static class DAO {
        public static final String NOTICE_BOARD_TABLE = "notice_board";
        /**
         * Holds the same host string as GUIDE.GUIDE_HOST.
         */
        public static final String DAO_HOST = "space.vendor.example";


    }

    public static class URL {
        /**
         * Each HELP_ URL below is this base followed by a page file name, so changing the base
         * moves all ten pages.
         */
        private static final String HELP_BASE_URL = "https://superapps.partner.example/html/help/";
        public static final String HELP_YUNZHUOM = HELP_BASE_URL + "yunzhuom.html";
        public static final String HELP_YUNZHUOMZ = HELP_BASE_URL + "yunzhuomz.html";
        public static final String HELP_WZZH = HELP_BASE_URL + "wzzh.html";
        public static final String HELP_YZMWJ = HELP_BASE_URL + "yzmwj.html";
        public static final String HELP_TPZM = HELP_BASE_URL + "tpzm.html";
        public static final String HELP_SSH = HELP_BASE_URL + "ssh.html";
        public static final String HELP_VNC = HELP_BASE_URL + "vnc.html";
        public static final String HELP_SPHY = HELP_BASE_URL + "sphy.html";
        public static final String HELP_ZHIRU = HELP_BASE_URL + "zhiru.html";
        public static final String HELP_YGDL = HELP_BASE_URL + "ygdl.html";
        /**
         * The query string already hides the progress bar and toolbar, so any extra parameter must
         * be joined with '&', not '?'.
         */
        public static final String HC_HOME_URL = "https://hc.service.example/?hide_progress_bar=true&need_toolbar=false";
        public static final String ASK_OFF_URL = "https://hc.vendor.example/h5/askOff";
        public static final String UPDATE_TIP_URL = "https://appcc.vendor.example/html/help/updateTip.html";
        public static final String GUIDE_PAGE_URL = "https://hc.service.example/h5/xiaoyi/guide/guide.html?disable_more=true";

        /**
         * Relative path with no scheme or host; it has to be joined to a base URL before it can be
         * loaded.
         */
        public static final String SMS_VERIFICATION_PATH = "h5/promotion/SMSVerification.html";
    }

    /**
     * When the current user has no token, the key comes back unchanged. Otherwise the user's chat
     * server id and IM user are appended with no separator: key "draft", server "s1" and user "u9"
     * give "drafts1u9". Each part is read from UserService's current user at the moment of the
     * call, so a key made before a login differs from one made after.
     */
    public static String generateAssositeAccountKey(String key) {
        return TextUtils.isEmpty(UserService.getInstance().getCurrentUser().getToken()) ? key :
                (key + UserService.getInstance().getCurrentUser().getChatServerId() + UserService.getInstance().getCurrentUser().getImUser());
    }


    /**
     * OK_CODE (0) and SUCCESS_CODE (10000) are distinct values, so a check for one does not accept
     * the other.
     */
    public static class CODE {
        public static final int SUCCESS_CODE = 10000;
        public static final int PARTIAL_CODE = 100;
        public static final int RETRY_CODE = 101;
        public static final int ERROR_CODE = -111;
        public static final int OK_CODE = 0;
        public static final int VERSION_LOW_CODE = 116;
        /**
         * Shares 116 with VERSION_LOW_CODE. The two can't both be case labels in one switch, and a
         * match on one is a match on the other.
         */
        public static final int VERSION_OLD_CODE = 116;
    }




    /**
     * String names for passed values. Their case and prefixes vary from entry to entry, so each
     * must be copied exactly.
     */
    public static class KEY {
        public static final String VOICE_KEY = "key_voice";
        public static final String VIDEO_KEY = "key_video";
        public static final String TYPE_KEY = "key_type";
        /**
         * Same string as VIDEO_KEY, so a value stored under either name is read back through both.
         */
        public static final String VIDEO_KEY_ALT = "key_video";
        public static final String MATERIAL_ID_KEY = "key_material_id";
        public static final String POS_KEY = "KEY_POS";
        public static final String SELF_KEY = "KEY_SELF";
        public static final String TOKEN_KEY = "KEY_TOKEN";
        public static final String IM_USERNAME_KEY = "KEY_IM_USERNAME";
        public static final String CHAT_SERVER_ID_KEY = "KEY_CHAT_SERVERID";
        /**
         * A different string from IM_USERNAME_KEY despite the similar name, so the two address
         * separate values.
         */
        public static final String IM_USER_NAME_KEY = "KEY_OF_IM_USER_NAME";
        /**
         * 不显示无限制
         */
        public static final String SHOW_NO_LIMIT_KEY = "KEY_SHOW_NO_LIMIT";
        public static final String USER_TAG_KEY = "KEY_OF_USER_TAG";
        /**
         * 跨域聊天室ID
         */
        public static final String ACROSS_DOMAIN_CHAT_ROOM_ID_KEY = "KEY_ACROSS_DOMAIN_CHAT_ROOM_ID";
        /**
         * 跨域发送者ID
         */
        public static final String ACROSS_DOMAIN_SENDER_IM_USER_NAME_KEY = "KEY_ACROSS_DOMAIN_SENDER_IM_USER_NAME";
        /**
         * 跨域通话创建时间
         */
        public static final String ACROSS_DOMAIN_SENDER_CREATE_TIME_KEY = "KEY_ACROSS_DOMAIN_SENDER_CREATE_TIME";
        /**
         * 是否是新的音视频通话
         */
        public static final String NEW_CALLING_KEY = "KEY_NEW_CALLING";

        /**
         * 跨域音视频通话通知ID
         */
        public static final String ACROSS_DOMAIN_CALL_NOTIFICATION_ID_KEY = "KEY_ACROSS_DOMAIN_CALL_NOTIFICATION_ID";

        /**
         * 创建视频会议 bool类型key
         */
        public static final String CREATE_VIDEO_MEETING_KEY = "key_boolean_create_video_meeting";


        /**
         * 发送视频会议 bool类型key
         */
        public static final String SEND_VIDEO_MEETING_KEY = "key_boolean_send_video_meeting";

        /**
         * 多选转发消息 bool类型key
         */
        public static final String MULTI_FORWARD_MSG_KEY = "key_boolean_multi_forward_msg";

        /**
         * 创建视频会议的默认选中的群聊key
         */
        public static final String VIDEO_MEETING_DEFAULT_SELECT_GROUP_KEY = "key_video_meeting_default_select_group";

        /**
         * 创建视频会议的默认选中的联系人key
         */
        public static final String VIDEO_MEETING_DEFAULT_SELECT_USER_KEY = "key_video_meeting_default_select_user";

        /**
         * Distinct from SELECTED_IM_LIST at the end of this class only by its "_group" suffix.
         */
        public static final String SELECTED_IM_LIST_GROUP = "selectedImList_group";
        /**
         * 群聊列表的不可选中checkbox的群聊id列表
         */
        public static final String UNSELECT_UNCHECKBOX_GROUP_KEY = "key_unselect_uncheckbox_group";
        public static final String FILTER_LIST = "filterList";
        public static final String ALL = "all";
        /**
         * An int count rather than a key; it is the only number in this class.
         */
        public static final int PAGE_LIMIT = 200;
        public static final String DATA_ANALYST = "data_analyst";
        public static final String ONLINE_URL = "http://vendor.example/getOnline";
        public static final String TRANSFER_DATA = "transfer_data";
        public static final String INFO = "info";
        public static final String NDB_PAY = "ndb_pay";
        public static final String HEAD = "head";
        public static final String USERNAME = "username";
        public static final String CURRENT_USERNAME = "current_username";
        public static final String PARAM = "param";
        public static final String SUBJECT_ID = "subject_id";
        public static final String ID_KEY = "id";
        public static final String ORDER_ID = "order_id";
        public static final String ORDER_AMOUNT = "order_amount";
        public static final String PID = "pid";
        /**
         * Same string as GUIDE.KEY_TYPE.
         */
        public static final String TYPE = "type";
        public static final String UUID = "uuid";
        public static final String FROM = "from";
        public static final String FROM_OUT_BROWSER = "from_out_browser";
        public static final String CONTACT = "contact";
        public static final String GROUP = "group";
        public static final String NICK_NAME = "nick_name";
        public static final String COUNT = "count";
        public static final String GROUP_NICK_NAME = "groupNickName";
        public static final String LATEST = "latest";
        public static final String DEFAULT_SELECT = "default_select";
        public static final String SEND = "send";
        public static final String SELECTED_IM_LIST = "selectedImList";
    }

    /**
     * Host, type key and step numbers for the guide flow; steps run 1 to 7, with STEP_n equal to
     * n.
     */
    public static class GUIDE {
        public static final String GUIDE_HOST = "space.vendor.example";
        public static final String KEY_TYPE = "type";
        public static final int STEP_1= 1;
        public static final int STEP_2= 2;
        public static final int STEP_3= 3;
        public static final int STEP_4= 4;
        public static final int STEP_5= 5;
        public static final int STEP_6= 6;
        public static final int STEP_7= 7;
    }
}
