/*
 * Lets the user edit a stored list of reply texts used when rejecting with a message. onCreate
 * opens the key-value store for media message settings and then loads the JSON list saved under an
 * account-associated key. If nothing is stored, it seeds the default replies and saves them. The
 * list is shown in a RecyclerView. Tapping a row opens an edit dialog. A non-empty result replaces
 * that entry in the same list object, the whole list is re-serialized under the same key, and only
 * that row is redrawn.
 */
package zenmeto.cn.xiaohui.user.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.reflect.TypeToken
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder

import kotlinx.android.synthetic.main.activity_message_setting_voice1video_reject.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.adapter.CallRingBackMsgAdapter
import zenmeto.com.xhbizlib.utils.BizConstants
import zenmeto.com.xhbizlib.widget.SimpleUpdateDialog

@Route(path = "/setting/notification_reject")
class MessageSettingRejectActivity : BaseNeedLoginBizActivity() {
    companion object {
        /**
         * JvmStatic lets Java callers use MessageSettingRejectActivity.goActivity directly instead
         * of going through Companion.
         */
        @JvmStatic
        fun goActivity(context: Context){
            context.startActivity(Intent(context,MessageSettingRejectActivity::class.java))
        }
    }
    /**
     * The adapter and the edit callback hold this same list object, so an edit made here is both
     * what the row shows and what gets saved.
     */
    private lateinit var ringBackList: MutableList<String>
    private lateinit var mediaRejectWithMsgAdapter: CallRingBackMsgAdapter
    private lateinit var mediaSetting:KeyValueDao
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_setting_voice1video_reject)
        // This must be assigned before setupRejectList, which reads and writes through this store.
        mediaSetting=KeyValueDao.getDao(BizConstants.KEY.msgSettingMediaKey)
        val tvTitle=findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = Cxt.getStr(R.string.setting_system_new_msg_reject)
        setupRejectList()
        setupBackButton()
    }

    private fun setupBackButton() {
        val llBack = findViewById<LinearLayout>(R.id.llBack)
        llBack?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    private fun setupRejectList() {
        // This key is built from the same base string as the one in onUpdate, so loading and
        // saving hit the same entry. A null or empty value counts as nothing stored.
        var backRejectJsonStr=mediaSetting[BizConstants.generateAssositeAccountKey("msg_setting_media_reject_back")]
        if(TextUtils.isEmpty(backRejectJsonStr)){
            // The defaults are written back at once, so later launches load them through the JSON
            // branch.
            ringBackList=BizConstants.getDefaultRejectWithReplys()
            mediaSetting.save(BizConstants.generateAssositeAccountKey("msg_setting_media_reject_back"),GsonUtil.objToJsonStr(ringBackList))
        }else{
            ringBackList= GsonUtil.jsonToList(backRejectJsonStr,object :TypeToken<MutableList<String>>(){}.type)
        }
        // The `as` cast passes the same list reference to the adapter without copying it.
        mediaRejectWithMsgAdapter= CallRingBackMsgAdapter(mContext,ringBackList as ArrayList<String>)
        mediaRejectWithMsgAdapter.setOnItemClickListener(object :NoDoubleOnItemClickListener(){
            override fun onItemClick(holder: BaseRecViewHolder?, position: Int) {
                // The text is read from the adapter at tap time, so the dialog opens with the
                // latest saved edit for that row.
                val content=mediaRejectWithMsgAdapter.list[position]
                showEditDialog(content,position)
            }
        })
        recyclerRejectMsg.layoutManager = LinearLayoutManager(mContext)
        recyclerRejectMsg.adapter = mediaRejectWithMsgAdapter
    }

    private fun showEditDialog(content: String,position:Int) {
        SimpleUpdateDialog.newInstance("消息设置",content,"").setOnUpdateCallBack(object :SimpleUpdateDialog.OnUpdateCallBack{
            // For null or empty input this shows a toast and returns true to reject it. Any other
            // text returns false and is let through.
            override fun isIntercept(content: String?): Boolean {
                if(TextUtils.isEmpty(content)) {
                    showToast("不能设置为空")
                    return true
                }
                return false
            }
            // The edit is made in place and then the entire list is saved again. For example,
            // editing row 2 rewrites the whole JSON array, while notifyItemChanged redraws only
            // row 2.
            override fun onUpdate(content: String?) {
                ringBackList[position]=content!!
                mediaSetting.save(BizConstants.generateAssositeAccountKey("msg_setting_media_reject_back"),GsonUtil.objToJsonStr(ringBackList))
                mediaRejectWithMsgAdapter.notifyItemChanged(position)
            }
        }).show(supportFragmentManager,"")
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
