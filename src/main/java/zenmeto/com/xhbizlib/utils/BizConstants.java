/*
 * Groups string constants used across the business library: URL match patterns, hosts, an action
 * string, key names under KEY and tag names under CloudAccountTag. Two static helpers add
 * behaviour. generateAssositeAccountKey looks up the user service through ARouter at /service/user
 * and builds a per-account key from it. getDefaultRejectWithReplys builds a fresh list of canned
 * replies. Neither helper caches anything, so each call sees the current login state.
 */
package zenmeto.com.xhbizlib.utils;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.route.UserRouteService;

import java.util.ArrayList;
import java.util.List;

public class BizConstants {

    /**
     * Matches an http or https URL that contains /doc/ and, later in the same run of non-space
     * characters, the literal T=25. The \S* parts backtrack, so other text may come before or
     * after either piece.
     */
    public static final String docUrlPattern = "(http|https):\\/\\/\\S*/doc/\\S*T=25\\S*";
    /**
     * Same shape as above: the URL must contain /shop/praise/detail and, after it, the literal
     * productId, with no whitespace anywhere in the match.
     */
    public static final String praiseDetailUrlPattern = "(http|https):\\/\\/\\S*/shop/praise/detail\\S*productId\\S*";

    /**
     * Unlike the constants around it, this field is not final, so it can be reassigned at runtime
     * and every reader then sees the new value.
     */
    public static String selectTabTagKey = "selectTabTag";
    public static final String powerturboHost = "https://acceleration.example";
    public static final String hotnewsHttpsHost = "https://headlines.example";
    public static final String hotnewsHttpHost = "http://headlines.example";

    public static final String geofenceRoundAction = "com.example.geofence.round";



    public static class CODE {

    }

    /**
     * Data is matched by these string values, not by the field names, so a value must stay exactly
     * as it is for data written under it to be found again.
     */
    public static class KEY {
        public static final String latestKey = "latest";
        public static final String lastTimeKey = "last_time";
        public static final String defaultSelectKey = "default_select";
        public static final String sendKey = "send";
        public static final String selectedImListKey = "selectedImList";
        public static final String selectedImListGroupKey = "selectedImList_group";
        public static final String dataKey = "data";
        public static final String bodyKey = "body";
        public static final String dataTypeKey = "data-type";
        public static final String msgsKey = "msgs";
        public static final String underscoreBodyKey = "_body";
        public static final String operationKey = "_operation";
        public static final String callbackMethodKey = "_callback_method";
        public static final String sendSuccessUrlCallbackKey = "_send_success_url_callback";
        public static final String targetImUsersKey = "_target_im_users";
        public static final String targetImRoomNamesKey = "_target_im_room_names";
        public static final String imUserNamesKey = "KEY_OF_IM_USER_NAMES";
        public static final String userViewModelKey = "KEY_OF_USER_VIEW_MODEL";
        public static final String listKey = "list";
        public static final String allForOneEnvKey = "isAllForOneEnv";

        public static final String infoKey = "info";
        public static final String titleKey = "title";
        public static final String contentKey = "content";
        public static final String hintKey = "hink";
        public static final String negativeButtonKey = "btn_negative";
        public static final String positiveButtonKey = "btn_positive";
        public static final String negativeButtonTextColorKey = "btn_negative_txt_color";
        public static final String positiveButtonTextColorKey = "btn_positve_txt_color";

        public static final String msgSettingMediaKey = "msg_setting_media";
        public static final String msgSettingMediaRejectBackKey = "msg_setting_media_reject_back";
        public static final String msgSettingMediaVibKey = "msg_setting_media_vib";
        public static final String msgSettingSmsKey = "msg_setting_sms";
        public static final String msgSettingMediaRingKey = "msg_setting_media_ring";
        public static final String msgSettingTopNoticeKey = "msg_setting_top_notice";

        public static final String headKey = "head";
        public static final String usernameKey = "username";
        public static final String currentUsernameKey = "current_username";
        public static final String paramKey = "param";
        public static final String subjectIdKey = "subject_id";
        public static final String idKey = "id";
        public static final String typeKey = "type";
        public static final String uuidKey = "uuid";
        public static final String fromKey = "from";
        public static final String fromOutBrowserKey = "from_out_browser";
        public static final String contactKey = "contact";
        public static final String groupKey = "group";
    }

    /**
     * Returns org unchanged when the current user token is null or empty, which TextUtils.isEmpty
     * treats alike. Otherwise it appends the chat server id and then the IM user id with no
     * separator: org "acct", server "s1" and user "u9" give "accts1u9". StringBuilder appends a
     * null piece as the text null.
     */
    public static String generateAssositeAccountKey(String org){
        UserRouteService service = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
        if(TextUtils.isEmpty(service.getCurrentUserToken())){
            return org;
        }else{
            return new StringBuilder().append(org).append(service.getChatServerId()).append(service.getImUserId()).toString();
        }
    }

    /**
     * 拒接回复的默认语句
     */
    public static List<String> getDefaultRejectWithReplys() {
        // A new list is built on every call, so a caller may change it without affecting what the
        // next caller gets. The four replies always come in this order.
        List<String> res = new ArrayList<>();
        res.add("稍后给您回电。");
        res.add("抱歉，现在不方便接听。");
        res.add("正在开会，稍后联系。");
        res.add("稍等，马上就好。");
        return res;
    }

    public static class CloudAccountTag{
        public static final String  desktopTag = "desktop";
        public static final String  desktopGroupTag = "desktop_group";
        public static final String siteAccountTag ="site_account";
        public static final String desktopFileTag = "desktop_file";
        public static final String sameScreenTag =  "same_screen";
        public static final String sshAccountTag = "ssh_account";
        public static final String vncAccountTag = "vnc_account";
        public static final String videoMeetingTag = "video_meeting";
    }

}
