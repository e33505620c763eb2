/*
 * Shows a grid of extra bottom-bar actions in a full-width popup, tied to an anchor view with a
 * small arrow pointing at it. The constructor inflates the layout and hands the data, the click
 * listener and the popup itself to the grid adapter. show records the anchor and works out a
 * horizontal correction for the navigation bar. resetSize then places the popup above, below or in
 * the vertical centre of the anchor, and makes it focusable once it is shown.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.utils.DensityUtils

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingBottomBarShowBean

@SuppressLint("ValidFragment")
class MeetingBottomBarShowMoreDialog constructor(var activity: Activity,
                                                 listener: BottomStatusBarClickListener,
                                                 listData: ArrayList<MeetingBottomBarShowBean>,
                                                 spanCount:Int
) :
        PopupWindow() {

    companion object{
        /**
         * Plain factory that forwards to the constructor, so Java callers can use a static call.
         */
        @JvmStatic
        fun build( activity: Activity,
                   listener: BottomStatusBarClickListener,
                   listData: ArrayList<MeetingBottomBarShowBean>,
                   spanCount:Int):MeetingBottomBarShowMoreDialog{
            return MeetingBottomBarShowMoreDialog(activity, listener, listData, spanCount)
        }
    }



    var listData = listData
    var listener = listener
    var spanCount = spanCount
    private var anchorView:View? = null

    init {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.meeting_bottom_bar_show_more, null)
        contentView = view
        width = RelativeLayout.LayoutParams.MATCH_PARENT
        height = RelativeLayout.LayoutParams.WRAP_CONTENT
        this.isOutsideTouchable = true
        // The popup starts non-focusable; resetSize switches focus on only after the popup has
        // been shown.
        this.isFocusable = false
        view.findViewById<RecyclerView>(R.id.rvData).layoutManager = GridLayoutManager(activity,
                spanCount)
        view.findViewById<RecyclerView>(R.id.rvData).adapter = BottomStatusBarShowMoreAdapter(listData, listener,this)
        // A tap on the popup's root view, outside any grid item, closes the popup.
        view.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Swaps in a new grid layout manager with the given column count and redraws the current
     * adapter's items.
     */
    @SuppressLint("CutPasteId")
    fun resetData(spanCount: Int){
        contentView.findViewById<RecyclerView>(R.id.rvData).layoutManager = GridLayoutManager(activity,
                spanCount)
        (contentView.findViewById<RecyclerView>(R.id.rvData).adapter as? BottomStatusBarShowMoreAdapter)?.notifyDataSetChanged()
    }
    /**
     * Passes the navigation bar height as the offset only in landscape, when a navigation bar
     * exists and the display is rotated 270 degrees. Every other case passes 0.
     */
    fun show(view:View){
        anchorView = view
        if(ScreenUtils.isPortrait()){
            resetSize(0)
            return;
        }
        if (!ImmersionBar.hasNavigationBar(activity)) {
            resetSize(0)
            return;
        }
        val wm = activity
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val rotation = display.rotation
        when (rotation) {
            Surface.ROTATION_270 ->
                resetSize(ImmersionBar.getNavigationBarHeight(activity))
            else -> {
                resetSize( 0)
            }
        }
    }

    /**
     * statusBar is subtracted from the arrow's start margin. The popup is placed from the anchor's
     * screen position against fractions of the display height.
     */
    fun resetSize(statusBar:Int){
        anchorView?.apply {
            val scaleHeight = 0.6
            context.resources.displayMetrics.run {
                val maxHeight = heightPixels * scaleHeight
                val triggerShowAsLocation = heightPixels * 0.5
                // An anchor taller than half the screen is centred instead. return@run leaves only
                // the run block, so focus and update below still happen.
                if (this@apply.height > triggerShowAsLocation) {
                    showAtLocation(this@apply, Gravity.CENTER_VERTICAL, 0, 0)
                    return@run
                }
                val loc = IntArray(2)
                val arrowLocation = IntArray(2)
                val arrowDownView = contentView.findViewById<ImageView>(R.id.ivArrowDown)
                this@apply.getLocationOnScreen(loc)
                arrowDownView.getLocationOnScreen(arrowLocation)
                (arrowDownView.layoutParams as? LinearLayout.LayoutParams)?.run {
                    // The start margin shifts the arrow horizontally by the anchor's x minus the
                    // arrow's current x, less the navigation bar offset.
                    this.marginStart = loc[0] - arrowLocation[0] - statusBar
                }
                val yOnScreen = loc[1]
                contentView.measure(0, 0);
                val popHeight = contentView.measuredHeight;
                // Example: with a 2000 px tall display, an anchor whose top is at y=1500 is at
                // least 1200 px down. The popup then opens above it, offset up by its measured
                // height plus the anchor height. An anchor at y=800 gets the popup 5 dp below it.
                if (yOnScreen >= maxHeight) {
                    showAsDropDown(this@apply, 0, -(popHeight + this@apply.height))
                } else {
                    showAsDropDown(this@apply, 0, DensityUtils.dp2px(5f))
                }
            }
            this@MeetingBottomBarShowMoreDialog.isFocusable = true
            update()
        }
    }
}
