/*
 * Hosts a CloudAccountFragment as a standalone screen whose tab title follows the "type" extra in
 * the launching Intent. onCreate sets the layout, and setupFragment then either reuses the
 * fragment restored under fragmentTag or creates one through createFragment. It adds that fragment
 * to R.id.llContainer and shows it. A result with request code 100 and result code 101 opens a
 * ScanFailDialog.
 */
package zenmeto.cn.xiaohui.activity

import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragment
import zenmeto.cn.xiaohui.cloudaccount.StandAloneMeetingSummaryFragment
import zenmeto.cn.xiaohui.cloudaccount.dialog.ScanFailDialog
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

@Route(path = "/cloud/account")
class CloudAccountStandAloneActivity : BaseNeedLoginBizActivity() {

    /**
     * The Autowired injector copies the "type" extra into this field, and createFragment
     * overwrites it with an empty-string default when the extra is absent.
     */
    @Autowired
    lateinit var type: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cloud_account_stand_alone)
        initViews()
        setupFragment(savedInstanceState)
    }

    companion object {

        const val fragmentTag = "TAG_ACCOUNT"

        @JvmStatic
        fun buildMeetingFragment(): StandAloneMeetingSummaryFragment = StandAloneMeetingSummaryFragment()

        @JvmStatic
        fun buildDesktopFragment(): CloudAccountFragment = CloudAccountFragment().also {
            it.arguments = Bundle().apply {
                //tab标题
                putInt("current_selectindex", R.string.tab_name_desktop)
                //是否是独立模块
                putBoolean("is_stand_alone", true)
                putBoolean("KEY_OF_HIDE_BACK_BUTTON_IN_STANDALONE_MODE", true)
            }
        }

    }

    /**
     * Created on first use and kept afterwards, so later scan failures show the same instance.
     */
    private var scanFailDialog: ScanFailDialog? = null

    private lateinit var accountFragment: CloudAccountFragment

    private fun setupFragment(bundle: Bundle?) {
        // On a restore, the fragment recreated under fragmentTag is reused; if none is found, a
        // new one is built.
        accountFragment = if(bundle != null) {
            supportFragmentManager?.findFragmentByTag(fragmentTag) as? CloudAccountFragment ?: createFragment()
        }else {
            createFragment()
        }
        supportFragmentManager?.beginTransaction()?.let {
            // A reused fragment is already added, so only a newly built one is added before it is
            // shown.
            if (!accountFragment.isAdded)
                it.add(R.id.llContainer, accountFragment, fragmentTag)
            it.show(accountFragment)
            it.commit()
        }
    }

    private fun createFragment() = CloudAccountFragment().also { itFrag ->
        type = intent.getStringExtra("type") ?: ""
        itFrag.arguments = Bundle().also { itB ->
            //tab标题
            itB.putInt("current_selectindex", when (type) {
                "screen_cast" -> R.string.tab_name_cast_screen_manage
                "ssh" -> R.string.tab_name_ssh_desktop
                "vnc" -> R.string.tab_name_vnc_desktop
                "hard_injection" -> R.string.tab_name_inject_app
                "desktop" -> R.string.tab_name_desktop
                "all_cloud" -> R.string.tab_name_allcloud
                "video_meeting" -> R.string.tab_name_videomeeting
                "website_account" -> R.string.tab_name_http_accounts
                "same_screen_desktop" -> R.string.onlook_desktop
                "desktop_file" -> R.string.clouddeskfile_title
                "remote_control" -> R.string.tab_name_control_stand_alone
                "desktop_group" -> R.string.tab_name_desktop_group
                else -> R.string.tab_name_notnullcloud
            })
            //是否是独立模块
            itB.putBoolean("is_stand_alone", true)
        }
    }

    private fun initViews() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this pair of request and result codes opens the dialog; every other result is only
        // passed to the superclass.
        if (requestCode == 100 && resultCode == 101) {
            showScanFailDialog()
        }
    }

    private fun showScanFailDialog() {
        if (scanFailDialog == null) {
            scanFailDialog = ScanFailDialog()
        }
        scanFailDialog?.show(supportFragmentManager, "scanFailDialog")
    }

}
