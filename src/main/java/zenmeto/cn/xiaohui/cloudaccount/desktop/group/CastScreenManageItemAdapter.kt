/*
 * Lists cast-screen desktops in a RecyclerView, one row per CastScreenDesktop in the backing list.
 * Each ViewHolder fills its row from one desktop with a title, a grid label, a status label and a
 * shared icon, and opens ShowCastScreenDesktopActivity on click. setList swaps the list without
 * sending a change notification.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe
import kotlin.math.sqrt
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountIcon

class CastScreenManageItemAdapter(private var list: List<CastScreenDesktop>) :
        RecyclerAdapterSafe<CastScreenManageItemAdapter.ViewHolder>() {

    private var manageShown = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate((R.layout.listitem_cast_screen_manage), parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolderSafe(holder: ViewHolder, position: Int) {
        val ssh = list[position]
        holder.setData(ssh)
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }


    /**
     * Flips manageShown, asks rows 0 to itemCount to rebind, and returns the new value, so two
     * calls restore the starting state.
     */
    fun toggleShowManage(): Boolean {
        manageShown = !manageShown
        notifyItemRangeChanged(0, itemCount)
        return manageShown
    }

    fun setList(sshList: List<CastScreenDesktop>) {
        list = sshList

    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var iconView: ImageView = view.findViewById<View>(R.id.cloud_account_listitem_icon) as ImageView
        var shareSendView: ImageView = view.findViewById<View>(R.id.share_send) as ImageView
        var shareReceiveView: ImageView = view.findViewById<View>(R.id.share_receive) as ImageView
        var textView: TextView = view.findViewById<View>(R.id.my_cloud_account_listitem_txt) as TextView
        var infoView: TextView = view.findViewById<View>(R.id.my_cloud_account_listitem_info) as TextView
        var infoViewDetail: TextView = view.findViewById<View>(R.id.my_cloud_account_listitem_detail) as TextView
        var ssh: CastScreenDesktop? = null


        fun setData(ssh: CastScreenDesktop) {
            this.ssh = ssh
            textView.text = ssh.theme + "        " + ssh.seq


            // The truncated square root of pattern is used for both sides, so pattern 4 gives 2*2
            // and 9 gives 3*3; pattern 6 is special-cased to 2*3 because truncating sqrt(6) would
            // give 2*2.
            val pattern = sqrt(ssh.pattern.toDouble()).toInt().toString()
            var res = ""
            if (ssh.pattern == 6) {
                res += "2*3"
            } else {
                res += "$pattern*"
                res += pattern
            }
            infoView.text = res


            var res_status = ""
            // Statuses 0, 1 and 2 each map to a fixed label; any other value leaves the detail
            // text empty.
            when (ssh.status) {
                0 -> {
                    res_status = "永久有效"
                }
                1 -> {
                    res_status = "时间范围生效"
                }
                2 -> {
                    res_status = "失效"
                }
            }
            infoViewDetail.text = res_status


            // The handler captures this bound desktop, so a recycled holder opens whichever
            // desktop it was last bound to.
            itemView.setOnClickListener(object : NoDoubleClickListener() {
                override fun noDoubleClick(view: View) {
                    openDesktopDetail(view.context, ssh)
                }
            })

            val imageOption = RequestOptions()
                    .placeholder(R.drawable.icon_cast_screen_manage)
                    .centerCrop()
            // Glide ties the request to the view, so rebinding a recycled row replaces its earlier
            // load; every row loads the same icon, with the placeholder shown until it arrives.
            val instance: RequestManager = Glide.with(iconView)
            instance.load(CloudAccountIcon.CAST_SCREEN_MANAGE.imagePathListener.imagePath)
                    .apply(imageOption)
                    .into(iconView)
        }


        private fun openDesktopDetail(context: Context, desktop: CastScreenDesktop) {
            val intent = Intent(context, ShowCastScreenDesktopActivity::class.java)
            // The desktop travels under the key screen_cast, so CastScreenDesktop must be
            // Parcelable or Serializable for this putExtra call to compile.
            intent.putExtra("screen_cast", desktop)
            context.startActivity(intent)
        }
    }
}
