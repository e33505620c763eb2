/*
 * Builds a toolbar from a ChameleonToolbarViewModel: a background image, a title, and two rows of
 * tappable icon entries. updateWithViewModel is the main entry point. It may add a back entry,
 * rebuilds both icon rows through updateLeftSlots and updateRightSlots, styles the title, and
 * starts a Glide load for the background. Each row is cleared and rebuilt on every call, so the
 * update methods can be called again with new data. Taps on the special entry types go to
 * chameleonToolbarSpecialIconListener, and every other entry is passed with its route to
 * RouteProxy. All lookups are by view id, so they depend on the layout that the constructors
 * inflate.
 */
package zenmeto.cn.xiaohui.chameleon.panels

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.calculateColor

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.StatusBarUtil
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.com.slot.ChameleonSpecialIconType
import zenmeto.com.slot.MoreOptionViewModel
import zenmeto.com.widget.SVGImageView
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader

/**
 * 变色龙导航组件
 */
class ChameleonToolbar : ConstraintLayout {
    /**
     * Values for titleAlignMode. Any other value, including null, falls to the else branch and
     * centres the title.
     */
    companion object {
        const val TITLE_ALIGN_LEFT = 1
        const val TITLE_ALIGN_CENTER = 2
        const val TITLE_ALIGN_RIGHT = 3
    }

    /**
     * Every constructor calls initView, so the child views exist before any update method calls
     * findViewById.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Because a root is given, the inflated layout is attached directly as this view's children.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.item_chameleon_toolbar, this)
    }

    private var viewModel: ChameleonToolbarViewModel? = null

    /**
     * When this is null, taps on back, scan, cloud-switch and more entries do nothing. Entries of
     * other types still navigate by route.
     */
    var chameleonToolbarSpecialIconListener: ChameleonToolbarSpecialIconListener? = null

