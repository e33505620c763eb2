package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

/**
 * A member's microphone or camera state changed.
 */
class MemberAudioVideoChangedEvent : Serializable
