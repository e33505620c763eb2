/*
 * Lets the user pick which meeting material to share, showing three material pages in a ViewPager
 * with a tab indicator bound to it. A host-only switch drives a "show immediately" flag, which is
 * stored in MeetingContext and pushed to every page fragment through the pager adapter. The dialog
 * registers on EventBus once its views are built and unregisters when the view is destroyed. A
 * host change event rewrites the flag and reruns the switch setup. The adapter must exist before
 * updateSwitchState runs, because every branch of that method calls into it.
 */
package zenmeto.cn.xiaohui.videomeeting.base.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lanvalor.xhcommonlib.widget.margicindicator.ViewPagerHelper
import com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.CommonNavigator
import kotlinx.android.synthetic.main.dialog_share_material.*
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.CommonNavigatorAdapter
import zenmeto.cn.xiaohui.videomeeting.bean.event.SwitchHostEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.dialog.BaseMeetingDialog
import zenmeto.cn.xiaohui.videomeeting.fragment.sharematerial.BaseShareMaterialFragment
import zenmeto.cn.xiaohui.videomeeting.fragment.sharematerial.DesktopMaterialFragment
import zenmeto.cn.xiaohui.videomeeting.fragment.sharematerial.ProjectionScreenMaterialFragment
import zenmeto.cn.xiaohui.videomeeting.fragment.sharematerial.SpaceFileMaterialFragment
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.ShareMaterialPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.ShareMaterialProtocol
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 共享素材选择Dialog
 */
class ShareMaterialDialog : BaseMeetingDialog<ShareMaterialProtocol.Presenter>(), ShareMaterialProtocol.View {

    companion object {
        @JvmStatic
        fun startDialog(): ShareMaterialDialog {
            val shareMaterialDialog = ShareMaterialDialog()
            shareMaterialDialog.isCancelable = true
            return shareMaterialDialog
        }
    }

    private lateinit var shareMaterialFragmentPagerAdapter: ShareMaterialFragmentPagerAdapter

    /**
     * Current show-immediately flag; the adapter reads it when it swaps in a recreated fragment so
     * the new instance matches. After updateSwitchState a non-host always has false here.
     */
    private var showImmediately = false

    override fun getLayoutId(): Int {
        return R.layout.dialog_share_material
    }

    override fun initData(view: View) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // Registering after initViews means onHostChanged can only run once the pager, adapter and
        // switch exist, which updateSwitchState depends on.
        EventBus.getDefault().register(this)
    }

    private fun initViews(view: View) {
        setupViewPager()
        setupCloseButton(view)
        updateSwitchState()
    }

    private fun setupCloseButton(view: View) {
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    override fun initPresenter(): ShareMaterialProtocol.Presenter {
        return ShareMaterialPresenter(this)
    }

    private fun setupViewPager() {
        shareMaterialFragmentPagerAdapter = ShareMaterialFragmentPagerAdapter(
            requireContext(),
            childFragmentManager,
            this
        )
        // The limit equals the page count (three), so no page is torn down while swiping between
        // tabs.
        viewPager.offscreenPageLimit = shareMaterialFragmentPagerAdapter.count
        viewPager.adapter = shareMaterialFragmentPagerAdapter
        setupIndicator(shareMaterialFragmentPagerAdapter.pageTitles)
    }

    private fun setupIndicator(ss: Array<String>) {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.isAdjustMode = true
        commonNavigator.leftPadding = 20
        commonNavigator.rightPadding = 20
        commonNavigator.adapter = CommonNavigatorAdapter(viewPager, listOf(*ss))
        magicIndicator.navigator = commonNavigator
        // Color 0 is fully transparent, so the indicator shows the dialog background through it.
        magicIndicator.background = ColorDrawable(0)
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    private fun updateSwitchState() {
        // If there is no MeetingContext the user is treated as a non-host and the else branch
        // runs. Example: a host whose stored status is false gets an unchecked switch, and every
        // fragment is told false.
        if (MeetingContext.getInstanceOrNull()?.isHost == true) {
            llSwitch.visibility = View.VISIBLE
            // Defaults to true only if the context disappears between the host check and this
            // read.
            showImmediately = MeetingContext.getInstanceOrNull()?.showImmediatelyStatus ?: true
            swSpaceFile.isChecked = showImmediately
            swSpaceFile.setOnCheckedChangeListener { _, isChecked ->
                if (MeetingContext.getInstanceOrNull()?.isHost == true) {
                    showImmediately = isChecked
                    MeetingContext.getInstanceOrNull()?.showImmediatelyStatus = showImmediately
                    shareMaterialFragmentPagerAdapter.isShowImmediately(showImmediately)
                }
            }
            // The initial value is pushed explicitly, since isChecked was set before the listener
            // existed and so never triggered it.
            shareMaterialFragmentPagerAdapter.isShowImmediately(showImmediately)
        } else {
            showImmediately = false
            // The listener is cleared first, so the hidden switch can no longer change the stored
            // status.
            swSpaceFile.setOnCheckedChangeListener(null)
            llSwitch.visibility = View.GONE
            shareMaterialFragmentPagerAdapter.isShowImmediately(showImmediately)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHostChanged(hostChangeEvent: SwitchHostEvent) {
        // The event's host value becomes the flag and is saved. If updateSwitchState then finds
        // the user is not host, the local flag drops to false, but the saved status keeps the
        // event's value.
        showImmediately = hostChangeEvent.host
        MeetingContext.getInstanceOrNull()?.showImmediatelyStatus = showImmediately
        updateSwitchState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register in onViewCreated; without it a destroyed view would still
        // receive events.
        EventBus.getDefault().unregister(this)
    }

    class ShareMaterialFragmentPagerAdapter(
        context: Context,
        fragmentManager: FragmentManager,
        private val dialog: ShareMaterialDialog
    ) : FragmentPagerAdapter(fragmentManager) {

        /**
         * Page fragments by position; pageTitles must have at least as many entries, or
         * getPageTitle goes out of bounds.
         */
        private val fragments: MutableList<BaseShareMaterialFragment<*>> = mutableListOf()
        val pageTitles: Array<String> =
            context.resources.getStringArray(R.array.share_material_title)

        init {
            fragments.add(DesktopMaterialFragment.newInstance())
            fragments.add(SpaceFileMaterialFragment.newInstance())
            fragments.add(ProjectionScreenMaterialFragment.newInstance())
            fragments.forEach {
                it.bindShareMaterialDialog(dialog)
            }
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // FragmentPagerAdapter may hand back a fragment the FragmentManager restored instead
            // of the one from getItem. When that happens, the restored fragment is rebound to this
            // dialog, given the current flag, and stored in the list so that later
            // isShowImmediately calls reach it.
            val fragment = super.instantiateItem(container, position) as BaseShareMaterialFragment<*>
            if (fragment !== fragments[position]) {
                fragment.bindShareMaterialDialog(dialog)
                fragment.setShowImmediately(dialog.showImmediately)
                fragments[position] = fragment
            }
            return fragment
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return pageTitles[position]
        }

        /**
         * Forwards the flag to each fragment currently held in the list.
         */
        fun isShowImmediately(isShowImmediately: Boolean) {
            fragments.forEach {
                it.setShowImmediately(isShowImmediately)
            }
        }

    }
}
