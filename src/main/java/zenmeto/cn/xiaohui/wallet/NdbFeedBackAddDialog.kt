/*
 * A bottom-sheet dialog for filing feedback on a wallet charge: it shows the order ID and amount
 * given to newInstance, takes a description, and collects images through a picker capped at five
 * selections. imagePaths and imageItems hold the picked images side by side, and imagePaths also
 * carries a trailing add-picture marker while there is room for more. PhotoAdapterRevision renders
 * imagePaths and reports deletes and other clicks back to this dialog. The host activity must
 * forward picker results to onMActivityResult, because the picker is started from that activity.
 * On commit, images become multipart parts on an io thread and go with the form to the presenter,
 * whose success or failure callback ends the loading state.
 */
package zenmeto.cn.xiaohui.wallet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lanvalor.xhcommonlib.utils.fen2yuanWithDot
import com.lanvalor.xhcommonlib.widget.BaseBottomMvpDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.ExecutionException

import kotlinx.android.synthetic.main.dialog_pay_feedback.view.*

import okhttp3.MultipartBody

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.adapter.PhotoAdapterRevision
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick
import zenmeto.cn.xiaohui.cof.util.DisplayUtil
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.im.filepicker.Utils
import zenmeto.cn.xiaohui.system.ImageGridActivity
import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract
import zenmeto.cn.xiaohui.wallet.presenter.PayFeedbackPresenter

