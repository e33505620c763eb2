/*
 * Recycler adapter listing RoomMember rows with avatar, name and a checkbox, keeping a single
 * selected member. The selection starts from the member flagged current, is toggled by tapping a
 * row, and can only be read from outside; clickListener fires after each toggle, then every row
 * rebinds.
 */
package zenmeto.cn.xiaohui.im.customerservice

import android.content.Context
import android.view.View
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.com.xhdatabaselib.entity.im.RoomMember

class ConsultAdapter(context: Context?, itemLayout: Int, list: List<RoomMember>?) : BaseRecyclerAdapter<RoomMember>(context, itemLayout, list) {

  var currSelectRoomMember:RoomMember? = null
    private set
  init {
    // If several members have current set, the last one wins; if none does, the selection stays
    // null.
    list?.forEach {
      if (it.current){
        currSelectRoomMember = it
      }
    }
  }

  /**
   * 条目点击监听
   */
  var clickListener:(()->Unit)? = null
  private val spacingPx = DensityUtils.dp2px(context, 6f)

  override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
    val data = dataList[position]
    holder.setTextView(R.id.username, data?.trueName)
    val userIcon = holder.getImageView(R.id.user_face)

    val checkBox = holder.getCheckBox(R.id.cb_isSelected)
    checkBox.visibility = View.VISIBLE
    GlideApp.with(context)
      .load(data?.avatar)
      .placeholder(R.drawable.default_avatar)
      .error(R.drawable.default_normal_avator)
      .apply(RequestOptions.bitmapTransform(CircleCrop()))
      .into(userIcon)
    // Rows are matched by id, so a row shows checked whenever its id equals the selected member's,
    // across rebinds.
    checkBox.isChecked = currSelectRoomMember!=null && currSelectRoomMember!!.id == data?.id
    holder.itemView.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
          if (checkBox.isChecked){
            checkBox.isChecked = false
            currSelectRoomMember = null
          }else{
            checkBox.isChecked = true
            currSelectRoomMember = data
          }
            clickListener?.invoke()
          // The full refresh unchecks the previously selected row, since only the tapped row's box
          // is changed directly.
          notifyDataSetChanged()
      }
    })
  }

}
