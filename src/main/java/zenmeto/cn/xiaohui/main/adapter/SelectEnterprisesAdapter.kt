/*
 * Shows a list of LoginDomainInfo entries as rows, each with the domain name and its
 * recommend_image loaded through Glide. The first row is always marked as the most recent login. A
 * tap on a row passes that row's entry to the registered ItemClickListener. Assigning mDataList
 * swaps the backing list but does not notify the RecyclerView, so the caller must trigger a
 * refresh afterwards.
 */
package zenmeto.cn.xiaohui.main.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.LoginDomainInfo
import zenmeto.cn.xiaohui.utils.GlideApp

/**
 * @Description: 选择企业
 */
class SelectEnterprisesAdapter : RecyclerAdapterSafe<SelectEnterprisesAdapter.ViewHolder>() {
    /**
     * Starts as an empty list, so getItemCount returns 0 until a list is assigned.
     */
    private var dataList = listOf<LoginDomainInfo>()
    private var itemClickListener: ItemClickListener? = null
    var mDataList: List<LoginDomainInfo>
        get() = dataList
        set(mDataList) {
            dataList = mDataList
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_select_enterprises, parent, false)
        return ViewHolder(view)
    }

    /**
     * Binding stops early when the row's context is a finishing or destroyed Activity, because
     * GlideApp.with on a destroyed Activity fails.
     */
    override fun onBindViewHolderSafe(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        if (holder.itemView.context is Activity){
            if ((holder.itemView.context as Activity).isFinishing || (holder.itemView.context as Activity).isDestroyed) {
                return
            }
        }

        holder.tvEnterprisesName.text = this.dataList?.get(position)?.domain
        // Only position 0 gets the recent-login marker. The else branch hides it again because
        // ViewHolders are recycled and may still show it from an earlier bind.
        if (position == 0) {
            holder.ivRecentlyLogin.visibility = View.VISIBLE
            holder.tvRecentlyLogin.visibility = View.VISIBLE
        } else {
            holder.ivRecentlyLogin.visibility = View.GONE
            holder.tvRecentlyLogin.visibility = View.GONE
        }
        GlideApp.with(holder.itemView.context)
            .load(this.dataList?.get(position)?.recommend_image)
            .into(holder.ivEnterprises)
        // The captured position indexes whatever list mDataList holds at tap time, not at bind
        // time.
        holder.itemView.setOnClickListener {
            if (itemClickListener != null && mDataList != null) {
                val info: LoginDomainInfo? = mDataList!![position]
                info?.let { itemClickListener?.callBack(it) }
            }
        }
    }

    override fun getItemCount(): Int {
        return if (CommonUtils.isListEmpty(dataList)) {
            0
        } else {
            dataList.size
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvEnterprisesName: TextView = view.findViewById(R.id.tvEnterprisesName)
        var ivEnterprises: ImageView = view.findViewById(R.id.ivEnterprises)
        var ivRecentlyLogin: ImageView = view.findViewById(R.id.ivRecentlyLogin)
        var tvRecentlyLogin: TextView = view.findViewById(R.id.tvRecentlyLogin)
    }

    /**
     * Passing null clears the listener, and taps then do nothing.
     */
    fun setItemClickListener(itemClickListener: ItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    interface ItemClickListener {
        fun callBack(bean: LoginDomainInfo)
    }
}
