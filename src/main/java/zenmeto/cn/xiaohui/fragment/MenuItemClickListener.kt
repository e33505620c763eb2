/*
 * Menu click listener that navigates through RouteProxy to the route held by its option model,
 * using the given activity, whichever item was clicked.
 */
package zenmeto.cn.xiaohui.fragment

import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.FragmentActivity
import zenmeto.com.slot.MoreOptionViewModel
import zenmeto.com.xhbizlib.route.RouteProxy

internal class MenuItemClickListener(private val model: MoreOptionViewModel, private val menu: Menu, private val activity: FragmentActivity) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        model.route.apply {
            RouteProxy.navigate(this, activity)
        }
        // Returning true marks the click as consumed, so the menu does no further handling.
        return true
    }

}
