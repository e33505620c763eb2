/*
 * Lets the user pick one video meeting from a list and share a material to it. initData reads the
 * material's identifiers from the launching intent and closes early when they are unusable. It
 * then wires the toolbar buttons and the list, and asks the presenter for meetings, which come
 * back through setData2View or showErrorView. The nested adapter keeps a single selected position
 * that drives each row's checkbox. That position is read back when the finish button is tapped, so
 * the chosen meeting id goes to the presenter with the material fields.
 */
package zenmeto.cn.xiaohui.cloudaccount

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.cloudaccount.presenter.ShareInfo2VIdeoMeetingPresenter
import zenmeto.cn.xiaohui.cloudaccount.presenter.ShareInfo2VideoMeetingProtocol
import zenmeto.cn.xiaohui.model.VideoMeetingBean
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.model.SkinEntity

class ShareInfo2VideoMeetingActivity : BaseXiaoHuiMvpActivity<ShareInfo2VideoMeetingProtocol.Presenter>(), ShareInfo2VideoMeetingProtocol.View {

    /**
     * Overwritten in initData, where a missing "type" extra yields -1 and makes the screen close.
     */
    var materialType=0
    var materialRid: String?=""
    var materialId: String?=""
    var rType: String? = ""
    var rAuthor: String? = ""

    override fun initPresenter(): ShareInfo2VideoMeetingProtocol.Presenter {
        return ShareInfo2VIdeoMeetingPresenter(this)
    }

    override fun initData() {
        materialType=intent.getIntExtra("type", -1)
        materialRid = intent.getStringExtra("uuid")
        materialId = intent.getStringExtra("key_material_id")
        rType = intent.getStringExtra("key_type")
        rAuthor = intent.getStringExtra("key_video")
        // The screen needs a type and at least one of uuid or material id; for example type 2 with
        // uuid null and material id "15" passes, while type 2 with both empty closes.
        if (materialType==-1 || (materialRid.isNullOrEmpty() && materialId.isNullOrEmpty())){
            showToast("参数错误")
            finish()
            return
        }
        findViewById<LinearLayout>(R.id.toolbar_back).setOnClickListener { finish() }
        this.findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            // getSelectInfo returns null until a row has been tapped.
            if (shareInfo2VMAdapter.getSelectInfo()==null){
                showToast("请选择视频会议")
                return@setOnClickListener
            }
            // If the selected meeting has a null id, the tap sends nothing.
            shareInfo2VMAdapter.getSelectInfo()?.id?.toLong()?.let { it1 -> presenter.shareInfo2VideoMeeting(materialType, it1, materialRid, materialId, rType, rAuthor) }
        }
        this.findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = LinearLayoutManager(this@ShareInfo2VideoMeetingActivity, RecyclerView.VERTICAL,false)
        }
        // The adapter starts with no items; rows arrive later through replace in setData2View.
        shareInfo2VMAdapter= ShareInfo2VMAdapter(this,R.layout.item_shareinfo2videomeeting,null)
        shareInfo2VMAdapter.setOnItemClickListener(object:NoDoubleOnItemClickListener(){
            override fun onItemClick(holder: BaseRecViewHolder?, position: Int) {
                shareInfo2VMAdapter.setSelect(position)
            }
        })
        this.findViewById<RecyclerView>(R.id.recycler_view).run {
            adapter = shareInfo2VMAdapter
        }
        // Must come after the adapter is assigned, because the presenter's answer writes into the
        // lateinit adapter.
        presenter.getVideoMeetingList()
    }

    override fun setData2View(list: MutableList<VideoMeetingBean>) {
        findViewById<RecyclerView>(R.id.recycler_view).visibility=View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_empty).visibility=View.GONE
        shareInfo2VMAdapter.replace(list)
    }

    /**
     * The message is not displayed; only the list is swapped for the empty layout.
     */
    override fun showErrorView(msg: String) {
        findViewById<RecyclerView>(R.id.recycler_view).visibility=View.GONE
        findViewById<LinearLayout>(R.id.ll_empty).visibility=View.VISIBLE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_shareinfo2video_meeting
    }



    /**
     * Reading this before initData assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var shareInfo2VMAdapter: ShareInfo2VMAdapter


    class ShareInfo2VMAdapter(context: Context, itemLayout: Int, list: List<VideoMeetingBean>?) : BaseRecyclerAdapter<VideoMeetingBean>(context, itemLayout, list) {
        /**
         * Read once when the adapter is built, so every row shows the same skin logo.
         */
        val skinEntity: SkinEntity =SkinService.getSkinEntity()
        /**
         * -1 means no meeting is selected.
         */
        var selectPos=-1
        override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
            val itemData = getItem(position)
            itemData.run {
                //logo
                holder.itemView.run { Glide.with(this).load(skinEntity.listCloudAccountTheme.list_video_conference_send).into(holder.getImageView(R.id.iv_pic)) }
                holder.setTextView(com.yunbiaoju.online.R.id.tv_title, subject)
                holder.setTextView(R.id.tv_remark, remark)
                val checkBox = holder.getCheckBox(R.id.cb_item)
                // Only the row at selectPos is checked; rebinding after notifyItemChanged
                // refreshes the box.
                checkBox.isChecked=selectPos==position
            }
        }

        //选择会议
        fun setSelect(pos:Int){
            // Moving from row 2 to row 5 redraws row 2 unchecked and row 5 checked. On the first
            // pick beforeSelect is -1, so only the new row is redrawn.
            val beforeSelect=selectPos
            selectPos=pos
            if (beforeSelect>=0){
                notifyItemChanged(beforeSelect)
            }
            notifyItemChanged(selectPos)
        }

        fun getSelectInfo():VideoMeetingBean?{
            // Maps the -1 sentinel to null; otherwise returns the item at the stored position.
            return if (selectPos==-1) {
                null
            }else{
                getItem(selectPos)
            }
        }
    }

}
