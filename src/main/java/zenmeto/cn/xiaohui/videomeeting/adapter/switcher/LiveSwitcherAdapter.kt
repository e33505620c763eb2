/*
 * Shows a grid of live video sources that the user can switch to, each with a name, a video
 * surface, a speaking icon, a raised-hand icon and a "showing" tag. setList supplies the entries
 * plus the current user's own entry, and the hand icon and hand handling depend on that entry's
 * host flag. Tapping a cell first settles any raised hand, but only when the user is host. It then
 * passes the entry to the presenter and opens the view's dialog. The two notifyItemChanged
 * overloads match incoming speaking or hand events by user name and rebind the matching cells.
 */
package zenmeto.cn.xiaohui.videomeeting.adapter.switcher

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.view.VideoRenderView
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.SomeoneHandupData
import zenmeto.cn.xiaohui.videomeeting.bean.SomeoneSpeakingData
import zenmeto.cn.xiaohui.videomeeting.bean.event.HandupKnownAsHostEvent
import zenmeto.cn.xiaohui.videomeeting.common.HandupHolder
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchLiveProtocol
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import org.greenrobot.eventbus.EventBus

/**
 *切换视频直播内容
 */
class LiveSwitcherAdapter(
    private var presenter: SwitchLiveProtocol.Presenter,
    private var view: SwitchLiveProtocol.View
) :
    RecyclerAdapterSafe<LiveSwitcherAdapter.LiveViewHolder>() {

    /**
     * Starts empty, so the grid shows zero items until setList is called.
     */
    private var liveList: List<LiveSwitcherInfo> = emptyList()

    //我自己
    private var mySelf: LiveSwitcherInfo? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_switch_live_grid, parent, false)
        return LiveViewHolder(view)
    }

    override fun getItemCount(): Int {
        return liveList.size
    }

    override fun onBindViewHolderSafe(holder: LiveViewHolder, position: Int) {
        liveList.getOrNull(position)?.let {
            // A null mySelf makes the host check false, so non-hosts skip the hand handling and go
            // straight to selection.
            holder.itemView.setOnClickListener { _ ->
                if (mySelf?.host == true) {
                    //举手处理
                    if (HandupHolder.instance.isHandingup(it.userName)) {
                        // The local hand state is cleared before the participant is told and the
                        // event is posted. Any handler that reads HandupHolder then already sees
                        // the hand as lowered.
                        HandupHolder.instance.clearHandup(it.userName)
                        //告诉举手人，已被主持人处理
                        MeetingService.getInstance().sendKnownHandupToParticipant(it.userName)
                        //通知举手已被主持人处理
                        EventBus.getDefault().post(HandupKnownAsHostEvent())
                    }
                }

                // Runs for hosts and non-hosts alike, whether or not a hand was raised.
                presenter.selectShareLive(it)
                view.showAlertDialog()
            }

            //是否正在显示观看
            val isShowing = presenter.isDisplaying(it)
            // The tag and the check mark both come from presenter.isDisplaying, so they appear and
            // disappear together.
            holder.tvShowingOrHostTag.visibility = if (isShowing) View.VISIBLE else View.GONE
            holder.ivSelected.visibility = if (isShowing) View.VISIBLE else View.GONE
            // The tag text is reset on every bind, so a recycled view always shows the "showing"
            // string whenever the tag is visible.
            holder.tvShowingOrHostTag.setText(R.string.meeting_showing)

            // Audience entries get a fixed bracketed suffix; every other entry gets an empty
            // suffix.
            val labelText = if (it.audience) {
                "【旁听】"
            } else ""

            // An entry whose userName equals the logged-in user's imUser is shown with a fixed
            // self label plus the suffix in place of its nickname.
            if (it.userName == UserService.getInstance().currentUser.imUser) {
                holder.tvTrueName.text = "我$labelText"
            } else {
                holder.tvTrueName.text = "${it.nickName}$labelText"
            }

            //举手标志显示
            if (mySelf != null && HandupHolder.instance.isHandingup(it.userName) && mySelf?.host == true) {
                holder.ivHand.visibility = View.VISIBLE
                // Glide loads the animated hand drawable into the icon each time a raised-hand
                // cell is bound.
                Glide.with(holder.itemView).load(R.drawable.app_icon_js_c_gif).into(holder.ivHand)
            } else {
                holder.ivHand.visibility = View.GONE
            }

            //说话标志显示
            holder.ivSpeakingTag.visibility = if (it.isSpeaking) View.VISIBLE else View.GONE

            //网络状态
            holder.ivNetStatus.visibility = View.GONE

            //视频直播内容显示
            presenter.setVideoRenderView(holder.videoRenderView, it)

        }
    }

    /**
     * Replaces the list and the own entry without redrawing; the caller must notify the adapter
     * afterwards.
     */
    fun setList(list: List<LiveSwitcherInfo>, mySelf: LiveSwitcherInfo?) {
        liveList = list
        this.mySelf = mySelf
    }

    /**
     * Writes the new speaking flag straight into each matching entry, then rebinds that position.
     * No match means nothing changes.
     */
    fun notifyItemChanged(someoneSpeakingData: SomeoneSpeakingData) {
        liveList.forEachIndexed { index, liveSwitcherInfo ->
            if (someoneSpeakingData.from == liveSwitcherInfo.userName) {
                liveSwitcherInfo.isSpeaking = someoneSpeakingData.speaking
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Changes no data. A raised hand is read from HandupHolder at bind time, so a rebind is enough
     * to update the icon.
     */
    fun notifyItemChanged(someoneHandupData: SomeoneHandupData) {
        liveList.forEachIndexed { index, data ->
            if (someoneHandupData.from == data.userName) {
                notifyItemChanged(index)
            }
        }
    }


    /**
     * Looks up every child view once, when the holder is created, and the holder is reused across
     * binds.
     */
    inner class LiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //昵称
        val tvTrueName: TextView = itemView.findViewById(R.id.tvTrueName)

        //视频直播内容
        val videoRenderView: VideoRenderView = itemView.findViewById(R.id.flVideoContent)

        //正在观看、主会场标志
        val tvShowingOrHostTag: TextView = itemView.findViewById(R.id.tvShowingOrHostTag)

        //举手标志
        val ivHand: ImageView = itemView.findViewById(R.id.ivHand)

        //喇叭/说话标志
        val ivSpeakingTag: ImageView = itemView.findViewById(R.id.ivSpeakingTag)

        //网络状态
        val ivNetStatus: ImageView = itemView.findViewById(R.id.ivNetStatus)

        //选择标志
        val ivSelected: ImageView = itemView.findViewById(R.id.ivSelected)

    }
}
