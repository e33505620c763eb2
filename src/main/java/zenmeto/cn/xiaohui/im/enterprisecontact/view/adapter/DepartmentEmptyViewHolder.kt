package zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchPathBo

/**
 * Holds the empty-department row; bindData reads nothing from the path.
 */
class DepartmentEmptyViewHolder(view:View): RecyclerView.ViewHolder(view) {
    
    fun bindData(pathBo: BranchPathBo) {
        // The empty view shows nothing from the path.
    }
}
