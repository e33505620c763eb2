/*
 * Collects a payment feedback report: an order id and amount (from the launching intent or from a
 * bill picker screen), a description, and up to five images shown in a three-column grid.
 * initViews builds the grid around a trailing "add picture" placeholder, wires the listeners and
 * only then reads the intent extras, so the views exist before they are filled. imagePaths and
 * selectedImages are kept side by side by the item-click handler and the picker result. On submit,
 * the description and order are sent through the presenter, with any images first turned into
 * multipart parts on an IO thread. Success opens the "/wallet/feedback" route with the entered
 * data and closes this screen, while failure shows a toast.
 */
package zenmeto.cn.xiaohui.wallet

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.fen2yuanWithDot
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.Serializable
import java.util.concurrent.ExecutionException
import kotlinx.android.synthetic.main.activity_pay_feedback.*
import okhttp3.MultipartBody
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.adapter.PhotoAdapterRevision
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick
import zenmeto.cn.xiaohui.cof.util.DisplayUtil
import zenmeto.cn.xiaohui.im.filepicker.Utils
import zenmeto.cn.xiaohui.system.ImageGridActivity
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract
import zenmeto.cn.xiaohui.wallet.presenter.PayFeedbackPresenter

@Route(path = "/me/wallet/pay_feedback")
class NdbPayFeedbackAddActivity : BaseXhMvpActivity<NDBChargeFeedbackContract.PayFeedbackPresenter>(), NDBChargeFeedbackContract.PayFeedbackView {
    companion object {
        @JvmStatic
        fun start(context: Context, orderId: String?, amount: Long) {
            val intent = Intent(context, NdbPayFeedbackAddActivity::class.java)
                .putExtra("order_id", orderId)
                .putExtra("order_amount", amount)
            context.startActivity(intent)
        }
    }

    private var amount = 0L
    private var photoAdapter: PhotoAdapterRevision? = null
    /**
     * Holds the picked image paths followed by at most one addPicTag entry; because the
     * placeholder is always last, index i of a real image matches index i in selectedImages.
     */
    private val imagePaths = ArrayList<String>()
    private val selectedImages = ArrayList<ImageItem>()
    // placeholder entry that shows the "add picture" cell in the grid
    private val addPicTag = "addPic"
    override fun initPresenter(): NDBChargeFeedbackContract.PayFeedbackPresenter = PayFeedbackPresenter(this)
    override fun initData() {
        amount = intent.getLongExtra("order_amount", 0L)
        // With an amount of zero or below, neither field is filled, so a passed order id is
        // ignored too.
        if (amount > 0) {
            etAmountInput.text = "-" + intent.getLongExtra("order_amount", 0L).fen2yuanWithDot()
            etOrderInput.text = intent.getStringExtra("order_id")
        }
    }

    override fun initViews() {
        super.initViews()
        tvTitle.text = Cxt.getStr(R.string.ndb_charge_feedback_title)
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        imagePaths.add(addPicTag)
        // The click callbacks remove images and open the picker; both lists are edited here and
        // the adapter is refreshed by hand afterwards.
        photoAdapter = PhotoAdapterRevision(this, imagePaths, object : IOnItemClick<String> {
            override fun onItemClick(i: Int, type: Int, data: String?) {
                imagePaths.removeAt(i)
                selectedImages.removeAt(i)
                // Restores the add cell only when a full grid of five images loses one: 5 images
                // minus one leaves 4 entries with an image at index 3, so the placeholder is
                // appended. With 4 images plus placeholder, removing one leaves index 3 as the
                // placeholder already, so nothing is added.
                if (imagePaths.size == 4 && imagePaths[3] != addPicTag) {
                    imagePaths.add(addPicTag)
                }
                tv_image_count.text = String.format(getContext().getString(R.string.ndb_image_count), selectedImages.size)
                photoAdapter?.notifyDataSetChanged()
            }

            override fun onCommentItemClick(view: View?, type: Int, position: Int, mainMessageBean: MainMessageBean?, messageCommentBean: NoticeMessageBean?) {}

            override fun onItemClickWithView(position: Int, type: Int, view: View?, data: String?) {
                openImagePicker()
            }

        })
        recyclerView.adapter = photoAdapter
        initListeners()
        // Runs after listeners are set, so filling the order field here does not go through the
        // description watcher; the commit button state is only rechecked when the description
        // changes.
        initData()
    }