    /**
     * The title alignment below depends on the combined leftSlots and on viewModel.rightSlots, so
     * both rows are built before the title is styled.
     */
    fun updateWithViewModel(viewModel: ChameleonToolbarViewModel, isStandAloneContext: Boolean) {
        this.viewModel = viewModel

        /*
        在独立的Activity中,变色龙Toolbar左侧需要添加一个返回按钮
         */
        // The back button goes first in a list of the toolbar's own, so the caller's leftSlots is
        // left as it is and calling again with the same view model shows one back button still.
        // The button takes one of the three visible left places.
        val leftSlots = if (isStandAloneContext) {
            // The back entry uses a local drawable. Its iconResourceId takes precedence in the
            // icon loading, so no URL is needed.
            listOf(
                MoreOptionViewModel(
                    iconResourceId = R.drawable.icon_setting_back2,
                    title = "返回",
                    optionType = ChameleonSpecialIconType.BackButton
                )
            ) + viewModel.leftSlots.orEmpty()
        } else {
            // Without a standalone context the list is passed through unchanged, and it may be
            // null.
            viewModel.leftSlots
        }



        //#region 导航左侧按钮Slots
        updateLeftSlots(leftSlots)
        //#endregion

        //#region 导航右侧按钮Slots

        updateRightSlots(viewModel.rightSlots, viewModel.moreOptions)
        //#endregion

        //#region 导航标题
        if (viewModel.isShowTitle) {
            //标题顶部留出状态栏高度
            findViewById<TextView>(R.id.tvTitle).apply {
                (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    // The status bar height is reapplied as the top margin on each call, so
                    // repeated updates do not add to it.
                    topMargin = StatusBarUtil.getStatusBarHeight(context)
                }
            }

            findViewById<TextView>(R.id.tvTitle).apply {
                visibility = View.VISIBLE
                text = viewModel.title
                // titleColor is converted through calculateColor, with R.color.white passed as its
                // argument.
                setTextColor(viewModel.titleColor.calculateColor(R.color.white))
                (viewModel.titleTextSize ?: 18).let { textSize -> setTextSize(textSize.toFloat()) }
                // Only the horizontal part of the gravity changes; the title is always centred
                // vertically.
                gravity = when (viewModel.titleAlignMode) {
                    // Left or right alignment applies only when that side has no entries to
                    // overlap. Otherwise the title stays centred. For example, with two right
                    // slots and mode 3, the result is Gravity.CENTER.
                    TITLE_ALIGN_LEFT -> {
                        // This check counts the back button. In a standalone context the list is
                        // therefore never empty, and left alignment falls back to CENTER.
                        if (leftSlots.isNullOrEmpty()) {
                            Gravity.CENTER or Gravity.LEFT
                        } else {
                            Gravity.CENTER
                        }
                    }
                    TITLE_ALIGN_CENTER -> {
                        Gravity.CENTER
                    }
                    // Because Gravity.RIGHT contains the centre-horizontal bit, CENTER or RIGHT
                    // keeps vertical centring and pins the text to the right.
                    TITLE_ALIGN_RIGHT -> {
                        if (viewModel.rightSlots.isNullOrEmpty()) {
                            Gravity.CENTER or Gravity.RIGHT
                        } else {
                            Gravity.CENTER
                        }
                    }
                    else -> {
                        Gravity.CENTER
                    }
                }
            }
        } else {
            //不需要显示标题时隐藏标题
            findViewById<TextView>(R.id.tvTitle).apply {
                // INVISIBLE rather than GONE keeps the title's space in the layout.
                visibility = View.INVISIBLE
            }
        }

        //#endregion

        //#region 设置背景图

        if (!viewModel.barBackgroundUrl.isBlank()) {
            // A blank URL skips loading, and whatever ivBg already shows is kept. The drawable is
            // applied by hand in the callback, not by loading into ivBg directly.
            Glide.with(context)
                .load(viewModel.barBackgroundUrl)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        // The scale mode is a string code: "1" is CENTER_CROP, "2" is FIT_CENTER
                        // and "3" is FIT_XY. Any other value, including empty, uses CENTER_CROP.
                        when (viewModel.barBackgroundUrlScaleType) {
                            "1" -> {
                                findViewById<ImageView>(R.id.ivBg).scaleType = ImageView.ScaleType.CENTER_CROP
                            }
                            "2" -> {
                                findViewById<ImageView>(R.id.ivBg).scaleType = ImageView.ScaleType.FIT_CENTER
                            }
                            "3" -> {
                                findViewById<ImageView>(R.id.ivBg).scaleType = ImageView.ScaleType.FIT_XY
                            }
                            else -> {
                                findViewById<ImageView>(R.id.ivBg).scaleType = ImageView.ScaleType.CENTER_CROP
                            }
                        }

                        // The scale type is set before the drawable, so the image is first drawn
                        // with the chosen mode.
                        findViewById<ImageView>(R.id.ivBg).setImageDrawable(resource)
                    }
                })
        }
        //#endregion
    }

    /**
     * 刷新导航栏左侧功能入口,最多显示3个
     *
     * @param lefSlots 左侧Slot集合
     */
    fun updateLeftSlots(lefSlots: List<MoreOptionViewModel>?) {
        // Clearing first keeps repeated calls from stacking entries. A null list leaves the row
        // empty.
        findViewById<LinearLayout>(R.id.llLeftSlots).removeAllViews()
        // Only the first three entries are shown. For example, five slots show the first three and
        // drop the last two.
        lefSlots?.take(3)?.forEach { slot ->
            val slotView = LayoutInflater.from(context).inflate(
                R.layout.item_chameleon_toolbar_more_option,
                findViewById<LinearLayout>(R.id.llLeftSlots),
                false
            )
            // Inflating with the row as parent but without attaching gives the item suitable
            // layout params; addView at the end of the loop attaches it.
            slotView.findViewById<SVGImageView>(com.lc.library.R.id.ivIcon)
                .let { it ->
                    val realSVGImageView = it.svgImageView
                    // A local drawable id wins over the icon string. The icon string is used only
                    // when iconResourceId is null.
                    if (slot.iconResourceId != null) {
                        GlideApp.with(context)
                            .load(slot.iconResourceId)
                            .into(realSVGImageView)
                    } else {
                        // For SVGA icons, FIT_XY is set first. The image is then decoded as a
                        // PictureDrawable with disk caching off, and SvgSoftwareLayerSetter is
                        // attached as the listener.
                        if (SvgaLoader.isSvga(slot.icon)) {
                            //当前操作入口为SVGA
                            realSVGImageView.scaleType = ImageView.ScaleType.FIT_XY
                            Glide.with(context)
                                .`as`(PictureDrawable::class.java)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .load(slot.icon)
                                .listener(SvgSoftwareLayerSetter())
                                .into(realSVGImageView)
                        } else {
                            //当前操作入口不为SVGA
                            GlideApp.with(context)
                                .load(slot.icon)
                                .into(realSVGImageView)
                        }
                    }

                    // Left entries use NoDoubleClickListener, while right entries use a plain
                    // click listener.
                    it.setOnClickListener(object : NoDoubleClickListener() {
                        override fun noDoubleClick(v: View?) {
                            when (slot.optionType) {
                                ChameleonSpecialIconType.BackButton -> {
                                    //点击返回按钮
                                    chameleonToolbarSpecialIconListener?.onBackButtonClicked()
                                }
                                ChameleonSpecialIconType.ScanButton -> {
                                    //点击扫一扫
                                    chameleonToolbarSpecialIconListener?.onScanButtonClicked()
                                }
                                ChameleonSpecialIconType.CloudSwitchButton -> {
                                    //点击云切换按钮
                                    chameleonToolbarSpecialIconListener?.onCloudSwitchButtonClicked()
                                }
                                else -> {
                                    // The left row handles only the back, scan and cloud-switch
                                    // types specially. Any other type, including MoreButton, is
                                    // navigated to by slot.route.
                                    RouteProxy.navigate(slot.route, context)
                                }
                            }
                        }
                    })
                }

            findViewById<LinearLayout>(R.id.llLeftSlots).addView(slotView)
        }
    }

    /**
     * 刷新导航栏右侧功能入口
     *
     * @param rightSlots 右侧Slot集合
     */
    fun updateRightSlots(rightSlots: List<MoreOptionViewModel>?, moreOptions: List<MoreOptionViewModel>?) {
        // Unlike the left row, this row has no limit on the number of entries, and a null list
        // leaves it empty.
        findViewById<LinearLayout>(R.id.llRightSlots).removeAllViews()
        // Icon loading here follows the same rules as the left row: drawable id first, then SVGA
        // or an ordinary image from slot.icon.
        rightSlots
            ?.forEach { slot ->
                val slotView = LayoutInflater.from(context).inflate(
                    R.layout.item_chameleon_toolbar_more_option,
                    findViewById<LinearLayout>(R.id.llLeftSlots),
                    false
                )
                slotView.findViewById<SVGImageView>(com.lc.library.R.id.ivIcon)
                    .let { it ->
                        val realSVGImageView = it.svgImageView
                        if (slot.iconResourceId != null) {
                            GlideApp.with(context)
                                .load(slot.iconResourceId)
                                .into(realSVGImageView)
                        } else {
                            if (SvgaLoader.isSvga(slot.icon)) {
                                //当前操作入口为SVGA
                                realSVGImageView.scaleType = ImageView.ScaleType.FIT_XY
                                Glide.with(context)
                                    .`as`(PictureDrawable::class.java)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .load(slot.icon)
                                    .listener(SvgSoftwareLayerSetter())
                                    .into(realSVGImageView)
                            } else {
                                //当前操作入口不为SVGA
                                GlideApp.with(context)
                                    .load(slot.icon)
                                    .into(realSVGImageView)
                            }
                        }

                        // The click is captured per slot, so each entry dispatches by its own
                        // optionType and route.
                        it.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                when (slot.optionType) {
                                    ChameleonSpecialIconType.BackButton -> {
                                        //点击返回按钮
                                        chameleonToolbarSpecialIconListener?.onBackButtonClicked()
                                    }
                                    ChameleonSpecialIconType.ScanButton -> {
                                        //点击扫一扫
                                        chameleonToolbarSpecialIconListener?.onScanButtonClicked()
                                    }
                                    ChameleonSpecialIconType.CloudSwitchButton -> {
                                        //点击云切换按钮
                                        chameleonToolbarSpecialIconListener?.onCloudSwitchButtonClicked()
                                    }
                                    // The tapped icon view is passed as the anchor for a popup of
                                    // moreOptions. A null moreOptions list becomes an empty list,
                                    // so the listener always receives a non-null list.
                                    ChameleonSpecialIconType.MoreButton -> {
                                        chameleonToolbarSpecialIconListener?.onMoreButtonClicked(realSVGImageView, moreOptions ?: emptyList())
                                    }
                                    else -> {
                                        RouteProxy.navigate(slot.route, context)
                                    }
                                }
                            }
                        })
                    }
                // Entries are appended in list order, so the first right slot ends up leftmost in
                // the row.
                findViewById<LinearLayout>(R.id.llRightSlots).addView(slotView)
            }
    }

    /**
     * Receives taps on the special entry types that the toolbar does not handle itself.
     */
    interface ChameleonToolbarSpecialIconListener {
        fun onBackButtonClicked()

        fun onScanButtonClicked()

        fun onCloudSwitchButtonClicked()

        /**
         * anchorView is the image view inside the tapped entry, and moreOptions comes from the
         * moreOptions argument of updateRightSlots.
         */
        fun onMoreButtonClicked(
            anchorView: View,
            moreOptions: List<MoreOptionViewModel>
        )
    }

}
