/*
 * A FastAdapter that lets the normal view holder be created, then marks it full-span in a
 * StaggeredGridLayoutManager unless it is a HugeWaterFallChildViewModel holder, so only those
 * holders share a row with others.
 */
package zenmeto.cn.xiaohui.chameleon.adapter

import android.app.Activity
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem

import zenmeto.com.slot.HugeWaterFallChildViewModel

class PanelListAdapterHelper  : FastAdapter<IItem<*,*>>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var supViewHolder=super.onCreateViewHolder(parent, viewType)
        if (supViewHolder!=null&&supViewHolder is HugeWaterFallChildViewModel.ViewHolder ){
            // nothing to do
        }else{
            val context = parent.context
            (context as? Activity)?.let {
                // When the parent's context is not an Activity, or the Activity is destroyed, the
                // holder is returned with its layout params untouched.
                if (!it.isDestroyed) {
                    val layoutParams = supViewHolder.itemView.layoutParams
                    // Only staggered-grid layout params carry isFullSpan; null params or params
                    // from other layout managers are left alone.
                    if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                        (layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan = true;
                    }
                }
            }
        }
        return supViewHolder
    }


}
