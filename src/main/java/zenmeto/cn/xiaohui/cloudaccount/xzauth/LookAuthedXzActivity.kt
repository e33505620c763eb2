/*
 * Shows the details of one authorization, chosen by the "id" intent extra, and lets the user start
 * a scan login, open the authorized content and, for entries whose type is not 1, delete the
 * authorization. initData checks the extra, sets up the click handlers and asks the presenter for
 * the detail. The view callback showPdDetail stores the result in mPdDetail and fills the screen
 * according to its type and login state. Each AuthPdLoginStateEvent received fetches the detail
 * again, and the activity posts one itself in onCreate. After a delete, showDeletePdView posts
 * AddAuthSuccessEvent and closes the screen.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.Keep
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.DateFormatUtil

import java.io.Serializable

import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PdPojo
import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PowerDeviceDetailPojo
import zenmeto.cn.xiaohui.cloudaccount.xzauth.event.AddAuthSuccessEvent
import zenmeto.cn.xiaohui.cloudaccount.xzauth.event.AuthPdLoginStateEvent
import zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter.LookAuthedXzPresenter
import zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter.LookAuthedXzProtocol
import zenmeto.cn.xiaohui.scan.scan.AuthPdScanActivity
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.model.SkinEntity
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 查看被授权小智连接信息
 */
class LookAuthedXzActivity : BaseXiaoHuiMvpActivity<LookAuthedXzProtocol.Presenter>(), LookAuthedXzProtocol.View {

