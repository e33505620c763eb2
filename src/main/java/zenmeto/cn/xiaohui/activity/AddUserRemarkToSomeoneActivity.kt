/*
 * Edits the remark for one user, identified by an IM user name in the launch intent, and hands
 * loading and saving to the presenter. goActivity starts the screen for a result. initData
 * requests the remark, then wires the views and prefills the passed tag. Presenter callbacks
 * finish the flow: a successful save returns RESULT_OK and closes the screen, and load or save
 * failures show the error as a toast.
 */
package zenmeto.cn.xiaohui.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.convertToBool
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.presenter.AddUserRemarkToUserPresenter
import zenmeto.cn.xiaohui.presenter.AddUserRemarkToUserProtocol

/**
 * @描述 给指定人设置备注
 */
class AddUserRemarkToSomeoneActivity : BaseXiaoHuiMvpActivity<AddUserRemarkToUserProtocol.Presenter>(), AddUserRemarkToUserProtocol.View {

    /**
     * Read lazily on first use, after the intent exists. A missing extra becomes an empty string.
     */
    private val imUserName: String by lazy {
        intent.getStringExtra(KEY_OF_IM_USER_NAME) ?: ""
    }
    private val userTag: String by lazy {
        intent.getStringExtra(KEY_OF_USER_TAG) ?: ""
    }

    companion object {

        /**
         * Passed to startActivityForResult, so the caller's onActivityResult gets this code with
         * RESULT_OK after a successful save.
         */
        const val REQUEST_CODE = 10088

        private const val KEY_OF_IM_USER_NAME = "KEY_OF_IM_USER_NAME"
        private const val KEY_OF_USER_TAG = "KEY_OF_USER_TAG"

        @JvmStatic
        fun goActivity(activity: Activity, imUserName: String, userTag: String) {
            val intent = Intent(activity, AddUserRemarkToSomeoneActivity::class.java)
            intent.putExtra(KEY_OF_IM_USER_NAME, imUserName)
            intent.putExtra(KEY_OF_USER_TAG, userTag)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }


    override fun initPresenter(): AddUserRemarkToUserProtocol.Presenter {
        return AddUserRemarkToUserPresenter(this)
    }

    override fun initData() {
        loadRemark()
        initViews()
    }


    private fun initViews() {
        findViewById<TextView>(R.id.tvTitle).text = "备注名和标签"
        // The watcher is attached only after this prefill, so prefilling does not change the save
        // button's enabled state.
        if (!TextUtils.isEmpty(userTag)) {
            findViewById<EditText>(R.id.etRemarkName).setText(userTag)
        }
        findViewById<EditText>(R.id.etRemarkName).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if(s!=null) {
                    // Save is enabled only while the field holds at least one character. For
                    // example, deleting the last character disables it.
                    findViewById<TextView>(R.id.tvSaveRemark).isEnabled = s.isNotEmpty()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        findViewById<TextView>(R.id.tvSaveRemark).setOnClickListener { saveRemark() }
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener { finish() }
    }


    private fun loadRemark() {
        presenter.loadUserRemark(imUserName)
    }

    private fun saveRemark() {
        ToastUtils.showShort("保存数据！")
        val text = findViewById<EditText>(R.id.etRemarkName)
        // The toast appears before this call, whatever the outcome. The result arrives in
        // onSettingUserRemarkSomeoneSucceed or onSettingUserRemarkSomeoneFailed.
        presenter.saveUserRemarkToSomeone(imUserName, text.text.toString())
    }

    override fun getLayoutId(): Int = R.layout.activity_add_user_remark

    override fun onLoadingUserRemarkSucceed(result: Any) {

    }

    override fun onLoadingUserRemarkFailed(errMsg: String) {
        ToastUtils.showShort(errMsg)
    }

    fun setIntStringListener(listener: (i: Int, s: String) -> Unit) {}
    override fun onSettingUserRemarkSomeoneSucceed() {
        // No data intent is set, so the caller learns only that the save succeeded, not the new
        // remark.
        setResult(Activity.RESULT_OK)
        finish()
    }

    interface Listener {
        fun onclick()
    }

    class Test(val view: View) {


        fun test() {

        }
    }

    override fun onSettingUserRemarkSomeoneFailed(errMsg: String) {
        ToastUtils.showShort(errMsg)

        // After the toast, each setter below runs its argument immediately: onclick runs, the log
        // line is written, and the string, boolean and converted values are computed and then
        // discarded.
        setOnClickListener(object : Listener {
            override fun onclick() {

            }
        })

        setListener {
            Log.i("asd", "sdfdsf")
        }

        setStringListener {
            "sdfdsfs" + "sdfsdfds"
        }
        setBooleanListener {
            true
        }

        setIntToBooleanListener {
            it.convertToBool()
        }
    }

    fun setOnClickListener(l: Listener) {
        l.onclick()
    }

    fun setListener(listener: () -> Unit) {
        listener()
    }

    fun setStringListener(listener: () -> String) {
        listener()
    }

    fun setBooleanListener(listener: () -> Boolean): Boolean {
        return listener()
    }

    fun setIntToBooleanListener(listener: (i: Int) -> Boolean) {
        listener(1)
    }
}
