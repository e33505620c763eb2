/*
 * Handles routes whose path contains /command/show_user_info by finding a target IM user and
 * opening either a profile page or a one-to-one chat. The user comes from the imUserName query
 * parameter. When that parameter is blank, the phone parameter is looked up over the network to
 * get the IM user name. Both ways end in navigateToPageByImUserName, which compares the target
 * with the current user and branches on whether the current user is public. Public users go
 * straight to the personal card or the chat, while enterprise users first fetch the contact's
 * details.
 */
package zenmeto.cn.xiaohui.route.pretreatment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.alibaba.android.arouter.facade.Postcard
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity
import zenmeto.cn.xiaohui.im.CoupleChatActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.com.xhbizlib.model.RawUserPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber
import com.blankj.utilcode.util.ToastUtils

class CoupleChatRoutePretreatment : MyPretreatmentService {

    override fun onPretreatment(contextTemp: Context?, postcard: Postcard?): Boolean {
        val context = contextTemp ?: XiaohuiApp.getApp()
        // A null postcard or path becomes an empty string, which never contains the command path,
        // so the route passes through.
        val p = postcard?.path ?: ""
        val isUserInfoPage = p.contains("/command/show_user_info")
        val imUserName = postcard?.uri?.getQueryParameter(imUserNameParam) ?: ""
        if (isUserInfoPage) {
            if (imUserName.isNotBlank()) {
                navigateToPageByImUserName(imUserName,context)
            }else{
                // A missing phone parameter becomes an empty string and is still passed on to the
                // lookup.
                val phoneNumber = postcard?.uri?.getQueryParameter(phoneParam)?:""
                navigateToPageByPhoneNumber(phoneNumber,context)
            }
            // The route is consumed as soon as the lookup starts. On the phone path the page opens
            // later from the subscriber, so nothing here waits for the result.
            return false
        }
        return true
    }


    @SuppressLint("CheckResult")
    private fun navigateToPageByPhoneNumber(phone: String,context: Context) {
        LogUtils.v(logTag, "navigateToPageByPhoneNumber phone: " + phone)
        val repository = PersonalCardDataSourceImpl()
        val token = UserService.getInstance().currentUserToken
        // Without a login token no request is made, and the route ends with no page opened.
        if (TextUtils.isEmpty(token)) return
        // Reads only from the network and skips writing the cache, so each lookup goes to the
        // server. Error toasts are turned off, so a failure is only logged in onError.
        RxRetrofitEnhancer.Builder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build()
                .load(repository.loadUserByMobile(phone, token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<RawUserPojo>() {
                    override fun onError(code: Int, msg: String) {
                        LogUtils.v(logTag, "navigateToPageByPhoneNumber onError code: " + code)
                    }

                    override fun onNext(rawUserPojo: RawUserPojo) {
                        // A user with no IM name is passed on as an empty string and is then
                        // compared with the current user's IM name like any other name.
                        navigateToPageByImUserName(rawUserPojo.imUserName?:"",context)
                    }

                })
    }

    private fun navigateToPageByImUserName(imUserName: String,context: Context){
        LogUtils.v(logTag, "navigateToPageByImUserName imUserName: " + imUserName)
        val userInfo = UserService.getInstance().currentUser
        // isSelf decides between profile and chat. For example, a current imUser "a1" and a target
        // "a1" open the user's own page instead of a chat with themselves.
        val isSelf = userInfo.imUser.equals(imUserName)
        if (userInfo.isPublic)
            gotoCoupleChat(context,imUserName!!, isSelf)
        else{
            gotoCoupleChatInEnterpriseDomain(context,imUserName!!, isSelf)
        }
    }

    private fun gotoCoupleChatInEnterpriseDomain(context:Context,userName: String, isSelf: Boolean) {
        // Looks up the contact's branch details. The first listener receives the user, and the
        // second receives an error code and message.
        EnterpriseContactService.getInstance().detailUser(
            userName,
            object : EnterpriseContactService.JobUser {
                override fun callback(user: BranchUser) {
                    if (isSelf) {
                        // For self, the enterprise detail page gets the looked-up user converted
                        // to ContactDetailBean under the "bu" extra.
                        val contactDetailBean = ContactDetailBean.from(user)
                        val intent = Intent(context, EnterpriseContactDetailActivity::class.java).apply {
                            putExtra("bu", contactDetailBean)
                        }
                        // Starting an activity from a non-Activity context, such as the
                        // application fallback, requires FLAG_ACTIVITY_NEW_TASK.
                        if (context !is Activity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                    } else {
                        val intent = Intent(context, CoupleChatActivity::class.java).apply {
                            putExtra("username", user.imUserName + "@" + "chat.example")
                            putExtra("conTitle", user.nickname)
                            putExtra("conIcon", user.avatarUrl)
                        }
                        if (context !is Activity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                    }
                }
            },
            object : BizFailListener {
                override fun callback(errorCode: Int, errorMessage: String?) {
                    // Every lookup failure, whatever its code, shows the same user-not-found
                    // toast.
                    ToastUtils.showShort(R.string.user_im_chat_user_not_found)
                }
            })
    }

    private fun gotoCoupleChat(context:Context,imUserName: String, isSelf: Boolean) {
        if (isSelf) {
            // Public users who open their own entry see their personal card page.
            MyPersonalCardActivity.goActivity(context)
        } else {
            val intent = Intent(context, CoupleChatActivity::class.java).apply {
                // Unlike the enterprise path, only the chat address is passed, with no title or
                // icon extras.
                putExtra("username", imUserName + "@" + "chat.example")
            }
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * These are the query parameter names read from the route URI, and the tag used on every log
     * line of this handler.
     */
    companion object {
        const val imUserNameParam = "imUserName"
        const val phoneParam = "phone"
        const val logTag = "UserInfoPretreatment"
    }
}
