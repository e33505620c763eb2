package zenmeto.cn.xiaohui.videomeeting.bean

/**
 * The panels of the meeting's main window; one is shown at a time.
 */
enum class MeterialType {
    EMPTY_MATERIAL,
    KNOWN_FILE_PANEL,
    WEBVIEW_PANEL,
    IMAGE_PANEL,
    LIVE_PANEL,
    VIDEO_PAENL,
    TBS_READER_VIEW_PANEL,
    LIVE_SCREEN_SHARE
}
