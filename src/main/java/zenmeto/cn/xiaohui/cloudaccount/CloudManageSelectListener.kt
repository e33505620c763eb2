/*
 * Callback reporting selected versus total counts; the default implementation does nothing.
 */
package zenmeto.cn.xiaohui.cloudaccount

interface CloudManageSelectListener {
    fun selectCountChange(currentCount: Int, totalCount: Int) {}
}
