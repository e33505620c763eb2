/*
 * Declares no fields or members, so an instance carries no data.
 */
package zenmeto.cn.xiaohui.bean.event

class UpdateUserTopListEvent()
