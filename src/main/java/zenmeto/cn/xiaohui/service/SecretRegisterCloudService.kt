/*
 * Gives plugins host data and actions by registering four numbered module invokers with
 * HostModuleService, and keeps a map of cloud apps fed by EventBus. Registration stores the
 * Context, installs the invokers and then subscribes this object, so the context is in place
 * before any notification request is handled. PanelPojo trees posted on EventBus are flattened
 * into the cloudMoudles map, which invoker 3 hands back to plugins. Invoker 2 turns plugin
 * requests into sendPwdCloudMsg calls on couple or group message services, and invoker 4 posts
 * system notifications with the stored context. One private instance is driven through the
 * companion object.
 */
package zenmeto.cn.xiaohui.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.CoupleMessageService
import zenmeto.cn.xiaohui.im.GroupMessageService
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.NotificationUtil
import zenmeto.cn.xiaohui.xhpluginlib.impl.HostModuleService
import zenmeto.cn.xiaohui.xhpluginlib.interfaces.ICallback
import zenmeto.cn.xiaohui.xhpluginlib.interfaces.IModuleInvoker
import zenmeto.com.pojo.PanelPojo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONObject

/**提供给插件的一些初始化数据*/
class SecretRegisterCloudService{

    /**
     * Stays null until registerSecretCloud runs; invoker 4 reads it on every call.
     */
    var context: Context? = null
    /**
     * Maps a leaf's pid, as a string, to a JSON string holding icon, name and appId; rebuilt from
     * scratch each time a panel list arrives.
     */
    var cloudMoudles = HashMap<String, String>()
    fun registerSecretCloud(context: Context){
        // Set before the invokers are installed so that invoker 4 has a context to build and post
        // notifications with.
        this.context = context
        registModuleInvoker_type1()
        registModuleInvoker_type2()
        registModuleInvoker_type3()
        registModuleInvoker_type4()
        // Subscribes last, so receiverCloudModuleApps only starts getting lists after all four
        // invokers exist.
        EventBus.getDefault().register(this)
    }

