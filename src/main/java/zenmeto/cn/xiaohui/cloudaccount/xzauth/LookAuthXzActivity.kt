/*
 * Shows the details of one authorization record and lets the user delete it or force its logged-in
 * session offline. initData reads the record id from the launching intent and asks the presenter
 * for the detail. The presenter answers through showPdDetail, which stores the detail in mPdDetail
 * and picks a layout from type and sub_type: Windows direct login, Windows temporary account, or
 * H5 link. Delete and force-logout both go through one shared confirm dialog and then the
 * presenter, whose results return via showDeletePdView and showLoginOutView. The login timer runs
 * by passing its value through a view tag and delayed UI-handler messages.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth

import android.content.Intent
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.DateFormatUtil
import java.io.Serializable
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.cloudaccount.shareaction.AuthH5PdParam
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity
import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PdPojo
import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PowerDeviceDetailPojo
import zenmeto.cn.xiaohui.cloudaccount.xzauth.event.AddAuthSuccessEvent
import zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter.LookAuthXzPresenter
import zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter.LookAuthXzProtocol
import zenmeto.cn.xiaohui.im.groupchat.widget.SureAndCancelDialog
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.utils.GlideApp
import org.greenrobot.eventbus.EventBus

//授权小智查看详情
class LookAuthXzActivity : BaseXiaoHuiMvpActivity<LookAuthXzProtocol.Presenter>(), LookAuthXzProtocol.View{
    //授权小智id
    lateinit var pid:String
    /**
     * Null until the presenter's first showPdDetail call, so click handlers check it before acting
     * on a record that has not loaded yet.
     */
    var mPdDetail:PowerDeviceDetailPojo? = null
    /**
     * Created lazily and reused for both delete and force-logout, so each show replaces the title,
     * content and sure listener of the same instance.
     */
    private var confirmDialog: SureAndCancelDialog? = null
    override fun initPresenter(): LookAuthXzProtocol.Presenter {
        return LookAuthXzPresenter(this)
    }

    /**
     * Without a non-empty "id" extra nothing is requested; the page shows a toast and closes. pid
     * is only assigned in the valid branch, and its later uses are all reached through that
     * branch's listeners or presenter callbacks.
     */
    override fun initData() {
        findViewById<TextView>(R.id.title_txt).text = "授权小智信息"
        val skinEntity = SkinService.getSkinEntity()
        val titleBarColor = CommonUtils.parseColor(skinEntity.getTitleBarColor())
        findViewById<LinearLayout>(R.id.ll_bg_tab).setBackgroundColor(titleBarColor)
        findViewById<LinearLayout>(R.id.toolbar_back).setOnClickListener {
            finish()
        }
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("id"))){
            pid = intent.getStringExtra("id")!!
            presenter.getPdAuthDetail(pid)
            // The delete listener is bound before the detail arrives, so a tap during loading is
            // answered with a retry toast instead of a dialog.
            findViewById<TextView>(R.id.tvDeleteAuth).setOnClickListener {
                if (mPdDetail == null){
                    showToast("请稍后再试")
                    return@setOnClickListener
                }
                val title = getString(R.string.desktop_bingding_xiaozhi_detele_tip)
                val content = getString(R.string.desktop_bingding_xiaozhi_detele)
                showConfirmDialog(title,content,1)
            }

        }else{
            showToast("服务器错误，请稍后再试")
            finish()
        }
    }
    /**
     * type selects the action run on confirm: 1 deletes the authorization for pid, and any other
     * value forces the current login of pid offline. Callers pass 1 from the delete button and 2
     * from bindLoginOutClick.
     */
    private fun showConfirmDialog(title: String,content:String,type:Int) {
        if (confirmDialog == null) {
            confirmDialog = SureAndCancelDialog()
        }
        confirmDialog!!.setTitle(title)
        confirmDialog!!.setContent(content)
        confirmDialog!!.show(getSupportFragmentManager(), "NewGroupAdminDialog")
        // The sure listener is set after show() on every call, so the reused dialog always runs
        // the action of the most recent request.
        confirmDialog!!.setOnSureClickListener(object : SureAndCancelDialog.OnSureClickListener{
            override fun onYes() {
                if (type == 1){
                    presenter.deletePdAuth(pid)
                }else{
                    presenter.loginOutSbPdAuth(pid)
                }
            }

        })
    }

    /**
     * Used for the Windows temporary-account case: shows the method, date, user, device-list and
     * account rows and hides the direct-select, H5 count, H5 link and share views. setCardMargins
     * runs first so each group is drawn as its own spaced card.
     */
    private fun showTemporaryAuthLayout(){
        setCardMargins()
        findViewById<LinearLayout>(R.id.llAuthPdMethod).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llTemporaryDate).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llDirectSelectXz).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llTemporaryAuthContent).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llTemporaryUser).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llTemporaryXzs).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llTemporarySelectXz).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.cvAccount).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llH5LoginCount).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llH5Account).visibility = View.GONE
        findViewById<TextView>(R.id.tvShareAuth).visibility = View.GONE

    }
    /**
     * The H5 counterpart of showTemporaryAuthLayout: it shows the login-count, link and share
     * views, hides the account, user and device rows, and keeps the date and content rows shared
     * by both cases.
     */
    private fun showH5AuthLayout(){
        findViewById<LinearLayout>(R.id.llTemporaryDate).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llDirectSelectXz).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llH5LoginCount).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llH5Account).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llTemporaryAuthContent).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llAuthPdMethod).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llTemporaryUser).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llTemporaryXzs).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llTemporarySelectXz).visibility = View.GONE
        findViewById<LinearLayout>(R.id.cvAccount).visibility = View.GONE
        findViewById<TextView>(R.id.tvShareAuth).visibility = View.VISIBLE
        setCardMargins()
    }
    //设置授权小智第一个布局圆角
    private fun setFirstViewRoundStyle(){
        // All three cards are given this one LayoutParams object with zero margins. With no gaps,
        // the rounded-top first card, the plain white middle card and the rounded-bottom third
        // card join into a single block.
        val firstLayoutParams = findViewById<LinearLayout>(R.id.ll_first_view).layoutParams as LinearLayout.LayoutParams
        firstLayoutParams.bottomMargin = 0
        firstLayoutParams.topMargin = 0
        findViewById<LinearLayout>(R.id.ll_first_view).layoutParams = firstLayoutParams
        findViewById<LinearLayout>(R.id.ll_second_view).layoutParams = firstLayoutParams
        findViewById<LinearLayout>(R.id.ll_third_view).layoutParams = firstLayoutParams
        findViewById<LinearLayout>(R.id.ll_first_view).setBackgroundResource(R.drawable.bg_top_double_round_12_white)
        findViewById<LinearLayout>(R.id.ll_second_view).setBackgroundColor(resources.getColor(R.color.white))
        findViewById<LinearLayout>(R.id.ll_third_view).setBackgroundResource(R.drawable.bg_bottom_double_round_12_white)
    }
    //设置卡片间隔
    private fun setCardMargins(){
        // The three views share one LayoutParams instance, so setting topMargin after the
        // assignments still changes the object every card holds. The margins are raw pixel values,
        // not converted from dp.
        val firstLayoutParams = findViewById<LinearLayout>(R.id.ll_first_view).layoutParams as LinearLayout.LayoutParams
        firstLayoutParams.bottomMargin = 12
        findViewById<LinearLayout>(R.id.ll_first_view).layoutParams = firstLayoutParams
        findViewById<LinearLayout>(R.id.ll_second_view).layoutParams = firstLayoutParams
        firstLayoutParams.topMargin = 12
        findViewById<LinearLayout>(R.id.ll_third_view).layoutParams = firstLayoutParams
        findViewById<LinearLayout>(R.id.ll_first_view).setBackgroundResource(R.drawable.bg_white_radius_12)
        findViewById<LinearLayout>(R.id.ll_third_view).setBackgroundResource(R.drawable.bg_white_radius_12)
        findViewById<LinearLayout>(R.id.ll_second_view).setBackgroundResource(R.drawable.bg_white_radius_12)
    }

    /**
     * isRefresh is checked only on the Windows path. When true, the login card is hidden and the
     * method returns before the login section is built.
     */
    override fun showPdDetail(pdDetail: PowerDeviceDetailPojo, isRefresh: Boolean) {
        // 授权的小智信息
        this.mPdDetail = pdDetail
        // type 1 means the Windows client, and any other value is treated as the H5 client in both
        // the title and the branch below.
        findViewById<TextView>(R.id.tvAuthMethodTitle).text = if (pdDetail.type == 1) "Windows小智端" else "H5小智端"
        findViewById<TextView>(R.id.tvAuthTitleVal).text = pdDetail.subject
        findViewById<TextView>(R.id.tvRemark).text = pdDetail.remark

        if (pdDetail.type == 1){
            //授权方式  1:授权直接登录 2:授权临时账号密码
            findViewById<TextView>(R.id.tvAuthMethod).text = if (pdDetail.sub_type == 1) "授权直接登录" else "临时账号密码"
            if (pdDetail.sub_type == 1){
                //授权直接登录 只有一个小智
                val pdPojo = if (pdDetail.pds != null) pdDetail.pds!![0] else null
                findViewById<TextView>(R.id.tvSelectAuthXz).text = if (TextUtils.isEmpty(pdPojo?.remark)) pdPojo?.name else pdPojo?.remark
                //设置圆角
                setFirstViewRoundStyle()
            }else{
                showTemporaryAuthLayout()
                findViewById<TextView>(R.id.tvAuthDate).text = DateFormatUtil.formatYYYY_MM_DD_HH_MM(pdDetail.expired!!)
                findViewById<TextView>(R.id.tvSelectAuthContent).text = pdDetail.appendAuthContentDes()
                findViewById<TextView>(R.id.tvSelectAuthContent).setOnClickListener {
                    // The whole detail object is passed as a Serializable extra so the next screen
                    // can list the authorized content without loading it again.
                    startActivity(Intent(mContext, SelectOrLookCloudActivity::class.java).putExtra("info",pdDetail as Serializable))
                }
                if (pdDetail.users != null)
                    findViewById<TextView>(R.id.tvSelectAuthUser).text = pdDetail.users!![0].nickname
                // An empty or null pds list means no device restriction, so the device-list row is
                // hidden and only the "任意小智可登录" label is shown.
                if (CommonUtils.isListEmpty(pdDetail.pds)){
                    findViewById<TextView>(R.id.tvAuthXzArea).text = "任意小智可登录"
                    findViewById<LinearLayout>(R.id.llTemporarySelectXz).visibility = View.GONE
                }else{
                    findViewById<TextView>(R.id.tvAuthXzArea).text = "指定小智可登录"
                    findViewById<LinearLayout>(R.id.llTemporarySelectXz).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvTemporarySelectXz).text = pdDetail.appendPds()
                    findViewById<TextView>(R.id.tvTemporarySelectXz).setOnClickListener {
                        startActivity(Intent(mContext, LookXzsActivity::class.java).putParcelableArrayListExtra("info", pdDetail.pds as ArrayList<PdPojo>))
                    }
                }
                findViewById<TextView>(R.id.tvAuthTempAccount).text = pdDetail.account
                // isShowPwd starts as true, and true means the password is masked as "******"
                // while the password_show icon is displayed. Tapping the icon or the text flips
                // the flag and redraws both views.
                findViewById<TextView>(R.id.tvAuthTempPwd).text = if (isShowPwd) "******" else pdDetail.password
                findViewById<ImageView>(R.id.ivPwd).setImageResource(if (!isShowPwd) R.drawable.password_show else R.drawable.password_hide)
                findViewById<ImageView>(R.id.ivPwd).setOnClickListener {
                    isShowPwd = !isShowPwd
                    findViewById<TextView>(R.id.tvAuthTempPwd).text = if (isShowPwd) "******" else pdDetail.password
                    findViewById<ImageView>(R.id.ivPwd).setImageResource(if (!isShowPwd) R.drawable.password_show else R.drawable.password_hide)

                }
                findViewById<TextView>(R.id.tvAuthTempPwd).setOnClickListener {
                    isShowPwd = !isShowPwd
                    findViewById<TextView>(R.id.tvAuthTempPwd).text = if (isShowPwd) "******" else pdDetail.password
                    findViewById<ImageView>(R.id.ivPwd).setImageResource(if (!isShowPwd) R.drawable.password_show else R.drawable.password_hide)
                }
            }
            //是否是刷新数据
            if (isRefresh){
                findViewById<LinearLayout>(R.id.cvLoginUser).visibility = View.GONE
                return
            }
            if (pdDetail.login == null){
                findViewById<LinearLayout>(R.id.cvLoginUser).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.cvLoginUser).visibility = View.VISIBLE
                val login = pdDetail.login
                findViewById<TextView>(R.id.tvLoginUserName).text = login!!.nickname + ":"
                // A non-null duration starts the self-repeating timer in updateLoginCountdown.
                login.duration?.let { updateLoginCountdown(it) }
                val remark = if(TextUtils.isEmpty(login.pd_remark)) login.pd_name else login.pd_remark
                findViewById<TextView>(R.id.tvDeviceRemark).text = remark
                if (!TextUtils.isEmpty(login.avatar)){
                    GlideApp.with(this).load(login.avatar).circleCrop().into(findViewById<ImageView>(R.id.ivLoginUser))
                }
                bindLoginOutClick()
            }
        }else{
            showH5AuthLayout()
            findViewById<TextView>(R.id.tvAuthDate).text = DateFormatUtil.formatYYYY_MM_DD_HH_MM(pdDetail.expired!!)
            // A null or empty login_count is shown as unlimited; otherwise the string is shown
            // with "次" appended, for example "3" becomes "3次".
            findViewById<TextView>(R.id.tvH5LoginCount).text = if (pdDetail.login_count.isNullOrEmpty()) "不限次数" else pdDetail.login_count + "次"
            findViewById<TextView>(R.id.tvSelectAuthContent).text = pdDetail.appendAuthContentDes()
            findViewById<TextView>(R.id.tvSelectAuthContent).setOnClickListener {
                startActivity(Intent(mContext, SelectOrLookCloudActivity::class.java).putExtra("info",pdDetail as Serializable))
            }
            findViewById<TextView>(R.id.tvH5Link).text = pdDetail.login_link
            // A long press on the link row copies login_link to the clipboard and returns true so
            // the press is consumed.
            findViewById<LinearLayout>(R.id.llH5Account).setOnLongClickListener {
                CommonUtils.copy(mContext, pdDetail.login_link)
                ToastUtils.showShort("复制成功")
                true
            }

            if (pdDetail.login == null){
                findViewById<LinearLayout>(R.id.cvLoginUser).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.cvLoginUser).visibility = View.VISIBLE
                val login = pdDetail.login
                findViewById<TextView>(R.id.tvLoginUserName).text = login!!.login_pc_ip
                login.duration?.let { updateLoginCountdown(it) }
                // The H5 login card shows the login IP in place of a nickname and hides the device
                // remark and the force-offline button, so only Windows logins can be forced
                // offline from this page.
                findViewById<TextView>(R.id.tvDeviceRemark).visibility = View.GONE
                if (!TextUtils.isEmpty(login.avatar)){
                    Glide.with(this).load(login.avatar).into(findViewById<ImageView>(R.id.ivLoginUser))
                }
                findViewById<TextView>(R.id.tvMakeLoginOut).visibility = View.GONE
            }
            findViewById<TextView>(R.id.tvShareAuth).setOnClickListener {
                if (mPdDetail == null){
                    showToast("数据获取异常，请稍后再试！")
                    return@setOnClickListener
                }
                // The share payload combines the record's uuid, pid, subject and expiry, with the
                // expiry formatted as "yyyy/MM/dd HH:mm", before the conversation picker is
                // opened.
                val param =  AuthH5PdParam(
                    mPdDetail!!.uuid,
                    pid,
                    mPdDetail!!.subject,
                    DateFormatUtil.format("yyyy/MM/dd HH:mm", pdDetail.expired!!),
                )
                ShareConversationListActivity.startCommonShare(mContext, param, 0)
            }
        }
    }
    /**
     * Bound only on the Windows path when a login exists. Confirming runs dialog type 2, which
     * calls loginOutSbPdAuth.
     */
    private fun bindLoginOutClick() {
        findViewById<TextView>(R.id.tvMakeLoginOut).setOnClickListener {
            showConfirmDialog("强制下线确认","强制下线确认，对方将被强制下线",2)
        }
    }

    /**
     * The timer value is read back from the tag of tvLoginXzStatus, so this case relies on
     * updateLoginCountdown having stored a Long there before posting the message.
     */
    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        when (msg?.what) {
            loginCountdownMessage -> {
                val time = findViewById<TextView>(R.id.tvLoginXzStatus).tag as Long
                updateLoginCountdown(time)
            }
        }
    }
    //间隔时间
    val DELAY_MILLIS:Long = 1000
    //登录计时消息
    private val loginCountdownMessage = 1
    //每隔一段时间刷新登录时长
    private fun updateLoginCountdown(expireTime:Long){
        // Each call redraws the text and stores the next value in the tag: DELAY_MILLIS / 1000 is
        // 1, so a starting value of 60 shows 60, then 61 one tick later. It then posts the next
        // tick, which keeps the loop going through handleMessage.
        findViewById<TextView>(R.id.tvLoginXzStatus).text = "登录中（${DateFormatUtil.getHHmmss(expireTime)}）"
        findViewById<TextView>(R.id.tvLoginXzStatus).tag = expireTime + (DELAY_MILLIS / 1000)
        mUiHandler.sendEmptyMessageDelayed(loginCountdownMessage, DELAY_MILLIS)
    }

    /**
     * After a successful delete, this posts AddAuthSuccessEvent on the default EventBus and closes
     * the page, since the record no longer exists.
     */
    override fun showDeletePdView() {
        EventBus.getDefault().post(AddAuthSuccessEvent())
        finish()
    }
    /**
     * After a forced logout, this posts the same event as a delete but leaves the page open.
     */
    override fun showLoginOutView() {
        EventBus.getDefault().post(AddAuthSuccessEvent())
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_look_auth
    }
    /**
     * Starts as true, which shows the temporary password masked on first display.
     */
    var isShowPwd = true
}
