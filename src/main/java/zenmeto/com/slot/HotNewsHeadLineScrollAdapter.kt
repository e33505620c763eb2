/*
 * Supplies the rows of the hot-news headline scroller. Each row shows a child item's title and
 * opens that item's route through RouteProxy when tapped.
 */
package zenmeto.com.slot

import android.content.Context
import android.view.View
import android.widget.TextView
import com.example.xh_resource_slot.R
import zenmeto.com.widget.SimpleBaseAdapter
import zenmeto.com.xhbizlib.route.RouteProxy

class HotNewsHeadLineScrollAdapter(context: Context,data:List<HotNewsModuleChildViewModel>) : SimpleBaseAdapter<HotNewsModuleChildViewModel>(context,data,R.layout.item_panel_hot_news_module_headline_mode_child) {
    /**
     * The click listener is set again on each call, so a reused row always opens its current item.
     */
    override fun convert(convertView: View, item: HotNewsModuleChildViewModel, position: Int):View{
        val view = convertView.findViewById<TextView>(R.id.tvTitle)
        view.text = item.title
        convertView.setOnClickListener {
            RouteProxy.navigate(item.route,context)
        }
        return convertView
    }
}
