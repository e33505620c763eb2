/*
 * Implements a title bar view that inflates R.layout.title_bar into itself, binds its title, L0,
 * R0, R1 and R2 child views, and provides setters for their text, icons, visibility and click
 * behaviour. The attribute constructor reads R.styleable.TitleBar and passes each value to the
 * same public setters, which treat -1 as "not provided" and leave the inflated default in place.
 * Clicks on the bound items all reach this class's onClick, which maps the clicked view id to a
 * TitleBarLinstener constant and forwards it to the registered listener. Setters dereference the
 * bound views with !!, so they work only after initViews has run, which each constructor does
 * right after inflating.
 */
package zenmeto.cn.xiaohui.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.DisplayUtil

class TitleBar : RelativeLayout, View.OnClickListener {
    private lateinit var mContext: Context
    var mTitle: TextView? = null
    var mMenuItmeL0: LinearLayout? = null
    var mMenuItmeR1: LinearLayout? = null
    var mMenuItmeR2: LinearLayout? = null
    private var mContainerL2: ViewGroup? = null
    var mMenuItemR0: LinearLayout? = null
    var mMenuItmeIconL0: ImageView? = null
    var mMenuItmeIconR1: ImageView? = null
    var mMenuItmeIconR2: ImageView? = null
    var mMenuItemTextR0: TextView? = null
    var mNoShotBtn: ImageButton? = null //不截屏的勾
    var mMenuItemTextL0: TextView? = null
    var mTitleItem: LinearLayout? = null
    /**
     * Stays null until setMuneItemClickListenter is called; onClick checks for null, so clicks
     * before that are ignored.
     */
    private var listener: TitleBarLinstener? = null
    private var rootView: View? = null

    constructor(context: Context) : super(context) {
        mContext = context
        // Inflating with this as the parent attaches the layout's children directly to this
        // RelativeLayout, which findViewById in initViews depends on.
        View.inflate(context, R.layout.title_bar, this)
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        View.inflate(context, R.layout.title_bar, this)
        initViews()
        val array =
                context.obtainStyledAttributes(attrs, R.styleable.TitleBar)
        // These numbers are positional indices into the R.styleable.TitleBar array, so they must
        // match that attribute declaration; -1 is returned for an absent attribute and each setter
        // below skips it.
        val mIconRes1 = array.getResourceId(1, -1)
        val mIconRes2 = array.getResourceId(2, -1)
        val mIconRes3 = array.getResourceId(3, -1)
        val l0Text = array.getInt(13, -1)
        val l0TextRes = array.getResourceId(5, -1)
        val rightText = array.getResourceId(4, -1)
        val showIcon0 = array.getInt(10, -1)
        val showIcon1 = array.getInt(11, -1)
        val showIcon2 = array.getInt(12, -1)
        val showIconRight = array.getInt(14, -1)
        val titleRes = array.getResourceId(7, -1)
        val bgRes = array.getResourceId(0, -1)
        // When this attribute is absent the default -1 is used, which as an ARGB int is opaque
        // white, and setTitleTextColor applies it without a -1 check.
        val titleTextColor = array.getColor(9, -1)
        setIconL1(mIconRes1)
        setIconR1(mIconRes2)
        setIconR2(mIconRes3)
        setVisibiltyL0Text(l0Text)
        setL0Text(l0TextRes)
        setRightText(rightText)
        setVisibilityL0(showIcon0)
        setVisibilityR1(showIcon1)
        setVisibilityR2(showIcon2)
        setVisibiltyR0(showIconRight)
        setTitle(titleRes)
        setBackground(bgRes)
        if (array.hasValue(8)) {
            // The value is already converted to pixels, so it is applied in PX units; the hasValue
            // check keeps the layout's own size when the attribute is absent.
            val textSize = array.getDimensionPixelSize(8, DisplayUtil.sp2px(getContext(), 17f))
            mTitle!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        }
        if (array.hasValue(6)) {
            // The raw value goes through setMaxEms, so it is clamped there; for example 20 becomes
            // 14.
            setMaxEms(array.getInteger(6, 7))
        }
        setTitleTextColor(titleTextColor)
        // Recycled only after the last read, since the TypedArray cannot be used afterwards.
        array.recycle()
    }

    fun setBackground(resId: Int) {
        if (resId != -1)
            // Colours the inner root view found in the inflated layout, not this RelativeLayout
            // itself.
            rootView!!.setBackgroundResource(resId)
    }

    fun setTitleTextSize(sp: Int) {
        if (sp > 0)
            // The plain textSize setter uses sp units; zero or negative values leave the size
            // unchanged.
            mTitle!!.textSize = sp.toFloat()
    }

    fun setTitleTextColor(color: Int) {
        mTitle!!.setTextColor(color)
    }

