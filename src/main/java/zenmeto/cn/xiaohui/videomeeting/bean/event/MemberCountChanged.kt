package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

/**
 * The number of members changed.
 */
class MemberCountChanged : Serializable
