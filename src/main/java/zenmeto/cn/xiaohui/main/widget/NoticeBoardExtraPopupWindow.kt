/*
 * Fills a "more" popup for a notice-board list item with actions chosen from the item's flags: a
 * like toggle first, then comment, share and delete entries only when their flags are set. Each
 * entry reports back through IOnItemClick with the item's position, an action code and the item.
 * An entry's handler acts only when FastClickUtil.isFastClick() returns true. The list is
 * refreshed once, after all entries are appended.
 */
package zenmeto.cn.xiaohui.main.widget

import android.app.Activity

import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick
import zenmeto.cn.xiaohui.cof.util.FastClickUtil

class NoticeBoardExtraPopupWindow(activity: Activity) : ExtraFunctionPopupWindow(activity) {

    /***
     *  列表页的更多点击事件
     *
     * @param myBean
     *
     */
    fun setData(myBean: MainMessageBean, position: Int, listener: IOnItemClick<MainMessageBean>) {

        // "点赞"选项
        val i = if (myBean.isAwesomeFlag) R.drawable.icon_notice_board_more_like else R.drawable.icon_notice_board_more_unlike
        // Icon and label follow the current like state: a liked item offers the cancel text, an
        // unliked one the like text.
        mFunctionList?.add(ExtraFunction(i, Cxt.getStr(if (myBean.isAwesomeFlag) R.string.cancel else R.string.notice_like)) {
            if (FastClickUtil.isFastClick()) {
                // Code 1 is sent when the item is already liked and 0 when it is not, so the
                // listener can tell unlike from like.
                listener.onItemClick(position, if (myBean.isAwesomeFlag) 1 else 0, myBean)
            }
        })
        // 评论按钮
        if (myBean.isCommentEnable) {
            // The count shown is capped: 150 comments gives the comment label plus (99+), while 5
            // gives (5).
            val s = if (myBean.comment.size > 99) {
                Cxt.getStr(R.string.common_comment) + "（99+）"
            } else {
                Cxt.getStr(R.string.common_comment) + "（" + myBean.comment.size.toString() + "）"
            }
            // With no comments the bare label is used, so a zero count never shows as (0).
            mFunctionList?.add(ExtraFunction(R.drawable.icon_notice_board_more_comment, if (myBean.comment.size > 0) s else Cxt.getStr(R.string.common_comment)) {
                if (FastClickUtil.isFastClick()) {
                    // Action codes used by this popup: 7 for comment, 6 for share, 2 for delete.
                    listener.onItemClick(position, 7, myBean)
                }
            })
        }
        // 进行转发
        if (myBean.isShare) {
            mFunctionList?.add(ExtraFunction(R.drawable.icon_notice_board_more_transfer, "分享") {
                if (FastClickUtil.isFastClick()) {
                    listener.onItemClick(position, 6, myBean)
                }
            })
        }
        if (myBean.isDelFlag) {
            mFunctionList?.add(ExtraFunction(R.drawable.icon_notice_board_more_delete, "删除") {
                if (FastClickUtil.isFastClick()) {
                    listener.onItemClick(position, 2, myBean)
                }
            })
        }
        // If mFunctionList is null, none of the entries above were added.
        updateList()
    }

    override fun getLayoutId() = R.layout.popup_function_more_notice

    override fun getImagePadding() = 0


}
