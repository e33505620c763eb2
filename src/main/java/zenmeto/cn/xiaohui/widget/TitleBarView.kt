/*
 * Declares a LinearLayout title bar with view slots for back, title and action text and icons,
 * plus resource-id properties for each. In the code shown, the view fields are never assigned and
 * init and onClick have empty bodies, so constructing it only gives it a default full-width,
 * 44dp-high size.
 */
package zenmeto.cn.xiaohui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.lanvalor.xhcommonlib.utils.dp2px

class TitleBarView : LinearLayout, View.OnClickListener {

    /**
     * Nullable view references that stay null until assigned.
     */
    private var titleText: TextView? = null
    private var titleIcon: ImageView? = null
    private var backText: TextView? = null
    private var backIcon: ImageView? = null
    private var actionText: TextView? = null
    private var actionIcon: ImageView? = null

    //返回按钮图标
    @DrawableRes
    var backDrawableResource: Int = 0
    //返回按钮标题
    @StringRes
    var backTextResource: Int = 0
    //标题图标
    @DrawableRes
    var titleDrawableResource: Int = 0
    //标题文字
    @StringRes
    var titleTextResource: Int = 0
    //操作按钮图标
    @DrawableRes
    var actionDrawableRes: Int = 0
    //操作按钮文字
    @StringRes
    var actionTextRes: Int = 0

    /**
     * The one- and two-argument constructors pass null attributes and style 0 to the
     * three-argument one, so the default size is set on every construction path.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributesSet: AttributeSet?) : this(context, attributesSet, 0)
    constructor(context: Context, attributesSet: AttributeSet?, defaultStyle: Int) : super(context, attributesSet, defaultStyle) {
        // Sets full width and a 44dp height converted to pixels as the default size; layout
        // params assigned by a parent replace it.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 44f.dp2px(context))
    }


    private fun init() {

    }

    override fun onClick(v: View) {

    }
}
