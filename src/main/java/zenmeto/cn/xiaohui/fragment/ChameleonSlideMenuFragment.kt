/*
 * Renders a single panel inside the slide-menu layout, taking its title and PanelPojo from
 * arguments written by newInstance. Both values are read lazily and fed to
 * ChameleonHomeWithDataPresenter. During initView the top and bottom toolbars are hidden and
 * refresh is disabled. The panel's properties then set the container's ConstraintLayout margins,
 * combining the background view's margin and padding lists.
 */
package zenmeto.cn.xiaohui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.scwang.smart.refresh.layout.SmartRefreshLayout

import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.chameleon.panels.ChameleonToolbar
import zenmeto.cn.xiaohui.chameleon.panels.ChameleonToolbarViewModel
import zenmeto.cn.xiaohui.presenter.ChameleonGeneralProtocol
import zenmeto.cn.xiaohui.presenter.ChameleonHomeWithDataPresenter
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.ChameleonCommonConfigBgView
import zenmeto.com.slot.ChameleonCommonLayoutConfigBgView

class ChameleonSlideMenuFragment : ChameleonFragment() {
    /**
     * Cached after the first read; returns "" when the bundle or key is missing.
     */
    private val titleLazy: Lazy<String> = lazy {
        arguments?.getString(TITLE_ARG_KEY) ?: ""
    }
    /**
     * A missing or mistyped value becomes PanelPojo(""), so callers never see null.
     */
    private val dataLazy: Lazy<PanelPojo> = lazy {
        arguments?.getSerializable(DATA_ARG_KEY) as? PanelPojo ?: PanelPojo("")
    }
    val data: PanelPojo
        get() = dataLazy.value
    val title: String
        get() = titleLazy.value

    companion object {
        const val TAG = "ChameleonSlideMenuFragment"
        private const val TITLE_ARG_KEY = "KEY_SPECIFIC_TITLE"
        private const val DATA_ARG_KEY = "KEY_SPECIFIC_DATA"

        /**
         * Writes the title and the PanelPojo into the Bundle that titleLazy and dataLazy read
         * from.
         */
        @JvmStatic
        fun newInstance(
            title: String,
            data: PanelPojo
        ): ChameleonSlideMenuFragment {
            return ChameleonSlideMenuFragment().apply {
                arguments = Bundle().apply {
                    putString(TITLE_ARG_KEY, title)
                    putSerializable(DATA_ARG_KEY, data)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_chameleon_home_for_slide_menu

    /**
     * Requires arguments to be present already, since reading data or title fixes their cached
     * values.
     */
    override fun initPresenter(): ChameleonGeneralProtocol.Presenter =
        ChameleonHomeWithDataPresenter(data, title, this)

    override fun initView(rootView: View) {
        super.initView(rootView)
        requireView().apply {
            // Each id must exist in the layout from getLayoutId, otherwise setting visibility on
            // the lookup result fails.
            findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).visibility = View.GONE
            findViewById<ChameleonToolbar>(R.id.vBottomChameleonToolbar).visibility = View.GONE
            findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).setEnableRefresh(false)
            // Skipped entirely when the panel has no properties map.
            data.properties?.let {
                applyBackgroundMargins(
                    it,
                    findViewById<ChameleonCommonLayoutConfigBgView>(R.id.vCommonBg),
                    findViewById<FrameLayout>(R.id.flContainer)
                )
            }
        }
    }

    private fun applyBackgroundMargins(
        properties: Map<String, String>,
        commonConfigBgView: ChameleonCommonConfigBgView,
        container: ViewGroup
    ) {
        // Existing properties are cleared before the new map is loaded, then the two lists are
        // read back from the view.
        commonConfigBgView.apply {
            clearProperties()
            updateProperties(properties)
        }
        val margins = commonConfigBgView.bgConfigMargins
        val padding = commonConfigBgView.bgConfigPaddings
        // Sum margins and paddings element-wise when both exist, otherwise use whichever is present
        val finalBgPadding =
            margins?.takeIf { padding != null }
                ?.mapIndexed { index, value ->
                value + (padding!!.getOrNull(index) ?: 0)
            } ?: margins ?: padding
        // Reads positions 0 to 3 as top, left, bottom and right, with a missing index giving 0.
        // For example, padding [5] alone yields top=5 and the other margins 0.
        val top = finalBgPadding?.getOrNull(0) ?: 0
        val left = finalBgPadding?.getOrNull(1) ?: 0
        val bottom = finalBgPadding?.getOrNull(2) ?: 0
        val right = finalBgPadding?.getOrNull(3) ?: 0
        // setMargins takes left, top, right, bottom, so the values are reordered here; an empty
        // list sets nothing.
        if (!finalBgPadding.isNullOrEmpty()) {
            ((container.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
                left,
                top,
                right,
                bottom
            ))
        }
    }

    /**
     * Overrides the base toolbar setup to keep both toolbars hidden, whatever isFixedOnTop or
     * viewModel hold.
     */
    override fun initToolBar(
        isFixedOnTop: Boolean,
        viewModel: ChameleonToolbarViewModel
    ) {
        requireView().apply {
            findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).visibility = View.GONE
            findViewById<ChameleonToolbar>(R.id.vBottomChameleonToolbar).visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
