/*
 * Contract for the office file screen: the presenter starts with getFileKey, and the view receives
 * download progress and the finished file.
 */
package zenmeto.cn.xiaohui.im.officeimage

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import java.io.File

/**
 * office
 */
interface OfficeImageProtocol {

    interface View : BaseView {

        fun showProgress(progress: Int)

        fun onFinish(path: File)

    }

    interface Presenter : BasePresenter {

        fun getFileKey(fileUrl: String, fileName: String)

    }

}
