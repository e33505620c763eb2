/*
 * Bottom sheet for choosing one string from a titled list, with the current choice shown checked.
 * newInstance packs the title, the items and defaultPos into the arguments. initView unpacks them
 * into the fields, sets the title, and binds each row with its text and a check box that is
 * checked only at defaultPos. A tap dismisses the sheet and then reports the string and its index
 * to onItemClickCommonListener. Cancel only dismisses.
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

open class BottomItemSelectDialog : BaseBottomDialog() {
    lateinit var options: ArrayList<String>
    open lateinit var onItemClickCommonListener: OnItemClickCommonListener<String>
    var mTitle: String = ""
    /**
     * Index of the row shown as checked. At -1 no row matches, so none is checked. For example,
     * defaultPos 2 over ["A","B","C"] checks only "C".
     */
    var defaultPos: Int = -1

    override fun getLayoutId(): Int {
        return R.layout.dialog_bottom_item_select
    }

    override fun initView(view: View?) {
        // These fields are overwritten from the arguments here, so values assigned to them
        // directly before the sheet is shown do not survive.
        mTitle = arguments?.getString("title") ?: ""
        options = arguments?.getStringArrayList("items") ?: arrayListOf()
        defaultPos = arguments?.getInt("defaultPos") ?: -1
        requireView().findViewById<TextView>(R.id.tvTitle).text = mTitle
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        val adapter = object : BaseRecyclerAdapter<String>(activity, R.layout.item_bottom_options_select, options) {
            override fun onBindViewHolderSafe(recViewHolder: BaseRecViewHolder, pos: Int) {
                val checkBox = recViewHolder.getCheckBox(R.id.cb_select)
                // Assigned on every bind, not only when true, so a recycled row cannot keep an
                // earlier checked state.
                checkBox.isChecked = pos == defaultPos
                recViewHolder.setTextView(R.id.tvItem, getItem(pos))

            }
        }
        adapter.setOnItemClickListener(object : NoDoubleOnItemClickListener() {
            override fun onItemClick(holder: BaseRecViewHolder?, position: Int) {
                dismiss()
                // The checked mark is not moved on a tap. The sheet closes, and the caller
                // receives the new position to pass as defaultPos next time.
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
        fun newInstance(title: String, items: ArrayList<String>, defaultPos: Int): BottomItemSelectDialog {
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putStringArrayList("items", items)
            bundle.putInt("defaultPos", defaultPos)
            val dialog = BottomItemSelectDialog()
            dialog.arguments = bundle
            return dialog
        }
    }
}
