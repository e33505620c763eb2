/*
 * Helpers for meeting screens: a comparator that orders participant entries by role and state, and
 * a helper that enlarges a view's touch area.
 */
package zenmeto.cn.xiaohui.videomeeting.utils

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

import java.util.Comparator

import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.common.HandupHolder

class MeetingUtils {
    companion object{
        /**
         * Sorts in this order: host first, then yourself, then people with a raised hand, then
         * non-audience members, then the most recently updated. Each rule is tested on o1 before
         * o2, and the first rule that tells the two apart decides the result.
         */
        fun getMemeberSortCompare():Comparator<LiveSwitcherInfo>{
            return Comparator<LiveSwitcherInfo> { o1, o2 ->
                var result = -1
                if(o1.host){
                    result = -1
                }
                else if(o2.host){
                    result = 1
                }else if(o1.myself){
                    result =  -1
                }
                else if(o2.myself){
                    result =  1
                }else if(HandupHolder.instance.isHandingup(o1.userName)&&!HandupHolder.instance.isHandingup(o2.userName)){
                    result = -1
                }
                else if(HandupHolder.instance.isHandingup(o2.userName)&&!HandupHolder.instance.isHandingup(o1.userName)){
                    result = 1
                }else if(!o1.audience&&o2.audience){
                    result = -1
                }
                else if(!o2.audience&&o1.audience){
                    result = 1
                }
                else{
                    // Newest first: with o1.updatedAt 200 and o2.updatedAt 100, 100.compareTo(200)
                    // is negative, so o1 sorts ahead.
                    result = o2.updatedAt.compareTo(o1.updatedAt)
                }
                return@Comparator result
            }

        }

        /**
         * 增大点击区域
         */
        fun expandViewTouchDelegate(view: View, addition: Int) {
            (view.parent as View).post {
                // Posting to the parent defers this until after layout, so getHitRect returns the
                // laid-out bounds in the parent's coordinates.
                val bounds = Rect()
                view.getHitRect(bounds)
                // Each side grows by addition. For example, hit rect (10,10,50,50) with addition
                // 20 becomes (-10,-10,70,70).
                bounds.top -= addition
                bounds.bottom += addition
                bounds.left -= addition
                bounds.right += addition

                val touchDelegate = TouchDelegate(bounds, view)
                // A View holds one TouchDelegate, so this replaces any delegate the parent already
                // had.
                if (View::class.java.isInstance(view.parent)) {
                    (view.parent as View).touchDelegate = touchDelegate

                }
            }
        }
    }

}
