/*
 * Shows a group chat's essence answers as RecyclerView rows with sender name, time, round avatar
 * and either text or a thumbnail image. setAnswerList replaces the contents of essenceListData,
 * and rows are bound from that list by position. Tapping a thumbnail opens a picture viewer on the
 * full image URL. Long-pressing a row opens a popup menu: copy puts the row's text on the
 * clipboard, while quote and delete pass the answer to the callbacks the caller has set.
 */
package zenmeto.cn.xiaohui.im.groupchat.essence

import com.bumptech.glide.request.target.Target
import android.graphics.Bitmap
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import kotlinx.android.synthetic.main.item_essence.view.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.image.PictureConfig
import zenmeto.cn.xiaohui.model.AnswerItem
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.widget.CircleBitmapTarget
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction
import zenmeto.com.xhbizlib.widget.OnMsgLongClickListener

/**
 * activity is handed to the picture viewer, the long-press popup and the clipboard lookup.
 */
class EssenceListAdapter(val activity: FragmentActivity?, val isEnableCheck: Boolean = false) : RecyclerAdapterSafe<EssenceListAdapter.ViewHolder>() {
    /**
     * Built fresh on every long press, so it holds only the most recent popup.
     */
    private var popUtil: ChatMsgLongClickPopUtil? = null
    var essenceListData: ArrayList<AnswerItem> = arrayListOf()
    /**
     * Called from the popup's quote and delete items; while null, choosing those items does
     * nothing.
     */
    var quoteEssenceCallBack: ((AnswerItem) -> Unit)? = null
    var deleteEssenceCallBack: ((AnswerItem) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EssenceListAdapter.ViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.item_essence, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolderSafe(holder: EssenceListAdapter.ViewHolder, position: Int) {
        holder.bindData(essenceListData[position])
    }

    override fun getItemCount(): Int {
        return essenceListData.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(essenceData: AnswerItem) {
            itemView.tvName.text = essenceData.name
            itemView.tvTime.text = essenceData.answerTime
            // The fallback image appears when headUrl is null, and the error image appears when a
            // load fails.
            GlideApp.with(itemView.context).asBitmap().load(essenceData.headUrl)
                    .error(R.drawable.default_normal_avator)
                    .placeholder(R.drawable.default_avatar)
                    .fallback(R.drawable.default_avatar)
                    .circleCrop()
                    .into(CircleBitmapTarget(itemView.ivAvatar) as Target<Bitmap>)
            // Only text and image answers change which content view is visible.
            if (essenceData.isText()) {
                itemView.ivContent.visibility = View.GONE
                itemView.tvContent.visibility = View.VISIBLE
                itemView.tvContent.text = essenceData.answerContent
            } else if (essenceData.isImage()) {
                itemView.ivContent.visibility = View.VISIBLE
                itemView.tvContent.visibility = View.GONE
                // Clears any text left from a recycled row, so the copy item on an image row
                // copies an empty string.
                itemView.tvContent.text = ""
                Glide.with(itemView.ivContent).load(essenceData.thumbImgUrl)
                        .error(R.drawable.icon_img_lost).into(itemView.ivContent)
                itemView.ivContent.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The viewer gets a single-item list holding the full image URL rather
                        // than the thumbnail, and position 0 opens that item.
                        var data = java.util.ArrayList<String>()
                        data.add(essenceData.imgUrl)

                        val pictureConfig = PictureConfig.Builder()
                                .setListData(data)
                                .setPosition(0)
                                .setDownloadPath("xiaohui")
                                .setIsShowNumber(true)
                                .needDownload(true)
                                .setPlaceHolder(R.drawable.shape_photo_holder_bg)
                                .build()

                        pictureConfig.gotoActivity(activity, pictureConfig)
                    }
                })
            }
            // The long press covers the whole row and passes tvContent so that the copy item reads
            // the text currently shown.
            itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(view: View): Boolean {
                    showLongClickMenu(view, itemView.tvContent, essenceData)
                    return false
                }
            })
        }
    }

    /**
     * Both branches empty the list first, so a null or empty argument leaves the adapter with no
     * rows. Items are copied into the existing essenceListData. The adapter is not notified here,
     * so the caller must refresh the RecyclerView.
     */
    fun setAnswerList(list: List<AnswerItem>?) {
        if (list.isNullOrEmpty()) {
            essenceListData.clear()
        } else {
            essenceListData.clear()
            essenceListData.addAll(list)
        }
    }

    /**
     * Quote and copy are always offered, and delete is added only when isShowDelete() returns
     * true.
     */
    private fun showLongClickMenu(msgView: View, msgContentView: TextView, msgEntity: AnswerItem) {
        popUtil = ChatMsgLongClickPopUtil(activity)
        var showFunctions = arrayListOf<MsgPopExtraFunction>()
        showFunctions.add(MsgPopExtraFunction.FUNCTION_QUOTE)
        showFunctions.add(MsgPopExtraFunction.FUNCTION_COPY)
        if (msgEntity.isShowDelete()) {
            showFunctions.add(MsgPopExtraFunction.FUNCTION_DELETE)
        }
        // The function list and the click listener are set on the popup before show() displays it.
        popUtil?.preInitFunction(showFunctions)
        popUtil?.mItemClickListener = object : OnMsgLongClickListener {
            override fun onItemClick(functionMsgPop: MsgPopExtraFunction) {
                when (functionMsgPop) {
                    MsgPopExtraFunction.FUNCTION_COPY -> {
                        copyText(msgContentView)
                    }
                    MsgPopExtraFunction.FUNCTION_QUOTE -> {
                        quoteEssence(msgView, msgEntity)
                    }
                    MsgPopExtraFunction.FUNCTION_DELETE -> {
                        deleteEssenceCallBack?.invoke(msgEntity)
                    }
                    else -> {
                    }
                }
            }

        }
        popUtil?.show(msgView)
    }

    private fun copyText(msgView: TextView) {
        // Copies the view's current text under the label "chat".
        val cm = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val mClipData = ClipData.newPlainText("chat", msgView.text)
        cm.primaryClip = mClipData
    }

    private fun quoteEssence(msgView: View, msgEntity: AnswerItem) {
        quoteEssenceCallBack?.invoke(msgEntity)
    }
}
