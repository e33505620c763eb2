/*
 * Lists the LoginDomainInfo entries passed in through the launching Intent and logs in to the
 * entry the user taps. toActivity packs the mobile string and the list into extras. initData then
 * styles the bars, reads the extras, binds the adapter and registers the click listener. A tap on
 * an entry with a non-blank domain asks the presenter for an associated login. On success the
 * screen posts a login-add request and finishes once any result arrives, storing a flag only when
 * the server reports success.
 */
package zenmeto.cn.xiaohui.main.selectenterprises

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.utils.DensityUtils
import kotlinx.android.synthetic.main.activity_select_enterprises.*
import zenmeto.cn.powerbabe.mail.ui.view.RvItemDecoration
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.bean.LoginDomainInfo
import zenmeto.cn.xiaohui.main.adapter.SelectEnterprisesAdapter
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginAddInputBean
import zenmeto.cn.xiaohui.mvvm.viewmodel.DevicesViewModel
import zenmeto.cn.xiaohui.mvvm.viewmodel.ViewModelListener
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.xhbizlib.model.BasePojo

class SelectEnterprisesActivity : BaseXiaoHuiMvpActivity<SelectEnterprisesProtocol.Presenter>(), SelectEnterprisesProtocol.View {

    /**
     * Assigned in initRecyclerView, so initEvent must run after it or this access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: SelectEnterprisesAdapter
    /**
     * Read from EXTRA_MOBILE in initRecyclerView and handed to the presenter unchanged; null when
     * the extra is absent.
     */
    var mobile: String? = null

    companion object {
        const val TAG = "SelectEnterprisesActivity"

        const val EXTRA_LOGIN_DOMAIN_INFOS = "LoginDomainInfo"
        const val EXTRA_MOBILE = "mobile"
        @JvmStatic
        fun toActivity(activity: Activity, mobile: String?, list: List<LoginDomainInfo>) {
            val intent = Intent(activity, SelectEnterprisesActivity::class.java)
            intent.putExtra(EXTRA_MOBILE, mobile)
            // The cast requires the caller's list to be an ArrayList at runtime, because
            // putParcelableArrayListExtra accepts only that type; any other List implementation
            // throws ClassCastException here.
            intent.putParcelableArrayListExtra(EXTRA_LOGIN_DOMAIN_INFOS, list as ArrayList<LoginDomainInfo>)
            activity.startActivity(intent)
        }

    }

    override fun initPresenter(): SelectEnterprisesProtocol.Presenter = SelectEnterprisesPresenter(this)
    override fun getLayoutId(): Int = R.layout.activity_select_enterprises
    override fun initData() {
        reloadPrimaryColor(resources.getColor(R.color.transparent))
        initImmersionBar()
        // Must precede initEvent, which registers its listener on the adapter created here.
        initRecyclerView()
        initEvent()
    }

    private fun initImmersionBar() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR).init()
    }

    private fun initRecyclerView() {
        rvEnterprises.layoutManager = LinearLayoutManager(this)
        rvEnterprises.addItemDecoration(RvItemDecoration(DensityUtils.dp2px(12f)))
        // Declared non-null, so a launch without this extra fails at this assignment instead of
        // showing an empty list.
        val list: ArrayList<LoginDomainInfo> = intent.getParcelableArrayListExtra<LoginDomainInfo>(EXTRA_LOGIN_DOMAIN_INFOS)
        mobile = intent.getStringExtra(EXTRA_MOBILE)
        LogUtils.i(TAG, list.toString())
        adapter = SelectEnterprisesAdapter()
        adapter.mDataList = list
        rvEnterprises.adapter = adapter
    }

    fun initEvent() {
        adapter.setItemClickListener(object : SelectEnterprisesAdapter.ItemClickListener {
            override fun callBack(bean: LoginDomainInfo) {
                loginWithDomain(bean)
            }
        })
    }

    private fun loginWithDomain(info: LoginDomainInfo) {
        val domain: String = info.domain
        // A blank domain makes the tap do nothing: no loading indicator and no request.
        if (domain.isNotBlank()) {
            // Uses the callback overload; the presenter calls success() just before it starts
            // MainActivity.
            presenter.associatedLogin(mobile, info, object : OnLoginSuccess {
                override fun success() {
                    submitLoginAdd()
                }
            })
        }
    }

    private fun submitLoginAdd() {
        val loginAddInputBean = LoginAddInputBean.getNewBean(this)
        DevicesViewModel().postLoginAdd(loginAddInputBean, object : ViewModelListener<BasePojo> {
            override fun onResult(bean: BasePojo?) {
                // The flag is written only for a non-null, successful response; the key is the
                // prefix plus im_user_name, e.g. "u1" gives "key_device_addu1".
                if (bean != null && bean.success()) {
                    val dao = KeyValueDao.getDao("transfer_data")
                    dao.save("key_device_add" + loginAddInputBean.im_user_name, true)
                }
                // Runs for every result, including null and failure, so the screen always closes
                // once the request answers.
                finish()
            }
        })
    }

    /**
     * Callback the presenter invokes after a successful associated login.
     */
    interface OnLoginSuccess {
        fun success()
    }
}