    private fun initListeners() {
        llBack.clickWithTrigger {finish()}
        bindInputWatchers()
        ivAmountDelete.clickWithTrigger {etAmountInput.text = ""}
        clOrder.clickWithTrigger {
            // Request code 313 is matched in onActivityResult to read the chosen bill's id and
            // amount.
            startActivityForResult(Intent(this@NdbPayFeedbackAddActivity, NdbSelectBillListActivity::class.java), 313)
        }
        tvCommit.clickWithTrigger { submitFeedback() }

        // This runs after bindInputWatchers, so it replaces the identical focus listener set
        // there, because a view keeps only one focus listener; the text watcher below is added
        // alongside the earlier one rather than replacing it.
        etDescriptionInput.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (!hasFocus && etDescriptionInput.text.isEmpty()) {
                    tvDescHint.visibility = View.VISIBLE
                } else {
                    tvDescHint.visibility = View.GONE
                }
            }
        })

        etDescriptionInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only updates the character counter text; the length itself is not capped here.
                tvDescLimit.text = "${s?.length}/200"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    private fun bindInputWatchers() {
        etAmountInput.clearFocus()
        etDescriptionInput.clearFocus()
        etAmountInput.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (!hasFocus && etAmountInput.text.isEmpty()) {
                    tvAmountHint.visibility = View.VISIBLE
                } else {
                    tvAmountHint.visibility = View.GONE
                }
            }
        })
        etDescriptionInput.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (!hasFocus && etDescriptionInput.text.isEmpty()) {
                    tvDescHint.visibility = View.VISIBLE
                } else {
                    tvDescHint.visibility = View.GONE
                }
            }
        })
        etDescriptionInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Enables submit only when both description and order number are non-empty; the
                // 313 result path repeats this check because picking an order does not fire this
                // watcher.
                tvCommit.isEnabled = (etDescriptionInput.text.isNotEmpty() && etOrderInput.text.isNotEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    private fun submitFeedback() {
        // An empty description just shows the hint and sends nothing, and no loading indicator is
        // started.
        if (etDescriptionInput.text.isEmpty()) {
            tvDescHint.visibility = View.VISIBLE
        } else {
            showLoading("")
            // A size of 1 or less means only the placeholder is present, so the request goes out
            // with an empty part list and skips the background step.
            if (imagePaths.size <= 1) presenter.commitFeedback(1, 1, etOrderInput.text.toString(), amount, etDescriptionInput.text.toString(), ArrayList())
            else {
                // Part building can block on downloads, so it runs on Schedulers.io() and the
                // presenter is called back on the main thread; the subscription is kept in
                // compositeDisposable.
                compositeDisposable.add(buildImageParts().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        Consumer<List<MultipartBody.Part>> {
                            presenter.commitFeedback(1, 1, etOrderInput.text.toString(), amount, etDescriptionInput.text.toString(), it)
                        },
                        Consumer<Throwable> {
                            // A failed part build is reported through the same failure path as a
                            // failed request, with status 0 and an empty string when the error has
                            // no message.
                            onCommitCallFailed(0, it.message ?: "")
                        }))
            }
        }

    }

    private fun openImagePicker() {
        ImagePicker.getInstance().isMultiMode = true
        ImagePicker.getInstance().isShowCamera = false
        // The limit of five matches the grid cap in onActivityResult, and passing selectedImages
        // preselects the images already chosen.
        ImagePicker.getInstance().selectLimit = 5
        val intent = Intent(this, ImageGridActivity::class.java)
        intent.putExtra("IMAGES", selectedImages as Serializable)
        ImageGridActivity.start(this, intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                // Only result code 1004 carries picked items; any other result just refreshes the
                // image count below.
                if (resultCode == 1004) {
                    val images = data?.getSerializableExtra("extra_result_items") as? List<ImageItem>
                    if (images != null && images.isNotEmpty()) {
                        // The placeholder is removed first so new paths are appended before it,
                        // and then it is re-added only while fewer than five entries exist.
                        // Example: 3 images plus placeholder, and the picker returns those 3 plus
                        // 2 more; the 3 duplicates are skipped, 2 are appended, and with 5 entries
                        // no placeholder is added.
                        imagePaths.remove(addPicTag)
                        for (imageItem in images) {
                            if (!imagePaths.contains(imageItem.path)) {

                                selectedImages.add(imageItem)
                                imagePaths.add(imageItem.path)
                            }
                        }
                        if (imagePaths.size < 5) {
                            imagePaths.add(addPicTag)
                        }
                        photoAdapter?.notifyDataSetChanged()
                    }
                }
                tv_image_count.text = String.format(getContext().getString(R.string.ndb_image_count), selectedImages.size)
            }
            23 -> {

            }
            313 -> {
                // A null result, such as leaving the picker with back, leaves the fields
                // unchanged; a missing "amount" extra becomes 0 and is still shown with a leading
                // minus.
                data?.apply {
                    amount = getLongExtra("amount", 0L)
                    etOrderInput.text = getStringExtra("id")
                    etAmountInput.text = "-" + amount.fen2yuanWithDot()
                    tvCommit.isEnabled = (etDescriptionInput.text.isNotEmpty() && etOrderInput.text.isNotEmpty())
                }
            }
        }
    }

    private fun buildImageParts(): Observable<List<MultipartBody.Part>> {
        // Observable.just(1) only triggers the map on subscription, so the file work runs on
        // whatever scheduler the caller sets with subscribeOn.
        return Observable.just(1).map(object : Function<Int, List<MultipartBody.Part>> {
            override fun apply(integer: Int): List<MultipartBody.Part> {
                val filesList = ArrayList<File>()
                for (imagePath in imagePaths) {
                    if (addPicTag == imagePath) continue
                    // Remote images are fetched through Glide into a local file at 50dp by 50dp,
                    // and target.get() blocks until the download ends; errors are rethrown so they
                    // reach the subscriber's error consumer.
                    if (imagePath.startsWith("http")) {
                        val target = Glide.with(getContext())
                                .load(imagePath)
                                .downloadOnly(DisplayUtil.dp2px(getContext(), 50f), DisplayUtil.dp2px(getContext(), 50f))
                        val file: File
                        try {
                            file = target.get()
                            filesList.add(file)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                            throw e
                        } catch (e: ExecutionException) {
                            e.printStackTrace()
                            throw e
                        }
                    } else {
                        // Local paths are wrapped as File objects without checking that the file
                        // exists.
                        filesList.add(File(imagePath))
                    }
                }
                return Utils.filesToMultipartBodyParts(filesList)
            }
        })
    }

    /**
     * Builds the image list from selectedImages, which holds only real picks and never the
     * placeholder, then calls finish after navigation so back does not return to this form.
     */
    override fun onCommitCallSuccess(status: Int, id: String) {
        dismissLoading()
        val imageList = ArrayList<String>()
        for (imageItem in selectedImages) {
            imageList.add(imageItem.path)
        }
        ARouter.getInstance().build("/wallet/feedback")
                .withInt("id", 0)
                .withLong("CHARGE_MONEY", amount)
                .withString("ORDER_NUM", etOrderInput.text.toString())
                .withString("CHARGE_DESCRIPTION", etDescriptionInput.text.toString())
                .withStringArrayList("IMAGE_LIST", imageList)
                .navigation()
        finish()
    }

    override fun onCommitCallFailed(status: Int, msg: String) {
        dismissLoading()
        showToast(msg)
    }

    override fun getLayoutId(): Int = R.layout.activity_pay_feedback

}
