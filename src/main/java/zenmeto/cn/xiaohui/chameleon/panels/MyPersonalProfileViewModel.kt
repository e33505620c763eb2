/*
 * Renders the signed-in user's profile header as one panel item in a FastAdapter list, styled from
 * the panel's property map. The constructor reads the background color, background image link,
 * text color and sub-icon link from the pojo's properties once, and the view holder reads them
 * back on every bind. Binding first hands the properties to the background view and offsets the
 * header by the configured margins and paddings. It then fills the avatar, name, colors and click
 * handlers from the current user. The header's final width and height are set only after the next
 * global layout, once the background view's measured width is known.
 */
package zenmeto.cn.xiaohui.chameleon.panels

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.calculateColor
import core.support.getIgnoreKeyCase
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.ChameleonCommonConfigBgView
import zenmeto.com.slot.MultiAdapterModelWrapper
import com.lanvalor.xhcommonlib.utils.dp2px

class MyPersonalProfileViewModel (pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, MyPersonalProfileViewModel, MyPersonalProfileViewModel.ViewHolder>(pojo) {
    companion object {
        const val TAG = "MyPersonalProfileViewModel"
    }

    /**
     * Only checked for emptiness, together with backgroundUrl, to decide whether the header falls
     * back to the skin's title bar color.
     */
    private var backgroundColor: String? = null
    private var backgroundUrl: String? = null
    /**
     * Applied to both the name and department text, and stays white when the property is absent.
     */
    private var textColor: Int = Color.WHITE
    /**
     * When blank, the QR arrow shows the bundled white arrow; otherwise this link is loaded into
     * it with Glide.
     */
    private var subIconLink: String? = null

    init {
        backgroundColor = pojo.properties?.get("common_module_background_color")
        backgroundUrl = pojo.properties?.get("common_module_background_url")
        textColor = pojo.properties?.getIgnoreKeyCase("common_module_text_color")?.let {
            it.calculateColor(R.color.white)
        } ?: Color.WHITE

        subIconLink = pojo.properties?.getIgnoreKeyCase("common_module_sub_icon")
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getType(): Int {
        return R.id.fastadapter_panel_my_home_personal_profile_id
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_my_personal_profile
    }

    override fun transform() {

    }

    inner class ViewHolder(val view: View) :
        FastAdapter.ViewHolder<MyPersonalProfileViewModel>(view) {
        private val context: Context = itemView.context
        private val avatarImage: ImageView = itemView.findViewById(com.yunbiaoju.online.R.id.ivUserAvatar)
        private val nickNameText: TextView =
            itemView.findViewById(com.yunbiaoju.online.R.id.tvNickName)
        private val departmentText: TextView =
            itemView.findViewById(com.yunbiaoju.online.R.id.tvDepartment)

        private val backgroundView: ChameleonCommonConfigBgView =
            itemView.findViewById(com.yunbiaoju.online.R.id.vCommonBg)
        private val headerLayout: ConstraintLayout =
            itemView.findViewById(R.id.clHeader)
        private val qrcodeArrow: ImageView =
            itemView.findViewById(R.id.ivQrcodeArrow)

        override fun bindView(item: MyPersonalProfileViewModel, payloads: MutableList<Any>) {
            // The layout step runs before profile binding on every bind, including rebinds of a
            // recycled holder.
            applyBackgroundLayout(item, payloads)
            bindProfile(item)
        }

        private fun applyBackgroundLayout(model: MyPersonalProfileViewModel, list: MutableList<Any>) {
            // Properties are cleared before being reapplied, so a recycled holder carries nothing
            // over from the panel it showed before.
            backgroundView.clearProperties()
            backgroundView.updateProperties(model.pojo.properties)
            // per side: margin plus padding when both are configured, otherwise whichever exists
            val paddings = backgroundView.bgConfigMargins?.let {
                backgroundView.bgConfigPaddings?.let { configPaddings ->
                    it.mapIndexed { index, margin ->
                        margin + (configPaddings.getOrNull(index) ?: 0)
                    }
                } ?: it
            } ?: backgroundView.bgConfigPaddings
            // The index order is top, left, bottom, right. For example, margins [8,12,8,12] with
            // paddings [4,4] sum to [12,16,8,12], giving top 12, left 16, bottom 8 and right 12;
            // any side missing from the list counts as 0.
            val top = paddings?.getOrNull(0) ?: 0
            val left = paddings?.getOrNull(1) ?: 0
            val bottom = paddings?.getOrNull(2) ?: 0
            val right = paddings?.getOrNull(3) ?: 0

            // Header margins are only touched when some spacing is configured, and nothing changes
            // if the params are not ConstraintLayout params.
            if (!paddings.isNullOrEmpty()) {
                (headerLayout.layoutParams as? ConstraintLayout.LayoutParams)?.also {
                    it.setMargins(left, top, right, bottom)
                }
            }
            // The width depends on the background view's measured size, which is only known after
            // layout, so sizing is deferred to the next global layout pass.
            backgroundView.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    // Unregistering first makes the listener fire once per registration instead of
                    // on every later layout.
                    backgroundView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    val w = backgroundView.measuredWidth - left - right
                    // Header height is a fixed 140dp minus the vertical spacing; with top 12 and
                    // bottom 8 it is 140dp in pixels less 20.
                    val h = 140f.dp2px(context) - top - bottom
                    setViewSize(headerLayout, w, h)
                }
            })
        }

        override fun unbindView(item: MyPersonalProfileViewModel) {
        }

        /**
         * A null dimension leaves that side of the layout params unchanged, and reassigning the
         * params makes the view lay out again.
         */
        protected fun setViewSize(view: View, width: Int?, height: Int?) {
            val lp = view.layoutParams
            if(width != null) lp.width = width
            if(height != null) lp.height = height
            view.layoutParams = lp
        }

        private fun bindProfile(model: MyPersonalProfileViewModel) {
            val currentUser = UserService.getInstance()?.currentUser
            val url = currentUser?.avatarURL ?: ""
            val requestOptions: RequestOptions = RequestOptions.bitmapTransform(CircleCrop())
                .placeholder(R.drawable.default_rounded_avator)
                .error(R.drawable.default_rounded_avator)
                .placeholder(R.drawable.default_rounded_avator)

            Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(avatarImage)
            // The avatar and the whole header both open the personal card screen, with taps going
            // through noDoubleClick.
            avatarImage.setOnClickListener(object : NoDoubleClickListener() {
                override fun noDoubleClick(view: View) {
                    MyPersonalCardActivity.goActivity(context)
                }
            })
            val trueName = UserService.getInstance()?.currentUser?.trueName ?: ""
            nickNameText.text = trueName
            nickNameText.setTextColor(model.textColor)
            departmentText.setTextColor(model.textColor)
            headerLayout.setOnClickListener(object : NoDoubleClickListener(){
                override fun noDoubleClick(view: View) {
                    MyPersonalCardActivity.goActivity(context)
                }
            })

            // The header takes the current skin's title bar color only when neither a background
            // color nor a background image is configured; otherwise its background is not set
            // here.
            if(model.backgroundColor.isNullOrEmpty() && model.backgroundUrl.isNullOrEmpty()){
                val color = SkinService.getSkinEntity().let {
                    CommonUtils.parseColor(it.titleBarColor)
                }
                headerLayout.setBackgroundColor(color)
            }

            if (model.subIconLink.isNullOrBlank()) qrcodeArrow.setImageResource(R.drawable.right_arrow_white)
            else Glide.with(context).load(model.subIconLink).into(qrcodeArrow)
        }
    }
}
