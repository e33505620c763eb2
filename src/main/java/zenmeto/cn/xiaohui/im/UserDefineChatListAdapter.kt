/*
 * Binds a list of ChatkitViewBean items of several concrete kinds into selectable rows, each
 * showing a name, an icon loaded with Glide and a selection marker. onBindViewHolderSafe picks the
 * name and icon source from the bean's runtime type. It then marks the row selected when the
 * shared selection list contains the bean. A row tap flips the marker and reports the new state
 * through UserDefineChatListListener, which must be set with setItemSelectLister before any tap.
 * The adapter reads the selection list but never changes it.
 */
package zenmeto.cn.xiaohui.im

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lanvalor.xhcommonlib.utils.Log
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.chatlet.ComplexChatletViewBean
import zenmeto.cn.xiaohui.im.chatlet.OpenUserDefineChatletBean
import zenmeto.cn.xiaohui.im.chatlet.SimpleChatletViewBean
import zenmeto.cn.xiaohui.skin.IconUriListener

class UserDefineChatListAdapter(userList : List<ChatkitViewBean>,
                                selectList: ArrayList<ChatkitViewBean>) : RecyclerAdapterSafe<UserDefineChatLisHolder>() {
    val TAG = "UserDefineChatListAdapter"

    /**
     * Lateinit: a tap before setItemSelectLister has run throws
     * UninitializedPropertyAccessException when the click handler reads this property.
     */
    lateinit var userDefineChatListAdapter : UserDefineChatListListener
    val localList : List<ChatkitViewBean> = userList
    /**
     * This is the same list object the caller passed in, not a copy; a bound row shows a bean as
     * selected only while this list contains it by equals.
     */
    val selectPosition : ArrayList<ChatkitViewBean> = selectList
    fun setItemSelectLister (userDefineChatListAdapter : UserDefineChatListListener) {
        this.userDefineChatListAdapter = userDefineChatListAdapter
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserDefineChatLisHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cloud_user_define_view_item, parent, false)
        return UserDefineChatLisHolder(view)
    }

    override fun getItemCount(): Int = localList.size

    /**
     * The type checks run in order, so a bean matching several branches takes the first; a bean of
     * none of these types keeps whatever name and icon the recycled holder last showed.
     */
    override fun onBindViewHolderSafe(holder: UserDefineChatLisHolder, position: Int) {
        holder.ivSelect.visibility = View.VISIBLE

        // Wrapper class for some different item beans ...
        val chatkitBean = localList[position]
        if (chatkitBean is FixedChatkitViewBean) {
            holder.tvName.setText(chatkitBean.nameStrId)
            // A non-null IconUriListener takes priority: its path is loaded instead of the bean's
            // own iconDrawable.
            val uriListener : IconUriListener? = chatkitBean.uriListener
            if (uriListener != null) {
                Glide.with(holder.ivIcon).load(uriListener.getPath()).into(holder.ivIcon)
            } else {
                Glide.with(holder.ivIcon).load(chatkitBean.iconDrawable).into(holder.ivIcon)
            }
        } else if (chatkitBean is SimpleChatletViewBean) {
            holder.tvName.text = chatkitBean.chatkitDisplayName
            val iconUrl = chatkitBean.getIconUrl()
            Log.d(this.TAG, "simple chatlet icon displaying:" + iconUrl)
            Glide.with(holder.ivIcon).load(iconUrl).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    Log.d(TAG, iconUrl + " load failed")
                    // Returning false in both callbacks lets Glide go on to update the ImageView
                    // as usual; the listener only logs.
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable>,
                                             dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    Log.d(TAG, iconUrl + " load success")
                    return false
                }
            }).into(holder.ivIcon)
        } else if (chatkitBean is ComplexChatletViewBean) {
            holder.tvName.text = chatkitBean.chatkitDisplayName
            val iconUrl = chatkitBean.getIconUrl()
            Log.d(this.TAG, "complex chatlet icon displaying:" + iconUrl)
            Glide.with(holder.ivIcon).load(iconUrl).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    Log.d(TAG, iconUrl + " load failed")
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable>,
                                             dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    Log.d(TAG, iconUrl + " load success")
                    return false
                }
            }).into(holder.ivIcon)
        } else if (chatkitBean is EmbedChatkitViewBean) {
            holder.tvName.setText(chatkitBean.getName())
            Glide.with(holder.ivIcon).load(chatkitBean.getIcon()).into(holder.ivIcon)
        } else if (chatkitBean is OpenUserDefineChatletBean) {
            holder.tvName.text = chatkitBean.getNameStr()
            Glide.with(holder.ivIcon).load(chatkitBean.getIconDrawable()).into(holder.ivIcon)
        }

        // This is recomputed on every bind, so a tap that the listener does not mirror into the
        // selection list is undone when the row is rebound.
        holder.ivSelect.isSelected = selectPosition.contains(chatkitBean)
        // The listener is set anew on each bind so that a recycled holder reports its current
        // bean, not the one it showed before.
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                holder.ivSelect.isSelected = !holder.ivSelect.isSelected
                userDefineChatListAdapter.notifySelect(holder.ivSelect.isSelected, chatkitBean)
            }
        })
    }
}
