/*
 * Binds forward-history entries to the rows of a RecyclerView. It reads the list passed in by the
 * activity, so item count and binding reflect whatever that list holds when notify is called. Each
 * row shows a hint with the forward count, the recipient names and then either the text content or
 * an image. The image is used when the entry has a url; it is sized by computeImageSize and opens
 * a picture viewer when tapped.
 */
package zenmeto.cn.xiaohui.im.multiforward.view

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.image.PictureConfig
import zenmeto.cn.xiaohui.im.multiforward.bean.MultiMsgForwardHistory
import zenmeto.cn.xiaohui.system.ImageService
import zenmeto.cn.xiaohui.utils.LogUtils
import org.json.JSONException

/**
 * A null historyList is treated as empty: getItemCount returns 0, and binding does nothing.
 */
class MultiMsgForwardAdapter(var historyList: ArrayList<MultiMsgForwardHistory>?) : RecyclerAdapterSafe<MultiMsgForwardAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_multi_forward_history, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolderSafe(holder: ViewHolder, position: Int) {
        super.onBindViewHolderSafe(holder, position)
        historyList?.let {
            // Entries may be null inside the list; such rows keep whatever the recycled holder
            // showed before.
            val itemHistory = it[position]
            if (itemHistory!=null){
                holder.bindData(itemHistory)
            }
        }
    }

    override fun getItemCount(): Int {
        return historyList?.size?:0
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(history:MultiMsgForwardHistory){
            // The forward count is turned into a string and inserted into the selected-hint
            // resource text.
            itemView.findViewById<AppCompatTextView>(R.id.tvForwardCountHint).text=Cxt.getStr(R.string.multi_forward_selected_hint,history.getForwardCount().toString())
            itemView.findViewById<AppCompatTextView>(R.id.tvForwardNames).text=history.forwardNamesStr.toString()
            itemView.findViewById<AppCompatTextView>(R.id.tvForwardContent).text=history.forwardContent
            // A non-empty url switches the row to image mode. Both branches set both visibilities
            // because holders are recycled, and a row that last showed an image must get its text
            // view back.
            if (!TextUtils.isEmpty(history.url)){
                itemView.findViewById<AppCompatTextView>(R.id.tvForwardContent).visibility=View.GONE
                itemView.findViewById<AppCompatImageView>(R.id.ivForwardContent).visibility=View.VISIBLE
                // A null size is possible here if the size lookup failed, and it is passed to
                // showImage unchanged.
                val fixedSize=computeImageSize(history.picWidth,history.picHeight)
                ImageService.getInstance().showImage(itemView.context,
                    itemView.findViewById<AppCompatImageView>(R.id.ivForwardContent),
                    history.url,fixedSize)

                // The listener is set again on each bind and replaces the old one, so a recycled
                // row opens the current entry's url.
                itemView.findViewById<AppCompatImageView>(R.id.ivForwardContent).setOnClickListener {
                    val mediaList = ArrayList<String>()
                    mediaList.add(history.url)
                    // The viewer gets a one-item list that starts at position 0, with numbering
                    // and a download option turned on.
                    val config = PictureConfig.Builder()
                        .setListData(mediaList)
                        .setPosition(0)
                        .setDownloadPath("xiaohui")
                        .setIsShowNumber(true)
                        .needDownload(true)
                        .setPlaceHolder(R.drawable.shape_photo_holder_bg)
                        .build()
                    config.gotoActivity(itemView.context, config)
                }

            }else{
                // Text mode also hides the image view, but its click listener from an earlier bind
                // stays attached.
                itemView.findViewById<AppCompatTextView>(R.id.tvForwardContent).visibility=View.VISIBLE
                itemView.findViewById<AppCompatImageView>(R.id.ivForwardContent).visibility=View.GONE
            }
        }
        private fun computeImageSize(picWidth: Int, picHeight: Int): ImageService.FixedWidthHeight ?{
            try {
                // A zero dimension falls back to the screen size. For example, picWidth 0 and
                // picHeight 600 on a 1080-pixel-wide screen give getFixedSize(1080, 600).
                val w = if (picWidth == 0) ScreenUtils.getScreenWidth() else picWidth;
                val h = if (picHeight == 0) ScreenUtils.getScreenHeight() else picHeight;
                return ImageService.getInstance().getFixedSize(w, h);
            } catch (e:JSONException ) {
                e.printStackTrace();
                LogUtils.e("MultiMsgForwardAdapter","getImageFixSizeFile error:"+e.message);
            }
            return null
        }
    }

}
