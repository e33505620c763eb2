/*
 * Binds each MsgPopExtraFunction to a row of the long-press menu, using its functionName as the
 * label and the drawable for its resId as the icon.
 */
package zenmeto.com.xhbizlib.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter
import zenmeto.com.xhbizlib.R

open class LongClickPopFunctionAdapter(var context: Context, var dataList: ArrayList<MsgPopExtraFunction>) : BaseRecyclerAdapter<MsgPopExtraFunction>(context, R.layout.item_msg_long_click_pop, dataList) {

    override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
        // Reads the caller's dataList directly, so refilling that list in place and notifying the
        // adapter changes what is shown.
        val functionMsgLong = dataList.get(position)
        holder.convertView?.apply {
            findViewById<TextView>(R.id.tvFunction)?.apply {
                text =functionMsgLong.functionName
            }
            findViewById<ImageView>(R.id.ivFunction)?.apply {
                // resId must name a drawable resource. It is loaded through Cxt.getRes(), not
                // through context.
                val drawableTypeRequest: Drawable =  Cxt.getRes().getDrawable(functionMsgLong.resId)
                drawableTypeRequest.apply {
                    setImageDrawable(this)
                }
            }
        }

    }
}