    /**
     * Each lookup runs only while its field is null, so calling this again keeps existing
     * references; the casts throw if a layout id resolves to a different view type.
     */
    private fun initViews() {
        if (rootView == null)
            rootView = findViewById(R.id.title_root)
        if (mTitle == null)
            mTitle = findViewById<View>(R.id.title_bar_title) as TextView
        if (mMenuItmeL0 == null) {
            mMenuItmeL0 = findViewById<View>(R.id.title_bar_L0) as LinearLayout
            // L0, R1 and R2 are made clickable explicitly; the title and R0 items become clickable
            // through setOnClickListener alone.
            mMenuItmeL0!!.isClickable = true
            mMenuItmeL0!!.setOnClickListener(this)
        }
        if (mMenuItmeR1 == null) {
            mMenuItmeR1 = findViewById<View>(R.id.title_bar_r1_img) as LinearLayout
            mMenuItmeR1!!.isClickable = true
            mMenuItmeR1!!.setOnClickListener(this)
        }
        if (mMenuItmeR2 == null) {
            mMenuItmeR2 = findViewById<View>(R.id.title_bar_r2_img) as LinearLayout
            mMenuItmeR2!!.isClickable = true
            mMenuItmeR2!!.setOnClickListener(this)
        }

        if (mMenuItmeIconL0 == null)
            mMenuItmeIconL0 = findViewById<View>(R.id.title_bar_img_L0) as ImageView
        if (mMenuItmeIconR1 == null)
            mMenuItmeIconR1 = findViewById<View>(R.id.title_bar_img_r1) as ImageView
        if (mMenuItmeIconR2 == null)
            mMenuItmeIconR2 = findViewById<View>(R.id.title_bar_img_r2) as ImageView

        if (mTitleItem == null) {
            mTitleItem = findViewById<View>(R.id.title_bar_title_view) as LinearLayout
            mTitleItem!!.setOnClickListener(this)
        }

        if (mMenuItemR0 == null) {
            mMenuItemR0 = findViewById<View>(R.id.title_bar_r0_tv) as LinearLayout
            mMenuItemR0!!.setOnClickListener(this)
        }
        if (mMenuItemTextR0 == null)
            mMenuItemTextR0 = findViewById<View>(R.id.title_bar_text_r0) as TextView
        if (mMenuItemTextL0 == null) {
            mMenuItemTextL0 = findViewById<View>(R.id.title_bar_text_l0) as TextView
        }
    }

    fun setIconL1(drawable: Drawable?) {
        // Sets the icon inside the L0 item; a null drawable clears it.
        mMenuItmeIconL0!!.setImageDrawable(drawable)
    }

    fun setIconL1(resId: Int) {
        if (resId == -1) return
        mMenuItmeIconL0!!.setImageResource(resId)
    }

    fun setIconR1(drawable: Drawable?) {
        mMenuItmeIconR1!!.setImageDrawable(drawable)
    }

    fun setIconR1(resId: Int) {
        if (resId == -1) return
        mMenuItmeIconR1!!.setImageResource(resId)
    }

    fun setIconR1(view: View?) {
        // Replaces every child of the R1 container, so mMenuItmeIconR1 is removed from it and
        // later setIconR1 calls with a drawable or id change a view that is no longer shown; the
        // click listener stays on the container.
        mMenuItmeR1!!.removeAllViews()
        mMenuItmeR1!!.addView(view)
    }

    fun setIconR2(drawable: Drawable?) {
        mMenuItmeIconR2!!.setImageDrawable(drawable)
    }

    fun setIconR2(resId: Int) {
        if (resId == -1) return
        mMenuItmeIconR2!!.setImageResource(resId)
    }

    fun setIconR2(view: View?) {
        // Same replacement as for R1: mMenuItmeIconR2 is removed, while clicks on the container
        // still arrive as MENU_ITEM_R2.
        mMenuItmeR2!!.removeAllViews()
        mMenuItmeR2!!.addView(view)
    }

    fun setMuneItemClickListenter(listenter: TitleBarLinstener?) {
        listener = listenter
    }

    fun setVisibilityL0(visibility: Int) {
        // Other values are passed straight through as View visibility constants.
        if (visibility == -1) return
        mMenuItmeL0!!.visibility = visibility
    }

    fun setVisibilityL2(visibility: Int) {
        if (visibility == -1) return
        mContainerL2?.visibility = visibility
    }

    fun setVisibilityR1(visibility: Int) {
        if (visibility == -1) return
        mMenuItmeR1!!.visibility = visibility
    }

    fun setVisibilityR2(visibility: Int) {
        if (visibility == -1) return
        mMenuItmeR2!!.visibility = visibility
    }

    fun setVisibiltyR0(visibility: Int) {
        if (visibility == -1) return
        mMenuItemR0!!.visibility = visibility
    }

    fun setIsNoShot(isNoShot: Boolean) {
        if (isNoShot) {
            mNoShotBtn?.isSelected = true
        } else {
            mNoShotBtn?.isSelected = false
        }
    }

    fun setNoShotVisibilty(visibility: Int) {
        if (visibility == -1) return
        mNoShotBtn?.visibility = visibility
    }

