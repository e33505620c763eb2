/*
 * Holds the route strings that the app's modules share. Most are paths of the form "/group/name",
 * and a few have more segments, such as "/me/wallet/feedback". Every entry is a const val, so the
 * compiler inlines its value into each caller, and changing a string means rebuilding those
 * callers too. SCHEME is not a path but a full scheme and host. PROMOTION_URI is joined from
 * SCHEME and "/me/promotion" at compile time. The two space keys are bare words with no slash.
 */
package com.lanvalor.xhcommonlib.route

object RouteConstants {
    //基础

    const val ME_ABOUT2 = "/me/about2"
    const val MAIL_MINE = "/mail/mine"
    /**
     * The route stays defined, so existing callers still compile, with a deprecation warning at
     * each use.
     */
    @Deprecated("个人信息被个人名片替代了")
    const val USER_INFO = "/me/info"
    /**
     * The "/cloud" entries share the first segment "cloud" with CLOUD_CREATE_MEETING, CLOUD_HELPS
     * and the later account and space routes.
     */
    const val CLOUD_ASSOCIATE_ACCOUNT = "/cloud/associate_account"
    const val CLOUD_ADD = "/cloud/add"
    const val CLOUD_SYSTEM_MESSAGE = "/cloud/system_message"

    //cloud im
    const val IM_NOTIFICATION = "/im/notification"

    //IM 动态表情包管理页面
    const val IM_EMOJI_PACKET_MANAGER = "/im/emoji_packet_manger"

    const val IM_ADDRESS_LIST = "/im/address_list"
    const val IM_CONTACT = "/im/contact"
    const val ENTERPRISE_CONTACT = "/enterprise/contact"

    const val ENTERPRISE_SELECT_CONTACT = "/enterprise/select_contact"
    const val IM_CONVERSATION = "/im/conversation"
    const val IM_CREATE_GROUP = "/im/create_group"
    const val CLOUD_CREATE_MEETING = "/cloud/create_meeting"
    const val CLOUD_HELPS = "/cloud/helps"
    const val SHARE_DISPATCHER = "/share/dispatcher"
    //扫一扫
    const val SCAN_CODE = "/scan/scancode"
    //通过Cloud给指定用户发送消息
    const val IM_SEND_MSG = "/im/send_msg"
    /**
     * This is the plural form of IM_SEND_MSG, kept under its own path rather than a parameter of
     * that one.
     */
    const val IM_SEND_MULTI_MSGS = "/im/send_multi_msgs"
    const val CHAMELEON_LAYOUT = "/chameleon/layout"
    const val CHAMELEON_LAYOUT_DATA = "/chameleon/layout_data"
    const val CHAMELEON_CATALOGS = "/chameleon/catalogs"
    const val OA_BLUETOOTH_PUNCH_CARD = "/oa/bluetooth_punch_card"
    const val IM_VIDEO_PLAY = "/im/video_play"
    const val ME_HELP = "/me/help"

    //H5
    const val H5_WEBVIEW = "/h5/webview"

    //应用内

    const val SCHEME = "xiaohui://schemas.zenmeto.cn"


    const val SETTING_NOTIFICATION = "/setting/notification"
    const val SETTING_NOTIFICATION_REJECT = "/setting/notification_reject"
    const val SETTING_BACKGROUND_PUSH = "/setting/background_push"
    const val SETTING_GUIDE_NEW = "/setting/guide_new"
    const val SETTING_UNREGIST_REJECT = "/setting/unresgist_reject"

    const val ME_ATTENDANCE = "/me/attendance"

    const val CACHE_MAIN = "/cache/main"

    const val PLAYER_VIDEO = "/player/video"
    const val IM_GROUP_CHAT = "/im/group_chat"
    const val MEETING_SUMMARY = "/meeting/summary"
    const val CHAMELEON_POP_UP = "/chameleon/pop_up"
    const val IM_NOTIFY = "/im/notify"

    //升级
    const val PROMOTION_URI = "$SCHEME/me/promotion"

