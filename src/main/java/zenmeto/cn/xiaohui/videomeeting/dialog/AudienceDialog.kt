/*
 * Shows a bottom dialog for one audience member of a meeting, taken from the arguments bundle, and
 * lets the user remove that member. The remove button opens a confirmation and then asks the
 * presenter to remove the member by user name. The presenter reports back through kickSomeoneSucc
 * or kickSomeoneFail. On success the dialog announces a member count change, calls the listener
 * given to newInstance and closes.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lanvalor.xhcommonlib.widget.BaseBottomMvpDialog

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.MemberCountChanged
import zenmeto.cn.xiaohui.videomeeting.presenter.members.AudiencePresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.members.AudienceProtocol

import org.greenrobot.eventbus.EventBus

class AudienceDialog : BaseBottomMvpDialog<AudienceProtocol.Presenter>(), AudienceProtocol.View {
    /**
     * Set only by newInstance and null otherwise, so the success path calls it with ?. .
     */
    private var someoneKickListener: MemberDialog.SomeoneKickListener?= null

    override fun initPresenter(): AudienceProtocol.Presenter {
        return AudiencePresenter(this)
    }

    override fun getLayoutId(): Int {
        return  R.layout.dialog_meeting_setting_sit_in_on
    }
    lateinit var memberInfo: LiveSwitcherInfo
    override fun initData(view: View) {
        // The dialog must be built by newInstance: with no argument under this key, the cast to a
        // non-null type throws.
        memberInfo = arguments?.getSerializable(MEMBER_INFO_KEY) as LiveSwitcherInfo
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        view.findViewById<LinearLayout>(R.id.lrKickOut).setOnClickListener {
            // Only the confirmation's right button removes the member. It closes the confirmation
            // before calling the presenter, whose result arrives later in kickSomeoneSucc or
            // kickSomeoneFail.
            AlertsDialog.newInstance(context,"踢出会议","您是否将${memberInfo.nickName}踢出该视频会议？")
                            .setRightListener {
                                it.dismiss()
                                presenter.kickSomeone(memberInfo.userName)
                            }
                            .show()
        }
        showNickname(memberInfo,view)
    }
    private fun showNickname(info: LiveSwitcherInfo,view:View){
        // Appends a fixed audience suffix, so a member with nickname Li is shown as Li(旁听).
        val nickname = info.nickName + "(旁听)"
        val participantView = view.findViewById<TextView>(R.id.tvParticipantView)
        participantView.text = nickname
    }


    override fun kickSomeoneSucc() {
        // Posts MemberCountChanged on the default EventBus so subscribers can refresh their
        // counts, then shows a toast, calls the listener and closes.
        EventBus.getDefault().post(MemberCountChanged())
        showToastMsg("踢出成功")
        someoneKickListener?.callback()
        dismiss()
    }

    override fun kickSomeoneFail() {
        // On failure the dialog stays open, so the user can try again.
        showToastMsg("踢出失败")
    }

    companion object {
        const val MEMBER_INFO_KEY = "memberInfo"
        @JvmStatic
        fun newInstance(member : LiveSwitcherInfo,
                        someoneKickListener: MemberDialog.SomeoneKickListener
                        ):AudienceDialog{
            var bundle = Bundle()
            bundle.putSerializable(MEMBER_INFO_KEY,member)
            var dialog = AudienceDialog()
            dialog.someoneKickListener = someoneKickListener
            // Back presses and taps outside may close the dialog.
            dialog.isCancelable = true
            dialog.setArguments(bundle)
            return dialog
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
