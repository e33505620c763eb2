/*
 * Shows the user's configured mail accounts. On every resume and on every pull-to-refresh, it asks
 * MailPresenter for the mail configuration of the current IM user. The presenter answers through
 * handleMessage with a what code. The adapter is created here, and the same instance is handed to
 * the presenter, so the activity only switches between the empty-hint layout and the list layout
 * and calls notifyDataSetChanged. A loading view is shown in initData. The toolbar, add-mail and
 * close buttons are wired in initEvent, and the more icon opens a popup that is built lazily.
 */
package zenmeto.cn.powerbabe.mail.ui.activity

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.xhcommonlib.utils.Cxt
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_my_mail.*

import me.jessyan.art.base.BaseDefaultAdapter
import me.jessyan.art.mvp.Message
import me.jessyan.art.utils.ArtUtils

import zenmeto.cn.powerbabe.mail.MailApp
import zenmeto.cn.powerbabe.mail.R
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter
import zenmeto.cn.powerbabe.mail.ui.adapter.MyMailAdapter
import zenmeto.cn.powerbabe.mail.ui.view.MyMailExtraPopupWindow
import zenmeto.cn.xiaohui.utils.clickWithTrigger

@Route(path = "/mail/mine")
class MyMailActivity : BaseMyActivity<MailPresenter>(), OnRefreshListener {

    companion object {
        /**
         * Used as the alpha byte that is ORed into the theme color for the tvClose background; see
         * initData.
         */
        const val DIFFER_CONSTANT = 0x08000000
    }

    /**
     * Built on first access through getExtraPopupWindow, so the popup is only created once the
     * more icon is tapped, and is then reused.
     */
    private val extraPopupWindowLazy = lazy {
        MyMailExtraPopupWindow(this)
    }

    var adapter: MyMailAdapter = MyMailAdapter(arrayListOf())

    override fun initView(savedInstanceState: Bundle?): Int {
       return R.layout.activity_my_mail
    }

    override fun initData(savedInstanceState: Bundle?) {
        tvTitle.text = Cxt.getStr(R.string.mail_title)
        ivSubAction.setImageResource(R.drawable.toolbar_more)
        tvSetEmail.background = createThemeRoundRectDrawable()
        val themeColor = MailApp.getAppThemeColor()
        val alphaHexColor = String.format("%08x",themeColor)
        // Keeps the theme color's RGB bits and replaces its alpha byte with 0x08: for example,
        // 0xFF3366CC and 0x00FFFFFF gives 0x003366CC, and ORing 0x08000000 gives 0x083366CC.
        tvClose.background = createRoundRectDrawable((themeColor and 0x00FFFFFF) or DIFFER_CONSTANT)
        refreshMailList.setOnRefreshListener(this)
        //设置布局管理器
        ArtUtils.configRecyclerView(rvMailList, LinearLayoutManager(applicationContext))
        rvMailList.adapter = adapter
        showLoading()
        initEvent()
    }

    private fun initEvent() {
        llBack.clickWithTrigger { finish() }
        ivSubAction.clickWithTrigger {
            showExtraPopupWindow()
        }
        tvSetEmail.clickWithTrigger {
            ArtUtils.startActivity(AddMailActivity::class.java)
        }
        tvClose.clickWithTrigger {
            finish()
        }
    }

    override fun obtainPresenter(): MailPresenter? {
        // The same adapter instance held by this activity goes to the presenter, so both refer to
        // one list.
        return MailPresenter(ArtUtils.obtainAppComponentFromContext(applicationContext),adapter,RxPermissions(this))
    }
    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the configuration is requested again
        // whenever the user returns, for example from AddMailActivity.
        mPresenter?.getMailConfByUserId(Message.obtain(this,true), mUserInfo.imUserName)
    }
    override fun showMessage(message: String) {
        ArtUtils.makeText(applicationContext,message)
    }
    override fun handleMessage(message: Message) {
        when(message.what){
            // Only stops the refresh animation, then falls through to notifyDataSetChanged and
            // hideLoading, as any what code not listed here also does.
            MailPresenter.GET_MAIL_LIST_NONE ->{
                refreshMailList.finishRefresh()
            }
            MailPresenter.GET_MAIL_LIST_EMPTY ->{
                ivSubAction.visibility = View.GONE
                clHint.visibility = View.VISIBLE
                refreshMailList.visibility = View.GONE
                refreshMailList.finishRefresh()
                clMailList.setBackgroundResource(R.drawable.bg_top_double_round_12)
                return
            }
            // Shows the list and hides the hint. Like GET_MAIL_LIST_EMPTY, returns before the adapter
            // refresh and hideLoading.
            MailPresenter.GET_MAIL_LIST_SUCCESS ->{
                ivSubAction.visibility = View.VISIBLE
                clHint.visibility = View.GONE
                refreshMailList.visibility = View.VISIBLE
                refreshMailList.finishRefresh()
                clMailList.setBackgroundResource(R.drawable.bg_top_double_round_12_f1f2f4)
                return
            }
        }
        adapter.notifyDataSetChanged()
        hideLoading()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mPresenter?.getMailConfByUserId(Message.obtain(this,true), mUserInfo.imUserName)
    }
    override fun showLoading() {
        loadingMail.showLoading()
    }

    override fun hideLoading() {
        loadingMail.showContent()
    }


    override fun onDestroy() {
        // Releases the list's view holders before the base class teardown runs.
        BaseDefaultAdapter.releaseAllHolder(rvMailList)
        super.onDestroy()
    }

    private fun showExtraPopupWindow(){
        // If the popup is already open it is dismissed first, so each tap re-anchors it below
        // ivSubAction instead of toggling it closed.
        if(getExtraPopupWindow().isShowing){
            getExtraPopupWindow().dismiss()
        }
        getExtraPopupWindow().showAsDropDown(ivSubAction)
    }
    private fun getExtraPopupWindow():MyMailExtraPopupWindow{
        return extraPopupWindowLazy.value
    }
}
