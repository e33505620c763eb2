/*
 * Collects the settings for a new 小智 authorization and submits them through the presenter in one
 * of three forms: a direct-login grant for one chosen 小智, a Windows temporary account, or an H5
 * link. Selection dialogs and child screens opened for a result fill the activity's fields, and
 * onActivityResult turns the picked cloud resources into comma-joined id strings per resource
 * kind. The confirm handler checks the fields that the current mode needs, then calls addAccountPd
 * or addTempAccountPd. The presenter calls back into the View methods at the end of the file to
 * fill the generated credentials or link and to close the screen on success.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ImageTextToast
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccount925Adapter
import zenmeto.cn.xiaohui.cloudaccount.desktop.IntelligentVisitDeskListActivity
import zenmeto.cn.xiaohui.cloudaccount.xzauth.event.AddAuthSuccessEvent
import zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter.AddAuthXzPresenter
import zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter.AddAuthXzProtocol
import zenmeto.cn.xiaohui.im.Conversation
import zenmeto.cn.xiaohui.im.CoupleMessageService
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleSingleActivity
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.CloudUtils
import zenmeto.cn.xiaohui.utils.DatePopWindowUtil
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.widget.ItemsCheckDialog
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack
import zenmeto.com.xhbizlib.model.PowerDeviceTempAccountPojo
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo
import org.greenrobot.eventbus.EventBus
import java.security.SecureRandom

/**
 * MVP screen: initPresenter binds an AddAuthXzPresenter to this view, and every network action
 * goes through the presenter field.
 */
class AddAuthXzActivity : BaseXiaoHuiMvpActivity<AddAuthXzProtocol.Presenter>(), AddAuthXzProtocol.View {

    /**
     * Request codes that onActivityResult uses to tell the child screens apart; 101 and 102 are
     * also passed as literals when the user picker and the content picker are started.
     */
    companion object{
        const val REQUEST_SELECT_XZ = 100
        const val REQUEST_SELECT_USER = 101
        const val REQUEST_SELECT_CONTENT = 102
        const val REQUEST_SELECT_TEMP_XZ = 103

    }

    /**
     * Created in initData on the window's decor view; it must exist before the validity-date row
     * is tapped.
     */
    lateinit var datePopWindowUtil: DatePopWindowUtil
    /**
     * 小智 picked for direct login (REQUEST_SELECT_XZ); confirm needs it when authMethodPos is 0 and
     * isAccount is true.
     */
    var authxz: XiaozhiMessagePojo? = null
    /**
     * Expiry picked in the date popup; both temporary modes need it, and its time is passed with
     * !! only after the null check.
     */
    var authDate: DatePopWindowUtil.DateTimeBean? = null
    /**
     * Cloud resources picked on SelectOrLookCloudActivity; onActivityResult derives isCheckChat,
     * isCheckZone and the *Ids strings from it.
     */
    var authContents: ArrayList<AllCloudAccount925Adapter.CloudAccount925Info>? = null
    /**
     * First contact returned by the single-select user picker; its targetImUserName is sent with a
     * Windows temporary account, and its domain is used by sendMsg2AuthUser.
     */
    var currentPickUser: Conversation? = null
    /**
     * 小智s picked when access is limited to specific devices; pids is the parameter list built from
     * the same selection.
     */
    var authXzs: ArrayList<XiaozhiMessagePojo>? = null
    /**
     * These flags and id strings are cleared and then rebuilt on every content-picker result, so
     * they always match the latest authContents.
     */
    var isCheckChat = false
    var isCheckZone = false
    var desktopIds: String? = null
    var desktopGroupIds: String? = null
    var thirdpartyIds: String? = null
    var desktopFileIds: String? = null
    var desktopPlayIds: String? = null
    var sshIds: String? = null
    var vncIds: String? = null
    var meetingIds: String? = null
    /**
     * Built from authXzs and sent only when isAllPd is false; it stays null until a non-empty
     * device selection arrives.
     */
    var pids: ArrayList<PdParame>? = null
    /**
     * True means every 小智 may log in. showTempAccountLayout resets it to true each time the
     * temporary layout is shown, so an earlier device restriction does not carry over.
     */
    var isAllPd = true
    var isAccount = true // true 直连小智 false临时账号
    var authMethodPos = 0 // 0win小智端 1H5
    var loginCountLimit = 0// 0 不限次数 1自定义次数