    fun setVisibiltyL0Text(visibility: Int) {
        if (visibility == -1) return
        // A value of 0 shows the text and hides the icon, and any other value except -1 does the
        // opposite; for example, 8 hides the text and shows the icon.
        mMenuItemTextL0!!.visibility = if (visibility == 0) View.VISIBLE else View.GONE
        mMenuItmeIconL0!!.visibility = if (visibility == 0) View.GONE else View.VISIBLE
    }

    fun setL0Text(resId: Int) {
        if (resId != -1) mMenuItemTextL0!!.setText(resId)
    }

    fun setL0Text(str: String) {
        mMenuItemTextL0!!.text = str
    }

    fun setRightText(text: String?) {
        mMenuItemTextR0!!.text = text
    }

    fun setRightText(resId: Int) {
        if (resId != -1)
            mMenuItemTextR0!!.setText(resId)
    }

    fun setTitle(title: String?) {
        mTitle!!.text = title
    }

    fun setTitle(resId: Int) {
        if (resId != -1) mTitle!!.setText(resId)
    }

    fun setMaxEms(max: Int) {
        // Caps the title width: above 15 gives 14, 11 to 15 gives one less (12 becomes 11), 1 to
        // 10 is used as is, and zero or negative leaves maxEms unchanged.
        if (max > 15)
            mTitle!!.maxEms = 14
        else if (max > 10) {
            mTitle!!.maxEms = max - 1
        } else if (max > 0) {
            mTitle!!.maxEms = max
        }
    }

    /**
     * Builds all four compound drawables at once; an argument of 0 means none on that side.
     */
    private fun setTitleDrawables(left: Int, top: Int, right: Int, bottom: Int) {
        var l: Drawable? = null
        var t: Drawable? = null
        var r: Drawable? = null
        var b: Drawable? = null
        if (left != 0) {
            l = resources.getDrawable(left)
            // setCompoundDrawables draws with the bounds already on the drawable, so each one is
            // fixed at 64 by 64 pixels.
            l?.setBounds(Rect(0, 0, 64, 64))
        }
        if (top != 0) {
            t = resources.getDrawable(top)
            t?.setBounds(Rect(0, 0, 64, 64))
        }
        if (right != 0) {
            r = resources.getDrawable(right)
            r?.setBounds(Rect(0, 0, 64, 64))
        }
        if (bottom != 0) {
            b = resources.getDrawable(bottom)
            b?.setBounds(Rect(0, 0, 64, 64))
        }
        mTitle!!.setCompoundDrawables(l, t, r, b)
    }

    fun setTitleIconLeft(left: Int) {
        // Because every side is set together, this also clears any top, right or bottom title
        // icon; the same holds for the three setters below.
        setTitleDrawables(left, 0, 0, 0)
    }

    fun setTitleIconTop(top: Int) {
        setTitleDrawables(0, top, 0, 0)
    }

    fun setTitleIconRight(right: Int) {
        setTitleDrawables(0, 0, right, 0)
    }

    fun setTitleIconBottom(bottom: Int) {
        setTitleDrawables(0, 0, 0, bottom)
    }

    fun setVisibilityTitleImg(visibility: Int) {
        // Changes only whether the title item is clickable, not its visibility: VISIBLE enables
        // clicks, and any other value, including -1, disables them.
        if (visibility == -1)
            mTitleItem!!.isClickable = false
        else mTitleItem!!.isClickable = visibility == View.VISIBLE
    }

    override fun onClick(v: View) {
        // Each branch compares the id separately and calls the listener with the matching
        // constant; a view with none of these ids, or a null listener, produces no call.
        val id = v.id
        if (id == R.id.title_bar_L0) {
            if (listener != null) {
                listener!!.onTitleMenuItemClick(TitleBarLinstener.MENU_ITEM_L0, v)
            }
        }
        if (id == R.id.title_bar_r1_img) {
            if (listener != null) {
                listener!!.onTitleMenuItemClick(TitleBarLinstener.MENU_ITEM_R1, v)
            }
        }
        if (id == R.id.title_bar_r2_img) {
            if (listener != null) {
                listener!!.onTitleMenuItemClick(TitleBarLinstener.MENU_ITEM_R2, v)
            }
        }
        if (id == R.id.title_bar_title_view) {
            if (listener != null) {
                listener!!.onTitleMenuItemClick(TitleBarLinstener.MENU_TITLE_ITEM, v)
            }
        }
        if (id == R.id.title_bar_r0_tv) {
            if (listener != null) {
                listener!!.onTitleMenuItemClick(TitleBarLinstener.MENU_ITEM_R0, v)
            }
        }
    }

    /**
     * Callback for clicks on the bar; the companion constants identify which item was clicked and
     * are passed as type.
     */
    interface TitleBarLinstener {
        fun onTitleMenuItemClick(type: Int, view: View?)
        companion object {
            const val MENU_ITEM_L0 = 1
            const val MENU_ITEM_R1 = 2
            const val MENU_ITEM_R2 = 3
            const val MENU_TITLE_ITEM = 4
            const val MENU_ITEM_R0 = 5
        }
    }
}
