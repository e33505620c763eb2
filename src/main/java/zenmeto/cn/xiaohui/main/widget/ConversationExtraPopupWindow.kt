/*
 * Builds the plus-menu of the conversation screen from the current user's permission flags and the
 * host activity, and turns each entry into an activity launch or a callback supplied by the
 * caller. initContentView calls super first and then appends entries to the inherited
 * mFunctionList, so the menu shows them in the order of the add calls. The private start* methods
 * are passed as function references. Each launches from mActivity and needs no state beyond it and
 * UserService.
 */
package zenmeto.cn.xiaohui.main.widget

import android.app.Activity
import android.content.Intent
import com.lanvalor.xhcommonlib.BaseActivity
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.GenericViewHolder
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow
import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.AddIMContactActivity
import zenmeto.cn.xiaohui.im.ConversationActivity
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountActivity
import zenmeto.cn.xiaohui.im.contacts.IMContactsActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.EnterpriseContactActivity
import zenmeto.cn.xiaohui.im.groupchat.discuss.CreateTopicActivity
import zenmeto.cn.xiaohui.im.multiforward.view.MultiMsgForwardActivity
import zenmeto.cn.xiaohui.scan.ScanActivity
import zenmeto.cn.xiaohui.user.UserService

class ConversationExtraPopupWindow (activity: Activity) : ExtraFunctionPopupWindow(activity){

    /**
     * Set by the owner of the popup; while it is null, tapping the mark-as-read entry does
     * nothing.
     */
    var mAlreadyReadCallBack : (()-> Unit)? = null

    override fun initContentView(holder: GenericViewHolder?) {
        super.initContentView(holder)
        val userService = UserService.getInstance()
        // Entries are gated one by one. Group-chat authority, the address book flag and the friend
        // flag each add one entry, and scan appears only inside ConversationActivity. Mark-read
        // and associate-account are always added, and multi-forward only for public users.
        if(userService.currentUser.isGroupChatAuthority){//话题组群权限  沟通页面加号菜单 的 创建群聊 记得放到第一位
            mFunctionList?.apply {
                add(ExtraFunction(R.drawable.icon_conversation_extra_pop_group,Cxt.getStr(R.string.user_im_topic_chatgroup),::startCreateTopicActivity))
            }
        }
        if(userService.currentUser.isRelationBookEnable){//通讯录权限
            mFunctionList?.apply {
                add(ExtraFunction(R.drawable.icon_conversation_extra_pop_contact,Cxt.getStr(R.string.contactstr),::startContactActivity))
            }
        }
        if(isConversationActivity()){
            mFunctionList?.apply {
                add(ExtraFunction(R.drawable.toolbar_menu_qr_scan,Cxt.getStr(R.string.clouder_menu_scan),::startScanActivity))
            }
        }

        mFunctionList?.apply {
            add(ExtraFunction(R.drawable.icon_conversation_extra_pop_read,Cxt.getStr(R.string.conversation_function_pop_read)) {
                mAlreadyReadCallBack?.invoke()
            })
        }
        if(userService.currentUser.isFriendEnable){//好友权限
            mFunctionList?.apply {
                add(ExtraFunction(R.drawable.conversation_addfriend,Cxt.getStr(R.string.addfriend), ::startAddIMContactActivity))
            }
        }
        mFunctionList?.apply {
            add(ExtraFunction(R.drawable.icon_conversation_extra_pop_relative,Cxt.getStr(R.string.associate_account),::startAssociateAccountActivity))
        }
        if (UserService.getInstance().currentUser.isPublic) {
            mFunctionList?.apply {
                add(ExtraFunction(R.drawable.icon_extra_pop_multi_forward, Cxt.getStr(R.string.multi_forward_title), ::startMultiMsgForwardActivity))
            }
        }
    }

    private fun isConversationActivity() = mActivity is ConversationActivity

    private fun startCreateTopicActivity(){
        mActivity.startActivity(Intent(mActivity, CreateTopicActivity::class.java))
    }

    private fun startContactActivity(){
        val userService = UserService.getInstance()
        // Public users get the IM contact list; all other users get the enterprise contact screen.
        val intent = if(userService.currentUser.isPublic) Intent(mActivity,IMContactsActivity::class.java) else Intent(mActivity, EnterpriseContactActivity::class.java)
        mActivity.startActivity(intent)
    }

    private fun startScanActivity(){
        val intent = Intent(mActivity, ScanActivity::class.java)
        (mActivity as BaseActivity).checkMeetingAndVideoCallCameraStatusBridge(object : OnRequestListener {
            override fun onRequest() {
                mActivity.startActivity(intent)
            }
        })
    }

    private fun startAddIMContactActivity(){ // 加好友
        val addFriendIntent = Intent(mActivity, AddIMContactActivity::class.java)
        mActivity.startActivity(addFriendIntent)
    }

    private fun startAssociateAccountActivity(){// 关联账号
        val associateAccountIntent = Intent(mActivity, AssociateAccountActivity::class.java)
        // Started for a result with request code 1, so the outcome comes back to the host
        // activity's onActivityResult under that code.
        mActivity.startActivityForResult(associateAccountIntent,1)
    }

    private fun startMultiMsgForwardActivity(){// 多重转发->转发记录
        mActivity.startActivity(Intent(mActivity,MultiMsgForwardActivity::class.java))
    }
}
