/*
 * Renders a bottom sheet for one meeting participant. From it the viewer can turn that member's
 * microphone and camera on or off, put their stream in the main video window, make them host, kick
 * them, or open a network detail popup. newInstance packs the member, a host flag and a self flag
 * into arguments. initData reads them, wires click handlers that call MemberPresenter, and paints
 * the name, icons, rows and network status. The presenter answers through the MemberProtocol.View
 * callbacks below, which mutate the shared memberInfo, redraw icons and post
 * MemberAudioVideoChangedEvent. EventBus handlers and the public updateNetStatus and
 * updateRenderInfo calls keep the view and popup current between onViewCreated, which registers
 * with EventBus, and onDestroyView, which unregisters.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.Keep

import com.lanvalor.xhcommonlib.BaseActivity
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.utils.TopActivityUtils
import com.lanvalor.xhcommonlib.widget.BaseBottomMvpDialog

import java.util.Objects

import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.AudioVideoStatusControlEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingConnectionCameraEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingConnectionEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MemberAudioVideoChangedEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MemberCountChanged
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneDropEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneKickedEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneLeaveEvent
import zenmeto.cn.xiaohui.videomeeting.presenter.members.MemberPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.members.MemberProtocol

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * memberInfo is the single state object every handler reads and every presenter callback mutates,
 * so icons drawn later reflect the last confirmed change rather than the values first passed in.
 */
class MemberDialog : BaseBottomMvpDialog<MemberPresenter>(), MemberProtocol.View {

    /**
     * Set only by the host overload of newInstance and kept on this instance rather than in
     * arguments; invoked from setSomeoneForHostSucc.
     */
    private var hostChangedListener: HostChangedListener? = null

    /**
     * Set only by the host overload of newInstance and kept on this instance rather than in
     * arguments; invoked from kickSomeoneSucc.
     */
    private var someoneKickListener: SomeoneKickListener? = null

