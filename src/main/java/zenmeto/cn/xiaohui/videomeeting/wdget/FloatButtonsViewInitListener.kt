/*
 * Drives the floating button window shown through EasyFloat under the tag meetingFloatButton.
 * Construction registers the object with the EventBus, and EasyFloat's invoke binds the views
 * later. Speaking and member-list events then update the button's icon and its title text. Tapping
 * the switch button hides the float and posts ShowFloatWindow, and destroyView disposes
 * subscriptions, unregisters from the bus and dismisses the float.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.interfaces.OnInvokeView
import io.reactivex.disposables.CompositeDisposable
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.MemberListEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.ShowFloatWindow
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneSpeakEvent
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.BaseFloatViewPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.FloatButtonsPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FloatButtonsViewInitListener : BaseFloatViewListener(), OnInvokeView {

    companion object {
        const val TAG = "FloatButtonsViewInitListener"
    }

    /**
     * Because onMemberList is sticky, a member list posted earlier is delivered after
     * registration, queued on the main thread.
     */
    init {
        EventBus.getDefault().register(this)
    }

    private val presenter = FloatButtonsPresenter(this)

    override fun getPresenter(): BaseFloatViewPresenter = presenter

    private lateinit var parentView: View
    private lateinit var liFloatButtons: LinearLayout
    private lateinit var ivSwitch2Activity: ImageView
    private lateinit var tvMeetingName: TextView


    override fun invoke(view: View?) {
        parentView = view!!
        liFloatButtons = parentView.findViewById(R.id.liFloatButtons)!!
        ivSwitch2Activity = parentView.findViewById(R.id.ivSwitch2Activity)!!
        tvMeetingName = parentView.findViewById(R.id.tvMeetingName)!!
        parentView.findViewById<ImageView>(R.id.ivSwitch2Activity).run {
            setOnClickListener {
                switch2WindowMode()
            }
        }
    }


    var compositeDisposable = CompositeDisposable()
    /**
     * Only hides the float, so it can be shown again; destroyView dismisses it for good.
     */
    fun switch2WindowMode() {
        EasyFloat.hideAppFloat("meetingFloatButton")
        EventBus.getDefault().post(ShowFloatWindow())
    }

    /**
     * clear keeps the container usable for new subscriptions, unlike dispose in destroyView.
     */
    fun clearDisposable() {
        compositeDisposable.clear()
    }

    override fun onDestoryView() {

    }

    override fun destroyView( leaveOrendMeeting: Boolean) {
        compositeDisposable.dispose()
        EventBus.getDefault().unregister(this)
        EasyFloat.dismissAppFloat("meetingFloatButton")
    }
    /**
     * Insertion-ordered ids of users currently speaking; the last one decides what the button
     * shows.
     */
    private val speakingUsers = LinkedHashSet<String>()
    private val memberList = ArrayList<LiveSwitcherInfo>()
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
     fun onSomeoneSpeak(event: SomeoneSpeakEvent) {
        if(event.someoneSpeakingData.speaking){
            // A missing sender id is stored as an empty string, so start and stop events without
            // an id still match each other.
            speakingUsers .add(event.someoneSpeakingData.from?:"")
        }else{
            speakingUsers.remove(event.someoneSpeakingData.from?:"")
        }
        speakingUsers.contains(UserService.getInstance().currentUserId)
        // If A then B start speaking, B is shown; when B stops, A is shown again. Re-adding an id
        // already in the set does not move it to the end.
        val lastOrNull = speakingUsers.lastOrNull()
        val info = memberList.firstOrNull { it.userName==lastOrNull }
        // When nobody is speaking, or the speaker has no non-blank nickname in the member list,
        // the camera icon and the default text are shown instead.
        if(info?.nickName.isNullOrBlank()){
            ivSwitch2Activity.setImageResource(R.drawable.app_icon_sxt_f)
            tvMeetingName.text ="会议中"
        }else{
            ivSwitch2Activity.setImageResource(R.drawable.app_icon_mkf4_n)
            tvMeetingName.text =info?.nickName
        }
    }

    @Keep
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    fun onMemberList(event: MemberListEvent) {
        memberList.clear()
        memberList.addAll(event.list)
    }

}
