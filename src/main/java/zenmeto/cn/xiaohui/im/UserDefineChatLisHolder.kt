/*
 * Holds the three views of one list row (name text, icon image and selection marker), looked up
 * once when the holder is created so that each bind can reuse them.
 */
package zenmeto.cn.xiaohui.im

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yunbiaoju.online.R

class UserDefineChatLisHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tvName: TextView = itemView.findViewById(R.id.tvName)
    var ivIcon: ImageView = itemView.findViewById(zenmeto.cn.xiaohui.R.id.desktop_live)
    var ivSelect: ImageView = itemView.findViewById(zenmeto.cn.xiaohui.R.id.iv_select)

}
