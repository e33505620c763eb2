package zenmeto.cn.xiaohui.im.bean

import zenmeto.cn.xiaohui.im.AbstractIMMessage

/**
 * 会话草稿
 */
class IMChatDraft(var draft: String = "",
                  var quoteDraftMessageList: List<AbstractIMMessage> = listOf())