    const val ME_REPORT = "/me/report"
    const val ME_REPORT_INPUT = "/me/report_input"
    /**
     * Its first segment, "goto_system_setting", is shared with no other entry in this object.
     */
    const val GOTO_SYSTEM_SETTING_MSG_NOTICE = "/goto_system_setting/msg_notice"
    const val IM_UPCOMING = "/im/upcoming"
    const val ME_CHANGE_LOG = "/me/change_log"
    const val IM_FRIEND_REQUEST = "/im/friend_request"
    const val ME_WALLET = "/me/wallet"
    /**
     * These are three-segment paths: the wallet pages sit under "/me", like ME_WALLET, not under
     * "/wallet".
     */
    const val ME_WALLET_TAB_FEEDBACK = "/me/wallet/tabfeedback"
    const val ME_WALLET_FEEDBACK = "/me/wallet/feedback"
    const val ME_WALLET_PAY_FEEDBACK = "/me/wallet/pay_feedback"
    /**
     * It differs from ME_WALLET_FEEDBACK only by the leading "/me", so the two are distinct
     * strings and not aliases.
     */
    const val WALLET_FEEDBACK = "/wallet/feedback"
    const val ME_WALLET_FEEDBACK_LIST = "/me/wallet/feedback_list"
    const val ME_WALLET_FEEDBACK_HELP = "/me/wallet/feedback_help"
    const val ME_WALLET_VALIDATE_MOBILE = "/me/wallet/validate_mobile"
    /**
     * Unlike its neighbours, the last segment is camel case ("handleOrder"), so it must be written
     * exactly that way.
     */
    const val WALLET_HANDLE_ORDER = "/wallet/handleOrder"
    const val ME_WALLET_PAY_MANAGE = "/me/wallet/pay_manage"
    const val ME_WALLET_OPEN_FINGER_PRINT = "/me/wallet/open_finger_print"
    const val ME_WALLET_PASSWORD = "/me/wallet/password"
    const val ME_SCAN_GUIDE = "/me/scan_guide"

    //记事

    const val TAG_SUMMARY_LIST = "/tag/summary_list"

    //积分
    const val INTEGRAL_TOOL_ROUTE = "/integral/tool_route"

    //模板埋点路由
    const val FUNCTION_EVENT_TRACK = "/function/event_track"

    //模板音视频通话接口
    //接口调用时机：当用户发起语音/视频通话的时候
    const val FUNCTION_AUDIO_VIDEO_CALL_START = "/function/audio_video_call_start"
    //接口调用时机：当用户结束语音/视频通话的时候
    const val FUNCTION_AUDIO_VIDEO_CALL_END = "/function/audio_video_call_end"

    //凭证安全
    const val SETTING_SECURITY = "/setting/security"

    //凭证安全-手机验证
    const val SETTING_PHONE_VALIDATE = "/setting/phone_validate"

    //凭证安全-手机绑定
    const val SETTING_BIND_PHONE = "/setting/bind_phone"

    //凭证安全-修改登录密码
    const val SETTING_MODIFY_PWD = "/setting/modify_pwd"
    const val INDEX_HOME = "/index/home"
    const val DEMO_RESULT_SLOT = "/demo/result_slot"
    /**
     * This is the personal card that USER_INFO's deprecation message points to.
     */
    const val  PROFILE_PERSONAL_CARD = "/profile/personal_card"
    const val CLOUD_ACCOUNT = "/cloud/account"

    const val INDEX_NOTICE_BOARD = "/index/notice_board"
    const val CLOUD_SPACE = "/cloud/space"
    const val CLOUD_NEW_SPACE = "/cloud/new_space"

    //云间
    const val SPACE_NEW_KEY = "spacenew"

    //云盘
    const val SPACE_LEGACY_KEY = "sapce"
    /**
     * The "/service" and "/command" routes below are plain strings like the page routes, and
     * nothing in this object marks which kind of target a path names.
     */
    const val SERVICE_USER = "/service/user"
    const val SERVICE_APP_JUMP = "/service/appjump"
    const val SERVICE_CATALOG_ID = "/service/catalog_id"
    const val SERVICE_ID_CACHE = "/service/id_cache"
    const val SERVICE_CONTEXT = "/service/context"

    const val COMMAND_EXECUTE = "/command/execute"
    const val COMMAND_SHOW_USER_INFO = "/command/show_user_info"
    const val COMMAND_LOGOUT = "/command/logout"
    const val COMMAND_OPEN_SLIDE_MENU = "/command/open_slide_menu"


    const val PLUGIN_DO = "/plugin/do"

    //设置

    const val ME_SETTING = "/me/setting"
    /**
     * The settings pages use the first segment "me", the same as ME_SETTING above.
     */
    const val ME_NETWORK = "/me/network"
    const val ME_STATISTICS = "/me/statistics"
    const val ME_CACHE_CLEAR = "/me/cache_clear"
    /**
     * This route is separate from ME_ABOUT2 ("/me/about2"); they are two different paths.
     */
    const val ME_ABOUT = "/me/about"
}
