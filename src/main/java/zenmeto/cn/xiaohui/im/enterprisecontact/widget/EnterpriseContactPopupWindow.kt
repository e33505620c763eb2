/*
 * Adds contact shortcuts to a popup menu whose entries each start an activity from the hosting
 * activity: the group chat list, the customer service list and, for users without the salable
 * version enabled, the combined chat list. Entries are appended after the base setup runs, in that
 * order, and the list is then refreshed with updateList.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.widget

import android.app.Activity
import android.content.Intent
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.GenericViewHolder
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.customerservice.ServantListActivity
import zenmeto.cn.xiaohui.im.groupchat.discuss.MyAllForOneChatListActivity
import zenmeto.cn.xiaohui.mvvm.activity.GroupListActivityNew
import zenmeto.cn.xiaohui.user.UserService

class EnterpriseContactPopupWindow(activity: Activity) : ExtraFunctionPopupWindow(activity) {

    /**
     * The safe calls on mFunctionList mean that no entries are added if the list is null at this
     * point.
     */
    override fun initContentView(holder: GenericViewHolder?) {
        super.initContentView(holder)
        mFunctionList?.add(ExtraFunction(R.drawable.icon_contact_group_chat_list,
                Cxt.getStr(R.string.user_im_group_chat_list), fun() {
            mActivity.startActivity(Intent(mActivity, GroupListActivityNew::class.java))
        }))
        mFunctionList?.add(ExtraFunction(R.drawable.icon_contact_servant_list,
                Cxt.getStr(R.string.user_im_customer_service_list), fun() {
            mActivity.startActivity(Intent(mActivity, ServantListActivity::class.java))
        }))
        val currentUser = UserService.getInstance().currentUser
        // The combined chat list is only offered when the salable version is disabled
        if(!currentUser.isSalableVersionEnable()){
            mFunctionList?.add(ExtraFunction(R.drawable.icon_contact_combine_chat_list,
                    Cxt.getStr(R.string.user_im_moretoone_info_title), fun() {
                mActivity.startActivity(Intent(mActivity, MyAllForOneChatListActivity::class.java))
            }))
        }

        // Called after the last add, so the refresh covers two or three new entries, depending on
        // the user's version flag.
        updateList()
    }
}
