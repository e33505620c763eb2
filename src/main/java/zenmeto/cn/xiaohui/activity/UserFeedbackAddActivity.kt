/*
 * Lets a signed-in user write and submit feedback, either a problem report tied to a category or a
 * plain suggestion, with text and photos. Photos come from the gallery picker or the camera and
 * are kept in imagePaths, where a trailing "addPic" entry stands for the adapter's add tile while
 * fewer than nine entries exist. The picker, camera and category screens report back through
 * onActivityResult under request codes 1, 23 and 999. Leaving with text, photos or a category
 * hands a JSON draft to the presenter, and initViews restores whatever draft the presenter
 * returns. Submitting converts the photos into multipart parts on an IO thread before the
 * presenter sends them.
 */
package zenmeto.cn.xiaohui.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.ExecutionException
import kotlinx.android.synthetic.main.fragment_feedback_add.*
import okhttp3.MultipartBody
import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.FeedbackAddDraftBean
import zenmeto.cn.xiaohui.bean.feedback.FeedbackCategoryPojo
import zenmeto.cn.xiaohui.cof.adapter.PhotoAdapterRevision
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick
import zenmeto.cn.xiaohui.cof.util.DisplayUtil
import zenmeto.cn.xiaohui.im.filepicker.Utils
import zenmeto.cn.xiaohui.im.video.CameraRecorderActivity
import zenmeto.cn.xiaohui.presenter.FeedBackAddProtocol
import zenmeto.cn.xiaohui.presenter.FeedbackAddPresenter
import zenmeto.cn.xiaohui.system.ImageGridActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.PhotoUtils

class UserFeedbackAddActivity : BaseXhMvpActivity<FeedBackAddProtocol.Presenter>(), FeedBackAddProtocol.View{

    private var photoAdapter: PhotoAdapterRevision? = null
    /**
     * Shared with the adapter, so every change here must be followed by notifyDataSetChanged.
     * Holds real photo paths plus at most one "addPic" marker at the end.
     */
    private val imagePaths: ArrayList<String> = ArrayList()
    /**
     * Set from the category screen or a restored draft; only its key is sent, and only in
     * problem-report mode.
     */
    private var selectedCategory:FeedbackCategoryPojo? = null

