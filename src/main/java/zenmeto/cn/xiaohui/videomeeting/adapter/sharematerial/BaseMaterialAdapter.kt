/*
 * Base RecyclerAdapterSafe for share-material lists, adding a generic onShareMaterialClick whose
 * body is empty.
 */
package zenmeto.cn.xiaohui.videomeeting.adapter.sharematerial

import androidx.recyclerview.widget.RecyclerView
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

abstract class BaseMaterialAdapter<T: RecyclerView.ViewHolder>: RecyclerAdapterSafe<T>() {


    public fun <D> onShareMaterialClick(data : D){}


}
