/*
 * ARouter provider contract for opening contacts, checking notification permission and state, and
 * starting calls where isAudio chooses audio. A call can start from explicit target details, from
 * a cross-domain call object, or as a repeated cross-domain call that carries the sender's chat
 * server and domain details.
 */
package zenmeto.com.xhbizlib.route

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import zenmeto.com.xhbizlib.model.AcrossDomainCallBo

interface ActionJumpService : IProvider {
    fun toContacts(context: Context)
    fun checkNotifyPermission(context: Context): Boolean
    fun isNotifyOn(context: Context): Boolean
    fun doCall(context: Context, isAudio: Boolean, targetUserName: String, friendAvatartUrl: String, trueName: String)
    fun doCall(context: Context, isAudio: Boolean, targetUserName: String, friendAvatartUrl: String, trueName: String,isFromChat : Boolean)
    fun doCall(context: Context, acrossDomainBo: AcrossDomainCallBo)
    fun doReAcrossDomainCall(context: Context, isAudio: Boolean, targetUserName: String
                             , friendAvatartUrl: String, trueName: String, senderChatServerId : Long
                             , currentImUserName : String, notificationBody : String,  senderDomainName : String, senderDomainLogo : String)


}
