/*
 * Binds meeting participants to RecyclerView rows, as either a grid tile with a video surface or a
 * list row with an avatar, chosen once by showViewType for the whole adapter. The caller supplies
 * the member list and the local user's own entry through setList, then triggers refreshes.
 * Speaking, hand-raise and network events reach the adapter through its notify methods, which
 * change the shared LiveSwitcherInfo objects in place before redrawing rows. Both holders read
 * from the same list and share the icon helpers, so the hand, mic, camera and network icons follow
 * the same rules in both layouts.
 */
package zenmeto.cn.xiaohui.videomeeting.adapter.members

import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import java.util.ArrayList
import java.util.Collections

import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.view.ImageViewCricle
import zenmeto.cn.xiaohui.videomeeting.base.view.VideoRenderView
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.SomeoneHandupData
import zenmeto.cn.xiaohui.videomeeting.bean.SomeoneSpeakingData
import zenmeto.cn.xiaohui.videomeeting.bean.event.HandupKnownAsHostEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingConnectionEvent
import zenmeto.cn.xiaohui.videomeeting.common.HandupHolder
import zenmeto.cn.xiaohui.videomeeting.presenter.members.MembersProtocol
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import zenmeto.cn.xiaohui.videomeeting.utils.MeetingUtils

import org.greenrobot.eventbus.EventBus

/**
 * Any showViewType other than 0 takes the list branch in every method, so a value of 2 behaves
 * like 1.
 */
