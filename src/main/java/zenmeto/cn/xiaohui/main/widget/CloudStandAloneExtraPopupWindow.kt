/*
 * Builds the action list of a message's more-options popup from a MainMessageBean and routes each
 * tap back to one IOnItemClick listener as an action code. setData appends entries to the
 * inherited mFunctionList in a fixed order: like, comment, share, delete. The like entry is always
 * added, and each of the other three only when its flag on the bean is set. updateList runs once
 * after all adds. Each handler passes the same position and bean, and only the code differs.
 */
package zenmeto.cn.xiaohui.main.widget

import android.app.Activity
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick
import zenmeto.cn.xiaohui.cof.util.FastClickUtil

class CloudStandAloneExtraPopupWindow(activity: Activity) : ExtraFunctionPopupWindow(activity) {

    /**
     * Appends rather than replaces, so entries already in mFunctionList stay; if mFunctionList is
     * null, nothing is added but updateList still runs.
     */
    fun setData(myBean: MainMessageBean, position: Int, listener: IOnItemClick<MainMessageBean>) {
        // The like icon shows the current state: a liked bean gets the "like" drawable and an
        // unliked one the "unlike" drawable.
        val likePicId =
                if (myBean.isAwesomeFlag) R.drawable.icon_notice_board_more_like else R.drawable.icon_notice_board_more_unlike
        mFunctionList?.apply {
            add(ExtraFunction(likePicId, "点赞") {
                // The listener is called only when FastClickUtil.isFastClick() returns true. The
                // code passed is 1 when the bean is already liked and 0 when it is not, so the
                // receiver can tell whether to like or unlike.
                if (FastClickUtil.isFastClick()) {
                    listener.onItemClick(
                            position,
                            if (myBean.isAwesomeFlag) 1 else 0,
                            myBean
                    )
                }
            })
        }
        if (myBean.isCommentEnable) {
            mFunctionList?.apply {
                // Caps the label count: 150 comments gives "99+", 5 gives "5".
                val commentSize: String =
                        if (myBean.comment.size > 99) "99+" else myBean.comment.size.toString() + ""
                add(ExtraFunction(
                        R.drawable.icon_notice_board_more_comment, String.format("评论（%s）", commentSize)
                ) {

                    if (FastClickUtil.isFastClick()) {
                        listener.onItemClick(
                                position,
                                7,
                                myBean
                        )
                    }
                })
            }
        }
        if (myBean.isShare) {
            mFunctionList?.apply {
                add(ExtraFunction(
                        R.drawable.icon_notice_board_more_transfer, "分享"
                ) {
                    if (FastClickUtil.isFastClick()) {
                        listener.onItemClick(
                                position,
                                6,
                                myBean
                        )
                    }
                })
            }
        }
        if (myBean.isDelFlag) {
            mFunctionList?.apply {
                add(ExtraFunction(R.drawable.icon_notice_board_more_delete, "删除") {
                    if (FastClickUtil.isFastClick()) {
                        listener.onItemClick(position, 2, myBean)
                    }
                })
            }
        }
        updateList()
    }

}
