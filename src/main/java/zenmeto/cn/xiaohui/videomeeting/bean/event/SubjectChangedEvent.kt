package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

/**
 * The meeting's subject or settings changed.
 */
class SubjectChangedEvent : Serializable
