/*
 * Callback for clicks on child views within FastAdapter items, in two overloads that differ only
 * in the type of extra.
 */
package zenmeto.com

import android.os.Bundle
import android.view.View

import com.mikepenz.fastadapter.IItem

/**
 * Fast Adapter ItemClickListener for child views
 */
interface FastAdapterItemChildClickListener {

    /**
     * 子view点击回调，extra分别为Bundle或任意对象的两个重载
     */
    fun onItemChildClick(viewType:Int, position: Int, adapterItem: IItem<*, *>, triggerView: View, itemView: View, extra: Bundle?)
    /**
     * Kotlin picks the overload by static type, so a Bundle held in an Any variable lands here,
     * while a literal null picks the Bundle? overload.
     */
    fun onItemChildClick(viewType:Int, position: Int, adapterItem: IItem<*, *>, triggerView: View, itemView: View, extra: Any?)
}
