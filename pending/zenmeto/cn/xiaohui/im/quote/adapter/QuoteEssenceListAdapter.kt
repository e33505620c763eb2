package zenmeto.cn.xiaohui.im.quote.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.item_quote_essence.view.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.image.PictureConfig
import zenmeto.cn.xiaohui.im.quote.bean.QuoteChatMessage
import zenmeto.cn.xiaohui.model.AnswerItem
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.widget.CircleBitmapTarget

/**
 * activity may be null; it is passed straight to the image viewer.
 */
class QuoteEssenceListAdapter(val activity: FragmentActivity?) :
    AbstractQuoteMsgListAdapter<AnswerItem, QuoteEssenceListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_quote_essence, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolderSafe(holder: ViewHolder, position: Int) {
        super.onBindViewHolderSafe(holder, position)
        holder.bindData(messageList[position])
    }

    /**
     * Payload rebinds only refresh the checkbox; text and images stay as last bound.
     */
    override fun onBindViewHolderSafe(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolderSafe(holder, position, payloads)
        holder.updateCheckStatus(messageList[position])
    }
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(quoteMessage: QuoteChatMessage<AnswerItem>){
            val essenceData = quoteMessage.message
            itemView.tvName.text = essenceData.getName()

            itemView.tvTime.text = essenceData.getAnswerTime()

            itemView.tvId.text =String.format(itemView.context.getString(R.string.idtitle), essenceData.getIncreId())

            // Fallback shows when the URL is null, and error shows when loading fails.
            GlideApp.with(itemView.context).asBitmap().load(essenceData.getHeadUrl())
                .error(R.drawable.default_normal_avator)
                .placeholder(R.drawable.default_avatar)
                .fallback(R.drawable.default_avatar).circleCrop()
                .into(CircleBitmapTarget(itemView.ivAvatar) as com.bumptech.glide.request.target.Target<android.graphics.Bitmap>)

            // Both branches set both views' visibility because recycled holders keep the previous
            // row's state.
            if (essenceData.isText()){
                itemView.ivContent.visibility = View.GONE
                itemView.tvContent.visibility = View.VISIBLE
                itemView.tvContent.text = essenceData.getAnswerContent()
            } else if (essenceData.isImage()){
                itemView.ivContent.visibility = View.VISIBLE
                itemView.tvContent.visibility = View.GONE
                // The list shows the thumbnail; tapping opens the full-size imgUrl.
                Glide.with(itemView.ivContent)
                    .load(essenceData.thumbImgUrl)
                    .error(R.drawable.icon_img_lost)
                    .into(itemView.ivContent)
                itemView.ivContent.setOnClickListener(object: View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The viewer gets a one-image list, so the start position is 0.
                        val imageList = arrayListOf<String?>(essenceData.imgUrl)
                        val config = PictureConfig.Builder()
                            .setListData(imageList)
                            .setPosition(0)
                            .setDownloadPath("xiaohui")
                            .setIsShowNumber(true)
                            .needDownload(true)
                            .setPlaceHolder(R.drawable.shape_photo_holder_bg)
                            .build()
                        config.gotoActivity(activity, config)
                    }
                })

            }
            // Runs on every bind because the click listener captures this row's message. A
            // recycled holder would otherwise toggle the previous row.
            handleCheckStatus(this.itemView.cbCheck, this.itemView, quoteMessage)
        }

        fun updateCheckStatus(quoteMessage: QuoteChatMessage<AnswerItem>){
            handleCheckStatus(this.itemView.cbCheck, this.itemView, quoteMessage)
        }
    }
}
