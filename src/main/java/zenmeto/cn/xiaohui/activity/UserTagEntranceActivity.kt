/*
 * Shows the remark name and the tags for one chat user, identified by a user name passed in the
 * launching Intent, and lets the user save a new remark name. initData prefills the remark field,
 * wires the click handlers and asks the presenter for the user's tags. The presenter answers
 * through the View callbacks, which switch between an empty tip and a comma-joined tag line. A
 * successful save returns RESULT_OK to the caller, which launched this screen with REQUEST_CODE.
 */
package zenmeto.cn.xiaohui.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_user_tag_entrance.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.adapter.UserTagSimpleItemViewModel
import zenmeto.cn.xiaohui.presenter.UserTagEntrancePresenter
import zenmeto.cn.xiaohui.presenter.UserTagEntranceProtocol

class UserTagEntranceActivity :
    BaseXiaoHuiMvpActivity<UserTagEntranceProtocol.Presenter>(),
    UserTagEntranceProtocol.View {

    /**
     * Read once, on first use. It falls back to "" when the extra is absent, so later code checks
     * blankness instead of null.
     */
    private val imUserName: String by lazy {
        intent.getStringExtra("KEY_OF_IM_USER_NAME")?:""
    }

    private val userTag: String by lazy {
        intent.getStringExtra("KEY_OF_USER_TAG")?:""
    }

    override fun initPresenter(): UserTagEntranceProtocol.Presenter {
        return UserTagEntrancePresenter(this)
    }

    override fun initData() {
        tvTitle.text = "备注名和标签"
        // The remark field is prefilled only when a non-empty tag was passed in; otherwise it
        // keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(userTag)) {
            etRemarkName.setText(userTag)
        }
        clTagsBackground.setOnClickListener {
            AddUserTagToSomeoneActivity.goActivity(this,imUserName)
        }
        // The watcher is attached after the prefill above, so the prefilled text does not change
        // the save button's state; only later edits do. Empty text disables saving and any
        // non-empty text enables it.
        etRemarkName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    tvSaveRemark.isEnabled = it.isNotEmpty()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        tvSaveRemark.setOnClickListener {
            saveRemarkName()
        }
        // With a blank user name no load is requested and the tag area keeps its layout state.
        // Saving still sends the blank name to the presenter.
        if (imUserName.isBlank()) {
            ToastUtils.showShort("im user name为空")
        } else {
            presenter.loadUserTagsByUser(imUserName)
        }
        llBack.setOnClickListener {
            finish()
        }
    }

    private fun saveRemarkName() {
        presenter.saveUserRemarkToSomeone(imUserName, etRemarkName.text.toString())
    }

    override fun onLoadUserTagsByUserSucceed(tags: List<UserTagSimpleItemViewModel>) {
        if (tags.isEmpty()) {
            showEmptyState()
        } else {
            showTagList()
            // Tag names are joined in list order, for example the names "a" and "b" become "a,b".
            tvUserTag.text = tags.joinToString(separator = ",") { model ->
                model.tagName
            }
        }
    }

    override fun onLoadUserTagsByUserFailed(errMsg: String) {
        ToastUtils.showShort(errMsg)
        showEmptyState()
    }

    override fun onSettingUserRemarkSomeoneSucceed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onSettingUserRemarkSomeoneFailed(errMsg: String) {
        ToastUtils.showShort(errMsg)
    }

    private fun showEmptyState() {
        tvEmptyTip.visibility = View.VISIBLE
        tvUserTag.visibility = View.GONE
    }

    private fun showTagList() {
        tvEmptyTip.visibility = View.GONE
        tvUserTag.visibility = View.VISIBLE
    }

    /**
     * Results other than RESULT_OK are ignored. Only request code 10088 triggers a reload of this
     * user's tags; every other code is dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode!= RESULT_OK) {
            return
        }
        when(requestCode) {
            10088 -> {
                presenter.loadUserTagsByUser(imUserName)
            }
            else -> return
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_tag_entrance
    }

    companion object {

        const val REQUEST_CODE = 1000

        @JvmStatic
        fun goActivityForResult(context: Activity,imUserName: String, userTag: String) {
            val intent = Intent(context, UserTagEntranceActivity::class.java)
            intent.putExtra("KEY_OF_IM_USER_NAME", imUserName)
            intent.putExtra("KEY_OF_USER_TAG", userTag)
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