    /**
     * Assigned in initData only after the "id" extra is found non-empty; every later presenter
     * call and the scan screen use this value.
     */
    lateinit var pid: String
    /**
     * Null until the first showPdDetail call, so handlers that need the detail must check it or
     * run only after it arrives.
     */
    var mPdDetail: PowerDeviceDetailPojo? = null // 当前小智详情
    /**
     * Despite the name, true means the password is masked as "******"; it starts masked and each
     * tap on the password text flips it.
     */
    var isShowPwd = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Posted before initData has run, so a subscriber that reacts by re-fetching will find pid
        // already set only if the base class calls initData earlier.
        EventBus.getDefault().post(AuthPdLoginStateEvent())
    }

    override fun initPresenter(): LookAuthedXzProtocol.Presenter = LookAuthedXzPresenter(this)

    override fun initData() {
        findViewById<TextView>(R.id.title_txt).text = "被授权小智信息"
        val skinEntity: SkinEntity = SkinService.getSkinEntity()
        val parseColor = CommonUtils.parseColor(skinEntity.titleBarColor)
        findViewById<LinearLayout>(R.id.ll_bg_tab).setBackgroundColor(parseColor)
        findViewById<LinearLayout>(R.id.toolbar_back).setOnClickListener { this.finish() }

        // A missing or empty id ends the screen; the return keeps pid unassigned and stops the
        // detail request.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("id"))) {
            showToast("服务器错误，请稍后再试")
            this.finish()
            return
        }
        pid = intent.getStringExtra("id")!!
        findViewById<TextView>(R.id.tvScanLogin).setOnClickListener {
            // The scan screen opens only from the listener's onRequest callback, and it receives
            // the same pid as the detail request.
            checkMeetingAndVideoCallCameraStatusBridge(object : OnRequestListener {
                override fun onRequest() {
                    startActivity(Intent(mContext, AuthPdScanActivity::class.java).putExtra("pid", pid))
                }
            })
        }

        // These sections start visible; showPdDetail later hides the ones that do not apply to the
        // loaded type.
        findViewById<LinearLayout>(R.id.llTemporaryXzs).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llTemporaryDate).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llTemporaryAuthContent).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llTemporaryXzs).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llTemporarySelectXz).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tvSelectAuthContent).setOnClickListener {
            // Tapping before the detail has loaded shows a toast instead of opening the content
            // screen with nothing to show.
            if (mPdDetail == null) {
                showToast("服务器异常，请稍后再试！")
                return@setOnClickListener
            }
            startActivity(
                Intent(mContext, SelectOrLookCloudActivity::class.java).putExtra("info", mPdDetail as Serializable)
            )
        }

        // 获取授权详情
        presenter.getPdAuthDetail(pid)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun updateLoginXzEvent(event: AuthPdLoginStateEvent) {
        // Re-requests the same pid with false as the second argument, in place of the
        // single-argument call used on first load.
        presenter.getPdAuthDetail(pid, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun showPdDetail(pdDetail: PowerDeviceDetailPojo) {
        mPdDetail = pdDetail
        // Only type 1 gets the Windows label; any other value, for example 2, is labelled as H5.
        findViewById<TextView>(R.id.tvAuthMethodVal).text = if (pdDetail.type == 1) "Windows小智端" else "H5小智端"
        findViewById<TextView>(R.id.tvAuthTitleVal).text = pdDetail.subject
        // When expired is null the date text keeps whatever the layout already holds.
        pdDetail.expired?.let {
            (findViewById<TextView>(R.id.tvAuthDate)).text = DateFormatUtil.formatYYYY_MM_DD_HH_MM(it)
        }
        findViewById<TextView>(R.id.tvSelectAuthContent).text = pdDetail.appendAuthContentDes()
        findViewById<TextView>(R.id.tvAuthUser).text = pdDetail.host_nick_name
        // Type 1 shows the allowed-device list and account credentials; every other type shows the
        // login count, link and delete action instead.
        if (pdDetail.type == 1) {
            // 可登录的小智
            if (CommonUtils.isListEmpty(pdDetail.pds)) {
                findViewById<TextView>(R.id.tvSelectAuthUser).text = "任意小智可登录"
                findViewById<LinearLayout>(R.id.llTemporarySelectXz).setVisibility(View.GONE)
            } else {
                findViewById<TextView>(R.id.tvSelectAuthUser).text = "指定小智可登录"
                findViewById<LinearLayout>(R.id.llTemporarySelectXz).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tvTemporarySelectXz).text = pdDetail.appendPds()
                findViewById<TextView>(R.id.tvTemporarySelectXz).setOnClickListener {
                    val intent = Intent(mContext, LookXzsActivity::class.java)
                    // Reads pds from the stored mPdDetail, which showPdDetail set just before this
                    // listener, and casts it to ArrayList for the parcelable extra.
                    startActivity(intent.putParcelableArrayListExtra("info", mPdDetail!!.pds as ArrayList<PdPojo>))
                }
            }
            // 账号密码
            findViewById<TextView>(R.id.tvAuthTempAccount).text = pdDetail.account
            findViewById<TextView>(R.id.tvAuthTempPwd).text = if (isShowPwd) "******" else pdDetail.password
            findViewById<ImageView>(R.id.ivPwd).setImageResource(if (isShowPwd) R.drawable.password_hide else R.drawable.password_show)
            // The listener captures this call's pdDetail, so after a refresh the newly set
            // listener shows the new password.
            findViewById<TextView>(R.id.tvAuthTempPwd).setOnClickListener {
                isShowPwd = !isShowPwd
                (findViewById<TextView>(R.id.tvAuthTempPwd)).text = if (isShowPwd) "******" else pdDetail.password
                findViewById<ImageView>(R.id.ivPwd).setImageResource(if (isShowPwd) R.drawable.password_hide else R.drawable.password_show)
            }
        } else {
            // 登录次数 限制
            findViewById<LinearLayout>(R.id.llH5LoginCount).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llTemporaryXzs).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llTemporarySelectXz).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.llAccount).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llH5Account).visibility = View.VISIBLE// 账号密码
            findViewById<TextView>(R.id.tvDeleteAuth).visibility = View.VISIBLE
            // An empty or null login_count reads as unlimited; a value such as "3" is shown as it
            // is.
            findViewById<TextView>(R.id.tvH5LoginCount).text = if (pdDetail.login_count.isNullOrEmpty()) "不限次数" else pdDetail.login_count
            findViewById<TextView>(R.id.tvH5Link).text = pdDetail.login_link
            // Long-pressing the H5 account area copies login_link to the clipboard.
            findViewById<LinearLayout>(R.id.llH5Account).setOnLongClickListener {
                CommonUtils.copy(mContext, pdDetail.login_link)
                showToast("复制链接成功")
                true
            }
            findViewById<TextView>(R.id.tvDeleteAuth).text = "删除授权"
            findViewById<TextView>(R.id.tvDeleteAuth).setOnClickListener {
                AlertDialog.Builder(this).setTitle("删除确认")
                    .setMessage("确定要删除授权吗？")
                    .setPositiveButton("确定") { dialog, _ ->
                        dialog?.dismiss()
                        // Runs only after the user confirms; a successful delete comes back
                        // through showDeletePdView.
                        presenter.deletePdAuth(pid)
                    }
                    .setNegativeButton("取消", ShowPdDetailDismissListener).create().show()

            }
            (findViewById<TextView>(R.id.tvScanLogin)).text = "授权扫码"
        }
        findViewById<TextView>(R.id.tvRemark).text = pdDetail.remark
        // 登录状态
        pdDetail.login?.let {
            // Made visible first, then hidden again below if no nickname is set or the logged-in
            // user is the viewer.
            findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
            if (!TextUtils.isEmpty(it.nickname)) {
                findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTip)
                    .text = "%s正在遥感小智中，遥感登录会使对方强制下线。".format(it.nickname)
                // 如果是自己的小智就不提示了
                if (TextUtils.equals("true", it.myself.toString())) {
                    findViewById<TextView>(R.id.tvTip).visibility = View.GONE
                }
            } else {
                findViewById<TextView>(R.id.tvTip).visibility = View.GONE
            }
            // A login record exists, so the scan button is enabled with the theme background right
            // away.
            findViewById<TextView>(R.id.tvScanLogin).isClickable = true
            findViewById<TextView>(R.id.tvScanLogin).background = getThemeDrawable()
        }
            ?: run {
                (findViewById<TextView>(R.id.tvScanLogin)).isClickable = false
                AuthPdUtils.isAuthMasterLogin(
                    mContext, pdDetail.tele_im_user_name!!, pdDetail.tele_token,
                    object : CallBack<XiaozhiMessagePojo> {
                        override fun onCallBack(pojo: XiaozhiMessagePojo?) {
                            // A non-null message means the owner is in control: the tip is shown,
                            // the button turns grey and stays unclickable.
                            if (pojo != null) {
                                findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvTip).text = "授权主人正在遥控小智，您暂时不能遥控该小智"
                                (findViewById<TextView>(R.id.tvScanLogin)).background =
                                    getThemeDrawable(ContextCompat.getColor(this@LookAuthedXzActivity, R.color.color_9))
                            } else {
                                // Nobody is in control, so the tip is hidden and the button is
                                // re-enabled with the normal theme background.
                                findViewById<TextView>(R.id.tvTip).visibility = View.GONE
                                (findViewById<TextView>(R.id.tvScanLogin)).isClickable = true
                                (findViewById<TextView>(R.id.tvScanLogin)).background = getThemeDrawable()
                            }
                        }
                    })
            }
    }

    override fun showDeletePdView() {
        // Posts the event so that other subscribers can refresh, then closes this screen because
        // the authorization it showed has been deleted.
        EventBus.getDefault().post(AddAuthSuccessEvent())
        this.finish()
    }

    /**
     * One stateless listener shared by every delete dialog; the cancel button only dismisses the
     * dialog.
     */
    private object ShowPdDetailDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_look_authed
    }
}
