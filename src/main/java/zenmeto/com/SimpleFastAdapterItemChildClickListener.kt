/*
 * Adapts both child-click overloads to View.OnClickListener, so subclasses implement only onClick.
 */
package zenmeto.com

import android.os.Bundle
import android.view.View

import com.mikepenz.fastadapter.IItem

/**
 * Fast Adapter ItemClickListener for child views, forwarding to [View.OnClickListener.onClick].
 */
abstract class SimpleFastAdapterItemChildClickListener : View.OnClickListener, FastAdapterItemChildClickListener {

    /**
     * Passes on only triggerView; viewType, position, item, itemView and extra are dropped, so
     * onClick cannot tell which row fired.
     */
    override fun onItemChildClick(viewType:Int, position: Int, adapterItem: IItem<*, *>, triggerView: View, itemView: View, extra: Bundle?) {
        onClick(triggerView)
    }

    override fun onItemChildClick(viewType:Int, position: Int, adapterItem: IItem<*, *>, triggerView: View, itemView: View, extra: Any?) {
        onClick(triggerView)
    }
}
