/*
 * Base RecyclerView adapter for selectable quoted messages. It holds a list of QuoteChatMessage
 * wrappers and ties each row's checkbox to the wrapper's isChecked flag. Tapping a row toggles
 * that flag and reports the tap to onCheckedChangeListener. updateCheckStatus turns new selections
 * on or off, then refreshes every row with a payload so subclasses can redo only the checkbox.
 */
package zenmeto.cn.xiaohui.im.quote.adapter

import android.view.View
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.im.quote.OnCheckedChangeListener
import zenmeto.cn.xiaohui.im.quote.bean.QuoteChatMessage

abstract class AbstractQuoteMsgListAdapter<T, R : RecyclerView.ViewHolder> : RecyclerAdapterSafe<R>(){
    var onCheckedChangeListener: OnCheckedChangeListener<T>? = null
    var messageList: List<QuoteChatMessage<T>> = ArrayList()
    /**
     * When false, a row tap can only uncheck an item that is already checked, and a tap on an
     * unchecked item leaves both the checkbox and the flag unchanged.
     */
    var isEnableCheck = true
    override fun getItemCount(): Int = messageList.size

    /**
     * Only replaces the list reference and sends no change notification.
     */
    fun setData(messageList: ArrayList<QuoteChatMessage<T>>){
        this.messageList = messageList;
    }

    /**
     * Rows are recycled, so this resets the checkbox from the wrapper on each bind. It also
     * replaces the row's click listener, because the listener captures this particular quoteMsg.
     */
    fun handleCheckStatus(cbCheck: CheckBox, itemView: View, quoteMsg: QuoteChatMessage<T>){
        cbCheck.visibility = View.VISIBLE
        if(quoteMsg.isChecked){
            cbCheck.isEnabled = true
            cbCheck.isChecked = true
        } else {
            cbCheck.isChecked = false
        }

        itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val checked = quoteMsg.isChecked
                if(isEnableCheck){
                    cbCheck.isChecked = !checked
                    quoteMsg.isChecked = !checked
                } else if(cbCheck.isChecked){
                    cbCheck.isChecked = !checked
                    quoteMsg.isChecked = !checked
                }

                onCheckedChangeListener?.onCheckChanged(quoteMsg.message, !checked)
            }
        })
    }

    fun updateCheckStatus(isEnable: Boolean){
        this.isEnableCheck = isEnable
        // Passing a payload sends rows through the partial-bind path, so subclasses can refresh
        // just the checkbox instead of rebinding the whole row.
        notifyItemRangeChanged(0, messageList.size, "UpdateAll")
    }

}