    /**
     * Filled from arguments in initData, or earlier by ensureMemberInfo when updateNetStatus or
     * updateRenderInfo arrives before initData has run.
     */
    private lateinit var memberInfo: LiveSwitcherInfo
    /**
     * Created on the first tap of a network row and reused for every later tap, so the update
     * methods only reach it after that first tap.
     */
    private var netStatusPopup: NetWorkStatusDetailPopupWindow? = null
    /**
     * Last render statistics for this member; replayed into the popup when it opens and whenever
     * fresh network info reaches an open popup.
     */
    private var lastCameraEvent: MeetingConnectionCameraEvent? = null
    /**
     * Each flag reads arguments once, on first access, and falls back to false when arguments are
     * missing. The host overload of newInstance stores true here and the other overload stores
     * false.
     */
    private val isHostControl: Boolean by lazy { arguments?.getBoolean("isHost") ?: false }
    /**
     * Distinguishes acting on oneself from acting on another member; together with isHostControl
     * it selects one of four layouts and click behaviours.
     */
    private val isClickMy: Boolean by lazy { arguments?.getBoolean("isMy") ?: false }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration pairs with the unregister in onDestroyView, so the Subscribe handlers below
        // only run while the view exists.
        EventBus.getDefault().register(this)
    }

    companion object {
        const val DEBUG = false
        private const val TAG = "xhmeeting"
        /**
         * Converted from 18dp once, when the companion initializes; it offsets the network popup
         * from its anchor row in showNetStatusPopup.
         */
        var DEFAULT_MARGIN = DensityUtils.dp2px(18.0f)

        /**
         * Host variant: stores isHost as true and attaches both listeners. isMy then chooses
         * between the self layout and the acting-on-others layout.
         */
        @JvmStatic
        fun newInstance(member: LiveSwitcherInfo, isMy: Boolean,
                        hostChangedListener: HostChangedListener,
                        someoneKickListener: SomeoneKickListener): MemberDialog {
            val args = Bundle()
            args.putSerializable("memberInfo", member)
            args.putBoolean("isHost", true)
            args.putBoolean("isMy", isMy)
            val fragment = MemberDialog()
            fragment.hostChangedListener = hostChangedListener
            fragment.someoneKickListener = someoneKickListener
            fragment.isCancelable = true
            fragment.arguments = args
            return fragment
        }

        /**
         * Non-host variant: no listeners are attached, so the host-change and kick callbacks stay
         * null and are skipped by the safe calls.
         */
        @JvmStatic
        fun newInstance(member: LiveSwitcherInfo, isMy: Boolean): MemberDialog {
            val args = Bundle()
            args.putSerializable("memberInfo", member)
            args.putBoolean("isHost", false)
            args.putBoolean("isMy", isMy)
            val fragment = MemberDialog()
            fragment.isCancelable = true
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_meeting_setting_participant
    }

    override fun initPresenter(): MemberPresenter {
        return MemberPresenter(this)
    }

    override fun initData(view: View) {
        // The unchecked cast requires a LiveSwitcherInfo stored under memberInfo, which both
        // newInstance overloads put there.
        memberInfo = arguments?.getSerializable("memberInfo") as LiveSwitcherInfo
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                this@MemberDialog.dismiss()
            }
        })
        view.findViewById<LinearLayout>(R.id.liSetLive).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                // selectShareLive runs before the confirmation appears, whatever the answer.
                // shareLive and the closing of both dialogs happen only on the right-hand button.
                presenter.selectShareLive(memberInfo)
                AlertsDialog.newInstance(this@MemberDialog.context, "切换视频窗口", "您是否立即将该直播显示在主视频窗口").setRightListener(object : AlertsDialog.CallbackListener {
                    override fun callback(alertsDialog: AlertsDialog) {
                        presenter.shareLive()
                        alertsDialog.dismiss()
                        this@MemberDialog.dismiss()
                    }
                }).show()
            }
        })
        view.findViewById<LinearLayout>(R.id.liToggleMicroPhone).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                // The host's request flips the stored permission. Example: allowMic 0 makes
                // allowMic != 1 true, so an allow request is sent; allowMic 1 sends false, a
                // forbid.
                if (isHostControl && !isClickMy) {
                    // 主持者操作他人 , 只设置是否允许麦克风 , 不依赖真实媒体设备状态
                    presenter.toggleMemberMicroPhone(memberInfo.userName, memberInfo.allowMic != 1)
                } else {
                    // 非主持者 , 或者 是主持者却是自己的话 , 可以对麦克风进行设置
                    if (memberInfo.allowMic == 1) {
                        // 仅仅在允许麦克风的情况下 , 才可以变更麦克风
                        val curActivity = TopActivityUtils.getTopActivity()
                        // The permission request needs a live BaseActivity on top. If there is
                        // none, or it is finishing or destroyed, control falls through to the
                        // direct toggle after this block.
                        if (curActivity is BaseActivity) {
                            if (!curActivity.isFinishing && !curActivity.isDestroyed) {
                                // Turning off needs no permission. A false or still-null
                                // audioTrackFlag goes to the permission request, and the toggle to
                                // true is sent only from its grant callback.
                                if (memberInfo.audioTrackFlag == true) {
                                    presenter.toggleMemberMicroPhone(memberInfo.userName, false)
                                } else {
                                    curActivity.requestMicrophonePermission(object : OnRequestListener {
                                        override fun onRequest() {
                                            presenter.toggleMemberMicroPhone(memberInfo.userName, true)
                                        }
                                    })
                                }
                                // Returning here keeps the fallback below from sending a second
                                // request for the same tap.
                                return
                            }
                        }
                        // Fallback when no usable activity exists. A null audioTrackFlag makes the
                        // comparison false, so an unknown state sends false.
                        presenter.toggleMemberMicroPhone(memberInfo.userName, memberInfo.audioTrackFlag == false)
                    }
                }
            }
        })
        view.findViewById<LinearLayout>(R.id.lrToggleCamera).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                // Same decision tree as the microphone row, applied to allowCamera and
                // videoTrackFlag, with the camera permission instead of the microphone one.
                if (isHostControl && !isClickMy) {
                    // 主持者操作他人 , 只设置是否允许视频 , 不依赖真实媒体设备状态
                    presenter.toggleMemberCamera(memberInfo.userName, memberInfo.allowCamera != 1)
                } else {
                    // 非主持者 , 或者 是主持者却是自己的话 , 可以对视频进行设置
                    if (memberInfo.allowCamera == 1) {
                        // 仅仅在允许发视频的情况下 , 才可以变更视频
                        val curActivity = TopActivityUtils.getTopActivity()
                        if (curActivity is BaseActivity) {
                            if (!curActivity.isFinishing && !curActivity.isDestroyed) {
                                if (memberInfo.videoTrackFlag == true) {
                                    presenter.toggleMemberCamera(memberInfo.userName, false)
                                } else {
                                    curActivity.requestCameraPermission(object : OnRequestListener {
                                        override fun onRequest() {
                                            presenter.toggleMemberCamera(memberInfo.userName, true)
                                        }
                                    })
                                }
                                return
                            }
                        }
                        // As with the microphone, a null videoTrackFlag compares false here, so an
                        // unknown state sends false.
                        presenter.toggleMemberCamera(memberInfo.userName, memberInfo.videoTrackFlag == false)
                    }
                }
            }
        })
        view.findViewById<LinearLayout>(R.id.liSet2Host).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                // Host transfer is refused with a toast while the meeting activity's capture
                // service reports screen sharing. A null presenter, service or status, or a
                // different host activity, lets the transfer go ahead.
                val curAct = activity
                if (curAct is XhMeetingActivity) {
                    val screenShareStatus = curAct
                            .presenter?.getMediaCaptureService()?.screenShareStatus
                    if (screenShareStatus != null && screenShareStatus) {
                        showToastMsg(getString(R.string.string_meeting_please_close_samescreen))
                        return
                    }
                }
                val someoneName = "您是否将" + memberInfo.nickName + "设置为主持人？"

                val msg = "您是否将" + memberInfo.nickName + "设置为主持人？"
                val ssb = SpannableStringBuilder(msg)
                // The highlight runs from the first occurrence of the nickname's first character
                // to one past the last occurrence of its last character. Example: nickname Tom
                // after the four-character prefix gives indexOf('T') 4 and lastIndexOf('m') + 1 =
                // 7, which spans exactly Tom.
                ssb.setSpan(ForegroundColorSpan(Color.parseColor("#4178FF")), msg.indexOf(memberInfo.nickName.first(),
                        0, false),
                        msg.lastIndexOf(memberInfo.nickName.last()) + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The empty content string is replaced by the spannable. On confirm only the alert
                // closes; the member dialog closes later, in setSomeoneForHostSucc.
                AlertsDialog.newInstance(this@MemberDialog.context, "设为主持人", "").setSSBContent(ssb).setRightListener(object : AlertsDialog.CallbackListener {
                    override fun callback(it: AlertsDialog) {
                        presenter.setSomeoneForHost(memberInfo.userName)
                        it.dismiss()
                    }
                }).show()
            }
        })
        view.findViewById<LinearLayout>(R.id.lrKickOut).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                // The alert is dismissed before the request is sent; this dialog itself closes
                // only in kickSomeoneSucc, so on failure it stays open.
                AlertsDialog.newInstance(this@MemberDialog.context, "踢出会议", "您是否将" + memberInfo.nickName + "踢出该视频会议？").setRightListener(object : AlertsDialog.CallbackListener {
                    override fun callback(it: AlertsDialog) {
                        it.dismiss()
                        presenter.kickSomeone(memberInfo.userName)
                    }
                }).show()
            }
        })
        // Initial paint order: name label, the two three-state icons, row visibility for the role,
        // then network status and the row click handlers.
        bindParticipantName(memberInfo, view)
        //ivMicroPhoneActive有三种状态:开启、关闭、禁用
        if (memberInfo.allowMic == 1) {
            memberInfo.audioTrackFlag?.let {
                if (it) {
                    view.findViewById<ImageView>(R.id.ivMicroPhoneActive).setImageResource(R.drawable.icon_mkf_sxt_open)
                } else {
                    //关闭状态
                    view.findViewById<ImageView>(R.id.ivMicroPhoneActive).setImageResource(R.drawable.icon_mkf_sxt_close)
                }
            } ?: let {
                //权限状态未收到，先默认为关闭
                view.findViewById<ImageView>(R.id.ivMicroPhoneActive).setImageResource(R.drawable.icon_mkf_sxt_close)
            }
        } else {
            //禁用状态
            view.findViewById<ImageView>(R.id.ivMicroPhoneActive).setImageResource(R.drawable.icon_mkf_sxt_disable)
        }
        //ivCameraActive有三种状态:开启、关闭、禁用
        if (memberInfo.allowCamera == 1) {
            memberInfo.videoTrackFlag?.let {
                if (it) {
                    view.findViewById<ImageView>(R.id.ivCameraActive).setImageResource(R.drawable.icon_video_sxt_open)
                } else {
                    //关闭状态
                    view.findViewById<ImageView>(R.id.ivCameraActive).setImageResource(R.drawable.icon_video_sxt_close)
                }
            } ?: let {
                //权限状态未收到，先默认为关闭
                view.findViewById<ImageView>(R.id.ivCameraActive).setImageResource(R.drawable.icon_video_sxt_close)
            }
        } else {
            //禁用状态
            view.findViewById<ImageView>(R.id.ivCameraActive).setImageResource(R.drawable.icon_video_sxt_disable)
        }
        // Row visibility depends only on the two argument flags, so it is set once here and not
        // recomputed by later events.
        updateFunctionRows()
        updateNetStatusViews(view, memberInfo)
    }

    /**
     * Host takes priority over audience when choosing the label suffix. A member that is neither
     * gets the regular-participant suffix.
     */
    private fun bindParticipantName(info: LiveSwitcherInfo, view: View) {
        var participantState = "参会"
        if (info.host) {
            participantState = "主持"
        } else if (info.audience) {
            participantState = "旁听"
        }
        view.findViewById<TextView>(R.id.tvParticipantView)
                .text = info.nickName + "(" + participantState + ")"
    }

    /**
     * Produces four layouts. Host on self shows both rows but hides set-host and kick. Host on
     * another member shows both rows with them. Non-host on self shows only the first row, hides
     * the live option and shows the standalone network row. Non-host on another member shows only
     * the second row, again without set-host and kick.
     */
    private fun updateFunctionRows() {
        if (isHostControl) {
            if (isClickMy) {
                requireView().findViewById<LinearLayout>(R.id.llFunctionFirstRow).visibility =
                        View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llFunctionSecondRow).visibility =
                        View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llNetStatusOne).visibility =
                        View.GONE

                //自己不可被踢和设为主持人
                requireView().findViewById<LinearLayout>(R.id.liSet2Host).visibility =
                        View.INVISIBLE
                // INVISIBLE still reserves the item's space, unlike the GONE used for whole rows.
                // Clickability is cleared alongside visibility.
                requireView().findViewById<LinearLayout>(R.id.liSet2Host).isClickable = false
                requireView().findViewById<LinearLayout>(R.id.lrKickOut).visibility =
                        View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.lrKickOut).isClickable = false
            } else {
                requireView().findViewById<LinearLayout>(R.id.llFunctionFirstRow).visibility =
                        View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llFunctionSecondRow).visibility =
                        View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llNetStatusOne).visibility =
                        View.GONE

                //对方可以被踢和设为主持人
                requireView().findViewById<LinearLayout>(R.id.liSet2Host).visibility =
                        View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.liSet2Host).isClickable = true
                requireView().findViewById<LinearLayout>(R.id.lrKickOut).visibility =
                        View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lrKickOut).isClickable = true
            }
        } else {
            if (isClickMy) {
                requireView().findViewById<LinearLayout>(R.id.llFunctionFirstRow).visibility =
                        View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llFunctionSecondRow).visibility =
                        View.GONE
                //设置直播隐藏
                requireView().findViewById<LinearLayout>(R.id.liSetLive).visibility =
                        View.GONE
                //显示网络状态
                requireView().findViewById<LinearLayout>(R.id.llNetStatusOne).visibility =
                        View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.llFunctionFirstRow).visibility =
                        View.GONE
                requireView().findViewById<LinearLayout>(R.id.llFunctionSecondRow).visibility =
                        View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llNetStatusOne).visibility =
                        View.GONE
                //不可踢人和设为主持人
                requireView().findViewById<LinearLayout>(R.id.liSet2Host).visibility =
                        View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.liSet2Host).isClickable = false
                requireView().findViewById<LinearLayout>(R.id.lrKickOut).visibility =
                        View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.lrKickOut).isClickable = false
            }
        }
    }

    /**
     * 1. 更新网络状态显示：好、一般、差；
     * 2. 点击：弹出网络详情弹窗
     */
    private fun updateNetStatusViews(view: View, info: LiveSwitcherInfo) {
        // The standalone llNetStatusOne widgets are chosen only for a non-host viewing themselves,
        // the one case where updateFunctionRows makes that row visible. Every other case uses
        // ivNetStatus and tvNetStatus.
        val ivNetStatus = if (!isHostControl && isClickMy) {
            view.findViewById<ImageView>(R.id.ivNetStatusOne)
        } else {
            view.findViewById<ImageView>(R.id.ivNetStatus)
        }
        val tvNetStatus = if (!isHostControl && isClickMy) {
            view.findViewById<TextView>(R.id.tvNetStatusOne)
        } else {
            view.findViewById<TextView>(R.id.tvNetStatus)
        }

        // Quality is shown only while at least one allowed track is on. Example: allowMic 1,
        // audioTrackFlag true and netWorkStatus 3 show the bad icon, but allowMic 0 with the same
        // flag falls to the neutral icon.
        if ((info.audioTrackFlag == true && info.allowMic == 1) || (info.videoTrackFlag == true && info.allowCamera == 1)) {
            // Codes 1, 2 and 3 select the good, normal and bad resources. Any other value,
            // including the 0 written for invalid events in updateNetStatusInfo, shows the neutral
            // icon and text.
            when (info.netWorkStatus) {
                1 -> {
                    ivNetStatus.setImageResource(R.drawable.icon_net_status_good)
                    tvNetStatus.text = Cxt.getStr(R.string.meeting_net_status_good)
                }
                2 -> {
                    ivNetStatus.setImageResource(R.drawable.icon_net_status_normal)
                    tvNetStatus.text = Cxt.getStr(R.string.meeting_net_status_normal)
                }
                3 -> {
                    ivNetStatus.setImageResource(R.drawable.icon_net_status_bad)
                    tvNetStatus.text = Cxt.getStr(R.string.meeting_net_status_bad)
                }
                else -> {
                    ivNetStatus.setImageResource(R.drawable.icon_net_status_none)
                    tvNetStatus.text = Cxt.getStr(R.string.meeting_net_status)
                }
            }
        } else {
            // 关闭视频/音频后，灰色icon，连接状态“网络连接”
            ivNetStatus.setImageResource(R.drawable.icon_net_status_none)
            tvNetStatus.text =
                    Cxt.getStr(R.string.meeting_net_status)
        }

        // Both rows get a click handler bound to the info passed in. The handlers are rebound on
        // every call, so a tap opens the popup with the latest info.
        view.findViewById<LinearLayout>(R.id.llNetStatus).clickWithTrigger {
            showNetStatusPopup(info)
        }
        view.findViewById<LinearLayout>(R.id.llNetStatusOne).clickWithTrigger {
            showNetStatusPopup(info)
        }
    }

    /**
     * One popup instance is reused. It is rebound on every open with the current orientation, then
     * fed the cached render stats so it has them before the next camera event arrives.
     */
    private fun showNetStatusPopup(info: LiveSwitcherInfo) {
        // 2. 点击：弹出二级弹窗
        if (netStatusPopup == null) {
            netStatusPopup = NetWorkStatusDetailPopupWindow(context)
        }
        // 3. 绑定数据
        val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        netStatusPopup?.bindData(info, isPortrait)
        lastCameraEvent?.let { netStatusPopup?.updateRenderInfo(it) }

        // The anchor's position is made relative to main_content by subtracting two
        // getLocationInWindow results. Example: anchor y 900 and parent y 300 give outRootY 600.
        val outLocation = IntArray(2)
        val parenLocation = IntArray(2)
        // 4. 显示位置 窗口绝对位置
        requireView().findViewById<RelativeLayout>(R.id.main_content)
                .getLocationInWindow(parenLocation)
        // The anchor is llNetStatus when its own visibility flag is VISIBLE, otherwise
        // llNetStatusOne; the same test picks showView below.
        val isOneSetLive = requireView().findViewById<LinearLayout>(R.id.llNetStatus)
                .visibility == View.VISIBLE
        if (isOneSetLive) {
            requireView().findViewById<LinearLayout>(R.id.llNetStatus)
                    .getLocationInWindow(outLocation)
        } else {
            requireView().findViewById<LinearLayout>(R.id.llNetStatusOne)
                    .getLocationInWindow(outLocation)
        }
        //相对于父布局的偏移
        val outRootY = outLocation[1] - parenLocation[1]
        val outRootX = outLocation[0] - parenLocation[0]

        val showView =
            if (isOneSetLive) requireView().findViewById<LinearLayout>(R.id.llNetStatus)
            else requireView().findViewById<LinearLayout>(R.id.llNetStatusOne)

        // 5. 显示二级弹框
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            netStatusPopup?.showAtLocation(showView, Gravity.TOP, 0,
                    outRootY - DEFAULT_MARGIN)
        } else {
            netStatusPopup?.showAtLocation(showView, Gravity.START,
                    outRootX + DEFAULT_MARGIN, 0)
        }
    }

    /**
     * 事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onAudioVideoStatusChanged(audioVideoStatusControlEvent: AudioVideoStatusControlEvent) {
        // MAIN_ORDERED queues delivery on the main thread, so the view changes run on the UI
        // thread. Only events whose sender matches this member apply, and each non-null track flag
        // triggers its own apply method, which also copies the allow value from the event.
        if (Objects.equals(memberInfo.userName, audioVideoStatusControlEvent.from)) {
            audioVideoStatusControlEvent.audioTrackFlag?.let {
                applyMicroPhoneStatus(audioVideoStatusControlEvent)
            }
            audioVideoStatusControlEvent.videoTrackFlag?.let {
                applyCameraStatus(audioVideoStatusControlEvent)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    fun onSomeoneLeave(someoneLeaveEvent: SomeoneLeaveEvent) {
        // Any leave, drop or kick event naming the shown member closes the dialog. Matching uses
        // Objects.equals, so two null names also count as a match.
        if (Objects.equals(memberInfo.userName, someoneLeaveEvent.userName)) {
            dismiss()
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    fun onSomeoneDrop(someoneDropEvent: SomeoneDropEvent) {
        // Same match rule and effect as onSomeoneLeave, triggered by a dropped connection.
        if (Objects.equals(memberInfo.userName, someoneDropEvent.userName)) {
            dismiss()
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    fun onSomeoneKick(someoneKickedEvent: SomeoneKickedEvent) {
        // Same match rule and effect as onSomeoneLeave; this is separate from kickSomeoneSucc,
        // which handles this dialog's own kick request.
        if (Objects.equals(memberInfo.userName, someoneKickedEvent.userName)) {
            dismiss()
        }
    }

    /**
     * 网络更新
     * 自己本身或该成员时更新网络状态 , 否则只更新上传信息
     */
    fun updateNetStatus(connectionEvent: MeetingConnectionEvent) {
        // Callers outside the dialog may arrive before initData, so memberInfo is filled from
        // arguments first.
        ensureMemberInfo()
        // Matches either this member's own userName, or the literal janus name when this member is
        // the local user. Matching events update the stored status and redraw; all others only
        // feed the popup's upload section.
        if (connectionEvent.userName == "janus" && memberInfo.myself ||
                (memberInfo.userName == connectionEvent.userName)) {
            // view is null before creation or after destruction, and the event is then dropped
            // without touching memberInfo.
            view?.let {
                // The event is tagged with this member's nickname before it is stored and passed
                // to the popup.
                connectionEvent.userNickName = memberInfo.nickName
                updateNetStatusInfo(connectionEvent, connectionEvent.isValid)
                updateNetStatusViews(it, memberInfo)
            }
        } else {
            view?.let {
                updateUploadInfo(connectionEvent)
            }
        }
    }

    /**
     * 视频更新
     */
    fun updateRenderInfo(cameraEvent: MeetingConnectionCameraEvent) {
        // Stats for this member are cached even while the popup is closed, so showNetStatusPopup
        // can replay them; they are forwarded live only while it is showing.
        ensureMemberInfo()
        if (memberInfo.userName == cameraEvent.userName) {
            lastCameraEvent = cameraEvent
            netStatusPopup?.let {
                if (it.isShowing) {
                    it.updateRenderInfo(cameraEvent)
                }
            }
        }
    }

    private fun ensureMemberInfo() {
        // Guarded so that a later call never replaces the instance that initData and the callbacks
        // have already been mutating.
        if (!::memberInfo.isInitialized) {
            memberInfo = arguments?.getSerializable("memberInfo") as LiveSwitcherInfo
        }
    }

    /**
     * 事件处理
     */
    override fun toggleMemberMicroPhoneSucc(newState: Boolean) {
        // In host mode the permission is changed when the host acts on someone else. Acting on
        // themselves changed only their own track, as for a non-host, so allowMic stays as received.
        if (isHostControl) {
            // Toast wording depends on whether the host acted on themselves or changed another
            // member's permission.
            if (isClickMy) {
                // 自己操作自己
                showToastMsg(if (newState) "开启成功" else "关闭成功")
            } else {
                // 主持者操作他人
                showToastMsg(if (newState) "开放成功" else "禁用并关闭成功")
            }
            // Example: a host forbidding another member with newState false sets allowMic to 0,
            // and the next line also clears audioTrackFlag. Allowing with true sets allowMic to 1
            // and leaves audioTrackFlag as it was.
            if (isClickMy) memberInfo.audioTrackFlag = newState else memberInfo.allowMic = if (newState) 1 else 0
            // 关闭时同时把实际媒体信号关闭
            if (!newState) memberInfo.audioTrackFlag = false
            // In host mode only the self case redraws the icon here.
            if (isClickMy) refreshMicroPhoneIcon()
            // Every successful toggle, in both branches, is announced through
            // MemberAudioVideoChangedEvent after memberInfo has been updated.
            EventBus.getDefault().post(MemberAudioVideoChangedEvent())
        } else {
            // 非主持者操作自己 , 不能操作 allowMic 属性
            showToastMsg(if (newState) "开启成功" else "关闭成功")
            memberInfo.audioTrackFlag = newState
            refreshMicroPhoneIcon()
            EventBus.getDefault().post(MemberAudioVideoChangedEvent())
        }
    }

    override fun toggleMemberMicroPhoneFail(newState: Boolean) {
        // In host mode memberInfo is left unchanged on failure. A failed close redraws from
        // memberInfo, while a failed open shows the disabled icon.
        if (isHostControl) {
            if (isClickMy) {
                //开启失败，恢复
                showToastMsg(if (newState) "开启失败" else "关闭失败")
            } else {
                showToastMsg(if (newState) "开放失败" else "禁用失败")
            }
            if (!newState) {
                refreshMicroPhoneIcon()
            } else {
                view!!.findViewById<ImageView>(R.id.ivMicroPhoneActive).setImageResource(R.drawable.icon_mkf_sxt_disable)
            }
        } else {
            //失败时直接将音频控制状态改为关闭
            memberInfo.audioTrackFlag = false
            refreshMicroPhoneIcon()
            showToastMsg(if (newState) "开启失败" else "关闭失败")
        }
    }

    private fun refreshMicroPhoneIcon() {
        // With allowMic 1 and a null audioTrackFlag the icon is left as it is, whereas initData
        // defaults that case to the closed icon.
        if (memberInfo.allowMic == 1) {
            memberInfo.audioTrackFlag?.let {
                if (it) {
                    view!!.findViewById<ImageView>(R.id.ivMicroPhoneActive).setImageResource(R.drawable.icon_mkf_sxt_open)
                } else {
                    //关闭状态
                    view!!.findViewById<ImageView>(R.id.ivMicroPhoneActive).setImageResource(R.drawable.icon_mkf_sxt_close)
                }
            }
        } else {
            //禁用状态
            view!!.findViewById<ImageView>(R.id.ivMicroPhoneActive).setImageResource(R.drawable.icon_mkf_sxt_disable)
        }
    }

    /**
     * The host listener, if any, runs before dismiss. The failure path only shows a toast and
     * keeps the dialog open.
     */
    override fun setSomeoneForHostSucc() {
        showToastMsg("设置主持人成功")
        hostChangedListener?.callback()
        dismiss()
    }

    override fun setSomeoneForHostFail() {
        showToastMsg("设置主持人失败")
    }

    override fun toggleMemberCameraSucc(newState: Boolean) {
        // Both branches only update memberInfo and post the change event; this method does not
        // redraw the camera icon, unlike the microphone callback.
        if (isHostControl) {
            if (isClickMy) {
                // 自己操作自己
                showToastMsg(if (newState) "开启成功" else "关闭成功")
            } else {
                // 主持者操作他人
                showToastMsg(if (newState) "开放成功" else "禁用并关闭成功")
            }
            // Same rule as the mic: a forbid also marks the video track off, and acting on
            // themselves changes only the track.
            if (isClickMy) memberInfo.videoTrackFlag = newState else memberInfo.allowCamera = if (newState) 1 else 0
            // 关闭时同时把实际媒体信号关闭
            if (!newState) memberInfo.videoTrackFlag = false
        } else {
            // 非主持者操作自己 , 不能操作 allowCamera 属性
            showToastMsg(if (newState) "开启成功" else "关闭成功")
            memberInfo.videoTrackFlag = newState
        }
        EventBus.getDefault().post(MemberAudioVideoChangedEvent())
    }

    override fun toggleMemberCameraFail(newState: Boolean) {
        // Mirrors toggleMemberMicroPhoneFail. In host mode memberInfo is kept, and the non-host
        // branch forces videoTrackFlag off before redrawing.
        if (isHostControl) {
            if (isClickMy) {
                //开启失败，恢复
                showToastMsg(if (newState) "开启失败" else "关闭失败")
            } else {
                showToastMsg(if (newState) "开放失败" else "禁用失败")
            }
            if (!newState) {
                refreshCameraIcon()
            } else {
                view!!.findViewById<ImageView>(R.id.ivCameraActive).setImageResource(R.drawable.icon_video_sxt_disable)
            }
        } else {
            //失败时直接将摄像头控制状态改为关闭
            showToastMsg(if (newState) "开启失败" else "关闭失败")
            memberInfo.videoTrackFlag = false
            refreshCameraIcon()
        }
    }

    private fun refreshCameraIcon() {
        // With allowCamera 1 and a null videoTrackFlag the icon is left unchanged; only a definite
        // flag or a lost permission redraws it.
        if (memberInfo.allowCamera == 1) {
            memberInfo.videoTrackFlag?.let {
                if (it) {
                    view!!.findViewById<ImageView>(R.id.ivCameraActive).setImageResource(R.drawable.icon_video_sxt_open)
                } else {
                    //关闭状态
                    view!!.findViewById<ImageView>(R.id.ivCameraActive).setImageResource(R.drawable.icon_video_sxt_close)
                }
            }
        } else {
            //禁用状态
            view!!.findViewById<ImageView>(R.id.ivCameraActive).setImageResource(R.drawable.icon_video_sxt_disable)
        }
    }

    /**
     * Draws the icon a member has right after a permission change, allowed but off or disabled,
     * without touching memberInfo.
     */
    override fun preSetSwitchMicroPhoneStatus(newAllowState: Boolean) {
        //预先设置麦克风图标：允许时为关闭，否则为禁用
        view!!.findViewById<ImageView>(R.id.ivMicroPhoneActive)
                .setImageResource(if (newAllowState) R.drawable.icon_mkf_sxt_close
        else R.drawable.icon_mkf_sxt_disable)
    }

    private fun applyMicroPhoneStatus(audioVideoStatusControlEvent: AudioVideoStatusControlEvent) {
        // Both stored values are overwritten from the event before drawing. If permission is
        // granted but the copied track flag is null, the icon keeps its current image.
        memberInfo.audioTrackFlag = audioVideoStatusControlEvent.audioTrackFlag
        memberInfo.allowMic = audioVideoStatusControlEvent.allowMic
        if (memberInfo.allowMic == 1) {
            memberInfo.audioTrackFlag?.let {
                //权限状态不为关闭
                view!!.findViewById<ImageView>(R.id.ivMicroPhoneActive).setImageResource(if (it) R.drawable.icon_mkf_sxt_open else R.drawable.icon_mkf_sxt_close)
            }
        } else {
            //禁用状态
            view!!.findViewById<ImageView>(R.id.ivMicroPhoneActive).setImageResource(R.drawable.icon_mkf_sxt_disable)
        }
    }

    private fun applyCameraStatus(audioVideoStatusControlEvent: AudioVideoStatusControlEvent) {
        // Same overwrite-then-draw order as applyMicroPhoneStatus, for allowCamera and
        // videoTrackFlag.
        memberInfo.videoTrackFlag = audioVideoStatusControlEvent.videoTrackFlag
        memberInfo.allowCamera = audioVideoStatusControlEvent.allowCamera
        if (memberInfo.allowCamera == 1) {
            memberInfo.videoTrackFlag?.let {
                //权限状态不为关闭
                view!!.findViewById<ImageView>(R.id.ivCameraActive).setImageResource(if (it) R.drawable.icon_video_sxt_open else R.drawable.icon_video_sxt_close)
            }
        } else {
            //禁用状态
            view!!.findViewById<ImageView>(R.id.ivCameraActive).setImageResource(R.drawable.icon_video_sxt_disable)
        }
    }

    override fun preSetSwitchCameraStatus(newAllowState: Boolean) {
        //预先设置摄像头图标：允许时为关闭，否则为禁用
        view!!.findViewById<ImageView>(R.id.ivCameraActive)
                .setImageResource(if (newAllowState) R.drawable.icon_video_sxt_close else R.drawable.icon_video_sxt_disable)
    }

    /**
     * MemberCountChanged is posted first, then the toast, the kick listener and dismiss, in that
     * order.
     */
    override fun kickSomeoneSucc() {
        EventBus.getDefault().post(MemberCountChanged())
        showToastMsg("踢出成功")
        someoneKickListener?.callback()
        dismiss()
    }

    override fun kickSomeoneFail() {
        showToastMsg("踢出失败")
    }

    override fun isActivityFinish(): Boolean {
        // With no attached activity the dialog reports itself as finished.
        return activity?.isFinishing ?: true
    }

    /**
     * True while this dialog is on screen, so the members list knows whether to pass updates on.
     */
    fun isShowing(): Boolean = dialog?.isShowing == true

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the register call in onViewCreated; after this the Subscribe handlers stop
        // receiving events, although updateNetStatus and updateRenderInfo can still be called
        // directly.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Upload info for other users goes to the popup only while it is showing; nothing is stored
     * for a later open.
     */
    private fun updateUploadInfo(connectionEvent: MeetingConnectionEvent) {
        netStatusPopup?.let {
            if (it.isShowing) {
                it.updateUploadInfo(connectionEvent)
            }
        }
    }

    /**
     * Repeats the same match as updateNetStatus. A valid event is stored and its status copied; an
     * invalid one sets netWorkStatus to 0, which updateNetStatusViews shows with the neutral icon.
     * The only caller passes connectionEvent.isValid, so the default of true is not used here.
     */
    private fun updateNetStatusInfo(connectionEvent: MeetingConnectionEvent, isExternalValid: Boolean = true) {
        if (connectionEvent.userName == "janus" && memberInfo.myself ||
                (memberInfo.userName == connectionEvent.userName)) {
            // 本地网络状态 或 该成员的网络状态
            if (isExternalValid) {
                memberInfo.connectionEvent = connectionEvent
                if (memberInfo.netWorkStatus != connectionEvent.netWorkStatus) {
                    memberInfo.netWorkStatus = connectionEvent.netWorkStatus
                }
            } else {
                memberInfo.netWorkStatus = 0
            }
            // An open popup gets the new network info together with the cached render stats, so
            // both sections refresh at once.
            netStatusPopup?.let {
                if (it.isShowing) {
                    it.updateNetInfo(connectionEvent)
                    lastCameraEvent?.let { cameraEvent ->
                        it.updateRenderInfo(cameraEvent)
                    }
                }
            }
        }
    }

    interface HostChangedListener {
        fun callback()
    }

    interface SomeoneKickListener {
        fun callback()
    }
}
