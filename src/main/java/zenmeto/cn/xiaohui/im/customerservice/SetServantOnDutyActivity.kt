/*
 * Lets a logged-in user pick one member of a group chat room as the on-duty customer servant.
 * onCreate loads the room record by the ID passed in the intent, fills a vertical list with the
 * room's members, then wires the back and finish actions. When finish is tapped, the selected
 * member is sent to the server through setRoomCfg. On success the group gets a tip message, its
 * info is refreshed and the screen closes; on failure the user sees an error toast.
 */
package zenmeto.cn.xiaohui.im.customerservice

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.Log

import kotlinx.android.synthetic.main.activity_set_servant_on_duty.*

import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.GroupMessageService
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService
import zenmeto.cn.xiaohui.im.smack.SendType
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.LoadingDialog
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity

import zenmeto.cn.xiaohui.R

/**
 * 设置值班客服界面
 */
@Route(path = "/im/SetServantOnDutyActivity")
class SetServantOnDutyActivity : BaseNeedLoginBizActivity() {

    /**
     * Built in initConsultList and read by the finish handler to get the chosen member, so
     * initConsultList must run before any click can happen.
     */
    private lateinit var consultAdapter: ConsultAdapter

    companion object {
        private const val TAG = "SetServantOnDutyActivity"
        const val ROOM_AT_DOMAIN_EXTRA = "roomAtDomain"
    }

    private var chatRoomEntity: ChatRoomEntity? = null
    /**
     * Reads the room ID extra only once, on first access; if there is no intent or no extra, it
     * falls back to an empty string. The same value is used for the database lookup and the later
     * group info refresh.
     */
    private val roomAtDomainProvider = lazy {
        intent?.getStringExtra(ROOM_AT_DOMAIN_EXTRA) ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_servant_on_duty)
        // The order matters: the adapter is built from chatRoomEntity's members, and the listeners
        // read the adapter, so the room is loaded first and the listeners are set up last.
        loadChatRoomEntity()
        initConsultList()
        setupListeners()
    }

    private fun loadChatRoomEntity(){
        // The result may be null, in which case the adapter receives null instead of a member
        // list.
        chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(roomAtDomainProvider.value)
    }

    /**
     * 咨询列表
     */
    private fun initConsultList() {
        tvTitle.text = Cxt.getStr(R.string.group_consult_setting_title)
        tvSubAction.visibility = View.VISIBLE
        tvSubAction.text = Cxt.getStr(R.string.finish)
        // 咨询列表
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvConsultList.layoutManager = linearLayoutManager
        val dividerItemDecoration = DividerItemDecoration(this, linearLayoutManager.orientation)
        rvConsultList.addItemDecoration(dividerItemDecoration)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.message_list_divider))
        // The adapter gets the member list straight from the room entity, or null if no room was
        // found.
        consultAdapter = ConsultAdapter(this, R.layout.listitem_select_servant_member, chatRoomEntity?.members)
        rvConsultList.adapter = consultAdapter
        consultAdapter.notifyDataSetChanged()
    }

    private fun setupListeners() {
        llBack.clickWithTrigger {
            finish()
        }
        tvSubAction.clickWithTrigger {
            // The current selection is read at tap time, so whatever the user last picked in the
            // list is what gets submitted.
            val selectRoomMember = consultAdapter.currSelectRoomMember
            if (selectRoomMember == null) {
                displayToast(Cxt.getStr(R.string.group_consult_setting_select_hint))
                return@clickWithTrigger
            }
            // The dialog is shown before the request starts, and both the success and failure
            // callbacks close it.
            val loadingDialog = LoadingDialog(this).apply {
                setMessage(Cxt.getStr(R.string.group_consult_setting_hint))
                show()
            }
            val imUserName = selectRoomMember.imUserName
            // Sends the room ID, the fixed value 5 and the chosen member's IM user name in a
            // single room configuration call.
            GroupChatService.getInstance().setRoomCfg(
                    chatRoomEntity!!.imRoomId, 5, imUserName
                    , object : BizIgnoreResultListener {
                override fun callback() {
                    // The target room address is built as imRoomName@mucName, and the entity's
                    // subjectId and naturalName are passed along with it.
                    val groupMessageService = GroupMessageService("${chatRoomEntity!!.imRoomName}@${chatRoomEntity!!.mucName}", chatRoomEntity!!.subjectId, chatRoomEntity!!.naturalName)
                    val trueName = selectRoomMember.getTrueName()
                    // The tip carries readable text and a JSON payload with type
                    // "duty_servant_change", the member's true name and their IM user name, so
                    // receivers can tell what changed.
                    groupMessageService.sendTipMessage(trueName+Cxt.getStr(R.string.group_consult_setting_success_hint)
                            , JSONConstructor.builder().put("type", "duty_servant_change").put("true_name", trueName).put("im_user_name", imUserName).build()
                            , SendType.REMOTE, object : AbstractIMMessageService.MessageResultListener {
                        // This listener only logs; the tip's outcome does not hold up or change
                        // the rest of the success path.
                        override fun callback(code: Int, imMessage: AbstractIMMessage) {
                            Log.e(TAG,"send tip failed:$imMessage")
                        }
                    })
                    // Refreshes the group's info so it reflects the new on-duty member.
                    GroupChatService.getInstance().updateGroupInfo(roomAtDomainProvider.value)
                    displayToast(Cxt.getStr(R.string.group_consult_setting_success))
                    loadingDialog.close()
                    finish()
                }
            }, object : BizFailListener {
                override fun callback(code: Int, msg: String?) {
                    loadingDialog.close()
                    // For code 530, the server's own message is shown; every other code gets a
                    // generic failure text.
                    if (530 == code) {
                        displayToast(msg)
                    } else {
                        displayToast(Cxt.getStr(R.string.group_consult_setting_fail))
                    }
                }
            })
        }
    }
}
