/*
 * Holds blocked IM user names and groups; either list may be null.
 */
package zenmeto.cn.xiaohui.im.bean

import java.io.Serializable

data class UserBlackListBean(var imUserNames: List<String>?,
                             var groups: List<String>?) : Serializable
