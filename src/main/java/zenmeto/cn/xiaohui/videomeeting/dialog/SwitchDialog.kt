/*
 * Dialog for choosing what a meeting presents: a ViewPager of material pages from
 * SwitchMaterialFragmentAdapter with MagicIndicator tabs, a button that re-presents the previously
 * opened material, and a banner naming what is currently displayed. The adapter receives this
 * dialog as a DialogView, so pages can close it through dismissDialog. The "last material" button
 * pops the most recent entry from the share-material service and routes it by its "type" field to
 * a presenter call. The banner's close icon posts CloseCurrentInfoDialogEvent with the banner text
 * and then dismisses.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.SizeUtils
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.widget.margicindicator.MagicIndicator
import com.lanvalor.xhcommonlib.widget.margicindicator.ViewPagerHelper
import com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.CommonNavigator

import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.adapter.switcher.SwitchMaterialFragmentAdapter
import zenmeto.cn.xiaohui.videomeeting.base.CommonNavigatorAdapter
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingScreenInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.CloseCurrentInfoDialogEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.DialogView
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchProtocol
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import zenmeto.cn.xiaohui.videomeeting.utils.MeetingUtils

import org.greenrobot.eventbus.EventBus

class SwitchDialog : BaseMeetingDialog<SwitchProtocol.Presenter>(), DialogView, SwitchProtocol.View {
    companion object {
        private const val TAG = "SwitchDialog"

        fun newInstance(): SwitchDialog {
            return SwitchDialog().apply {
                isCancelable = true
                arguments = Bundle()
            }
        }
    }

    /**
     * lateinit, assigned in initData before setupIndicator reads it; setupIndicator must not run
     * earlier.
     */
    private lateinit var vpPager: ViewPager
    private var magicIndicator: MagicIndicator? = null

    override fun resolveLayoutId(): Int {
        return R.layout.layout_popupwindow_switch_video_view
    }

    override fun initPresenter(): SwitchProtocol.Presenter {
        return SwitchPresenter(this)
    }

    override fun initData(rootView: View) {
        setupCloseButton(rootView)
        val btnOk = rootView.findViewById<Button>(R.id.btn_ok)
        // Enabled only when a material is open and more than one is in the opened list; a missing
        // service or list counts as 0. E.g. a list of size 1 leaves the button disabled.
        var lastMaterialAvailable = MeetingService.getInstance().shareMaterialService?.openingShareMaterial != null
                && (MeetingService.getInstance().shareMaterialService?.openedShareMaterialList?.size
                ?: 0) > 1
        btnOk!!.isEnabled = lastMaterialAvailable
        if (lastMaterialAvailable) {
            // Only the enabled state gets this background; the disabled button keeps the layout's
            // default.
            btnOk.background = rootView.resources.getDrawable(R.drawable.corners_radius_ff0865fe_4dp, null)
        }
        btnOk.setOnClickListener { presentLastOpenedMaterial() }
        vpPager = rootView.findViewById(R.id.vpSwitchPager)
        magicIndicator = rootView.findViewById(R.id.magic_indicator)
        val fragmentManager = this.childFragmentManager
        val fragmentAdapter = SwitchMaterialFragmentAdapter(fragmentManager, this)
        // A limit equal to the page count keeps every page's fragment alive once created, e.g. 4
        // tags gives a limit of 4.
        vpPager.offscreenPageLimit = fragmentAdapter.getFragmentTags().size
        vpPager.adapter = fragmentAdapter
        setupIndicator(fragmentAdapter.getFragmentTags())

        // With no MeetingContext, or an unrecognised material type, the label stays empty and the
        // banner is not shown.
        val displayingMaterialInfo = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo
        var currentSharingInfo = ""
        currentSharingInfo = if (displayingMaterialInfo is DisplayingLiveInfo) {
            "当前展示：${displayingMaterialInfo.trueName}-${displayingMaterialInfo.trueName}"
        } else if (displayingMaterialInfo is DisplayingDesktopInfo) {
            "当前展示：${displayingMaterialInfo.refUserNickName}-${displayingMaterialInfo.naturalName}"
        } else if (displayingMaterialInfo is DisplayingSpaceFileInfo) {
            "当前展示：${displayingMaterialInfo.refUserNickName}-${displayingMaterialInfo.title}"
        } else if (displayingMaterialInfo is DisplayingScreenInfo) {
            "当前展示：${displayingMaterialInfo.refUserNickName}-${displayingMaterialInfo.title ?: ""}"
        } else {
            ""
        }

        if (!TextUtils.isEmpty(currentSharingInfo)) {
            // Looks up through the fragment's view rather than rootView, so view must already be
            // non-null when initData runs.
            val llCurrentInfo = view!!.findViewById<LinearLayout>(R.id.llCurrentInfo)
            llCurrentInfo.visibility = View.VISIBLE
            val tvCurrentInfo = view!!.findViewById<TextView>(R.id.tvCurrentInfo)
            tvCurrentInfo.text = currentSharingInfo
            val ivCloseCurrentInfo = view!!.findViewById<ImageView>(R.id.ivCloseCurrentInfo)
            ivCloseCurrentInfo.setOnClickListener {
                // The event carries the banner text and is posted before the dialog closes.
                EventBus.getDefault().post(CloseCurrentInfoDialogEvent(currentSharingInfo))
                dismissDialog()
            }
        }
    }

    private fun setupCloseButton(rootView: View) {
        val content = rootView.findViewById<View>(R.id.ivClose)
        // Enlarges the close icon's touch area by 20 dp.
        MeetingUtils.expandViewTouchDelegate(content, SizeUtils.dp2px(20f))
        content.setOnClickListener { dismiss() }
    }

    private fun presentLastOpenedMaterial() {
        val shareMaterialService = MeetingService.getInstance().shareMaterialService ?: return
        // Popping consumes the entry, so each press moves one step back through the opened list; a
        // null result shows a toast instead.
        val lastMaterial = shareMaterialService.popLastOpenedShareMaterial()
        if (lastMaterial != null) {
            // optInt gives 0 when "type" is missing, which matches no branch: nothing is
            // presented, yet the entry is already popped.
            val openedType = lastMaterial.optInt("type")
            if (openedType == 2) {
                // Types 2 and 3 parse the whole JSON into a bean and send its id; types 1, 99 and
                // 4 read "id" directly and skip a blank one.
                GsonUtil.gsonToBean<DisplayingDesktopInfo>(lastMaterial.toString(), DisplayingDesktopInfo::class.java)?.let {
                    presenter.sendDesktop2Present(it.id)
                }
            } else if (openedType == 3) {
                GsonUtil.gsonToBean<DisplayingSpaceFileInfo>(lastMaterial.toString(), DisplayingSpaceFileInfo::class.java)?.let {
                    presenter.sendFile2Present(it.id)
                }
            } else if (openedType == 1 || openedType == 99) {
                val liveId = lastMaterial.optString("id")
                if (StringUtils.isNotBlank(liveId)) {
                    presenter.sendLive2Present(liveId)
                }
            } else if (openedType == 4) {
                val screenId = lastMaterial.optString("id")
                if (StringUtils.isNotBlank(screenId)) {
                    presenter.sendScreen2Share(screenId)
                }
            }
        } else {
            showToastMsg("没有上次展示记录，请先选择素材展示")
        }
    }

    /**
     * DialogView callback used by the pager's pages to close this dialog.
     */
    override fun dismissDialog() {
        dismiss()
    }

    private fun setupIndicator(titles: List<String>) {
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.isAdjustMode = true
        val adapter = CommonNavigatorAdapter(vpPager, titles)
        commonNavigator.adapter = adapter
        magicIndicator!!.navigator = commonNavigator
        magicIndicator!!.background = ColorDrawable(Color.TRANSPARENT)
        // Binds the indicator to the pager so tab selection follows page scrolling and changes.
        ViewPagerHelper.bind(magicIndicator, vpPager)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
