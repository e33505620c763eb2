/*
 * Contract for submitting user feedback: the presenter sends form fields with multipart parts, can
 * show a save-draft dialog for an activity and optional text, and exposes a read-only draft
 * string.
 */
package zenmeto.cn.xiaohui.presenter

import androidx.appcompat.app.AppCompatActivity
import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import okhttp3.MultipartBody

interface FeedBackAddProtocol {

    interface View : BaseView{
        fun submitSuccess()
        fun submitFailed(error: String)
    }

    interface Presenter : BasePresenter{

        fun submitUserFeedBack(param: Map<String, Any>, partData: List<MultipartBody.Part>)

        fun showSaveDraftDialog(activity: AppCompatActivity, content: String?)

        val draft: String
    }
}
