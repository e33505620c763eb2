package zenmeto.cn.xiaohui.im.enterprisecontact.view

/**
 * A contact screen that owns a pull-to-refresh: child list fragments ask it to start, and tell it
 * when their reload is done.
 */
interface IContactRefreshInterface {
    fun startRefresh()

    fun finishRefresh()
}
