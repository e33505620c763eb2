/*
 * Shows one panel's content in the slide-menu layout, built from a title and a PanelPojo that
 * newInstance stores in the fragment arguments. The lazy properties read those arguments back
 * once, and initPresenter passes them to ChameleonHomeWithDataPresenter. initView hides both
 * toolbars and turns off pull-to-refresh. It then offsets the content container using the margin
 * and padding lists that the background view derives from the panel's properties.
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

class ChameleonRightSlideMenuFragment : ChameleonFragment() {
    /**
     * Read on first access and then cached; a missing bundle or key yields an empty title.
     */
    private val titleLazy: Lazy<String> = lazy {
        arguments?.getString(TITLE_ARG_KEY) ?: ""
    }
    /**
     * Falls back to PanelPojo("") when arguments are absent or hold something else, so data is
     * never null.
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
         * Packs both values into the arguments Bundle that the lazy properties later read; data
         * goes in through putSerializable.
         */
        @JvmStatic
        fun newInstance(
            title: String,
            data: PanelPojo
        ): ChameleonRightSlideMenuFragment {
            return ChameleonRightSlideMenuFragment().apply {
                arguments = Bundle().apply {
                    putString(TITLE_ARG_KEY, title)
                    putSerializable(DATA_ARG_KEY, data)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_chameleon_home_for_slide_menu

    /**
     * Touches data and title, so arguments must already be set, as newInstance does before the
     * fragment is attached.
     */
    override fun initPresenter(): ChameleonGeneralProtocol.Presenter =
        ChameleonHomeWithDataPresenter(data, title, this)

    override fun initView(rootView: View) {
        super.initView(rootView)
        requireView().apply {
            findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).visibility = View.GONE
            findViewById<ChameleonToolbar>(R.id.vBottomChameleonToolbar).visibility = View.GONE
            findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).setEnableRefresh(false)
            // With no properties, the container keeps the margins from its layout file.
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
        // The view is reset and then loaded from this panel's map, and only after that are
        // bgConfigMargins and bgConfigPaddings read from it.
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
        // Index order is top, left, bottom, right; for example margins [8,4] with padding [2,2,6]
        // give [10,6], so top=10, left=6 and the rest 0, because the summed list follows the
        // length of margins.
        val top = finalBgPadding?.getOrNull(0) ?: 0
        val left = finalBgPadding?.getOrNull(1) ?: 0
        val bottom = finalBgPadding?.getOrNull(2) ?: 0
        val right = finalBgPadding?.getOrNull(3) ?: 0
        // A null or empty list, or a container whose params are not ConstraintLayout.LayoutParams,
        // leaves the margins unchanged.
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
     * Ignores both arguments and only hides the toolbars; requireView throws if this runs before
     * the view exists.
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
