/*
 * Shows a grid of message actions in a popup after a long press. initContentView, which overrides
 * a BasePopupWindow hook, creates the backing list and the adapter and wires item clicks.
 * updateData then refills that same list in place, sets the column count and refreshes the grid. A
 * click hands the chosen MsgPopExtraFunction to onMsgLongClickListener, if one is set, and
 * dismisses the popup in every case.
 */
package zenmeto.com.xhbizlib.widget

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.widget.BasePopupWindow
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.GenericViewHolder
import zenmeto.com.xhbizlib.R

class MsgLongClickPopupWindow(activity: Activity ?):BasePopupWindow(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, -1) {

    companion object {
        /**
         * The grid never has more than this many columns.
         */
        const val MAX_COLUMNS = 5
    }

    override fun getLayoutId(): Int {
        return  R.layout.pop_chat_msg_long_click
    }

    /**
     * drawable is a resource id, not a Drawable.
     */
    fun setRootViewBackGround(drawable:Int){
        contentView.setBackgroundResource(  drawable)
    }

    var mFunctionListMsgPop:ArrayList<MsgPopExtraFunction> ?=null
    var mAdapter: LongClickPopFunctionAdapter? = null
    var onMsgLongClickListener: OnMsgLongClickListener? =null

    override fun initContentView(holder: GenericViewHolder?) {
        maskEnabled = false
        mFunctionListMsgPop= ArrayList<MsgPopExtraFunction>()
        // The adapter keeps this same list instance, so updateData has to mutate it rather than
        // replace it.
        mAdapter = LongClickPopFunctionAdapter(mActivity, mFunctionListMsgPop?: ArrayList<MsgPopExtraFunction>())
        holder?.apply {
                rootView.findViewById<RecyclerView>(R.id.rvClickFunction).apply {
                    adapter =  mAdapter
                    mAdapter?.apply {
                        setOnItemClickListener(object : NoDoubleOnItemClickListener() {
                            override fun onItemClick(holder: BaseRecViewHolder?, position: Int) {
                                mFunctionListMsgPop?.apply {
                                    // The lookup is skipped on an empty list, but the popup is
                                    // still dismissed below.
                                    if(! isEmpty()){
                                        onMsgLongClickListener?.apply {
                                            onItemClick(mFunctionListMsgPop!!.get(position))
                                        }
                                    }
                                }
                                dismiss()
                            }
                        })
                    }
                }
        }
    }


    /**
     * If initContentView has not run, the list is null and the refill is silently skipped.
     */
    fun updateData( data: ArrayList<MsgPopExtraFunction>){
        mFunctionListMsgPop?.apply {
            clear()
            addAll(data)
        }
        contentView.findViewById<RecyclerView>(R.id.rvClickFunction).apply {
            // Columns equal the item count up to 5, e.g. 3 actions give 3 columns and 7 give 5
            // columns over two rows. data must not be empty, because GridLayoutManager rejects a
            // span count of 0.
            layoutManager = GridLayoutManager(mActivity, if(  data.size <MAX_COLUMNS)   data.size else MAX_COLUMNS)
        }
        mAdapter?.notifyDataSetChanged()

    }
}
