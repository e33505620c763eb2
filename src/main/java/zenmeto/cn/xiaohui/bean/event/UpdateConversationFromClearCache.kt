/*
 * Carries one mutable flag, isUpdateAll, which defaults to false.
 */
package zenmeto.cn.xiaohui.bean.event

class UpdateConversationFromClearCache(var isUpdateAll: Boolean = false)
