/*
 * Bottom sheet that lists plain string options. newInstance stores the list in the arguments under
 * "items", and initView reads it back and binds each string into an item row. A tap on a row
 * dismisses the sheet, then passes the chosen string and its index to onItemClickCommonListener.
 * The Cancel text only dismisses.
 */
package com.lanvalor.xhcommonlib.widget

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.R
import com.lanvalor.xhcommonlib.callback.OnItemClickCommonListener
import java.util.ArrayList

open class BottomItemDialog : BaseBottomDialog() {
    lateinit var options: ArrayList<String>
    /**
     * Must be assigned by the caller before any row is tapped, because the click handler reads it
     * without checking.
     */
    open lateinit var onItemClickCommonListener: OnItemClickCommonListener<String>

    override fun getLayoutId(): Int {
        return R.layout.dialog_bottom_item
    }

    override fun initView(view: View?) {
        // Missing arguments or a missing key give an empty list, so the sheet then shows only
        // Cancel.
        options = arguments?.getStringArrayList("items") ?: arrayListOf()
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        val adapter = object : BaseRecyclerAdapter<String>(activity, R.layout.item_bottom_options, options) {
            override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
                holder.setTextView(R.id.tvItem, getItem(position))
            }
        }
        adapter.setOnItemClickListener(object : NoDoubleOnItemClickListener() {
            override fun onItemClick(holder: BaseRecViewHolder?, position: Int) {
                // The sheet is dismissed before the callback runs.
                dismiss()
                onItemClickCommonListener.onClick(adapter.getItem(position), position)
            }

        })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            setAdapter(adapter)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(items: ArrayList<String>): BottomItemDialog {
            val bundle = Bundle()
            bundle.putStringArrayList("items", items)
            val dialog = BottomItemDialog()
            dialog.arguments = bundle
            return dialog
        }
    }
}