    companion object {
        const val TAG = "MeetingSummaryActivity"
        const val FEEDBACK_LIST_KEY = "FEEDBACK_LIST"
        const val FEEDBACK_ADD_KEY = "FEEDBACK_ADD"
        const val FEEDBACK_CATEGORY_KEY = "FEEDBACK_CATEGORY"
        const val FEEDBACK_CATEGORY_RESULT_KEY = "FEEDBACK_CATEGORY"

        @JvmStatic
        fun goActivity(context: Context){
            context.startActivity(Intent(context, UserFeedbackAddActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_feedback_add
    }

    override fun initData() {
    }

    override fun initViews() {

        tvTitle.text = "问题反馈"

        llBack.setOnClickListener { onBackPressed() }

        // The camera button only opens the recorder after the media permission request reports
        // success; the result comes back under request code 23.
        ivCamera.setOnClickListener {
            requestMediaPermission(object :OnRequestListener {
                override fun onRequest() {
                    val intent = Intent(this@UserFeedbackAddActivity, CameraRecorderActivity::class.java)
                    intent.putExtra("onlyTakePicture", true)
                    intent.putExtra("report", true)
                    startActivityForResult(intent, 23)
                }
            })
        }

        ivPicture.setOnClickListener {
            requestStoragePermission(object :OnRequestListener {
                override fun onRequest() {
                    openImagePicker()
                }
            })
        }

        tvSubmit.setOnClickListener {
            submitData()
        }

        // Problem-report mode shows the category group and requires both non-blank text and a
        // chosen category before submit is enabled.
        tvQuestionFeedback.setOnClickListener {
            groupCategory.visibility = View.VISIBLE
            tvQuestionFeedback.isSelected = true
            tvSuggestions.isSelected = false
            ivSelect.visibility = View.VISIBLE
            ivSelect2.visibility = View.INVISIBLE
            tvSubmit.isEnabled = !(tietFeedbackContent.text.isNullOrBlank() or tvCategorySelect.text.isNullOrBlank())
        }

        // Suggestion mode hides the category group, so non-blank text alone enables submit.
        tvSuggestions.setOnClickListener {
            groupCategory.visibility = View.GONE
            tvQuestionFeedback.isSelected = false
            tvSuggestions.isSelected = true
            ivSelect.visibility = View.INVISIBLE
            ivSelect2.visibility = View.VISIBLE
            tvSubmit.isEnabled = !tietFeedbackContent.text.isNullOrBlank()
        }


        // 监听点击事件，启动 UserFeedbackCategoryActivity 选择分类
        tvCategorySelect.setOnClickListener {
            val intent = Intent(this@UserFeedbackAddActivity, UserFeedbackCategoryActivity::class.java)
            startActivityForResult(intent, 999)
        }


        tietFeedbackContent.addTextChangedListener(object: TextWatcher{

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

                // Repeats the same enabling rule as the mode buttons, picked by whichever mode is
                // currently selected.
                if(tvQuestionFeedback.isSelected){

                    tvSubmit.isEnabled = !(s.isNullOrBlank() or tvCategorySelect.text.isNullOrBlank())

                }else{

                    tvSubmit.isEnabled = !s.isNullOrBlank()

                }


            }

        })

        recyclerView.layoutManager = GridLayoutManager(this, 4)
        // The adapter's item click removes a photo; its view click is the add tile and reopens the
        // gallery picker.
        photoAdapter = PhotoAdapterRevision(this, imagePaths, object : IOnItemClick<String> {
            override fun onItemClick(position: Int, type: Int, bean: String?) {
                imagePaths.removeAt(position)
                // With nine photos there is no marker, so removing one leaves eight real paths and
                // the marker must be appended again. Example: 9 photos, delete index 2, size 8,
                // last entry is a path, so "addPic" is added.
                if (imagePaths.size == 8 && imagePaths[7] != "addPic") {
                    imagePaths.add("addPic")
                }
                // When only the marker is left, the list is emptied so the camera and gallery
                // buttons can be shown again in place of the grid tile.
                if (imagePaths.size == 1 && "addPic".equals(imagePaths[0])) {
                    imagePaths.clear()
                    setPickerButtonsVisibility(View.VISIBLE)
                }
                photoAdapter?.notifyDataSetChanged()
            }

            override fun onCommentItemClick(
                view: View?, type: Int, position: Int, bean: MainMessageBean?, messageCommentBean: NoticeMessageBean?
            ) {
            }

            override fun onItemClickWithView(position: Int, type: Int, view: View?, bean: String?) {
                openImagePicker()
            }
        })
        recyclerView.adapter = photoAdapter

        // Problem-report mode is the default; the draft is restored after the adapter is attached
        // so its notifyDataSetChanged reaches the grid.
        tvQuestionFeedback.isSelected = true

        // 恢复草稿逻辑
        restoreDraft()

    }

    private fun restoreDraft() {

        val presenterDraft = presenter.draft
        // A null result from parsing means no draft, and the form stays empty.
        val draft = GsonUtils.fromJson(presenterDraft, FeedbackAddDraftBean::class.java)
        if(draft != null){

            if (!draft.content.isNullOrBlank()) {

                tietFeedbackContent.setText(draft.content)

            }

            if (!draft.imagePaths.isNullOrEmpty()) {

                // The marker is dropped before the draft's paths are appended so it stays last,
                // then re-added if fewer than nine entries result.
                imagePaths.remove("addPic")

                draft.imagePaths?.let { imagePaths.addAll(it) }

                if (imagePaths.size < 9) {
                    imagePaths.add("addPic")
                }

                setPickerButtonsVisibility(View.GONE)
                photoAdapter?.notifyDataSetChanged()
            }

            draft.feedbackCategoryPojo?.let { categoryPojo ->
                selectedCategory = categoryPojo
                tvCategorySelect.text = selectedCategory?.value
                // The category alone does not enable submit; restored text is also required,
                // matching the problem-report rule.
                if(!tietFeedbackContent.text.isNullOrBlank()){
                    tvSubmit.isEnabled = true
                }
            }


        }

    }

    private fun openImagePicker() {
        ImagePicker.getInstance().isMultiMode = true
        ImagePicker.getInstance().isShowCamera = false
        // The picker limit is nine minus the real photos already chosen. Example: 3 photos plus
        // the marker gives a limit of 6.
        ImagePicker.getInstance().selectLimit = 9 - imagePaths.count { it != "addPic" }
        val intent = Intent(this, ImageGridActivity::class.java)
        ImageGridActivity.start(this, intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            1 -> {

                // RESULT_CODE_ITEMS is the result code that carries the picked items under
                // "extra_result_items".
                if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {

                    @Suppress("UNCHECKED_CAST")
                    val images = data?.getSerializableExtra("extra_result_items") as? List<ImageItem>

                    if (!images.isNullOrEmpty()) {
                        // The marker is removed, new paths are appended skipping any already
                        // present, and the marker is put back only while the list has fewer than
                        // nine entries.
                        imagePaths.remove("addPic")
                        images.forEach { imageItem ->
                            if (!imagePaths.contains(imageItem.path)) {
                                imagePaths.add(imageItem.path)
                            }
                        }
                        if (imagePaths.size < 9) {
                            imagePaths.add("addPic")
                        }
                        // Once any photo exists, the standalone buttons are hidden and adding goes
                        // through the grid's add tile.
                        setPickerButtonsVisibility(View.GONE)
                        photoAdapter?.notifyDataSetChanged()
                    }
                }
            }

            // Request 23 is the camera launch. A result of RESULT_PHOTO carries the photo path under
            // "photo_filepath".
            23 -> if (resultCode == CameraRecorderActivity.RESULT_PHOTO) {
                val path = data!!.getStringExtra("photo_filepath")
                if (path.isNullOrEmpty()) {
                    return
                }
                imagePaths.remove("addPic")
                val instance = ImagePicker.getInstance()
                // When the picker is set to send source images, the camera file is used as it is;
                // otherwise it is compressed first.
                if (instance.isSendSourceImg()) {
                    ImageItem().path = path
                    imagePaths.add(path)
                    if (imagePaths.size < 9) {
                        imagePaths.add("addPic")
                    }
                    setPickerButtonsVisibility(View.GONE)
                    photoAdapter?.notifyDataSetChanged()
                    return
                }
                PhotoUtils.compressPicture(mContext, path,
                    object : PhotoUtils.OnPictureCompressListener {
                        override fun onSuccess(file: File) {

                            ImageItem().path = file.absolutePath
                            imagePaths.add(file.absolutePath)
                            if (imagePaths.size < 9) {
                                imagePaths.add("addPic")
                            }
                            setPickerButtonsVisibility(View.GONE)
                            photoAdapter?.notifyDataSetChanged()

                        }

                        // If compression fails, the uncompressed camera file is used instead, so
                        // the photo is still kept.
                        override fun onError(e: Throwable) {

                            val imageItem = ImageItem()
                            imageItem.path = path
                            imagePaths.add(path)
                            if (imagePaths.size < 9) {
                                imagePaths.add("addPic")
                            }
                            setPickerButtonsVisibility(View.GONE)
                            photoAdapter?.notifyDataSetChanged()

                        }
                    })
            }

            999 -> {
                if (resultCode == RESULT_OK) {
                    // The category screen returns its choice under "extra"; submit becomes enabled
                    // here only if the text is not blank.
                    selectedCategory = data?.getSerializableExtra("extra") as? FeedbackCategoryPojo
                    tvCategorySelect.text = selectedCategory?.value
                    if(!tietFeedbackContent.text.isNullOrBlank()){
                        tvSubmit.isEnabled = true
                    }
                }
            }
        }
    }

    private fun setPickerButtonsVisibility(visibility: Int) {

        ivPicture.visibility = visibility
        ivCamera.visibility = visibility

    }

    override fun onBackPressed() {

        // A draft is offered if there is non-blank text, any entry in imagePaths (the marker
        // counts) or a chosen category; otherwise the screen closes normally.
        val enableSaveDraft = tietFeedbackContent.text.toString().isNotBlank() || !imagePaths.isNullOrEmpty() || selectedCategory != null
        if(!enableSaveDraft){

            super.onBackPressed()

        }else{

            val draft = FeedbackAddDraftBean()
            draft.content = tietFeedbackContent.text.toString()
            if (imagePaths.isNotEmpty()) {
                // The marker is stripped so the saved draft holds only real photo paths.
                imagePaths.remove("addPic")
                draft.imagePaths = imagePaths
            }
            selectedCategory?.let {
                draft.feedbackCategoryPojo = it
            }

            // The screen is not closed here; the draft JSON is passed to the presenter's dialog.
            presenter.showSaveDraftDialog(this, GsonUtils.toJson(draft))

        }


    }

    override fun initPresenter(): FeedBackAddProtocol.Presenter {
        return FeedbackAddPresenter(this)
    }

    fun submitData() {
        // Without a current user token nothing is submitted and no message is shown.
        if (TextUtils.isEmpty(UserService.getInstance().currentUserToken)) {
            return
        }

        val data = HashMap<String, Any>()
        data["token"] = UserService.getInstance().currentUserToken
        // Type 1 is a problem report and 2 a suggestion; a problem report with no chosen category
        // sends category 0.
        data["type"] = if (tvQuestionFeedback.isSelected) 1 else 2
        if (tvQuestionFeedback.isSelected) {
            data["category"] = selectedCategory?.key ?: 0
        }
        data["description"] = tietFeedbackContent.text.toString()

        // An empty list submits with no parts; a non-empty list always includes real photos,
        // because the marker is never present alone.
        if (imagePaths.isNullOrEmpty()) {
            presenter.submitUserFeedBack(data, ArrayList())
        } else {
            // The disposable is added to compositeDisposable; a failure while building parts only
            // shows a toast and does not call the presenter.
            compositeDisposable.add(
                buildImageParts()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bodyParts ->
                        presenter.submitUserFeedBack(data, bodyParts)
                    }, { e ->
                        e.printStackTrace()
                        showToast("提交失败")
                    })
            )
        }
    }