class NdbFeedBackAddDialog :
    BaseBottomMvpDialog<NDBChargeFeedbackContract.PayFeedbackPresenter>(),
    NDBChargeFeedbackContract.PayFeedbackView {
    /**
     * Set by newInstance, and again in onAttach, so a dialog the system recreates has it too.
     */
    private lateinit var activity: Activity
    /**
     * Adapter data: the picked paths, plus addPicTag as the last entry while fewer than five
     * remain. Picked entries share indices with imageItems, so a removal by position must touch
     * both lists.
     */
    private val imagePaths = ArrayList<String>()
    private val imageItems = ArrayList<ImageItem>()
    /**
     * Marker entry, not a real path; buildPartsObservable skips it.
     */
    private val addPicTag = "addPic"
    /**
     * Read from the arguments in initData and shown through fen2yuanWithDot.
     */
    private var amount = 0L
    private lateinit var adapter: PhotoAdapterRevision
    private lateinit var imageCountView: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var commitView: TextView
    /**
     * Created in onCreate and disposed in onDestroy, so a part build still running cannot hand its
     * result to the presenter after the dialog is destroyed.
     */
    private lateinit var compositeDisposable: CompositeDisposable
    private lateinit var imageContainer: ConstraintLayout
    private lateinit var descriptionInput: EditText

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) activity = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(0, R.style.BaseDialog2)
        compositeDisposable = CompositeDisposable()
    }


    override fun initPresenter(): NDBChargeFeedbackContract.PayFeedbackPresenter {
        return PayFeedbackPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_pay_feedback
    }

    /**
     * For example, a 2000 px screen gives 1800; when the screen height is not positive, 700dp is
     * used instead.
     */
    override fun getHeight(): Int {
        val screenHeight = ScreenUtils.getScreenHeight()
        return if (screenHeight > 0) {
            screenHeight * 9 / 10
        } else {
            DisplayUtil.dp2px(700f)
        }
    }

    override fun initData(view: View) {
        imageCountView = view.findViewById(R.id.tv_image_count)
        recyclerView = view.findViewById(R.id.recyclerView)
        commitView = view.findViewById(R.id.tvCommit)
        imageContainer = view.findViewById(R.id.cl_rv)
        descriptionInput = view.findViewById(R.id.etDescriptionInput)
        val scrollView = view.findViewById<ScrollView>(R.id.scroll_view)
        // The scroll view fills the screen width and is 100dp shorter than getHeight, e.g. 1800 px
        // minus dp2px(100).
        val constraintLayout = scrollView.layoutParams
        constraintLayout.width = ScreenUtils.getScreenWidth()
        constraintLayout.height = getHeight() - DisplayUtil.dp2px(100f)
        scrollView.layoutParams = constraintLayout

        // The hint reappears only when the field loses focus while empty; gaining focus always
        // hides it.
        view.etDescriptionInput.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (view.etDescriptionInput.text.isEmpty()) {
                    view.tvDescHint.visibility = View.VISIBLE
                } else {
                    view.tvDescHint.visibility = View.GONE
                }
            } else {
                view.tvDescHint.visibility = View.GONE
            }
        }

        view.etDescriptionInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // the hint stays hidden while a description is entered
                if (!s.isNullOrEmpty()) {
                    view.tvDescHint.visibility = View.GONE
                }
            }
        })

        view.ivClose.setOnClickListener {
            dismiss()
        }

        // A second watcher on the same field; both run on every change. Commit is enabled only
        // while the description is non-empty.
        view.etDescriptionInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                view.tvCommit.isEnabled = !s.isNullOrEmpty()
            }
        })

        view.tvCommit.setOnClickListener {
            showLoading("")
            // A size of one or less means only the marker is present, so no parts are built. Five
            // images leave no marker, so size 5 takes the upload branch.
            if (imagePaths.size <= 1) {
                presenter.commitFeedback(
                    1,
                    1,
                    view.etOrderInput.text.toString(),
                    amount,
                    view.etDescriptionInput.text.toString(),
                    ArrayList()
                )
            } else {
                // Building parts can block on Glide downloads, so it runs on the io scheduler and
                // only the commit call, or a failure to build them, returns to the main thread.
                val disposable = buildPartsObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { partData ->
                        presenter.commitFeedback(
                            1,
                            1,
                            view.etOrderInput.text.toString(),
                            amount,
                            view.etDescriptionInput.text.toString(),
                            partData
                        )
                    }, Consumer<Throwable> {
                        // Build failures go through the presenter's failure callback with status
                        // 0, so loading is dismissed and the message is shown.
                        onCommitCallFailed(0, it.message ?: "")
                    })
                compositeDisposable.add(disposable)
            }
        }

        // A missing argument gives 0; the amount is shown negated, e.g. "-" followed by the
        // formatted value.
        amount = arguments?.getLong("amount") ?: 0L
        view.etAmountInput.setText("-${amount.fen2yuanWithDot()}")
        view.etOrderInput.setText(arguments?.getString("orderID"))
        view.recyclerView.layoutManager = GridLayoutManager(activity, 3)
        // The grid starts with only the add cell.
        imagePaths.add(addPicTag)
        adapter = PhotoAdapterRevision(activity, imagePaths, object : IOnItemClick<String> {

            override fun onItemClick(position: Int, type: Int, t: String?) {
                // The marker is always last, so a picked image has the same position in both
                // lists. If five images are shown and one is deleted, four remain with an image at
                // index 3, and the marker is appended again. With four images plus marker, a
                // delete leaves the marker at index 3 and nothing is added.
                imagePaths.removeAt(position)
                imageItems.removeAt(position)
                if (imagePaths.size == 4) {
                    if (imagePaths[3] != addPicTag)
                        imagePaths.add(addPicTag)
                }
                // The count uses imageItems, so the marker is never counted.
                view.tv_image_count.text = context!!.getString(R.string.ndb_image_count).format(this@NdbFeedBackAddDialog.imageItems.size)
                adapter.notifyDataSetChanged()
            }

            override fun onItemClickWithView(position: Int, type: Int, view: View?, t: String?) {
                openImagePicker()
            }

            override fun onCommentItemClick(
                view: View?,
                type: Int,
                position: Int,
                mainMessageBean: MainMessageBean?,
                messageCommentBean: NoticeMessageBean?,
            ) {

            }
        })
        view.recyclerView.adapter = adapter
    }

    /**
     * ImagePicker is a shared singleton, so these settings are reapplied on each open. Request
     * code 1 matches the check in onMActivityResult.
     */
    private fun openImagePicker() {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.isMultiMode = true
        imagePicker.isShowCamera = false
        imagePicker.selectLimit = 5 //最大可选取数量
        val intent = Intent(activity, ImageGridActivity::class.java)
        // The current selection is handed to the picker under "IMAGES".
        intent.putExtra("IMAGES", imageItems)
        ImageGridActivity.start(activity, intent, 1)
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }

    /**
     * This is not an override; the host must call it. It drops the marker, appends paths not
     * already present, then re-adds the marker below five. For example, two images plus marker and
     * a result of three with one duplicate gives 2, then 4, then 5 entries with the marker.
     */
    fun onMActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                // An extra that is not a List gives null, and the lists stay unchanged.
                val images = data?.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as? List<ImageItem>
                if (images != null && images.isNotEmpty()) {
                    imagePaths.remove(addPicTag)
                    images.forEach {
                        if (!imagePaths.contains(it.path)) {
                            imageItems.add(it)
                            imagePaths.add(it.path)
                        }
                    }
                    if (imagePaths.size < 5) {
                        imagePaths.add(addPicTag)
                    }
                    adapter.notifyDataSetChanged()
                }
            }
            // The count is refreshed for any result code on request 1, including a cancelled pick.
            imageCountView.text = context!!.getString(R.string.ndb_image_count).format(imageItems.size)
        }
    }

    /**
     * Success closes the dialog; on failure it stays open, so the user can commit again.
     */
    override fun onCommitCallSuccess(status: Int, id: String) {
        ToastUtil.getInstance().showToast("提交成功")
        dismissLoading()
        dismiss()
    }

    override fun onCommitCallFailed(status: Int, msg: String) {
        dismissLoading()
        ToastUtil.getInstance().showToast(msg)
    }

    /**
     * Observable.just(1) only triggers the map on the subscribing io scheduler. Paths starting
     * with "http" are fetched through Glide, and target.get() blocks until the download ends.
     */
    private fun buildPartsObservable(): Observable<List<MultipartBody.Part>> =
        Observable.just(1).map {
            val files: java.util.ArrayList<File> = ArrayList()
            for (i in 0 until imagePaths.size) {
                val path = imagePaths[i]
                if (addPicTag == path) {
                    continue
                }
                if (path.startsWith("http")) {
                    // The download request uses 50dp for both width and height.
                    val target = Glide.with(context!!).load(path).downloadOnly(DisplayUtil.dp2px(context!!, 50f),
                        DisplayUtil.dp2px(context!!, 50f))
                    try {
                        // A download that is interrupted or fails is printed and skipped, so fewer
                        // parts than the images shown can be sent.
                        files.add(target.get())
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    } catch (e: ExecutionException) {
                        e.printStackTrace()
                    }
                } else {
                    // Local paths are wrapped as File without an existence check.
                    val file = File(path)
                    files.add(file)
                }
            }
            Utils.filesToMultipartBodyParts(files)
        }

    /**
     * Arguments survive recreation of the dialog; the activity field set here is reassigned in
     * onAttach.
     */
    companion object {
        @JvmStatic
        fun newInstance(activity: Activity, orderID: String?, amount: Long) =
            NdbFeedBackAddDialog().apply {
                this.activity = activity
                arguments = Bundle().apply {
                    putString("orderID", orderID)
                    putLong("amount", amount)
                }
            }
    }
}
