/*
 * Screen where the user types a text or picks one media file to forward to recipients chosen
 * before. The presenter holds that selection: its count and nickNames fill the header, sendTextMsg
 * takes the typed text, and onChoosePicture takes the picker result. When the presenter reports
 * success through sendSuccess, the screen posts a MultiForwardEvent, returns RESULT_OK to its
 * caller and closes. Leaving with the back button first clears the presenter's selection.
 */
package zenmeto.cn.xiaohui.im.multiforward.view

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.Cxt

import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.MultiForwardEvent
import zenmeto.cn.xiaohui.im.multiforward.bean.MultiMsgForwardHistory
import zenmeto.cn.xiaohui.im.multiforward.contract.MultiMsgForwardContract
import zenmeto.cn.xiaohui.im.multiforward.presenter.MultiMsgForwardPresenterImpl
import zenmeto.cn.xiaohui.matisse.Matisse
import zenmeto.cn.xiaohui.matisse.MimeType
import zenmeto.cn.xiaohui.matisse.internal.entity.CaptureStrategy
import zenmeto.cn.xiaohui.noticeboard.VideoAbstractFilter
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.utils.MyImageEngine

import org.greenrobot.eventbus.EventBus

class MultiMsgForwardInputActivity : BaseXhMvpActivity<MultiMsgForwardContract.IMultiMsgForwardPresenter>(), MultiMsgForwardContract.IMultiMsgForwardView {

    /**
     * The presenter gets this activity as its view, so its callbacks such as sendSuccess land
     * here.
     */
    override fun initPresenter(): MultiMsgForwardContract.IMultiMsgForwardPresenter {
        return MultiMsgForwardPresenterImpl(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_multi_msg_forward_input
    }

    override fun initData() {

    }


    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.tvTitle).text = Cxt.getStr(R.string.multi_forward_title)
        // presenter.count fills the placeholder in the hint string, so a count of 3 shows the hint
        // with 3 in it.
        findViewById<AppCompatTextView>(R.id.tvForwardCountHint).text = Cxt.getStr(R.string.multi_forward_selected_input_hint, presenter.count)
        findViewById<AppCompatTextView>(R.id.tvForwardNames).text = presenter.nickNames
    }

    override fun initEvents() {
        super.initEvents()
        // clearSelectedData runs before finishActivity, so the presenter drops the chosen
        // recipients when the user backs out.
        findViewById<LinearLayout>(R.id.llBack).clickWithTrigger {
            presenter.clearSelectedData()
            finishActivity()
        }
        // The picker opens only from onRequest, that is after the storage permission request calls
        // back.
        findViewById<AppCompatImageView>(R.id.ivPicture).clickWithTrigger {
            requestStoragePermission(object : OnRequestListener{
                override fun onRequest() {
                    showLoadingDialog()
                }
            })
        }

        // The listener reacts only to IME_ACTION_SEND and passes the current text as it is.
        // Returning false leaves the event unconsumed, so default IME handling still runs, and the
        // field is not cleared here.
        findViewById<EditText>(R.id.etInput).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                presenter.sendTextMsg(findViewById<EditText>(R.id.etInput).text.toString())
            }
            false
        }
    }


    override fun gotoMultiForwardInputActivity(friendIds: String, groupsId: String, nickNames: String, count: Int) {

    }

    /**
     * fromClass carries this activity's local class name so event subscribers can tell which
     * screen sent the update.
     */
    override fun sendSuccess() {
        val event = MultiForwardEvent()
        event.isUpdate = true
        event.fromClass = this.localClassName
        EventBus.getDefault().post(event)
        setResult(Activity.RESULT_OK)
        this.finish()
    }

    override fun sendFail(msg: String) {

    }

    override fun showForwardHistory(historyList: ArrayList<MultiMsgForwardHistory>) {

    }

    override fun showEmptyView() {

    }

    /**
     * Request code 1 matches forResult(1) in showLoadingDialog. Cancelled picks and other codes
     * are ignored, and the nullable data is passed on unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            presenter.onChoosePicture(data)
        }
    }

    /**
     * Opens the Matisse picker for all mime types with single selection, no camera capture and
     * portrait lock. Videos pass VideoAbstractFilter with a limit of 47185920 bytes (45 × 1024 ×
     * 1024), and originals are capped at maxOriginalSize(10). The result returns through
     * onActivityResult with code 1.
     */
    private fun showLoadingDialog() {
        Matisse.from(this)
                .choose(MimeType.ofAll(), false)
                .theme(R.style.Matisse_Dracula)
                .countable(true)
                .capture(false)
                .captureStrategy(CaptureStrategy(true, "com.yunbiaoju.online.fileprovider", "test"))
                .maxSelectable(1)
                .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                // 45 MB
                .addFilter(VideoAbstractFilter(47185920))
                .thumbnailScale(0.85f)
                .imageEngine(MyImageEngine())
                .setOnSelectedListener { _, _ ->
                }
                .originalEnable(true)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .setOnCheckedListener { }
                .forResult(1)
    }
}
