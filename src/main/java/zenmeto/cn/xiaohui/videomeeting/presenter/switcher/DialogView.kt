package zenmeto.cn.xiaohui.videomeeting.presenter.switcher

/**
 * The dialog that holds the switcher pages; a page closes it after a switch.
 */
interface DialogView {
    fun dismissDialog()
}