    private fun buildImageParts(): Observable<List<MultipartBody.Part>> {

        // Copies the list on the calling thread so the background work iterates a fixed snapshot
        // while the UI may keep changing imagePaths.
        val paths = ArrayList(imagePaths)
        // The work runs inside map, so it happens on whatever scheduler the caller subscribes on,
        // IO in submitData.
        return Observable.just(1).map {

            val files = ArrayList<File>()
            for (i in paths.indices) {
                val imagePath = paths[i]
                if ("addPic" != imagePath) {
                    // Remote paths are fetched through Glide's blocking download at a 50dp square
                    // size; an interrupted or failed download is logged and that image is left out
                    // of the upload.
                    if (imagePath.startsWith("http")) {
                        val futureTarget = Glide.with(getContext()).load(imagePath)
                            .downloadOnly(DisplayUtil.dp2px(getContext(), 50f), DisplayUtil.dp2px(getContext(), 50f))
                        try {
                            val cacheFile = futureTarget.get()
                            files.add(cacheFile)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        } catch (e: ExecutionException) {
                            e.printStackTrace()
                        }
                    } else {
                        files.add(File(imagePath))
                    }
                }
            }

            // Only the files gathered above become parts, so the part count can be lower than the
            // number of photos shown.
            Utils.filesToMultipartBodyParts(files)

        }
    }

    override fun submitSuccess() {
        showToast("提交成功")
        // Success returns RESULT_OK to the caller before closing.
        setResult(RESULT_OK)
        finish()
    }

    override fun submitFailed(error: String) {
        // Failure also closes the screen, but without setting a result.
        showToast("提交失败")
        finish()
    }

}