    override fun initPresenter(): AddAuthXzProtocol.Presenter {
        return AddAuthXzPresenter(this)
    }

    /**
     * Wires the toolbar, the mode dialogs, the pickers, the date popup and the login-count field.
     * Views are looked up by id each time they are used, not cached.
     */
    override fun initData() {
        val finishText = findViewById<TextView>(R.id.tv_toolbar_finish)
        finishText.visibility = View.VISIBLE
        val skinEntity = SkinService.getSkinEntity()
        val colorSkin = CommonUtils.parseColor(skinEntity.titleBarColor)
        findViewById<LinearLayout>(R.id.ll_bg_tab).setBackgroundColor(colorSkin)
        val titleView = findViewById<TextView>(R.id.title_txt)
        titleView.text = Cxt.getStr(R.string.auth_content)
        findViewById<TextView>(R.id.tv_toolbar_finish).setText(R.string.confirm)
        // Starts in the direct-login look (authMethodPos 0, isAccount true), where the three cards
        // join into one rounded block.
        resetCardLayout()
        findViewById<LinearLayout>(R.id.toolbar_back).setOnClickListener {
            finish()
        }
        // Confirm: the theme is required in every mode, and the rest of the checks depend on
        // authMethodPos and isAccount. Each failed check shows a toast and returns without calling
        // the presenter.
        findViewById<TextView>(R.id.tv_toolbar_finish).setOnClickListener {
            val themeText = findViewById<EditText>(R.id.etAuthTitleVal).text
            val remark = findViewById<EditText>(R.id.etRemark).text
            if (TextUtils.isEmpty(themeText)){
                ImageTextToast.showFail(this, "请填写授权主题")
                return@setOnClickListener
            }
            // authMethodPos 0 is the Windows 小智 path. Any other value, which only 1 can be from
            // the two-item dialog, is the H5 path.
            when(authMethodPos){
                0 -> {
                    if (isAccount){
                        if (authxz == null){
                            ImageTextToast.showFail(this, "请选择授权小智")
                            return@setOnClickListener
                        }
                        // pdId and name are read into locals because authxz is a mutable property.
                        // If either is null, nothing is sent and no toast is shown.
                        val pdId = authxz?.pdId
                        val name = authxz?.name
                        if (pdId != null && name != null) {
                            presenter.addAccountPd(UserService.getInstance().currentUserToken, pdId, name, true, themeText.toString(), remark.toString())
                        }
                    }else{
                        // Windows temporary account: checks run in this order: date, content,
                        // target user, specific devices (only when isAllPd is false), account,
                        // then password. The first missing item is the one reported.
                        if (authDate == null){
                            showToast("请选择有效期")
                            return@setOnClickListener
                        }
                        if (CommonUtils.isListEmpty(authContents)){
                            showToast("请选择授权内容")
                            return@setOnClickListener
                        }
                        if (currentPickUser == null){
                            showToast("请选择授权对象")
                            return@setOnClickListener
                        }
                        if (!isAllPd && CommonUtils.isListEmpty(authXzs)){
                            showToast("请选择指定小智")
                            return@setOnClickListener
                        }
                        val accountText = findViewById<EditText>(R.id.etAuthTempAccount).text
                        if (TextUtils.isEmpty(accountText)){
                            showToast("临时账号不能为空")
                            return@setOnClickListener
                        }
                        val pwdText = findViewById<EditText>(R.id.etAuthTempPwd).text
                        if (TextUtils.isEmpty(pwdText)){
                            showToast("临时密码不能为空")
                            return@setOnClickListener
                        }
                        // Type 1 marks a Windows temporary account. The device list goes only when
                        // access is restricted, and the two trailing nulls are the H5-only login
                        // count and link.
                        presenter.addTempAccountPd(
                            UserService.getInstance().currentUserToken,
                            1,
                            themeText.toString(),
                            remark.toString(),
                            authDate?.time!!,
                            desktopIds, desktopGroupIds,
                            thirdpartyIds, desktopFileIds, desktopPlayIds, sshIds, vncIds, meetingIds,
                            isCheckChat,
                            false,
                            isCheckZone,
                            currentPickUser?.targetImUserName,
                            if (isAllPd) null else pids,
                            accountText.toString(),
                            pwdText.toString(), null, null)
                    }
                }
                else -> {
                    // H5 path: no target user, device list or account is needed. The date, the
                    // content and a generated link are required, and a login count is required
                    // only in custom-count mode.
                    if (authDate == null){
                        showToast("请选择有效期")
                        return@setOnClickListener
                    }
                    if (loginCountLimit != 0){
                        val loginCountText = findViewById<EditText>(R.id.etInputH5LoginCount).text
                        if (loginCountText.isEmpty()){
                            showToast("请输入登录次数")
                            return@setOnClickListener
                        }
                    }
                    if (CommonUtils.isListEmpty(authContents)){
                        showToast("请选择授权内容")
                        return@setOnClickListener
                    }
                    val link = findViewById<TextView>(R.id.tvH5Link).text
                    if (link.isEmpty()){
                        showToast("请生成随机链接")
                        return@setOnClickListener
                    }
                    // Type 2 marks an H5 grant. The user, device list, account and password slots
                    // are null, the count is sent only when loginCountLimit is not 0, and the link
                    // text is read from the view again.
                    presenter.addTempAccountPd(UserService.getInstance().currentUserToken, 2, themeText.toString(),
                        remark.toString(), authDate?.time!!, desktopIds, desktopGroupIds,
                        thirdpartyIds, desktopFileIds, desktopPlayIds, sshIds, vncIds, meetingIds,
                        isCheckChat, false, isCheckZone, null, null, null, null,
                        if (loginCountLimit == 0) null else findViewById<EditText>(R.id.etInputH5LoginCount).text.toString(),
                        findViewById<TextView>(R.id.tvH5Link).text.toString())
                }
            }
        }

        // The generate buttons take their background from the theme drawable. Each click asks the
        // presenter for data, which arrives later through setTempAccount or setLocalAccount, or
        // through setH5Link.
        val shape = findViewById<TextView>(R.id.tvMakeAccount)
        shape.background = getThemeDrawable()
        findViewById<TextView>(R.id.tvMakeAccount).setOnClickListener {
            presenter.getTempAccount()
        }
        findViewById<TextView>(R.id.tvMakeH5Link).background = getThemeDrawable()
        findViewById<TextView>(R.id.tvMakeH5Link).setOnClickListener {
            presenter.getH5Link()
        }
        // Switching between Windows and H5 stores the index in authMethodPos and rebuilds
        // visibility. The Windows choice restores whichever 小智 sub-mode isAccount currently holds.
        findViewById<TextView>(R.id.tvSelectAuthXzMethod).setOnClickListener {
            val data = arrayListOf<String>()
            data.add("Windows小智端")
            data.add("H5小智端")
            ItemsCheckDialog.newInstance("授权方式",
                authMethodPos, data).setCallBack(CallBack{
                authMethodPos = it
                findViewById<TextView>(R.id.tvSelectAuthXzMethod).text = data[it]
                if (it == 0){
                    findViewById<LinearLayout>(R.id.llH5LoginCount).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llH5Account).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llSelectXzMethod).visibility = View.VISIBLE
                    if (isAccount){
                        showDirectXzLayout()
                    }else{
                        showTempAccountLayout()
                    }
                }else{
                    // The H5 layout shows the date, login-count, link and content rows with
                    // separate cards. It hides the sub-mode, direct 小智, user, device and account
                    // rows, since the H5 submit does not read them.
                    applyCardLayout()
                    findViewById<LinearLayout>(R.id.llH5LoginCount).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llH5Account).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_temporary_date).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llSelectXzMethod).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_direct_select_xz).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_temporary_auth_content).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_temporary_user).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_temporary_select_xz).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_temporary_xzs).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.cv_account).visibility = View.GONE
                }
            }).show(supportFragmentManager, "")
        }
        // Choosing between direct login (index 0) and temporary account (index 1) flips isAccount
        // and swaps the layouts to match.
        findViewById<TextView>(R.id.tvSelectXzMethod).setOnClickListener {
            val data = arrayListOf<String>()
            data.add("授权直接登录")
            data.add("临时账号密码")
            ItemsCheckDialog.newInstance("小智方式",
                if (isAccount) 0 else 1, data).setCallBack(CallBack{
                findViewById<TextView>(R.id.tvSelectXzMethod).text = data[it]
                isAccount = it == 0
                if (isAccount){
                    showDirectXzLayout()
                }else{
                    showTempAccountLayout()
                }
            }).show(supportFragmentManager, "")
        }
        findViewById<TextView>(R.id.tv_select_auth_xz).setOnClickListener {
            mContext.startActivityForResult(Intent(mContext, IntelligentVisitDeskListActivity::class.java).putExtra("from", 3),REQUEST_SELECT_XZ )
        }
        // Index 0 allows all 小智s and hides the device picker row. Index 1 shows it, and confirm
        // then requires a non-empty authXzs.
        findViewById<TextView>(R.id.tvSelectAuthXzArea).setOnClickListener {
            val data = arrayListOf<String>()
            data.add("所有小智可登录")
            data.add("指定小智可登录")
            ItemsCheckDialog.newInstance("授权小智",
                if (isAllPd) 0 else 1, data).setCallBack(CallBack{
                findViewById<TextView>(R.id.tvSelectAuthXzArea).text = data[it]
                isAllPd = it == 0
                findViewById<LinearLayout>(R.id.ll_temporary_select_xz).visibility = if (isAllPd) View.GONE else View.VISIBLE
            }).show(supportFragmentManager, "")
        }
        // KEY_SELF is passed as true to the contact picker. The result comes back under
        // REQUEST_SELECT_USER as a list of which only the first entry is kept.
        findViewById<TextView>(R.id.tv_select_auth_user).setOnClickListener {
            val intent = Intent(mContext, SelectOriginContactPeopleSingleActivity::class.java)
            intent.putExtra("KEY_SELF", true)
            startActivityForResult(intent,101)
        }
        val window = window
        val view = window.decorView
        // The popup is anchored to the window's decor view. Its listener stores the chosen
        // DateTimeBean and shows it formatted from year, month, day, hour and minute.
        datePopWindowUtil = DatePopWindowUtil(this, supportFragmentManager, view)
        datePopWindowUtil.setDateSelectListener(object :DatePopWindowUtil.DateSelectListener{
            override fun dateSelect(bean: DatePopWindowUtil.DateTimeBean) {
                authDate = bean
                findViewById<TextView>(R.id.tvAuthDate).text = StringUtils.formatAllTimeStr(bean.year,bean.month, bean.day, bean.hour, bean.minute)
            }
        })
        findViewById<TextView>(R.id.tvAuthDate).setOnClickListener {
            datePopWindowUtil.showDateTimePopup(null)
        }
        // The resource picker returns under REQUEST_SELECT_CONTENT with the list in the "info"
        // extra.
        findViewById<TextView>(R.id.tvSelectAuthContent).setOnClickListener {
            startActivityForResult(Intent(mContext, SelectOrLookCloudActivity::class.java),102)
        }
        // "from" 4 opens the desk list for picking 小智s for a temporary account, while the
        // direct-login picker above uses 3. The result returns as a parcelable list.
        findViewById<TextView>(R.id.tvTemporarySelectXz).setOnClickListener {
            mContext.startActivityForResult(Intent(mContext, IntelligentVisitDeskListActivity::class.java).putExtra("from", 4), REQUEST_SELECT_TEMP_XZ)
        }
        // Picking index 0 means no limit and shows the option label. Picking index 1 fills the
        // input with that index, so custom mode starts at "1", and shows the same number on the
        // row.
        findViewById<TextView>(R.id.tvH5LoginCount).setOnClickListener {
            val data = arrayListOf<String>()
            data.add("不限次数")
            data.add("自定义次数")
            ItemsCheckDialog.newInstance("登录次数上限",
                loginCountLimit, data).setCallBack(CallBack{
                loginCountLimit = it
                if (it == 0){
                    findViewById<TextView>(R.id.tvH5LoginCount).text = data[it]
                }else{
                    findViewById<EditText>(R.id.etInputH5LoginCount).setText(it.toString())
                    findViewById<TextView>(R.id.tvH5LoginCount).text = it.toString()
                }
            }).show(supportFragmentManager, "")
        }
        // Caps the typed count at 1000. Setting "1000" fires this watcher again, but 1000 is not
        // above the cap, so the loop stops after one pass, and the cursor is moved to the end of
        // the text.
        findViewById<EditText>(R.id.etInputH5LoginCount).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    // An empty or non-numeric field raises NumberFormatException, which the catch
                    // below ignores. For example, "1500" becomes 1500, which is over the cap and
                    // gets replaced.
                    val times = s?.trim().toString().toInt()
                    if (times > 1000) {
                        showToast("登录次数不能超过1000")
                        findViewById<EditText>(R.id.etInputH5LoginCount).setText("1000")
                        findViewById<EditText>(R.id.etInputH5LoginCount).setSelection(findViewById<EditText>(R.id.etInputH5LoginCount).text.length)
                    }
                }catch (e: NumberFormatException){
                    // input is not a number yet, nothing to limit
                }

            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

    }

    /**
     * Windows temporary-account layout: separate cards plus the date, content, user, device-mode
     * and account rows. The device-mode label and isAllPd go back to the all-小智 default.
     */
    private fun showTempAccountLayout() {

        applyCardLayout()

        findViewById<LinearLayout>(R.id.ll_temporary_date).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_direct_select_xz).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_temporary_auth_content).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_temporary_user).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_temporary_xzs).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.cv_account).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvSelectAuthXzArea).text = "所有小智可登录"
        isAllPd = true
    }

    /**
     * Direct-login layout: only the 小智 picker row is left among the rows this method and
     * showTempAccountLayout toggle, and the cards go back to the joined look.
     */
    private fun showDirectXzLayout() {

        resetCardLayout()

        findViewById<LinearLayout>(R.id.ll_temporary_date).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_direct_select_xz).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_temporary_auth_content).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_temporary_user).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_temporary_xzs).visibility = View.GONE
        findViewById<LinearLayout>(R.id.cv_account).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_temporary_select_xz).visibility = View.GONE
    }

    /**
     * Clears the top and bottom margins and gives the first and third views top-only and
     * bottom-only rounded backgrounds. Together with a plain white middle view, the three read as
     * one card.
     */
    private fun resetCardLayout(){

        val firstLayoutParams = findViewById<LinearLayout>(R.id.ll_first_view).layoutParams as LinearLayout.LayoutParams
        firstLayoutParams.bottomMargin = 0
        firstLayoutParams.topMargin = 0
        // secondParams is the same object as firstLayoutParams, not a copy, so all three views
        // receive one LayoutParams instance.
        val secondParams = firstLayoutParams
        findViewById<LinearLayout>(R.id.ll_first_view).layoutParams = firstLayoutParams
        findViewById<LinearLayout>(R.id.ll_second_view).layoutParams = secondParams
        findViewById<LinearLayout>(R.id.ll_third_view).layoutParams = firstLayoutParams

        findViewById<LinearLayout>(R.id.ll_first_view).setBackgroundResource(R.drawable.bg_top_double_round_12_white)
        findViewById<LinearLayout>(R.id.ll_second_view).setBackgroundColor(resources.getColor(R.color.white))
        findViewById<LinearLayout>(R.id.ll_third_view).setBackgroundResource(R.drawable.bg_bottom_double_round_12_white)
    }

    /**
     * Gives each of the three views its own fully rounded white background and a margin of 12 (raw
     * pixels, not dp) so they read as separate cards.
     */
    private fun applyCardLayout() {

        val layoutParams = findViewById<LinearLayout>(R.id.ll_first_view).layoutParams as LinearLayout.LayoutParams
        layoutParams.bottomMargin = 12
        findViewById<LinearLayout>(R.id.ll_first_view).layoutParams = layoutParams
        findViewById<LinearLayout>(R.id.ll_second_view).layoutParams = layoutParams
        // The params object was already handed to the first two views before topMargin is set.
        // Because it is the same object, they hold the top margin too once layout runs.
        layoutParams.topMargin = 12
        findViewById<LinearLayout>(R.id.ll_third_view).layoutParams = layoutParams

        findViewById<LinearLayout>(R.id.ll_first_view).setBackgroundResource(R.drawable.bg_white_radius_12)
        findViewById<LinearLayout>(R.id.ll_third_view).setBackgroundResource(R.drawable.bg_white_radius_12)
        findViewById<LinearLayout>(R.id.ll_second_view).setBackgroundResource(R.drawable.bg_white_radius_12)
    }

    /**
     * Every result is ignored unless it is RESULT_OK. Each branch also needs a non-null Intent and
     * reads its payload from a fixed extra key.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == REQUEST_SELECT_XZ && data != null){
            authxz = data.getParcelableExtra<XiaozhiMessagePojo>("info")
            // The picker row shows the 小智's remark when it has one, and its name otherwise.
            findViewById<TextView>(R.id.tv_select_auth_xz).text = if (TextUtils.isEmpty(authxz?.remark)) authxz?.name else authxz?.remark
        }else if (requestCode == REQUEST_SELECT_USER && data != null){
            // An empty list clears the row's text but leaves any earlier currentPickUser in place.
            val oldUser = data.getSerializableExtra("list") as List<Conversation>
            if (oldUser.isNotEmpty()){
                currentPickUser = oldUser[0]
                findViewById<TextView>(R.id.tv_select_auth_user).text = currentPickUser?.targetNickName
            }else{
                findViewById<TextView>(R.id.tv_select_auth_user).text = ""
            }
        }else if (requestCode == REQUEST_SELECT_CONTENT && data != null){
            // Rebuilds the summary and the per-kind ids from scratch. For example, chat plus a 云桌面
            // group with 2 checked items gives "聊天,云桌面2个共3个": chat counts 1 and each other kind
            // counts its checked items.
            authContents = data.getSerializableExtra("info") as ArrayList<AllCloudAccount925Adapter.CloudAccount925Info>
            val builder = StringBuilder()
            var total = 0
            // only the first three resource kinds get a label in the summary
            var labelCount = 0
            isCheckChat = false
            isCheckZone = false
            desktopIds = null; desktopGroupIds = null; thirdpartyIds = null; desktopFileIds = null
            desktopPlayIds = null; sshIds = null; vncIds = null; meetingIds = null
            authContents?.forEach{
                // The two special types 10000 and 10001 count as one item each, whatever their
                // checkDatas hold.
                total += if (10000 == it.type || 10001 == it.type) 1 else it.checkDatas.size
                when (it.type) {
                    10000 -> {
                        builder.append("聊天").append(",")
                        isCheckChat = true
                    }
                    10001 -> {
                        builder.append("智慧空间").append(",")
                        isCheckZone = true
                    }
                    else -> {
                        // Resource kinds other than chat and zone are told apart by the header's
                        // desUrl. A desUrl not listed here adds no ids and no label but still adds
                        // its count to the summary.
                        when (it.headBean.desUrl) {
                            "https://help.example/html/help/yunzhuom.html" -> {
                                // The post-increment compares the old value, so the first three
                                // listed kinds (0, 1, 2) get a label. Later kinds show only their
                                // count, and labelCount keeps going up.
                                if (labelCount++ <= 2) builder.append("云桌面")
                                desktopIds = CloudUtils.getCloudIds(it.checkDatas)
                            }
                            "https://help.example/html/help/yunzhuomz.html" -> {
                                if (labelCount++ <= 2) builder.append("云桌面组")
                                desktopGroupIds = CloudUtils.getCloudIds(it.checkDatas)
                            }
                            "https://help.example/html/help/wzzh.html" -> {
                                if (labelCount++ <= 2) builder.append("网站帐号")
                                thirdpartyIds = CloudUtils.getCloudIds(it.checkDatas)
                            }
                            "https://help.example/html/help/yzmwj.html" -> {
                                if (labelCount++ <= 2) builder.append("云桌面文件")
                                desktopFileIds = CloudUtils.getCloudIds(it.checkDatas)
                            }
                            "https://help.example/html/help/tpzm.html" -> {
                                if (labelCount++ <= 2) builder.append("同屏桌面")
                                desktopPlayIds = CloudUtils.getCloudIds(it.checkDatas)
                            }
                            "https://help.example/html/help/ssh.html" -> {
                                if (labelCount++ <= 2) builder.append("SSH")
                                sshIds = CloudUtils.getCloudIds(it.checkDatas)
                            }
                            "https://help.example/html/help/vnc.html" -> {
                                if (labelCount++ <= 2) builder.append("VNC帐号")
                                vncIds = CloudUtils.getCloudIds(it.checkDatas)
                            }
                            "https://help.example/html/help/sphy.html" -> {
                                if (labelCount++ <= 2) builder.append("视频会议")
                                meetingIds = CloudUtils.getCloudIds(it.checkDatas)
                            }
                        }
                        // Each non-special kind adds "<n>个," to the summary, whether it got a
                        // label or not.
                        builder.append(it.checkDatas.size).append("个").append(",")
                    }
                }
            }
            // Drops the final comma left by the loop. The ellipsis below is added only when four
            // or more listed kinds were counted.
            builder.deleteCharAt(builder.length - 1)
            if (labelCount > 3) builder.append("…")
            builder.append("共").append(total).append("个")
            findViewById<TextView>(R.id.tvSelectAuthContent).text = builder.toString()
        }else if (requestCode == REQUEST_SELECT_TEMP_XZ && data != null){
            // The 小智 list may come back empty or null. In that case only the row text is cleared,
            // and the earlier pids are kept.
            authXzs = data.getParcelableArrayListExtra<XiaozhiMessagePojo>("info")
            if (CommonUtils.isListEmpty(authXzs)){
                findViewById<TextView>(R.id.tvTemporarySelectXz).text = ""

            }else{
                val builder = StringBuilder()
                // pids is rebuilt on each non-empty result, with one PdParame of id, name and
                // remark per 小智. The names are joined with full-width commas, and the last comma
                // is removed afterwards.
                pids = ArrayList()
                authXzs?.forEach {
                    builder.append(it.name).append("，")
                    pids?.add(PdParame(it.pdId, it.name, it.remark))
                }
                builder.deleteCharAt(builder.length - 1)
                findViewById<TextView>(R.id.tvTemporarySelectXz).text = builder
            }
        }
    }

    /**
     * Presenter callback from getH5Link. The confirm handler later reads this TextView as the link
     * and requires it to be non-empty.
     */
    override fun setH5Link(h5Link: String) {
        findViewById<TextView>(R.id.tvH5Link).text = h5Link
    }

    /**
     * Posts AddAuthSuccessEvent on the default EventBus before closing, so subscribers are
     * notified of the new authorization.
     */
    override fun showAddSuccess() {
        EventBus.getDefault().post(AddAuthSuccessEvent())
        finish()
    }

    /**
     * Sends the authorization message through a CoupleMessageService built for the picked user's
     * domain. It does nothing when no user has been picked, and the send callback ignores its
     * result.
     */
    override fun sendMsg2AuthUser(uuid: String, pid: String, subject: String, authTime: String) {
        if (null != currentPickUser) {
            val domain = currentPickUser!!.targetAtDomain
            val service = CoupleMessageService(domain)
            service.sendAuthXzMsg(uuid, pid, subject, UserService.getInstance().currentUser.trueName, authTime, 1) { _, _ ->

            }
        }
    }

    /**
     * Fills the account and password fields with the values the presenter fetched.
     */
    override fun setTempAccount(result: PowerDeviceTempAccountPojo) {
        findViewById<EditText>(R.id.etAuthTempAccount).setText(result.account)
        findViewById<EditText>(R.id.etAuthTempPwd).setText(result.password)
    }

    /**
     * Local fallback: both values are six-digit numbers from 100000 to 999999. For example, a draw
     * of 0.5 gives (0.5*9+1)*100000 = 550000. The password uses SecureRandom, and the account uses
     * Math.random.
     */
    override fun setLocalAccount() {
        findViewById<EditText>(R.id.etAuthTempAccount).setText(((Math.random()*9+1)*100000).toInt().toString())
        findViewById<EditText>(R.id.etAuthTempPwd).setText(((SecureRandom().nextDouble()*9+1)*100000).toInt().toString())
    }

    /**
     * Layout that the base activity inflates before initData looks up the views.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_add_auth
    }
}
