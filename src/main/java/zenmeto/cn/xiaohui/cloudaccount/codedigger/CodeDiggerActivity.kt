/*
 * Shows the code-digger list that the presenter fetches. When an entry is tapped, that entry's
 * session id and git value go to ScanLoginLoadingManager for a device login. The activity is
 * opened through toCodeDiggerActivity with request code 311, which also supplies the "key" and "T"
 * extras that the login step reads back. Results that arrive under 311 are passed on to the caller
 * before the activity closes.
 */
package zenmeto.cn.xiaohui.cloudaccount.codedigger

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_code_digger.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseTitleMvpActivity
import zenmeto.cn.xiaohui.bean.codedigger.CodeDiggerBean
import zenmeto.cn.xiaohui.scan.ScanLoginLoadingManager

class CodeDiggerActivity : BaseTitleMvpActivity<CodeDiggerProtocol.Presenter>(),
    CodeDiggerProtocol.View {
    lateinit var adapter: CodeDiggerAdapter

    override fun getContentView(): View {
        return initContentView(getString(R.string.codedigger_title), R.layout.activity_code_digger)
    }

    override fun initPresenter(): CodeDiggerProtocol.Presenter {
        return CodeDiggerPresenter(this)
    }

    /**
     * Order matters here: adapter is lateinit, so it must be created before initEvent attaches its
     * listener and before any list arrives, or reading it throws.
     */
    override fun initData() {
        setupRecyclerView()
        initEvent()
        presenter.getCodeDiggerList()
    }

    /**
     * Inside with(rvCodeDigger), a bare adapter means the RecyclerView's own property, so the
     * activity's field is qualified with this@CodeDiggerActivity to keep the two apart.
     */
    private fun setupRecyclerView() = with(rvCodeDigger) {
        layoutManager = LinearLayoutManager(this@CodeDiggerActivity)
        this@CodeDiggerActivity.adapter = CodeDiggerAdapter()
        this.adapter = this@CodeDiggerActivity.adapter
    }

    fun initEvent() {
        adapter.setItemClickListener(object : CodeDiggerAdapter.ItemClickListener {
            override fun callBack(bean: CodeDiggerBean) { //设备登录
                startScanLogin(bean)
            }
        })
    }

    /**
     * Writes the business extras onto this activity's own launch intent and passes that intent on,
     * so "key" and "T" from the launcher travel with it; a later tap overwrites the same keys with
     * the new entry's values.
     */
    private fun startScanLogin(bean: CodeDiggerBean) {
        val key = intent.getStringExtra("key")
        val type = intent.getStringExtra("T")
        intent.apply {
            putExtra("key", key)
            putExtra("business_type", "23")
            putExtra("business_ref_id", bean.sessionid)
            putExtra("business_ref_name", bean.git)
            putExtra("business_sub_type", type)
        }
        //设备登录
        ScanLoginLoadingManager().initData(this, intent)
    }

    /**
     * A non-empty list hides the empty view and replaces the adapter's whole list, which is then
     * redrawn with notifyDataSetChanged.
     */
    override fun showCodeDiggerList(beans: List<CodeDiggerBean>) = if (beans.isNotEmpty()) {
        with(llEmptyView) {
            visibility = View.GONE
        }
        with(adapter) {
            mDataList = beans
            notifyDataSetChanged()
        }
    } else {

    }

    override fun showCodeDiggerTip(msg: String) = with(tvEmptyView) {
        text = msg
    }

    /**
     * RESULT_OK under 311 is returned to the caller as RESULT_OK and RESULT_CANCELED leaves the
     * activity open; any other result code under 311, for example 2, is forwarded as setResult(2)
     * before finish.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    311 -> {
                        setResult(Activity.RESULT_OK, Intent())
                        finish()
                    }
                }
                return
            }
            Activity.RESULT_CANCELED -> {
                return
            }
        }
        when (requestCode) {
            311 -> {
                setResult(resultCode)
                finish()
            }
            else -> {
            }
        }
    }

    companion object {
        @JvmStatic
        fun toCodeDiggerActivity(activity: Activity, uuid: String, tValue: String) {
            val intent = Intent(activity, CodeDiggerActivity::class.java)
            intent.putExtra("key", uuid)
            intent.putExtra("T", tValue)
            activity.startActivityForResult(intent, 311)
        }
    }
}
