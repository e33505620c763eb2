/*
 * Collects the string keys that name panel and module configuration fields, together with a few
 * option values those fields may hold. The keys cover margins, colors, corner radius, title and
 * subtitle styling, grid and image layout counts, and divider, map, file, skin, hot-news and video
 * settings. It holds only const vals in a companion object, with no methods or state. Most keys
 * are lower-case snake strings, but isMore, entryDescVisible and H5_module_height differ in case
 * or style, and every lookup is case-sensitive. Option values are mostly the short strings "0" to
 * "3", except the skin toast alignment values, which are Ints.
 */
package zenmeto.com

/**
 * 变色龙常用字段以及字典表代码
 * */
class PanelConst {

    /**
     * As compile-time constants these are inlined where they are used and appear to Java as static
     * fields of PanelConst, so a changed key or value reaches other code only once that code is
     * recompiled.
     */
    companion object {
        //内页模块名
        const val KEY_OF_PANEL_ID = "KEY_OF_PANEL_ID"
        //模块外边距
        const val COMMON_MODULE_OUTSIDE = "common_module_outside"
        //面板内边距,模块外边距
        const val COMMON_MODULE_PADDING = "common_module_padding"
        //模块标识线色值
        const val COMMON_MODULE_ITEM_LINE_COLOR = "common_module_item_line_color"
        //模块背景色
        const val COMMON_MODULE_BACKGROUND_COLOR = "common_module_background_color"
        //模块背景url
        const val COMMON_MODULE_BACKGROUND_URL = "common_module_background_url"
        //模块背景url类型
        const val COMMON_MODULE_BACKGROUND_URL_TYPE = "common_module_background_url_type"
        //模块圆角大小
        const val COMMON_MODULE_ITEM_CORNER_RADIUS = "common_module_item_corner_radius"
        //是否圆角矩形
        const val COMMON_MODULE_ITEM_RADIUS_RECT = "common_module_item_radius_rect"
        //标识线显示状态
        const val COMMON_MODULE_ITEM_LINE_DISPLAY = "common_module_item_line_display"
        //标识线所处位置
        const val COMMON_MODULE_ITEM_LINE_TYPE = "common_module_item_line_type"
        //标识线宽度
        const val COMMON_MODULE_ITEM_LINE_WIDTH = "common_module_item_line_width"
        //模块标题显示状态
        const val COMMON_MODULE_ITEM_TITLE_DISPLAY = "common_module_item_title_display"
        //模块副标题显示状态
        const val COMMON_MODULE_ITEM_SUB_TITLE_DISPLAY = "common_module_item_sub_title_display"
        //针对H5模块设置的模块高度(单位dp)
        const val H5_MODULE_HEIGHT = "H5_module_height"

        //格子模块显示类型 溢出项显示逻辑
        const val GRID_MODULE_OVERFLOW_ITEM_DISPLAY = "grid_module_overflow_item_display"
        /**
         * Values for grid_module_overflow_item_display. The strings "1", "2" and "3" equal the
         * same-numbered constants in every other group here, so an equality check against another
         * group's constant gives the same result.
         */
        const val GRID_MODULE_OVERFLOW_ITEM_DISPLAY_ONE = "1"
        /**
         * TWO holds "2", the middle of the three overflow display values.
         */
        const val GRID_MODULE_OVERFLOW_ITEM_DISPLAY_TWO = "2"
        /**
         * THREE, "3", is the highest overflow display value declared.
         */
        const val GRID_MODULE_OVERFLOW_ITEM_DISPLAY_THREE = "3"

        //格子模块,清单文件夹显示类型 分组标题显示
        const val GRID_MODULE_ITEM_GROUP_TITLE_DISPLAY = "grid_module_item_group_title_display"

        //模块行数
        const val GRID_MODULE_ROW_NUMBER = "grid_module_row_number"
        //模块列数
        const val GRID_MODULE_COLUMN_NUMBER = "grid_module_column_number"
        /**
         * A key with no option-value constants declared in this class, unlike the overflow and
         * image display keys.
         */
        const val GRID_MODULE_SHOW_TYPE = "grid_module_show_type"

        //格子模块显示类型 描述信息是否显示
        const val GRID_MODULE_DESCRIBE_DISPLAY = "grid_module_describe_display"

        //格子模块显示类型 描述信息显示内容
        const val GRID_MODULE_DESCRIBE_CONTENT = "grid_module_describe_content"

        //格子模块显示类型 描述信息字体色值
        const val GRID_MODULE_DESCRIBE_COLOR = "grid_module_describe_color"

        //图片模块显示类型 ‘1’多条随机显示 ‘2’ 多条顺序显示 ‘ 3’单文件
        const val IMAGE_MODULE_DISPLAY_MODE = "image_module_display_mode"
        /**
         * ONE, TWO and THREE hold the strings "1", "2" and "3" for image_module_display_mode. A
         * stored value matches only if it is exactly one of those strings, so "02" or " 3" matches
         * none of them.
         */
        const val IMAGE_MODULE_DISPLAY_MODE_ONE = "1"

        //轮播图片模块显示模式：1 ==》轮播图片模块，2==》单图模块，3==》多图列表模块
        const val IMAGE_MODULE_DISPLAY_MODE_TWO = "2"
        /**
         * Last of the image display-mode values; no "0" or higher mode is declared, so any other
         * stored value matches none of the three.
         */
        const val IMAGE_MODULE_DISPLAY_MODE_THREE = "3"

        //图片模块缩放显示类型 '1' 等比缩放 '2' 完全拉伸
        const val IMAGE_MODULE_ZOOM_MODE = "image_module_zoom_mode"
        /**
         * The zoom-mode values start at "1", the first of the two modes named in the comment
         * above.
         */
        const val IMAGE_MODULE_ZOOM_MODE_ONE = "1"
        /**
         * TWO holds "2", the second mode the key's comment names.
         */
        const val IMAGE_MODULE_ZOOM_MODE_TWO = "2"
        /**
         * THREE adds the value "3", a third zoom mode beyond the two the key's comment names.
         */
        const val IMAGE_MODULE_ZOOM_MODE_THREE = "3"

        //字段值id含义
        const val VALUE_ONE = "1"
        /**
         * VALUE_ONE and VALUE_ZERO are the generic on and off strings for the many keys whose
         * values are '0' or '1'. For example, under list_module_item_group_title_display, "1"
         * shows the group title and "0" hides it.
         */
        const val VALUE_ZERO = "0"

        //Tab模块item显示类型 是否有slide
        const val HAS_SLIDE_MENU = "has_slide_menu"

        //Tab模块item显示类型 是否有bottom布局
        const val SHOW_BOTTOM_LAYOUT = "show_bottom_layout"

        //图片多行列显示，控制行数
        const val IMAGE_MODULE_ROW_NUMBER = "image_module_row_number"

        //图片多行列显示，控制列数
        const val IMAGE_MODULE_COLUMN_NUMBER = "image_module_column_number"

        //图片模块item比例宽度
        const val IMAGE_MODULE_RATIO_WIDTH = "image_module_ratio_width"

        //图片模块item比例高度
        const val IMAGE_MODULE_RATIO_HEIGHT = "image_module_ratio_height"

        //图片模块item之间的间距
        const val IMAGE_MODULE_PADDING = "image_module_padding"

        //轮播图 清单 更多/中间展示状态 值 '0','1'
        const val IS_MORE = "isMore"

        //分割线模块样式
        const val DIVIDER_MODULE_MODEL = "divider_module_model"
        /**
         * Divider model values count from "0", unlike the grid and image groups, which begin at
         * "1".
         */
        const val DIVIDER_MODULE_MODEL_ZERO = "0"
        /**
         * ONE holds "1"; these two are the only divider model values declared.
         */
        const val DIVIDER_MODULE_MODEL_ONE = "1"

        //分割线模块背景色
        const val DIVIDER_MODULE_BACKGROUND_COLOR = "divider_module_background_color"

        //分割线模块长度
        const val DIVIDER_MODULE_LENGTH = "divider_module_length"

        //分割线模块对齐方式
        const val DIVIDER_MODULE_ALIGN_MODE = "divider_module_align_mode"
        /**
         * Alignment for divider_module_align_mode takes "0", "1" or "2", and as with the other
         * groups only exact string equality matches.
         */
        const val DIVIDER_MODULE_ALIGN_MODE_ZERO = "0"
        const val DIVIDER_MODULE_ALIGN_MODE_ONE = "1"
        /**
         * TWO, "2", is the highest divider alignment value declared, so a stored "3" matches none.
         */
        const val DIVIDER_MODULE_ALIGN_MODE_TWO = "2"

        //分割线模块上边距
        const val DIVIDER_MODULE_MARGIN_TOP = "divider_module_margin_top"

        //分割线模块下边距
        const val DIVIDER_MODULE_MARGIN_BOTTOM = "divider_module_margin_bottom"

        //通用布局背景
        const val COMMON_LAYOUT_BACKGROUD = "common_layout_backgroud"

        //通用布局色值
        const val COMMON_LAYOUT_COLOR = "common_layout_color"

        //通用布局缩放类型
        const val COMMON_LAYOUT_SCALE_TYPE = "common_layout_scale_type"

        /**
         * Unlike the numeric option values, the three strings after this key are words, and each
         * comparison with them is exact and case-sensitive, so "Only_Image" matches none.
         */
        const val STYLE = "style"
        /**
         * Its string equals its name in lower case, as with ONLY_IMAGE and ONLY_TEXT below.
         */
        const val BOTH_IMAGE_TEXT = "both_image_text"
        const val ONLY_IMAGE = "only_image"
        const val ONLY_TEXT = "only_text"

        /**
         * Two separate keys, so a normal text color and a selected text color are read and stored
         * independently.
         */
        const val TEXT_COLOR_NORMAL = "text_color_normal"
        /**
         * Differs from TEXT_COLOR_NORMAL only in its suffix, so a slip between the two reads the
         * other state's color.
         */
        const val TEXT_COLOR_SELECTED = "text_color_selected"

        //弹窗编码
        const val POP_UP_CODE = "pop_up_code"

        //通用模块标题显示 值 '0','1'
        const val COMMON_MODULE_TITLE_DISPLAY = "common_module_title_display"

        //通用模块标题对齐类型
        const val COMMON_MODULE_TITLE_ALIGN = "common_module_title_align"

        //通用模块标题
        const val COMMON_MODULE_TITLE = "common_module_title"

        //清单模块item分组标题显示 显示 '1',隐藏 '0'
        const val LIST_MODULE_ITEM_GROUP_TITLE_DISPLAY = "list_module_item_group_title_display"

        //通用模块字体颜色
        const val COMMON_MODULE_TEXT_COLOR = "common_module_text_color"

        //模块List项右侧图标
        const val COMMON_MODULE_SUB_ICON = "common_module_sub_icon"

        //清单模块item类型显示 icon是否显示
        const val LIST_MODULE_ITEM_ICON_DISPLAY = "list_module_item_icon_display"

        //清单模块item类型显示 title是否显示
        const val LIST_MODULE_ITEM_TITLE_DISPLAY = "list_module_item_title_display"

        //清单模块item类型显示 desc是否显示
        const val LIST_MODULE_ITEM_DESC_DISPLAY = "list_module_item_desc_display"

        //清单模块item类型显示 arrow是否显示
        const val LIST_MODULE_ITEM_ARROW_DISPLAY = "list_module_item_arrow_display"

        //清单模块行数
        const val LIST_MODULE_ROW_NUMBER = "list_module_row_number"

        //泳道模块跟随模式
        const val LANE_MODULE_SLIDE_MODE = "lane_module_slide_mode"

        //泳道模块可视最大数
        const val LANE_MODULE_VISIBLE_MAXIMUM = "lane_module_visible_maximum"

        //通用模块,首页tab单行和两行的样式区分
        const val COMMON_MODULE_ROW_NUMBER = "common_module_row_number"

        //弹窗关闭按钮位置
        const val POP_UP_CLOSE_BTN_LOCATION = "pop_up_close_btn_location"

        /**
         * 变色龙网络入口相关
         */
        //通用模块副标题
        const val COMMON_MODULE_SUB_TITLE = "common_module_sub_title"
        //通用模块副标题字体色值
        const val COMMON_MODULE_SUB_TITLE_TEXT_COLOR = "common_module_sub_title_text_color"
        //通用模块副标题字体大小
        const val COMMON_MODULE_SUB_TITLE_TEXT_SIZE = "common_module_sub_title_text_size"
        //通用模块副标题资源链接
        const val COMMON_MODULE_SUB_TITLE_ROUTE = "common_module_sub_title_route"
        //通用模块标题背景色
        const val COMMON_MODULE_TITLE_BACKGROUND_COLOR = "common_module_title_background_color"
        //通用模块标题背景图
        const val COMMON_MODULE_TITLE_BACKGROUND_URL = "common_module_title_background_url"
        //通用模块标题背景图类型
        const val COMMON_MODULE_TITLE_BACKGROUND_URL_TYPE = "common_module_title_background_url_type"
        //通用模块标题字体大小
        const val COMMON_MODULE_TITLE_TEXT_SIZE = "common_module_title_text_size"
        //格子模块行间距
        const val GRID_MODULE_LINE_SPACING = "grid_module_line_spacing"
        //格子模块列间距
        const val GRID_MODULE_COLUMN_SPACING = "grid_module_column_spacing"
        //巨型瀑布流、轮播图 item高度
        const val COMMON_MODULE_ITEM_HEIGHT = "common_module_item_height"
        //巨型瀑布流 item的比例
        const val COMMON_MODULE_ITEM_RATIO = "common_module_item_ratio"
        /**
         * Banner模块pg指示器选中色值
         */
        const val COMMON_MODULE_PAGE_CONTROL_SELECT_COLOR = "common_module_page_control_select_color"
        /**
         * Banner模块pg指示器未选中色值
         */
        const val COMMON_MODULE_PAGE_CONTROL_DEFAULT_COLOR = "common_module_page_control_default_color"

        //通用模块,顶部通过标识控制入口展示与否
        const val ENTRY_DESC_VISIBLE = "entryDescVisible"

        //地图模块公司地址
        const val MAP_MODULE_ADDRESS = "map_module_address"
        //地图模块公司所在城市
        const val MAP_MODULE_CITY = "map_module_city"
        //地图模块公司名字
        const val MAP_MODULE_COMPANY_NAME = "map_module_company_name"
        //地图模块联系信息
        const val MAP_MODULE_CONTACT_INFO = "map_module_contact_info"
        //地图模块公司联系人电话
        const val MAP_MODULE_CONTACT_PHONE_NUMBER = "map_module_contact_phone_number"
        //地图模块公司官网地址
        const val MAP_MODULE_CONTACT_WEBSITE = "map_module_contact_website"
        //地图模块公司介绍
        const val MAP_MODULE_COMPANY_DESCRIPTION = "map_module_company_description"
        //地图模块是否显示详情
        const val MAP_MODULE_SHOW_DETAIL = "map_module_show_detail"
        //地图模块经度
        const val MAP_MODULE_LONGITUDE = "map_module_longitude"
        //地图模块纬度
        const val MAP_MODULE_LATITUDE = "map_module_latitude"

        //文件模块 文件图标地址
        const val FILE_MODULE_ICON = "file_module_icon"
        //文件模块 文件来源
        const val FILE_MODULE_FILE_SOURCE = "file_module_file_source"
        //文件模块 文件名称
        const val FILE_MODULE_FILE_NAME = "file_module_file_name"
        //文件模块 文件上传时间
        const val FILE_MODULE_FILE_UPLOAD_TIME = "file_module_file_upload_time"
        //文件模块 文件大小
        const val FILE_MODULE_FILE_SIZE = "file_module_file_size"
        //文件模块 文件图标显示
        const val FILE_MODULE_ICON_SHOW = "file_module_icon_show"
        //文件模块 文件大小显示
        const val FILE_MODULE_SIZE_SHOW = "file_module_size_show"
        /**
         * 首页公告栏
         */
        //首页公告栏入口样式
        const val NOTICE_BOARD_IS_ASOCIATED_ACCOUNT = "notice_board_is_asociated_account"
        /**
         * A separate key from notice_board_is_asociated_account, holding the count of items to
         * show rather than the association flag.
         */
        const val NOTICE_BOARD_NUMBER_OF_ITEM_SHOWN_IF_ASOCIATED ="notice_board_number_of_item_shown_if_asociated"
        /**
         * Its string lacks the notice_board_ prefix, so it names a different key from
         * NOTICE_BOARD_IS_ASOCIATED_ACCOUNT, and a lookup under one never returns a value stored
         * under the other.
         */
        const val IS_ASOCIATED_ACCOUNT = "is_asociated_account"
        //换肤模块
        const val SKIN_MODULE = "skin_module"
        //皮肤模块字段一
        const val TEXT1 = "text1"
        //皮肤基本色值
        const val SKIN_BASE_COLOR = "skin_base_color"
        //切换账号皮肤url
        const val SKIN_SWITCH_ACCOUNT_URL = "skin_switch_account_url"
        //检查更新皮肤url
        const val SKIN_CHECK_UPDATE_URL = "skin_check_update_url"
        //页面加载皮肤url
        const val SKIN_PAGE_LOAD_URL = "skin_page_load_url"
        //页面刷新皮肤url
        const val SKIN_PAGE_REFRESH_URL = "skin_page_refresh_url"
        //吐丝标题字体大小
        const val SKIN_TOAST_TITLE_SIZE = "skin_toast_title_size"
        //吐丝标题字体色值
        const val SKIN_TOAST_TITLE_COLOR = "skin_toast_title_color"
        //吐丝背景色值
        const val SKIN_TOAST_BACKGROUND_COLOR = "skin_toast_background_color"
        //吐丝标题对齐方式
        const val SKIN_TOAST_TITLE_ALIGN_TYPE = "skin_toast_title_align_type"
        /**
         * These alignment values are Int, not String like every other option value here, so a
         * value read as text such as "1" must be parsed to an Int before it can equal
         * SKIN_TOAST_TITLE_ALIGN_TYPE_ONE.
         */
        const val SKIN_TOAST_TITLE_ALIGN_TYPE_ONE = 1
        /**
         * Declared out of numeric order, ONE then ZERO then TWO; the order has no effect, since
         * each is an independent constant.
         */
        const val SKIN_TOAST_TITLE_ALIGN_TYPE_ZERO = 0
        const val SKIN_TOAST_TITLE_ALIGN_TYPE_TWO = 2
        //热点详情
        const val HOT_SPOT_SPEC = "hot_spot_spec"
        //热点列表
        const val HOT_SPOT_ROUTE = "hot_spot_route"
        //双列模块比例
        const val HOT_SPOT_MODULE_RATIO = "hot_spot_module_ratio"
        //scale type for item
        const val HOT_SPOT_MODULE_SCALE_TYPE = "hot_spot_module_scale_type"


        //文本内容对齐方式
        const val TEXT_CONTENT_ALIGN = "text_content_align"
        //文本内容字体色值
        const val TEXT_CONTENT_COLOR = "text_content_color"
        //文本内容字体大小
        const val TEXT_CONTENT_FONT = "text_content_font"
        //视频模块播放方式 '1':普通，'2':裸眼3D'
        const val VIDEO_MODULE_TYPE_NUM = "video_module_type_num"
        //视频模块是否展示评论'0','1'
        const val VIDEO_MODULE_COMMENT_DISPLAY = "video_module_comment_display"
        //视频模块评论内容
        const val VIDEO_MODULE_COMMENT = "video_module_comment"
        //视频模块评论定位
        const val VIDEO_MODULE_COMMENT_LOCATION = "video_module_comment_location"
        //标题对齐方式
        const val TITLE_ALIGN = "title_align"
        //标题字体色值
        const val TITLE_TEXT_COLOR = "title_text_color"
        //标题字体大小
        const val TITLE_TEXT_SIZE = "title_text_size"
        //标题背景url
        const val TITLE_BACKGROUND_URL = "title_background_url"
        //标题背景色值
        const val TITLE_BACKGROUND_COLOR = "title_background_color"
        //最大显示item数
        const val MAXIMUM_DISPLAY_ITEM_COUNT = "maximum_display_item_count"
        //标题背景展示模式：0:不展示，1:背景图，2:背景色
        const val TITLE_BACKGROUND_DISPLAY_MODE = "title_background_display_mode"
        //开始时间
        const val START_TIME = "start_time"
        //结束时间
        const val END_TIME = "end_time"
        /**
         * 悬浮窗是否展示关闭按钮
         */
        const val FLOAT_WINDOW_SHOW_CLOSE = "float_window_show_close"
        /**
         * 悬浮窗关闭链接
         */
        const val FLOAT_WINDOW_CLOSE_URL = "float_window_close_url"
        /**
         * 首页热门资讯模块显示条目
         */
        const val HOT_NEWS_MODULE_ITEM_COUNT = "hot_news_module_item_count"
        /**
         * 首页热门资讯显示样式
         */
        const val HOT_NEWS_MODULE_DISPLAY_MODE = "hot_news_module_display_mode"
        /**
         * 首页热门资讯模块一模式五 是否开启横向自动轮播：0关闭，1开启
         */
        const val HOT_NEWS_MODULE_MODE5_IS_HORIZONTAL_PLAY = "hot_news_module_mode5_is_horizontal_play"
        /**
         * 首页热门资讯模块Banner模式高度
         */
        const val HOT_NEWS_MODULE_MODE4_BANNER_HEIGHT = "hot_news_module_mode4_banner_height"
        /**
         * 首页热门资讯模块一模式五，收藏图标是否展示
         */
        const val HOT_NEWS_MODULE_MODE5_IS_ICON_VISIBLE = "hot_news_module_mode5_is_icon_visible"
    }
}
