/*
 * Lets the user pick a message ring from a list passed as JSON in the "info" extra, or choose a
 * mute option. The stored choice is a resource id kept as a string under an account-associated
 * key. It preselects the matching row, or checks the mute box when it equals NO_RES_ID. Tapping a
 * row previews its sound and clears mute, while tapping the mute row stops playback and clears the
 * row selection. Only the OK button saves the current choice and posts it on EventBus; back just
 * finishes, and playback stops on destroy.
 */
package zenmeto.cn.xiaohui.user.message

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder

import kotlinx.android.synthetic.main.activity_message_setting_rings.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.adapter.ReceiverRingsSettingAdapter
import zenmeto.com.xhbizlib.utils.BizConstants
import zenmeto.org.jitsi.meet.mysdk.MediaPlayUtil

import org.greenrobot.eventbus.EventBus

class MessageSettingRingsActivity : BaseNeedLoginBizActivity() {
    lateinit var mediaDao:KeyValueDao
    /**
     * This stays uninitialized when the stored id matches no row and is not mute. In that case OK
     * saves nothing.
     */
    lateinit var currentRingBean: RingBean
    lateinit var adapter: ReceiverRingsSettingAdapter
    lateinit var mediaPlay:MediaPlayUtil
    private var quiteLabel="静音"

    companion object{
        /**
         * This sentinel resId means mute and is stored like any other id.
         */
        const val NO_RES_ID=-1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_setting_rings)
        mediaDao=KeyValueDao.getDao(BizConstants.KEY.msgSettingMediaKey)
        mediaPlay=MediaPlayUtil()
        findViewById<View>(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(v: View?) {
                finish()
            }
        })
        var currentRings=mediaDao[BizConstants.generateAssositeAccountKey("msg_setting_media_ring")]
        // fall back to the raw resource id of the default ring
        if(TextUtils.isEmpty(currentRings))
            currentRings="2131755067"
        // The stored value must be a decimal integer string, because it is parsed here without a
        // guard.
        var ringType=Integer.parseInt(currentRings)
        llQuiteRing.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(v: View?) {
                mediaPlay.stopPlay()
                // A selectPos below zero means no row is selected. Otherwise only the previously
                // selected row is cleared and redrawn.
                if(adapter.selectPos>=0){
                    var unCheckPos=adapter.selectPos
                    adapter.selectPos=AdapterView.INVALID_POSITION
                    adapter.notifyItemChanged(unCheckPos)
                }
                cbtnRingQuit.isChecked=true
                currentRingBean = RingBean(NO_RES_ID,quiteLabel)
            }
        })
        val ringsJson=intent.getStringExtra("info")
        val ringList:List<RingBean> = GsonUtil.gsonToBean(ringsJson,object : TypeToken<List<RingBean>>(){}.type)
        var selectPos = AdapterView.INVALID_POSITION
        // The loop does not stop at the first match, so if several rows share the id, the last one
        // is selected.
        if(ringType!=NO_RES_ID){
            ringList.forEachIndexed { index, ringBean ->
                if(ringBean.resId == ringType)
                    selectPos=index
            }
        }else{
            cbtnRingQuit.isChecked=true
            currentRingBean=RingBean(NO_RES_ID,quiteLabel)
        }

        btn_ok.setOnClickListener(object : NoDoubleClickListener(){
            override fun noDoubleClick(v: View?) {
                // The isInitialized check avoids the exception Kotlin throws when an unset
                // lateinit property is read.
                if(this@MessageSettingRingsActivity::currentRingBean.isInitialized)
                    saveRingBean(currentRingBean)
                finish()
            }
        })
        adapter=ReceiverRingsSettingAdapter(selectPos,mContext,ringList as ArrayList<RingBean>)
        adapter.setOnItemClickListener(object :NoDoubleOnItemClickListener(){
            override fun onItemClick(holder: BaseRecViewHolder?, position: Int) {
                // Moving the selection from row 1 to row 3 redraws rows 1 and 3. On a first pick
                // the old position is -1, so only the new row is redrawn.
                var unCheckPos=adapter.selectPos
                adapter.selectPos=position
                if(unCheckPos>=0)
                    adapter.notifyItemChanged(unCheckPos)
                adapter.notifyItemChanged(adapter.selectPos)
                cbtnRingQuit.isChecked=false
                currentRingBean=adapter.list[position]
                // Playback is stopped before the new preview starts, so two sounds never overlap.
                mediaPlay.stopPlay()
                mediaPlay.startPlay(mContext,adapter.list[position].resId,false)
            }
        })
        recyclerRing.layoutManager = LinearLayoutManager(mContext)
        recyclerRing.adapter = adapter

        if(selectPos!=AdapterView.INVALID_POSITION)
            // This runs after the adapter exists because it reads from adapter.list.
            currentRingBean=adapter.list[selectPos]
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlay.stopPlay()
    }

    private fun saveRingBean(bean: RingBean){
        // resId is saved in the same decimal form that onCreate parses back. Choosing mute saves
        // the NO_RES_ID value.
        mediaDao.save(BizConstants.generateAssositeAccountKey("msg_setting_media_ring"),bean.resId.toString())
        // The bean itself is posted as the event object.
        EventBus.getDefault().post(bean)
    }
    /**
     * This class also serves as the Gson target when the "info" extra is parsed.
     */
    class RingBean{
        var resId:Int
        var mediaName:String
        constructor(resId: Int, mediaName: String) {
            this.resId = resId
            this.mediaName = mediaName
        }
    }
}
