/*
 * Converts PanelPojo models into list items through a PanelListAdapterInterceptor, which receives
 * the optional child-click listener; install wraps this adapter in a PanelListAdapterHelper.
 */
package zenmeto.cn.xiaohui.chameleon.adapter

import android.annotation.SuppressLint

import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ModelAdapter

import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo

@SuppressLint("DefaultLocale")
class PanelListAdapter(fastAdapterItemChildClickListener: FastAdapterItemChildClickListener?=null) : ModelAdapter<PanelPojo, IItem<*,*>>(PanelListAdapterInterceptor(fastAdapterItemChildClickListener)) {

    /**
     * Each call creates a new helper and adds this adapter at index 0, the first slot in that
     * helper's adapter list.
     */
    fun install(): PanelListAdapterHelper {
        val panelListAdapterHelper= PanelListAdapterHelper()
        panelListAdapterHelper.addAdapter(0, this)
        return panelListAdapterHelper
    }
}
