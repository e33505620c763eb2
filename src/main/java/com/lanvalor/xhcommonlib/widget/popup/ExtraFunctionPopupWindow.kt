/*
 * Shows a popup list of extra functions in a RecyclerView: initContentView creates an empty
 * backing list and an adapter sharing it, then sets a linear layout, a divider inset 16dp from the
 * left and an optional fixed height. Callers fill the list through addItemsAndUpdate, or change
 * mFunctionList and call updateList. Tapping a row runs that entry's callback and then dismisses
 * the popup. Subclasses override getImagePadding to change the icon padding.
 */
package com.lanvalor.xhcommonlib.widget.popup

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.R
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.widget.BasePopupWindow
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.GenericViewHolder
import kotlinx.android.synthetic.main.popup_function_more.view.*

open class ExtraFunctionPopupWindow(activity : Activity) : BasePopupWindow(activity, ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT) {

    var mFunctionList: ArrayList<ExtraFunction>? = null
    var mAdapter : ExtraFunctionListAdapter ? = null
    // List height in pixels, applied only when positive and only inside initContentView, so a
    // value set after it has run is ignored.
    var mMaxHeight = 0

    override fun getLayoutId(): Int {
        return R.layout.popup_function_more
    }

    override fun initContentView(holder: GenericViewHolder?) {
        // Until this runs mFunctionList is null, so addItemsAndUpdate adds nothing before the
        // content view is initialised.
        mFunctionList = ArrayList()
        mAdapter = ExtraFunctionListAdapter(mActivity, mFunctionList ?: ArrayList<ExtraFunction>(), getImagePadding())
        holder?.apply {
            rootView.rvFunctionList.layoutManager = LinearLayoutManager(mActivity)
            rootView.rvFunctionList.addItemDecoration(DividerItemDecoration.Builder(mActivity, 1)
                    .setDividerLeft(DensityUtils.dp2px(16f))
                    .setDividerDrawable(Cxt.getRes().getDrawable(R.drawable.default_list_divider)).build())
            rootView.rvFunctionList.adapter = mAdapter

            if(mMaxHeight > 0) {
                rootView.rvFunctionList.layoutParams.height = mMaxHeight
            }

            mAdapter?.let {
                it.setOnItemClickListener(object: NoDoubleOnItemClickListener(){
                    override fun onItemClick(holder: BaseRecViewHolder?, position: Int) {
                        // getOrNull skips a stale position, and the popup is dismissed even when
                        // no callback runs.
                        if(mFunctionList != null && !mFunctionList.isNullOrEmpty()) {
                            mFunctionList?.getOrNull(position)?.functionCallBack?.invoke()
                        }
                        dismiss()
                    }

                })
            }
        }
    }

    fun updateList() {
        mAdapter?.notifyDataSetChanged()
    }

    fun addItemsAndUpdate(items : List<ExtraFunction>) {
        mFunctionList?.addAll(items)
        mAdapter?.notifyDataSetChanged()
    }

    open fun getImagePadding() = DEFAULT_IMAGE_PADDING

    companion object {
        const val DEFAULT_IMAGE_PADDING = 2
    }
}
