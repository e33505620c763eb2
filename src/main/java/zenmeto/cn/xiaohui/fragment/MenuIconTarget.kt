/*
 * Glide target that sets the loaded drawable as the icon of the given menu item, so a loaded image
 * can serve as a menu icon.
 */
package zenmeto.cn.xiaohui.fragment

import android.graphics.drawable.Drawable
import android.view.MenuItem
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class MenuIconTarget(private val menuItem: MenuItem) : SimpleTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        menuItem.icon = resource
    }
}
