/*
 * Holds a department-path row view with no binding of its own.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class DepartmentPathViewHolder(view: View) : RecyclerView.ViewHolder(view) {


}
