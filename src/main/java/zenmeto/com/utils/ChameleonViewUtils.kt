/*
 * Sets a view's layout width and height, skipping null arguments, then reassigns the params so the
 * view lays out again.
 */
package zenmeto.com.utils

import android.view.View

class ChameleonViewUtils {
    companion object {
        @JvmStatic
        fun setupViewWidthAndHeight(view: View, width: Int?, height: Int?) {
            val layoutParams = view.layoutParams
            width?.apply { layoutParams.width = this }
            height?.apply { layoutParams.height = this }
            view.layoutParams = layoutParams
        }
    }
}
