/*
 * Holds the string codes for the chameleon type property. A divider comment splits them into
 * panel-level codes above it and module-level codes below it. Every entry is a const String inside
 * the companion object, with no methods or state. Each value spells its constant's own name
 * exactly, so text read from elsewhere matches a constant only by exact, case-sensitive string
 * equality.
 */
package zenmeto.com

/**
 * 变色龙的type属性，决定模块的类型。分为面板和模块两层
 */
class ChameleonType {

    /**
     * Const vals in a companion object are compile-time constants, inlined at each use site and
     * exposed to Java as static fields of ChameleonType, so a changed value only reaches callers
     * once they are recompiled.
     */
    companion object {
        //banner下方样式
        const val WATER_FALL_ITEM2 = "WATER_FALL_ITEM2"
        //通用标题栏样式
        const val COMMON_TITLE = "COMMON_TITLE"
        //全屏展示面板样式
        const val FULL_SCREEN_BANNER = "FULL_SCREEN_BANNER"
        //网格布局 --> 首页APP文件夹
        @Deprecated(message = "Power face后改用: LANE_MODULE")
        const val INTEGRATED_GRID_SLIDE = "INTEGRATED_GRID_SLIDE"
        /**
         * Carries no Deprecated annotation, unlike INTEGRATED_GRID_SLIDE just above, so using it
         * raises no compiler warning.
         */
        const val GRID_SLIDE = "GRID_SLIDE"

        //网格布局-->首页APP-->个人中心文件夹
        const val INTEGRATED_GRID_SLIDE_INDIVIDUAL = "INTEGRATED_GRID_SLIDE_INDIVIDUAL"
        //全屏布局,高度全屏，左右各留10dp
        const val HUGE_WATER_FALL = "HUGE_WATER_FALL"
        //清单布局类型
        const val FLEXIBLE_CATALOG = "FLEXIBLE_CATALOG"
        //H5嵌套浮窗
        const val H5_WINDOW = "H5_WINDOW"

        /**
         * The Deprecated annotation makes Kotlin callers see a warning naming LIST_MODULE, while
         * the string value itself stays available and unchanged.
         */
        @Deprecated(message = "PowerFace后废弃, 整合成LIST_MODULE")
        const val INTEGRATED_TABULATION = "INTEGRATED_TABULATION"

        /**
         * Deprecated toward LIST_MODULE in the same way as INTEGRATED_TABULATION, so the two older
         * codes share one replacement.
         */
        @Deprecated(message = "PowerFace后废弃, 整合成LIST_MODULE")
        const val TABULATION = "TABULATION"

        /**--------------------------- 面板与模块分割线 ------------------------------------*/
        //清单布局模块,展示为一个面板
        const val LIST_MODULE = "LIST_MODULE"
        //通用标题栏
        const val COMMON_HEADER = "COMMON_HEADER"
        //泳道布局
        const val LANE_MODULE = "LANE_MODULE"
        //格子布局
        const val GRID_MODULE = "GRID_MODULE"
        //图片文字模块
        const val IMAGE_MODULE = "IMAGE_MODULE"
        //图片模块,用于整合机构首页的小程序banner
        const val IMAGE_MODULE_FROM1 = "IMAGE_MODULE_FROM1"
        //千部联系人头像
        const val IMAGE_MODULE_FROM2 = "IMAGE_MODULE_FROM2"
        //图片模块样式三
        const val IMAGE_MODULE_FROM3 = "IMAGE_MODULE_FROM3"
        //分割线模块
        const val DIVIDER_MODULE = "DIVIDER_MODULE"
        //我的云盘模块
        const val MY_CLOUD_MODULE = "MY_CLOUD_MODULE"
        //外链模块(可在用户手机端展示的)也就是任务中心
        const val PLUGIN_MODULE = "PLUGIN_MODULE"
        //文本模块
        const val TEXT_MODULE = "TEXT_MODULE"
        //视频(直播)模块
        const val VIDEO_MODULE = "VIDEO_MODULE"

        //热点模块
        const val HOT_NEWS_MODULE = "HOT_NEWS_MODULE"
        //常规模式普通热点模块,一列样式
        const val HOT_NEWS_MODULE_NORMAL_MODE = "HOT_NEWS_MODULE_NORMAL_MODE"
        //个人云账号组
        const val CLOUD_ACCOUNT_GROUP = "CLOUD_ACCOUNT_GROUP"
        //热点右侧摘要模式
        const val HOT_NEWS_MODULE_RIGHT_SUMMARY_MODE = "HOT_NEWS_MODULE_RIGHT_SUMMARY_MODE"
        //热点左侧摘要模式
        const val HOT_NEWS_MODULE_LEFT_SUMMARY_MODE = "HOT_NEWS_MODULE_LEFT_SUMMARY_MODE"
        //Banner前展示模式
        const val HOT_NEWS_MODULE_BANNER_MODE = "HOT_NEWS_MODULE_BANNER_MODE"
        //前几条高亮模式
        const val HOT_NEWS_MODULE_HEADLINE_MODE = "HOT_NEWS_MODULE_HEADLINE_MODE"

        //信息定位
        const val HOT_SPOT_MODULE = "HOT_SPOT_MODULE"
        //地图模块
        const val MAP_MODULE = "MAP_MODULE"
        //文件模块
        const val FILE_MODULE = "FILE_MODULE"
        //皮肤模块
        const val SKIN_MODULE = "SKIN_MODULE"
        //旧版本-->全部入口->应用中心
        const val CLOUD_ENTRANCE_1 = "CLOUD_ENTRANCE_1"
        //原首页APP布局-->putInService恢复默认布局
        const val ORIGINAL_HOME_TAB = "ORIGINAL_HOME_TAB"
        //原云界面布局-->putInService恢复默认布局
        const val ORIGINAL_CLOUD_TAB = "ORIGINAL_CLOUD_TAB"
        //原市场界面布局-->putInService恢复默认布局
        const val ORIGINAL_SHOP_TAB = "ORIGINAL_SHOP_TAB"
        //原纷论聚马布局-->putInService恢复默认布局
        const val ORIGINAL_NFJG_TAB = "ORIGINAL_NFJG_TAB"
        //原我界面布局-->putInService恢复默认布局
        const val ORIGINAL_MINE_TAB = "ORIGINAL_MINE_TAB"
        //原桌面界面布局-->putInService恢复默认布局
        const val ORIGINAL_DESKTOP_TAB = "ORIGINAL_DESKTOP_TAB"
        //原会议界面布局-->putInService恢复默认布局
        const val ORIGINAL_MEETING_TAB = "ORIGINAL_MEETING_TAB"
        //自定义H5界面布局-->putInService恢复默认布局
        const val CUSTOM_H5_TAB = "CUSTOM_H5_TAB"
        //原聊天界面布局-->putInService恢复默认布局
        const val ORIGINAL_CHAT_TAB = "ORIGINAL_CHAT_TAB"
        //首页公告栏
        const val ORIGINAL_NOTICE_BOARD = "ORIGINAL_NOTICE_BOARD"
        /**
         * Shares the notice-board comment above with ORIGINAL_NOTICE_BOARD, but the two are
         * different strings, so a check for one never matches the other.
         */
        const val NOTICE_BOARD = "NOTICE_BOARD"
        //千部联系人的布局
        const val ORIGINAL_ADDRESS_LIST = "ORIGINAL_ADDRESS_LIST"
        /**
         * Pairs with ORIGINAL_ADDRESS_LIST the same way: two separate codes under one comment.
         */
        const val ADDRESS_LIST = "ADDRESS_LIST"


        /**
         * Each of these five HOME_ codes is a separate string, so matching a home layout against
         * them takes one comparison per code.
         */
        const val HOME_PERSONAL_PROFILE = "HOME_PERSONAL_PROFILE" //个人头像,个人名字,圈子
        const val HOME_CHAT = "HOME_CHAT" //聊天
        const val HOME_DILIGENCE = "HOME_DILIGENCE" //勤奋,企业在库人数 , 考勤状态等
        const val HOME_NOTICE_BOARD = "HOME_NOTICE_BOARD" //公告
        const val HOME_TODO_AFFAIRS = "HOME_TODO_AFFAIRS" //待办事宜

        /**
         * Distinct from WATER_FALL_ITEM2, which is declared in the panel section above the
         * divider.
         */
        const val WATER_FALL_ITEM = "WATER_FALL_ITEM" //瀑布流  一行 两列
        const val ME_PERSONAL_PROFILE = "ME_PERSONAL_PROFILE" // 机构圈子-->个人信息
        const val COMMON_BUTTON = "COMMON_BUTTON"   // 文字按钮

        const val CLASSIFIED_CATELOG = "CLASSIFIED_CATELOG" // 安装中的云应用店
        const val BANNER = "BANNER"   // 轮播图
        const val IMAGE_LIST = "IMAGE_LIST" //图片列表
    }
}
