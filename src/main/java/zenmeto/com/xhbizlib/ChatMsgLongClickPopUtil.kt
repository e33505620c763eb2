/*
 * Shows a long-press popup for a chat message through one MsgLongClickPopupWindow that every call
 * shares. The listener setter and preInitFunction load the click handler and the filtered extra
 * functions into it, which should happen before either show overload places it; hide dismisses it.
 */
package zenmeto.com.xhbizlib

import android.app.Activity
import android.view.Gravity
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.route.UserRouteService
import com.lanvalor.xhcommonlib.utils.DensityUtils

import zenmeto.com.xhbizlib.utils.PopupWindowUtil
import zenmeto.com.xhbizlib.widget.MsgLongClickPopupWindow
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction
import zenmeto.com.xhbizlib.widget.OnMsgLongClickListener

class ChatMsgLongClickPopUtil(activity: Activity?) {
    val popupWindow: MsgLongClickPopupWindow = MsgLongClickPopupWindow(activity)

    var mItemClickListener: OnMsgLongClickListener? = null
        set(value) {
            // The field is stored first, so the getter read on the next line returns the new
            // listener.
            field = value
            popupWindow.onMsgLongClickListener = mItemClickListener
        }

    /**
     * This list is kept across calls: each preInitFunction call appends to it and then passes the
     * whole list to the popup, so calling it twice repeats entries.
     */
    private val extraFunctions=ArrayList<MsgPopExtraFunction>()

    fun preInitFunction(function:ArrayList<MsgPopExtraFunction>){
        function.forEach {
            if((ARouter.getInstance().build("/service/user").navigation() as UserRouteService).isSalableVersionEnable() && it==MsgPopExtraFunction.FUNCTION_BACKLOG) {
                //可售版本开启时，不添加待办功能
            }else{
                extraFunctions.add(it)
            }
        }
        popupWindow.updateData(extraFunctions)
    }

    fun show(view: View) {
        val context = view.context
        val dm = context.resources.displayMetrics
        val downLimit = dm.heightPixels * 0.6
        //高度大于屏幕1/2,垂直居中显示
        if (view.height > (dm.heightPixels * 0.5)) {
            popupWindow.showAtLocation(view, Gravity.CENTER_VERTICAL, 0, 0)
        } else {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            val y = location[1]
            // The content view has not been laid out before showing, so it is measured with
            // unspecified specs (0, 0) to get its natural height.
            popupWindow.contentView.measure(0, 0)
            val contentHeightPx = popupWindow.contentView.measuredHeight
            when {
                // A view whose top is at or below 60% of the screen gets the popup above it: on a
                // 2000px screen the limit is 1200, and a view at y=1500 that is 100px high, with
                // 300px of content and dp2px(5f)=15, gives -415, lifting the popup from the view's
                // bottom past both heights with a 15px gap.
                y >= downLimit -> {
                    val yOffsetPx = contentHeightPx + view.height + DensityUtils.dp2px(5f)
                    popupWindow.showAsDropDown(view, 0, -yOffsetPx)
                }
                else -> {
                    val yOffsetPx = DensityUtils.dp2px(5f)
                    popupWindow.showAsDropDown(view, 0, yOffsetPx)
                }
            }
        }
    }

    fun hide() {
        popupWindow.dismiss()
    }

    fun show(view: View, isRight: Boolean) {
        val screenPaddingPx = DensityUtils.dp2px(10f)
        val normalXOffsetPx = DensityUtils.dp2px(58f)
        val arrowPxOffset = DensityUtils.dp2px(10f)
        val displayRect: IntArray
        // The right side passes the arrow offset with no x offset, and the left side passes the 58
        // x offset with no arrow offset; x is then moved further left by dp2px(58f) or dp2px(10f)
        // respectively.
        if (isRight) {
            displayRect = PopupWindowUtil.calculatePopWindowPos(view, popupWindow.contentView, screenPaddingPx, 0, arrowPxOffset)
        } else {
            displayRect = PopupWindowUtil.calculatePopWindowPos(view, popupWindow.contentView, screenPaddingPx, normalXOffsetPx, 0)
        }

        //右侧与左侧使用不同的横向偏移
        if (isRight) {
            displayRect[0] = displayRect[0] - DensityUtils.dp2px(58f)
        } else {
            displayRect[0] = displayRect[0] - DensityUtils.dp2px(10f)
        }

        // A third element of 0 selects the _up background, and anything else selects the _down
        // one, for the chosen side.
        if (isRight){
            if (displayRect[2]==0){
                popupWindow.setRootViewBackGround(R.drawable.bg_chat_longclick_right_up)
            }else{
                popupWindow.setRootViewBackGround(R.drawable.bg_chat_longclick_right_down)
            }
        }else{
            if (displayRect[2]==0){
                popupWindow.setRootViewBackGround(R.drawable.bg_chat_longclick_left_up)
            }else{
                popupWindow.setRootViewBackGround(R.drawable.bg_chat_longclick_left_down)
            }
        }
        this.popupWindow.showAtLocation(view, Gravity.START or Gravity.TOP, displayRect[0], displayRect[1])
    }
}
