/*
 * Opens a tiny activity that shows or removes a one-pixel floating window depending on whether the
 * app is in the background, then closes itself. The show and remove paths both address the window
 * through pixelFloatWindowTag.
 */
package zenmeto.cn.xiaohui.common

import android.app.Activity
import android.os.Bundle
import android.view.Gravity

import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.permission.PermissionUtils

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.AppStatusUtil
import zenmeto.cn.xiaohui.videomeeting.wdget.AppFloatAnimator

@Deprecated("改成在MainActivity里去弹出或隐藏浮窗了")
class PixelActivity : Activity() {

    companion object {
        const val pixelFloatWindowTag = "pixelFloatWindow"
        const val meetingActivityTag = "XhMeetingActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        // The window is pinned to the top-left corner and cut to 1 by 1 pixel, so the activity is
        // nearly invisible during its short life.
        window.setGravity(Gravity.TOP or Gravity.LEFT)
        val params = window.attributes
        params.x = 0
        params.y = 0
        params.height = 1
        params.width = 1

        window.attributes = params
        // Without the overlay permission checked by EasyFloat, nothing is shown or hidden and the
        // activity just closes.
        if (!PermissionUtils.checkPermission(this)) {
            finish()
            return
        }

        // In the background, the one-pixel float window is shown under pixelFloatWindowTag; in the
        // foreground, the window with that tag is hidden and dismissed. Exceptions are printed and
        // ignored, so finish below always runs.
        if (AppStatusUtil.isBackground()) {
            try {
                EasyFloat.with(this)
                        .setLayout(R.layout.float_one_pixel)
                        .setGravity(Gravity.RIGHT or Gravity.TOP)
                        .setAppFloatAnimator(AppFloatAnimator())
                        .setShowPattern(ShowPattern.ALL_TIME)
                        .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                        .setTag(pixelFloatWindowTag)
                        .show()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            try {
                EasyFloat.hideAppFloat(pixelFloatWindowTag)
                EasyFloat.dismissAppFloat(pixelFloatWindowTag)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        finish()
    }


}
