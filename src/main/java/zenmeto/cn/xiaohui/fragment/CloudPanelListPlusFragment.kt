/*
 * Sets up a configurable panel fragment to act as the cloud-account page. newInstance puts the
 * panel type and a not-stand-alone flag into its arguments. The top toolbar gets the skin's
 * title-bar color, a scan button on the left and a cloud-switch button on the right. initToolBar
 * applies these buttons again after the base setup. Taps on toolbar icons go to a listener that
 * finishes the activity, scans, calls the layout-switch listener or shows a menu. System bar
 * colors are reapplied during setup, on resume and when the fragment is shown again.
 */
package zenmeto.cn.xiaohui.fragment

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.utils.CommonUtils
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.chameleon.panels.ChameleonToolbar
import zenmeto.cn.xiaohui.chameleon.panels.ChameleonToolbarViewModel
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.com.slot.ChameleonSpecialIconType
import zenmeto.com.slot.MoreOptionViewModel

class CloudPanelListPlusFragment : ChameleonFragment() {

    /**
     * May be null, which newInstance allows by default; then the switch button does nothing.
     */
    var layoutChangeListener: CloudContainerFragment.CloudLayoutChangeListener? = null

    /**
     * Returns a new listener on each call; setupToolbar and initToolBar each attach one to the top
     * toolbar.
     */
    private fun openNoticeBoard(): ChameleonToolbar.ChameleonToolbarSpecialIconListener = object : ChameleonToolbar.ChameleonToolbarSpecialIconListener {

        // Finishes the host only when the context is an Activity; otherwise the tap is ignored.
        override fun onBackButtonClicked() {
            (context as? Activity)?.finish()
        }

        override fun onScanButtonClicked() {
            scanQrCode()
        }

        override fun onCloudSwitchButtonClicked() {
            layoutChangeListener?.onChanged()
        }

        override fun onMoreButtonClicked(view: View, moreOptions: List<MoreOptionViewModel>) {
            showMenuWithOption(view, moreOptions)
        }
    }

    override fun setupToolbar(contentView: View) {
        // Only the top toolbar is used: the bottom one is hidden, and the top one is made visible
        // and sticky.
        contentView.findViewById<ChameleonToolbar>(R.id.vBottomChameleonToolbar).visibility = View.GONE
        val skinColor = SkinService.getSkinEntity().titleBarColor
        val color = CommonUtils.parseColor(skinColor)

        contentView.findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).background = ColorDrawable(color)
        contentView.findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).visibility = View.VISIBLE
        toolbarSticky = true
        requireView().findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).chameleonToolbarSpecialIconListener = openNoticeBoard()

        val leftSlots = mutableListOf<MoreOptionViewModel>()
        leftSlots.add(MoreOptionViewModel(title = "扫一扫", iconResourceId = R.drawable.scan_btn, optionType = ChameleonSpecialIconType.ScanButton))

        val rightSlots = listOf(MoreOptionViewModel(title = "切换", iconResourceId = R.drawable.icon_cloud_switch, optionType = ChameleonSpecialIconType.CloudSwitchButton))

       // The title and slot lists here match the ones set again in initToolBar, so both paths show
       // the same buttons.
       requireView().findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).updateWithViewModel(ChameleonToolbarViewModel(
            title =  "云块",
            leftSlots = leftSlots,
            rightSlots = rightSlots
        ), false)
        openUpcomingList()
    }

    override fun initToolBar(isFixedOnTop: Boolean, viewModel: ChameleonToolbarViewModel) {
        // Ignores isFixedOnTop and always passes true, so the toolbar stays fixed on top whatever
        // the caller asks.
        super.initToolBar(true, viewModel)

        requireView().findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).chameleonToolbarSpecialIconListener = openNoticeBoard()
        val rightSlots = listOf(MoreOptionViewModel(title = "切换", iconResourceId = R.drawable.icon_cloud_switch, optionType = ChameleonSpecialIconType.CloudSwitchButton))

        val leftSlots = mutableListOf<MoreOptionViewModel>()
        leftSlots.add(MoreOptionViewModel(title = "扫一扫", iconResourceId = R.drawable.scan_btn, optionType = ChameleonSpecialIconType.ScanButton))

        // Applied after super.initToolBar, so these slots and the listener attached above are what
        // the toolbar ends up with.
        requireView().findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).updateRightSlots(rightSlots, null)
        requireView().findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).updateLeftSlots(leftSlots)
    }

    override fun initRightSlotsAndMoreOptions(rightSlots: List<MoreOptionViewModel>, moreOptions: List<MoreOptionViewModel>) {
       //NOP
    }

    /**
     * Each resume reapplies the system bar colors from the current skin.
     */
    override fun onResume() {
        super.onResume()
        openUpcomingList()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing a hidden fragment again reapplies the bar colors; hiding it changes nothing.
        if(!hidden){
            openUpcomingList()
        }
    }

    private fun openUpcomingList() {
        // The navigation bar uses the skin background color at 0.5 alpha; the status bar uses the
        // title-bar color, which matches the toolbar background.
        ImmersionBar.with(this)
            .navigationBarColor(SkinService.getSkinEntity().bgColor, 0.5f)
            .statusBarColor(SkinService.getSkinEntity().titleBarColor)
            .init()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    companion object {

        /**
         * The listener defaults to null, so callers without a layout switch can omit it.
         */
        fun newInstance(layoutChangeListener: CloudContainerFragment.CloudLayoutChangeListener? = null) : CloudPanelListPlusFragment{
            val fragment = CloudPanelListPlusFragment()
            val bundle = Bundle()
            bundle.putString("KEY_PANEL_TYPE",  "CLOUD_ACCOUNT")
            bundle.putBoolean("KEY_IS_STAND_ALONE", false)
            fragment.arguments = bundle
            fragment.layoutChangeListener = layoutChangeListener
            return  fragment
        }
    }
}
