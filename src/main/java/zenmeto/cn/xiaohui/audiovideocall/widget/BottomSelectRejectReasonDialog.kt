/*
 * Bottom-sheet dialog that lists reject reasons in a RecyclerView, with a cancel button that
 * dismisses it. setData refills the single backing list that the adapter holds by reference. It
 * also stores the listener that every row tap is sent to. initViews builds the adapter over that
 * list and attaches it to the RecyclerView, along with a divider and the cancel click listener.
 */
package zenmeto.cn.xiaohui.audiovideocall.widget

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter

import zenmeto.com.xhbizlib.widget.InputDropsPopupWindow

import org.jitsi.meet.mysdk.R

class BottomSelectRejectReasonDialog : BaseBottomDialog() {

    /**
     * Set only by setData; because it is lateinit, tapping a row before setData has run throws.
     */
    private lateinit var selectListener: NoDoubleOnItemClickListener
    private lateinit var recyclerAdapter: BaseRecyclerAdapter<RejectReasonInfo>
    var noDoubleClickListener: NoDoubleClickListener = object : NoDoubleClickListener() {
        override fun noDoubleClick(view: View) {
            when (view.id) {
                //点击取消
                R.id.tvCancel -> {
                    dismiss()
                }
            }
        }
    }
    /**
     * The adapter keeps this exact list, so setData changes it in place with clear and addAll
     * rather than replacing it.
     */
    private var rejectReasons = arrayListOf<RejectReasonInfo>()


    fun setData(options: ArrayList<RejectReasonInfo>, selectListener: NoDoubleOnItemClickListener) {
        rejectReasons.clear()
        rejectReasons.addAll(options)
        // Before the view exists this does nothing, but the adapter built later in initViews still
        // reads the filled list.
        view?.findViewById<RecyclerView>(R.id.rvData)?.adapter?.notifyDataSetChanged()
        this.selectListener = selectListener
    }


    override fun initViews(rootView: View) {
        recyclerAdapter = object : BaseRecyclerAdapter<RejectReasonInfo>(activity, R.layout.item_bottom_rejection_select, rejectReasons) {
            override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
                holder.setTextView(R.id.tvCompanyName, getItem(position).reasonText)
                val info = getItem(position)
                // Defaults are applied first because recycled holders would otherwise keep the
                // previous row's styling.
                holder.getTextView(R.id.tvCompanyName).setTextColor(resources.getColor(R.color.color_3))
                    holder.getTextView(R.id.tvCompanyName).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
                holder.getTextView(R.id.tvCompanyName).typeface = Typeface.DEFAULT
                // Code 0 rows become bold, 16dp, color_2. Code -1 rows keep 17dp but use color_9.
                // Any other code keeps color_3 at 17dp.
                if (info.reasonCode == 0) {
                    holder.getTextView(R.id.tvCompanyName).setTextColor(resources.getColor(R.color.color_2))
                    holder.getTextView(R.id.tvCompanyName).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                    holder.getTextView(R.id.tvCompanyName).typeface = Typeface.DEFAULT_BOLD
                } else if (info.reasonCode == -1) {
                    holder.getTextView(R.id.tvCompanyName).setTextColor(resources.getColor(R.color.color_9))

                }
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The position captured at bind time is passed along with the holder.
                        selectListener.onItemClick(holder, position)
                    }
                })
            }
        }
        view?.findViewById<RecyclerView>(R.id.rvData)?.adapter = recyclerAdapter
        //分隔线
        val decoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.rvData).addItemDecoration(decoration)
        decoration.setDrawable(resources.getDrawable(R.drawable.divider_listview_f5f5f5))
        //设置事件监听
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener(noDoubleClickListener)
    }




    /**
     * 删除一个选项
     */
    fun removeItem(item: InputDropsPopupWindow.DropBean) {
        rejectReasons.remove(item)
        recyclerAdapter.notifyDataSetChanged()
    }

    override fun getLayoutId() = R.layout.dialog_bottom_rejection_select

}
