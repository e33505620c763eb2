/*
 * Binds each ExtraFunction in dataList to one item_popup_function row, showing its label and icon,
 * and pads the icon when a non-default padding was passed in.
 */
package com.lanvalor.xhcommonlib.widget.popup

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.lanvalor.xhcommonlib.R
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter

open class ExtraFunctionListAdapter(var context : Context, var dataList: ArrayList<ExtraFunction>,var imagePadding: Int) : BaseRecyclerAdapter<ExtraFunction>(context, R.layout.item_popup_function, dataList ) {

    override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {

        val extraFunction = dataList[position]
        // 绑定数据到控件

        holder.convertView?.let {
            it.findViewById<TextView>(R.id.tvFunctionName)?.apply {
                text = extraFunction.functionName
            }

        }

        holder.convertView?.let {
            it.findViewById<ImageView>(R.id.ivIcon)?.apply {
                setImageResource(extraFunction.resId)
                // The default value 2 leaves the layout's own icon padding untouched; any other
                // value, e.g. 8, pads all four sides by 8 pixels.
                if(imagePadding != ExtraFunctionPopupWindow.DEFAULT_IMAGE_PADDING) {
                    setPadding(imagePadding, imagePadding, imagePadding, imagePadding)
                }
            }
        }
    }
}
