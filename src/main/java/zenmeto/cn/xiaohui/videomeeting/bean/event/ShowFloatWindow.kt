package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

/**
 * The meeting's float window is to be shown again.
 */
class ShowFloatWindow : Serializable
