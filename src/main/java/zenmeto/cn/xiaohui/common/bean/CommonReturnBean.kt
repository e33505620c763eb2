/*
 * Pairs selected groups with selected users; either list may be null.
 */
package zenmeto.cn.xiaohui.common.bean

import java.io.Serializable

data class CommonReturnBean(var selectGroups: List<CommonGroup>?,
                            var selectUsers: List<CommonUser>?) : Serializable {
}
