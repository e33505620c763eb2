/*
 * Contract between the office-file presenter, which fetches the file, and the screen that shows
 * its progress.
 */
package zenmeto.cn.xiaohui.im.officefile

interface OfficeFileProtocol {

    interface Presenter {
        fun getFileKey(url: String)
    }

    interface View {
        fun showToastMsg(msg: String)
        fun showProgress(progress: Int)
        fun onFinish(path: String)
    }
}