class MembersAdapter(
    //0：网格；1：列表
    private val showViewType: Int,
    private val presenter: MembersProtocol.Presenter,
    private val view: MembersProtocol.View
) : RecyclerAdapterSafe<RecyclerView.ViewHolder>() {

    /**
     * The local user's own entry; while it is null, row clicks do nothing and no hand-raise icon
     * is shown.
     */
    private var mySelf: LiveSwitcherInfo? = null
    private var list: List<LiveSwitcherInfo> = ArrayList()
    /**
     * Every AnimationDrawable started by startSpeakingAnimation, kept so stopAnimation can stop
     * them; each speaking bind adds an entry.
     */
    private val animations = mutableListOf<AnimationDrawable>()
    private val gridLayoutRes = R.layout.item_switch_live_grid
    private val listLayoutRes = R.layout.item_switch_live_list
    /**
     * Shared by all avatar loads in list mode: the default avatar shows while loading, when
     * loading fails and when the avatar value is null.
     */
    private val requestOptions: RequestOptions = RequestOptions().centerCrop()
        .error(R.drawable.avatar_default)
        .placeholder(R.drawable.avatar_default)
        .fallback(R.drawable.avatar_default)

    /**
     * viewType is ignored, so every holder from one adapter has the same class, and the bind
     * methods rely on this when they cast without checking.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        return if (showViewType == 0) {
            GridMemberHolder(LayoutInflater.from(context).inflate(gridLayoutRes, parent, false))
        } else {
            ListMemberHolder(
                LayoutInflater.from(context).inflate(listLayoutRes, parent, false)
            )
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolderSafe(holder: RecyclerView.ViewHolder, position: Int) {
        if (showViewType == 0) {
            (holder as GridMemberHolder).bindGrid(position)
        } else {
            (holder as ListMemberHolder).bindList(position)
        }
    }

    /**
     * After the base call, only grid holders act on the payload, and they redraw only the network
     * icon; notifyNetWorkStatusChanged is the code here that sends such payloads.
     */
    override fun onBindViewHolderSafe(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolderSafe(holder, position, payloads)
        if (showViewType == 0) {
            (holder as GridMemberHolder).updateViewPartly(position, payloads)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * When the local user is host and the clicked member has a raised hand, the hand is cleared
     * locally, the member is told it was seen and a HandupKnownAsHostEvent is posted before the
     * dialog opens; other clicks only open the dialog.
     */
    fun setListener(member: LiveSwitcherInfo, itemView: View) {
        itemView.setOnClickListener {
            mySelf?.let { mySelf ->
                if (mySelf.host && HandupHolder.instance.isHandingup(member.userName)) {
                    HandupHolder.instance.clearHandup(member.userName)
                    MeetingService.getInstance().sendKnownHandupToParticipant(member.userName)
                    EventBus.getDefault().post(HandupKnownAsHostEvent())
                }
                view.showMemberDialog(member)
            }
        }

    }

    /**
     * Audience members never get the icon. Otherwise, allowCamera 1 shows open or closed by
     * videoTrackFlag, with null counting as closed. Any other allowCamera shows the disabled icon
     * for non-hosts and hides it for hosts, e.g. non-host with allowCamera 0 gets the disabled
     * icon.
     */
    private fun updateCameraIcon(view: ImageView, info: LiveSwitcherInfo) {
        val allowCamera = info.allowCamera
        val openCamera = info.videoTrackFlag ?: false
        val isHost = info.host
        val isAudience = info.audience
        if (!isAudience) {
            if (allowCamera == 1) {
                view.visibility = View.VISIBLE
                if (openCamera) {
                    view.setImageResource(R.drawable.app_icon_sxt_open)
                } else {
                    view.setImageResource(R.drawable.app_icon_sxt_close)
                }
            } else if (!isHost) {
                view.visibility = View.VISIBLE
                view.setImageResource(R.drawable.app_icon_sxt_disable)
            } else {
                view.visibility = View.GONE
            }
        } else {
            view.visibility = View.GONE
        }

    }

    /**
     * Shown only when the local user is host and this user name is in HandupHolder's raised-hand
     * state; with no mySelf it is always hidden.
     */
    private fun updateHandupIcon(view: ImageView, userName: String) {
        mySelf?.let { mySelf ->
            if (HandupHolder.instance.isHandingup(userName) && mySelf.host) {
                view.visibility = View.VISIBLE
                view.setImageResource(R.drawable.app_icon_js_c)
            } else {
                view.visibility = View.GONE
            }
        } ?: let {
            view.visibility = View.GONE
        }


    }

    /**
     * Same visibility rules as the camera icon, but drawn as the background; the animated speaking
     * drawable needs allowMic 1, audioTrackFlag true and isSpeaking all at once.
     */
    private fun updateMicIcon(view: ImageView, info: LiveSwitcherInfo) {
        val allowMic = info.allowMic
        val openMic = info.audioTrackFlag ?: false
        val speaking = info.isSpeaking
        val isHost = info.host
        val isAudience = info.audience
        if (!isAudience) {
            if (allowMic == 1) {
                view.visibility = View.VISIBLE
                if (openMic) {
                    if (speaking) {
                        // The background must be set first, because startSpeakingAnimation reads
                        // it back to find the drawable to start.
                        view.setBackgroundResource(R.drawable.voice_anim)
                        startSpeakingAnimation(view)
                    } else {
                        view.setBackgroundResource(R.drawable.app_icon_mkf4_n)
                    }
                } else {
                    view.setBackgroundResource(R.drawable.app_icon_mkf_close)
                }
            } else if (!isHost) {
                view.visibility = View.VISIBLE
                view.setBackgroundResource(R.drawable.app_icon_mkf_disable)
            } else {
                view.visibility = View.GONE
            }
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * A user counts only with an allowed, open mic or camera: audioTrackFlag true with allowMic 0
     * but videoTrackFlag true with allowCamera 1 still counts. Status 1, 2 and 3 pick good, normal
     * and bad; 0 or any other value shows the no-network icon.
     */
    private fun updateNetStatusIcon(view: ImageView, info: LiveSwitcherInfo) {
        val isAudience = info.audience
        val openMic = info.audioTrackFlag ?: false && info.allowMic == 1
        val openCamera = info.videoTrackFlag ?: false && info.allowCamera == 1
        val userValid = openMic || openCamera
        if (userValid && !isAudience) {
            when (info.netWorkStatus) {
                1 -> {
                    view.setImageResource(R.drawable.app_icon_net_good)
                    view.visibility = View.VISIBLE
                }
                2 -> {
                    view.setImageResource(R.drawable.app_icon_net_normal)
                    view.visibility = View.VISIBLE
                }
                3 -> {
                    view.setImageResource(R.drawable.app_icon_net_bad)
                    view.visibility = View.VISIBLE
                }
                else -> {
                    view.setImageResource(R.drawable.app_icon_net_none)
                    view.visibility = View.VISIBLE
                }
            }
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * A view with no background is skipped; a background that is not an AnimationDrawable makes
     * the cast throw.
     */
    private fun startSpeakingAnimation(view: ImageView) {
        val ad = view.background as AnimationDrawable?
        if (ad != null) {
            ad.start()
            animations.add(ad)
        }
    }

    /**
     * Stops the running ones and empties the list, so the next speaking binds start tracking
     * afresh.
     */
    fun stopAnimation() {
        for (ad in animations) {
            if (ad.isRunning) {
                ad.stop()
            }
        }
        animations.clear()
    }

    /**
     * Only stores the references and calls no notify method, so the caller must refresh the rows
     * afterwards.
     */
    fun setList(list: List<LiveSwitcherInfo>, mySelf: LiveSwitcherInfo?) {
        this.list = list
        this.mySelf = mySelf
    }

    fun getList(): List<LiveSwitcherInfo> = this.list

    fun getMySelf() = this.mySelf

    /**
     * Every row whose userName matches gets the new speaking flag and a full rebind, which makes
     * updateMicIcon pick the animated or still drawable again.
     */
    fun notifyItemChanged(someoneSpeakingData: SomeoneSpeakingData) {
        list.forEachIndexed { index, liveSwitcherInfo ->
            if (someoneSpeakingData.from == liveSwitcherInfo.userName) {
                liveSwitcherInfo.isSpeaking = someoneSpeakingData.speaking
                notifyItemChanged(index)
            }
        }
    }

    /**
     * The argument is not read: the whole list is re-sorted with the shared member comparator and
     * every row is redrawn, so raised hands can change row order.
     */
    fun notifyItemChanged(someoneHandupData: SomeoneHandupData) {
        Collections.sort(list, MeetingUtils.getMemeberSortCompare())
        notifyDataSetChanged()
    }

    /**
     * 网络状态改变，更新对应成员的网络状态并刷新条目。
     */
    fun notifyNetWorkStatusChanged(connectionEvent: MeetingConnectionEvent) {
        // A row matches by user name, or, when the event's userName is "janus", by being the local
        // user's row.
        list.forEachIndexed { index, liveSwitcherInfo ->
            if ((connectionEvent.userName == "janus" && liveSwitcherInfo.myself)
                || liveSwitcherInfo.userName == connectionEvent.userName
            ) {
                if (connectionEvent.isValid) {
                    liveSwitcherInfo.connectionEvent = connectionEvent
                    // A valid event is always stored, but redraws only on a real change: stored 2
                    // and event 2 gives no redraw, stored 2 and event 3 does.
                    if (liveSwitcherInfo.netWorkStatus != connectionEvent.netWorkStatus) {
                        liveSwitcherInfo.netWorkStatus = connectionEvent.netWorkStatus
                        notifyItemChanged(index, connectionEvent)
                        logConnectionEvent(connectionEvent, liveSwitcherInfo)
                    }
                } else {
                    // An invalid event resets the status to 0 and always redraws, which shows the
                    // no-network icon when the user counts as valid.
                    liveSwitcherInfo.netWorkStatus = 0
                    notifyItemChanged(index, connectionEvent)
                    logConnectionEvent(connectionEvent, liveSwitcherInfo)
                }

            }
        }
    }

    /**
     * Writes the member's nickname into the event before logging it, so the event object keeps
     * that name afterwards; userValid uses the same rule as updateNetStatusIcon.
     */
    private fun logConnectionEvent(
        connectionEvent: MeetingConnectionEvent,
        liveSwitcherInfo: LiveSwitcherInfo
    ) {
        val openMic = liveSwitcherInfo.audioTrackFlag ?: false && liveSwitcherInfo.allowMic == 1
        val openCamera =
            liveSwitcherInfo.videoTrackFlag ?: false && liveSwitcherInfo.allowCamera == 1
        val userValid = openMic || openCamera
        connectionEvent.userNickName = liveSwitcherInfo.nickName
        LogUtils.v("MeetingConnectionEvent", "Event:$connectionEvent \nUserValid:$userValid")
    }

    /**
     * Looks up its child views with findViewById on every bind, whereas ListMemberHolder looks
     * them up once.
     */
    inner class GridMemberHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindGrid(position: Int) {
            // Positions outside the current list are ignored, so a stale bind after the list
            // shrank leaves the tile unchanged.
            if (position in 0 until list.size) {
                val member = list.getOrNull(position) ?: return
                setListener(member, itemView)
                val desc = if (member.audience) "【旁听】" else ""
                val ivHand = itemView.findViewById<ImageView>(R.id.ivHand)
                ivHand.run {
                    updateHandupIcon(this, member.userName)
                }

                // The local user's row shows the fixed self label instead of the nickname; the
                // audience suffix is added in either case.
                val name = if (member.myself) {
                    "我"
                } else {
                    member.nickName
                }
                itemView.findViewById<TextView>(R.id.tvTrueName).text =
                    name + desc

                val flVideoContent = itemView.findViewById<VideoRenderView>(R.id.flVideoContent)
                // Video is not drawn here; the presenter attaches the member's stream to this
                // surface by user name.
                presenter.setMemberVideoContent(flVideoContent, member.userName)

                // The host tag and the selected mark appear together, only on the host's tile.
                if (member.host) {
                    itemView.findViewById<TextView>(R.id.tvShowingOrHostTag).visibility =
                        View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.ivSelected).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.tvShowingOrHostTag).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.ivSelected).visibility = View.GONE
                }

                itemView.findViewById<ImageView>(R.id.ivPhone).visibility =
                    if (member.isMobileUser) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                // For non-audience members the tag is made visible first, but updateMicIcon can
                // still hide it again, e.g. for a host with allowMic not 1.
                if (member.audience) {
                    itemView.findViewById<ImageView>(R.id.ivSpeakingTag).visibility = View.GONE
                } else {
                    itemView.findViewById<ImageView>(R.id.ivSpeakingTag).visibility = View.VISIBLE
                    updateMicIcon(itemView.findViewById(R.id.ivSpeakingTag), member)
                }

                updateNetStatusIcon(itemView.findViewById(R.id.ivNetStatus), member)
            }
        }

        /**
         * Called only with payloads; a MeetingConnectionEvent at the head is stored on the member
         * and only the network icon is redrawn, leaving the video surface untouched.
         */
        fun updateViewPartly(position: Int, payloads: MutableList<Any>) {
            val member = list.getOrNull(position) ?: return
            if (payloads?.isNotEmpty() == true && payloads[0] is MeetingConnectionEvent) {
                member.connectionEvent = payloads[0] as MeetingConnectionEvent
                updateNetStatusIcon(itemView.findViewById(R.id.ivNetStatus), member)
            }
        }
    }

    /**
     * The child views are looked up once when the holder is created and reused on every bind.
     */
    inner class ListMemberHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarView = itemView.findViewById<ImageViewCricle>(R.id.avatarImage)
        private val nameView = itemView.findViewById<TextView>(R.id.tvTrueName)
        private val handView = itemView.findViewById<ImageView>(R.id.ivHand)
        private val userTypeView = itemView.findViewById<TextView>(R.id.tv_user_type)
        private val micView = itemView.findViewById<ImageView>(R.id.iv_mic)
        private val videoView = itemView.findViewById<ImageView>(R.id.iv_video)
        private val netStatusView = itemView.findViewById<ImageView>(R.id.ivNetStatus)
        private val phoneView = itemView.findViewById<ImageView>(R.id.ivPhone)

        fun bindList(position: Int) {
            if (position in 0 until list.size) {
                val member = list.getOrNull(position) ?: return
                setListener(member, itemView)
                val desc = if (member.audience) "【旁听】" else ""
                Glide.with(itemView).load(member.avatar).apply(requestOptions).into(avatarView)

                updateHandupIcon(handView, member.userName)

                val name = if (member.myself) {
                    "我"
                } else {
                    member.nickName
                }
                nameView.text =
                    name + desc
                userTypeView.run {
                    if (member.host) {
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }

                phoneView.visibility = if (member.isMobileUser) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // These views are hidden again by the helper calls below, which also hide them for
                // audience members.
                if (member.audience) {
                    videoView.visibility = View.GONE
                    micView.visibility = View.GONE
                }

                updateCameraIcon(videoView, member)
                updateMicIcon(micView, member)
                updateNetStatusIcon(netStatusView, member)
            }
        }
    }
}
