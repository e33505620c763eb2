/*
 * A response with optional desktop details and a quick-share flag that defaults to false.
 */
package zenmeto.cn.xiaohui.bean

import zenmeto.cn.xiaohui.xhnetlib.deprecated.entity.BaseResp

open class VideoMeetingDeskInfo : BaseResp() {

    var desktop: VideoMeetingScanInfo.Desktop? = null

    var quick_share = false
}
