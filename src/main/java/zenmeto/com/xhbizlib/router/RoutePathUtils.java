/*
 * Holds the string paths by which screens and other targets are reached through ARouter. The class
 * has no behaviour. Each value is a path of two or more levels, and ARouter treats its first
 * segment as the route group by default, so paths that share a first segment are loaded together.
 * A path only resolves if it equals, character for character, the path registered for its target,
 * so a value here must not be edited without changing that registration too.
 */
package zenmeto.com.xhbizlib.router;

public class RoutePathUtils {
    /**
     * These three are declared together but sit in three different groups (cloudaccount, shop,
     * upcoming). In ARouter the group comes from the first segment, not from the order of
     * declaration here.
     */
    public static final String purchaseWebPath = "/cloudaccount/PurchseWebActivity";
    public static final String shopWebviewPath = "/shop/ShopWebviewActivity";
    public static final String upcomingSettingPath = "/upcoming/UpcomingSettingActivity";

    public static final String imUpcomingPath = "/im/upcoming";
    public static final String shopPurchasePath = "/shop/PurchaseActivity";
    public static final String meInfoPath = "/me/info";
    public static final String groupQrCodePath = "/im/groupchat/GroupQrCodeActivity";
    public static final String applyJoinGroupPath = "/im/groupchat/ApplyJoinGroupActivity";
    public static final String inGroupApplyListPath = "/im/groupchat/InGroupApplyListActivity";
    public static final String nfjgPath = "/nfjg/NfjgActivity";
    public static final String nfjgFilePreviewPath = "/nfjg/CommonFilePreviewActivity";
    public static final String filePickerPath = "/fliepicker/FilePickerActivity";
    public static final String shareDispatcherPath = "/share/dispatcher";

    /**
     * All eight noticeboard paths share one group, so ARouter loads their route table together the
     * first time any one of them is used.
     */
    public static final String noticeDetailPath = "/noticeboard/NoticeDetailActivity";
    public static final String noticeChooseUserLookPath = "/noticeboard/ChooseUserLookActivity";
    public static final String noticePublishPath = "/noticeboard/NoticeBoardPublishActivity";
    public static final String noticeVisibleListPath = "/noticeboard/NoticeVisibleListActivity";
    public static final String noticeCommentPath = "/noticeboard/CommentActivity";
    public static final String noticeFilePreviewPath = "/noticeboard/NoticeFilePreviewActivity";
    public static final String noticeSearchPath = "/noticeboard/NoticeSearchActivity";
    public static final String userPersonalNoticeListPath = "/noticeboard/UserPersonalNoticeListActivity";

    /**
     * This value names a data source class rather than an Activity, and it has a group of its own.
     * ARouter can route to provider objects as well as to screens.
     */
    public static final String remoteSensingLandingPath = "/app_kt_repository_api/RemoteSensingLandingDataSourceImpl";


    //开启 视频会议 发起者界面
    public static final String videoMeetingStarterDetailPath = "/meeting/VideoMeetingStarterDetailActivtiy";

    //开启 视频会议 被邀请者界面
    public static final String videoMeetingBeInviteDetailPath = "/meeting/VideoMeetingBeInViteDetailActivity";


    //feedback 意见反馈路由
    public static final String feedbackListPath = "/feedback/list";
    public static final String feedbackAddPath = "/feedback/add";
    /**
     * It is declared among the feedback paths, but its first segment is index, so ARouter puts it
     * in a group separate from them.
     */
    public static final String indexHomePath = "/index/home";
    //feedback
    public static final String feedbackDetailPath = "/feedback/detail";
    //feedback
    public static final String feedbackCategoryPath = "/feedback/category";


    // the main package
    public static final String mainEnterPath = "/main/enter";
    public static final String mainLoginPath = "/main/login";
    public static final String mainSearchRecommendPath = "/main/searchRecommendActivity";
    public static final String mainSpecificDomainLoginPath = "/main/SpecificDomainLoginActivity";
    public static final String mainSpecificDomainAssociatePath = "/main/SpecificDomainAssociateActivity";
    public static final String mainAddAssociatePath = "/main/AddAssociateActivity";
    public static final String mainOuterPath = "/main/outer";

    // the im package
    public static final String imCreateGroupPath = "/im/create_group";
    /**
     * The im heading above does not match this path. It and the other paths below that start with
     * cloud form the cloud group, and the enterprise paths form another.
     */
    public static final String cloudCreateMeetingPath = "/cloud/create_meeting";
    public static final String imConversationPath = "/im/conversation";
    public static final String imConsulterServiceConversationPath = "/im/ConsulterServiceConversationActivity";
    public static final String imSetServantOnDutyPath = "/im/SetServantOnDutyActivity";
    public static final String imSetNewGroupAdminPath = "/im/SetNewGroupAdminActivity";
    public static final String cloudAddPath = "/cloud/add";
    public static final String cloudSystemMessagePath = "/cloud/system_message";
    public static final String imContactPath = "/im/contact";
    public static final String enterpriseContactPath = "/enterprise/contact";
    public static final String enterpriseSelectContactPath = "/enterprise/select_contact";
    public static final String cloudAssociateAccountPath = "/cloud/associate_account";

    /**
     * These three chat screens and imEmbedPath share the im group with the conversation and
     * contact paths above.
     */
    public static final String imChatGroupPath = "/im/ChatGroupActivity";
    public static final String imCoupleChatPath = "/im/CoupleChatActivity";
    public static final String imConsulterChatPath = "/im/ConsulterChatActivity";
    public static final String imEmbedPath = "/im/embed";



    //加载网页
    public static final String h5WebviewPath = "/h5/webview";


    //cloudaccount模块
    //加载网页
    public static final String zenmeToWebPath = "/cloudaccount/ZenmeToWebActivity";


}
