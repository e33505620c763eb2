/*
 * Lets one child, the view with id rlMyCameraContent, be dragged around inside this RelativeLayout
 * while other touches pass through to children. The first intercepted event looks up that child
 * and its close button, and later events are hit-tested against the child's layout margins. A hit
 * outside the close-button corner is intercepted, and onTouchEvent then feeds the gesture to a
 * ViewDragHelper. The helper's callback keeps the child inside the padding and writes each new
 * position back into its margins, so a later layout pass keeps it there.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.customview.widget.ViewDragHelper
import com.lanvalor.xhcommonlib.Lmsg
import com.lanvalor.xhcommonlib.utils.DensityUtils
import zenmeto.cn.xiaohui.videomeeting.R
import kotlin.math.max
import kotlin.math.min

class DragRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    companion object {
        const val TAG = "DragRelativeLayout"
    }

    init {
        initDragHelper()
    }

    /**
     * Assigned by initDragHelper from the init block, so it is set before any touch event arrives.
     */
    lateinit var mViewDragHelper: ViewDragHelper
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if(ev ==null)
            return super.onInterceptTouchEvent(ev)
        // Building this log string calls shouldInterceptTouchEvent, so every event also reaches
        // the drag helper here, letting it record the down position before onTouchEvent takes
        // over.
        Lmsg.i(TAG, "   onInterceptTouchEvent : ${mViewDragHelper.shouldInterceptTouchEvent(ev)}")
        val cameraContent = mRlMyCameraContent
        if(cameraContent !=null){
            val touchX = ev.x
            val touchY = ev.y
            // Bounds come from the margins rather than the view's current left and top, which
            // works because onViewPositionChanged keeps the margins in step with the dragged
            // position.
            val layoutParams = cameraContent.layoutParams as RelativeLayout.LayoutParams
            val left = layoutParams.leftMargin
            val right = left + layoutParams.width
            val top = layoutParams.topMargin
            val bottom = top + layoutParams.height
            // Both sizes are read with !!, so the close button must have been found by the lookup
            // below before the child is hit.
            val closeMiniWinWidth = ivCloseMiniWin?.layoutParams?.width!!
            val closeMiniWinHeight = ivCloseMiniWin?.layoutParams?.height!!
            if(touchX >= left && touchX <= right && touchY >= top && touchY <= bottom){
                // touches on the close button in the top-right corner are not intercepted
                if(touchX>=right-closeMiniWinWidth && touchX<=right && touchY>=top && touchY<=top+closeMiniWinHeight){
                    return false
                }else {
                    // Only intercepts while the camera child is still attached to this layout;
                    // otherwise the touch falls through and returns false.
                    if(indexOfChild(mRlMyCameraContent)!=-1)
                        return true
                }
            }
        }else{
            // The lookup runs on the first event that finds no child, and that event itself is
            // never intercepted.
            mRlMyCameraContent = findViewById(R.id.rlMyCameraContent)
             ivCloseMiniWin = mRlMyCameraContent?.findViewById(R.id.iv_close_mini_win)
        }
       return false
    }
    var  mRlMyCameraContent : RelativeLayout?=null
    var ivCloseMiniWin : ImageView?=null
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            mViewDragHelper.processTouchEvent(event)
        }
        Lmsg.i(TAG, "   onTouchEvent :  event == null ${event == null}")
      // Always returning true keeps this layout receiving the rest of the gesture, so the helper
      // sees every move and up event.
      return true
    }
    private fun initDragHelper() {
        mViewDragHelper = ViewDragHelper.create(this, object :ViewDragHelper.Callback(){
            // The child's measured width, recorded on its first capture and reused to cap the left
            // margin.
            var childWidth =0
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                if(child.id == R.id.rlMyCameraContent){
                    if(childWidth ==0){
                        childWidth = child.measuredWidth
                    }
                    return true
                }
                return false
            }

            // Keeps the child within the horizontal padding; with width 1080, no padding and a 200
            // px child, a requested left of 950 becomes 880 and -30 becomes 0.
            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                val leftBound = paddingLeft
                val rightBound = width - child.width -paddingRight
                return min(max(left,leftBound),rightBound)
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                val topBound = paddingTop
                val bottomBound = height - child.height - paddingBottom
                return min(max(top,topBound),bottomBound)
            }

            override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
                super.onViewPositionChanged(changedView, left, top, dx, dy)
                Lmsg.i(TAG,"left : $left  top: $top  dx: $dx  dy:$dy" )
                val layoutParams = changedView.layoutParams as RelativeLayout.LayoutParams
                // The left margin is also capped at display width minus the recorded child width,
                // so the child stays on screen even if this layout is wider than the display.
                layoutParams.leftMargin = min(DensityUtils.getDisplayWidth(context)-childWidth,left)
                layoutParams.topMargin = top
                changedView.layoutParams = layoutParams
            }
        })
    }
}
