/*
 * Receives the bean of the row tapped in the show-more list.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog

import zenmeto.cn.xiaohui.videomeeting.bean.MeetingBottomBarShowBean

interface BottomStatusBarClickListener {
    fun onItemClicked(clickBean : MeetingBottomBarShowBean)
}
