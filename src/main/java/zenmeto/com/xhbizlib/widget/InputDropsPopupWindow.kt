/*
 * Shows a drop-down list of named items under an input view in a PopupWindow, with a delete button
 * on each row. Both show methods call ensurePopup first: it builds the popup and adapter on the
 * first call and only swaps the adapter data on later calls. A row click dismisses the popup
 * before it is forwarded to onItemClickListener. A delete is only reported through
 * onItemDeleteListener, and removeItem is what takes the row out of the list.
 */
package zenmeto.com.xhbizlib.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter
import zenmeto.com.xhbizlib.R

/**
 * inputPop封装
 */
class InputDropsPopupWindow<T>(val context: Context, val onItemClickListener: NoDoubleOnItemClickListener, val onItemDeleteListener: InputDropsPopupWindow.OnItemDeleteListener, val onDismissListener: PopupWindow.OnDismissListener) where T : InputDropsPopupWindow.DropBean {
    /**
     * Created once by ensurePopup and reused for every later show.
     */
    var mPopupWindow: PopupWindow? = null
    var mDomainsAdapter: BaseRecyclerAdapter<T>? = null
    /**
     * The anchor's screen position, filled only by the delayed path of showAtLocation; once it is
     * non-zero, later calls show at once.
     */
    var mLocation = IntArray(2)

    fun showDrop(anchorView: View, datas: List<T>) {
        ensurePopup(datas, anchorView)
        mPopupWindow?.showAsDropDown(anchorView, DEFAULT_OFFSET, DEFAULT_OFFSET, Gravity.BOTTOM)
    }

    fun showAtLocation(anchorView: View, activity: Activity, datas: List<T>) {
        ensurePopup(datas, anchorView)
        // (0,0) means the position has not been measured yet, so it is read after SHOW_DELAY ms
        // and cached.
        if (mLocation[0] == 0 && mLocation[1] == 0) {
            anchorView.postDelayed({
                anchorView.getLocationOnScreen(mLocation)
                // Places the popup at the top of the content view, pushed down by the anchor's
                // screen y plus its height, e.g. y=300 and height=120 give an offset of 420, just
                // below the anchor.
                mPopupWindow?.showAtLocation(activity.window.findViewById<View>(android.R.id.content), Gravity.TOP, 0, mLocation[1] + anchorView.height)
            }, SHOW_DELAY)
        } else {
            mPopupWindow?.showAtLocation(activity.window.findViewById<View>(android.R.id.content), Gravity.TOP, 0, mLocation[1] + anchorView.height)
        }
    }

    /**
     * inputView is used only for the popup width when it is first created.
     */
    private fun ensurePopup(datas: List<T>, inputView: View) {
        if (mPopupWindow == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.view_input_drops, null)
            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler)
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            mDomainsAdapter = object : BaseRecyclerAdapter<T>(context, R.layout.item_input_drops, datas) {
                override fun onBindViewHolderSafe(recyViewHolder: BaseRecViewHolder, pos: Int) {
                    val item = getItem(pos)
                    recyViewHolder.setTextView(R.id.tv_name, item.getName())
                    recyViewHolder.getView(R.id.iv_delete).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // Read before the callback, since the listener may shrink the list;
                            // deleting the only remaining row closes the popup.
                            val dismiss = list.size == 1
                            onItemDeleteListener.onItemDelete(item)
                            if (dismiss) {
                                mPopupWindow?.dismiss()
                            }
                        }
                    })
                    val dividerView: View = recyViewHolder.getView(R.id.view_divider)
                    // Hides the divider on the last row, e.g. with 3 items the row at pos 2 shows
                    // none.
                    dividerView.setVisibility(if (pos != dataList.size - 1)  View.VISIBLE else View.GONE)
                }
            }
            mDomainsAdapter!!.setOnItemClickListener(object : NoDoubleOnItemClickListener() {
                override fun onItemClick(holder: BaseRecViewHolder?, position: Int) {
                    mPopupWindow?.dismiss()
                    onItemClickListener.onItemClick(holder, position)
                }
            })
            recyclerView.adapter = mDomainsAdapter
            // The width is fixed to the input view's width at creation, and later shows keep it.
            mPopupWindow =  PopupWindow(view, inputView.width, ViewGroup.LayoutParams.WRAP_CONTENT)
            mPopupWindow?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            mPopupWindow?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            // Together with focusable, a touch outside the popup dismisses it.
            mPopupWindow?.isOutsideTouchable = true
            mPopupWindow?.isFocusable = true
            mPopupWindow?.setOnDismissListener(onDismissListener)
        } else {
            mDomainsAdapter!!.replace(datas)
        }
    }

    /**
     * Removes the first row whose name matches exactly (ignoreCase is false) and animates the
     * removal. If nothing matches, pos ends equal to size and nothing changes. It requires the
     * popup to have been built, since size!! needs the adapter.
     */
    fun removeItem(item: DropBean) {
        var pos =0
        val size = mDomainsAdapter?.list?.size
        while (pos < size!!) {
            if(mDomainsAdapter?.list?.get(pos)?.getName().equals(item.getName(),false)){
                break
            }
            pos++
        }
        if (pos < size) {
            mDomainsAdapter?.list?.removeAt(pos)
            mDomainsAdapter?.notifyItemRemoved(pos)
        }
    }

    fun replaceData(datas: List<T>) {
        mDomainsAdapter?.replace(datas)
    }

    /**
     * The adapter's current list, or null before the first show.
     */
    val datas: List<T>?
        get() = mDomainsAdapter?.list

    interface OnItemDeleteListener {
        fun onItemDelete(item: DropBean)
    }

    /**
     * Items only need a display name, which is used both for the row text and for matching in
     * removeItem.
     */
    interface DropBean {
        fun getName(): String
    }

    companion object {
        const val DEFAULT_OFFSET = 0
        /**
         * Delay in milliseconds before the anchor position is measured.
         */
        const val SHOW_DELAY = 100L
    }
}