    fun unregisterSecretCloud(){
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    @Keep
    fun receiverCloudModuleApps(cloudMoudlesList: List<PanelPojo>){
        // Clearing first means apps missing from the newest list disappear; an empty list leaves
        // the map empty.
        cloudMoudles.clear()
        for (pojo in cloudMoudlesList){
            parsePanelPojo(pojo, cloudMoudles)
        }
    }

    /**
     * Depth-first walk: a node with a non-null children list is never stored itself, only its
     * descendants, so a node with an empty children list adds nothing.
     */
    fun parsePanelPojo(panelPojo: PanelPojo, items: HashMap<String, String>){
        val children = panelPojo.children
        if (children != null){
            for (pojo in children){
                parsePanelPojo(pojo, items)
            }
        }else{
            // Leaves with a negative pid or no image1 are skipped. A repeated pid overwrites the
            // earlier entry, e.g. two leaves with pid 7 leave only the later one under "7".
            if (panelPojo.pid >= 0 && panelPojo.image1 != null){
                try {
                    val id = panelPojo.pid.toString()
                    val item = JSONObject()
                    item.put("icon", panelPojo.image1)
                    item.put("name", panelPojo.title)
                    item.put("appId", id)
                    items[id] = item.toString()
                    Log.d("--->", "parsePanelPojo=${item}")
                }catch (e: Exception){
                    Log.e("--->", e.toString())
                }
            }
        }
    }

    /**请求用户信息类型*/
    fun registModuleInvoker_type1(){
        // Answers with the current user's IM address, imUser@chatServerId, and trueName as
        // nickname, always with code 0.
        HostModuleService.registModuleInvoker(1, 0, object : IModuleInvoker{
            override fun call(secretId: Int, cms: Int, params: Any?, options: Map<String, Any>?, callback: ICallback<Any>) {
                val user = HashMap<String, Any>()
                user["userName"] = UserService.getInstance().getCurrentUser().imUser + "@" + UserService.getInstance().getCurrentUser().chatServerId
                user["nickName"] = UserService.getInstance().getCurrentUser().trueName
                callback.onCall(0, "success", user)
            }
        })
    }

    /**密聊消息类型*/
    fun registModuleInvoker_type2(){

        HostModuleService.registModuleInvoker(2, -1, object : IModuleInvoker{
            override fun call(secretId: Int, cms: Int, transparentParams: Any?, options: Map<String, Any>, callback: ICallback<Any>): Any? {
                // The branch is chosen by cms; any other cms returns Unit without ever calling the
                // callback.
                return when(cms){
                    0->{
                        val json = transparentParams as? JSONObject
                        val raw = options["raw"] as? String ?: ""
                        val userName = json?.getString( "userName") ?:""
                        val remoteId = userName.substring(0, userName.indexOf("@")+1) + "chat.example"

                        val messageService = CoupleMessageService(remoteId)
                        // The plugin callback is completed from the send result, so it fires once,
                        // after the message service reports back.
                        messageService.sendPwdCloudMsg(raw, -1, object : AbstractIMMessageService.MessageResultListener{
                            override fun callback(errorCode: Int, imMessage: AbstractIMMessage?) {
                                // Passes on the errorCode the send returned.
                                callback.onCall(errorCode, if (errorCode == 0) "success" else "failed", null)
                            }
                        })
                    }
                    // Batch form of case 0: one message per array element, same address rule.
                    1->{
                        val array = transparentParams as? JSONArray
                        val raw = options["raw"] as? String ?: ""
                        val cunt = array?.length() ?: 0
                        for (i in 0 until cunt){
                            val json = array?.getJSONObject(i)
                            val userName = json?.getString( "userName") ?:""
                            val remoteId = userName.substring(0, userName.indexOf("@")+1) + "chat.example"

                            val messageService = CoupleMessageService(remoteId)
                            messageService.sendPwdCloudMsg(raw, -1, object : AbstractIMMessageService.MessageResultListener{
                                override fun callback(errorCode: Int, imMessage: AbstractIMMessage?) {

                                }
                            })
                        }
                        // Success is reported right after the sends are started, without waiting
                        // for their results, which are ignored; an empty or missing array still
                        // reports success.
                        callback.onCall(0, "success", null)
                    }
                    10->{
                        val json = transparentParams as? JSONObject
                        val raw = options["raw"] as? String ?: ""
                        val groupId = json?.getString( "groupId") ?:""
                        val subjectId = json?.getString( "subjectId") ?:""
                        val groupName = json?.getString( "groupName") ?:""
                        // Same prefix rule as the couple case, with the conference domain appended
                        // instead.
                        val remoteId = groupId.substring(0, groupId.indexOf("@") + 1) + "conference.chat.example"
                        // subjectId must be numeric text; toLong throws on anything else,
                        // including the empty default.
                        val messageService = GroupMessageService(remoteId, subjectId.toLong(), groupName)
                        messageService.sendPwdCloudMsg(raw, -1,  object : AbstractIMMessageService.MessageResultListener{
                            override fun callback(errorCode: Int, imMessage: AbstractIMMessage?) {
                                callback.onCall(errorCode, if (errorCode == 0) "success" else "failed", null)
                            }
                        })
                    }
                    11->{
                        val array = transparentParams as? JSONArray
                        val raw = options["raw"] as? String ?: ""
                        val cunt = array?.length() ?: 0
                        for (i in 0 until cunt){
                            val json = array?.getJSONObject(i)
                            // optString turns missing keys into empty strings here, whereas
                            // getString in case 10 throws JSONException for a missing key.
                            val groupId = json?.optString( "groupId") ?:""
                            val subjectId = json?.optString( "subjectId") ?:""
                            val groupName = json?.optString( "groupName") ?:""
                            val remoteId = groupId.substring(0, groupId.indexOf("@") + 1) + "conference.chat.example"
                            val messageService = GroupMessageService(remoteId, subjectId.toLong(), groupName)
                            messageService.sendPwdCloudMsg(raw, -1,  object : AbstractIMMessageService.MessageResultListener{
                                override fun callback(errorCode: Int, imMessage: AbstractIMMessage?) {

                                }
                            })
                        }
                        // As in case 1, success is reported without waiting for any of the group
                        // sends.
                        callback.onCall(0, "success", null)
                    }
                    else -> Unit
                }
            }
        })
    }

    /**获取对接的云插件应用列表*/
    fun registModuleInvoker_type3(){
        HostModuleService.registModuleInvoker(3, -1, object : IModuleInvoker{
            override fun call(secretId: Int, cms: Int, transparentParams: Any?, options: Map<String, Any>?, callback: ICallback<Any>?): Unit? {
                // Hands over the cloudMoudles map object itself, so its content is whatever the
                // latest EventBus list produced; before any list arrives it is empty.
                return callback?.onCall(0, "", cloudMoudles)
            }
        })
    }

    /**在通知栏里显示通知的一些处理*/
    fun registModuleInvoker_type4(){
        HostModuleService.registModuleInvoker(4, -1, object : IModuleInvoker{
            override fun call(secretId: Int, cms: Int, transparentParams: Any?, options: Map<String, Any>?, callback: ICallback<Any>?): Unit? {
                // Missing or wrongly typed values fall back: id 0 and both flags false, while
                // title, content and pendingIntent may stay null.
                val id = options?.get("id") as? Int ?: 0
                val title = options?.get("title") as? String
                val content = options?.get("content") as? String
                val pendingIntent = options?.get("pendingIntent") as? PendingIntent
                val autoCancel = options?.get("autoCancel") as? Boolean ?: false
                val ongoing = options?.get("ongoing") as? Boolean ?: false
                val notification = NotificationUtil.createNotification(context, pendingIntent, title, content, R.mipmap.ic_launcher, autoCancel, ongoing)
                // If registration never set context, the manager is null and nothing is posted,
                // yet the callback below still reports 0.
                val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                notificationManager?.notify(id, notification)
                return callback?.onCall(0, "", null)
            }
        })
    }

    companion object{
        /**
         * Created eagerly with the companion; outside code reaches it only through the companion's
         * registerSecretCloud.
         */
        private val instance = SecretRegisterCloudService()
        fun registerSecretCloud(context: Context){
            instance.registerSecretCloud(context)
        }
    }
}
