/*
 * Cleans up locally stored chat data for every associated IM account and reports each outcome to a
 * caller's Handler. initAssociationList must run first: on an I/O thread it rebuilds the shared
 * `list` of account entries and `cachedConversations`. clearXiaoHuiCache and clearAllHistory then
 * read that shared state in their own background tasks, and both go through clearCache to delete
 * attachment files. Each job posts a Message whose `what` is one of the companion codes, and the
 * two clear jobs put their Boolean result in `obj`. sortFileList filters the same list by total
 * size, and releaseAllTask cancels any task still held.
 */
package zenmeto.cn.xiaohui.utils

import android.os.Handler
import android.os.Message

import com.blankj.utilcode.util.ThreadUtils
import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.utils.Cxt

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.event.UpdateConversationBadgeEvent
import zenmeto.cn.xiaohui.bean.event.UpdateConversationFromClearCache
import zenmeto.cn.xiaohui.im.FileTypeIconMapping
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.accountassociation.AssociateUnReadMsgChangedEvent
import zenmeto.cn.xiaohui.im.accountassociation.AssociatedAccountConversation
import zenmeto.cn.xiaohui.im.accountassociation.LatestAssociatedAccountConversation
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.user.model.DFAccountTotalInfo
import zenmeto.cn.xiaohui.user.model.DFFileInfo

import org.greenrobot.eventbus.EventBus

/**
 * All state lives on the instance, so the tasks, `list` and `cachedConversations` are shared only
 * by calls made on the same object.
 */
open class CacheDataUtils {


    companion object {
        val TAG: String = CacheDataUtils::class.java.simpleName
        /**
         * The three codes are written to `Message.what`, so a Handler can tell which background
         * job has finished.
         */
        const val MSG_CLEAR_XIAOHUI_CACHE = 10
        const val MSG_CLEAR_ALL_HISTORY = 11
        const val MSG_ASSOCIATION_LIST = 12
    }

    /**
     * Each task field keeps the most recently started job of its kind, so releaseAllTask can
     * cancel it later.
     */
    private var associationTask: ThreadUtils.SimpleTask<Boolean>? = null
    private var clearCacheTask: ThreadUtils.SimpleTask<Boolean>? = null
    private var clearHistoryTask: ThreadUtils.SimpleTask<Boolean>? = null
    /**
     * Filled by initAssociationList and read by clearAllHistory, which deletes history, unread
     * counts and conversations for each of these accounts.
     */
    private var cachedConversations: List<AssociatedAccountConversation> = emptyList()
    /**
     * Public and mutable. It is cleared and refilled on a background thread, and clearCache and
     * the no-argument sortFileList read it.
     */
    var list: ArrayList<DFAccountTotalInfo> = ArrayList()


    /**
     * Rebuilds `list` and `cachedConversations` in the background, then posts
     * `MSG_ASSOCIATION_LIST`. Both clear methods depend on this having finished first. If `list`
     * is still empty, `clearCache` deletes no attachments.
     */
    open fun initAssociationList(handler: Handler) {

        associationTask = object : ThreadUtils.SimpleTask<Boolean>() {
            override fun onSuccess(result: Boolean) {
                val message = Message.obtain()
                message.what = MSG_ASSOCIATION_LIST
                handler.sendMessage(message)
            }

            override fun doInBackground(): Boolean {
                list.clear()
                cachedConversations = emptyList()
                // The current user is read once before the loop and is used only to flag which
                // entry is the logged-in account.
                val currentUser = UserService.getInstance().currentUser
                LatestAssociatedAccountConversation.getInstance().getCacheList(true).let { conversationList ->
                    cachedConversations = conversationList ?: emptyList()
                    LogUtils.v(TAG, "cacheList.size-----${conversationList.size}")

                    // This return only leaves the `let` block, so the task still returns true and
                    // the handler still gets MSG_ASSOCIATION_LIST when there are no accounts.
                    if (conversationList.isEmpty()) return@let

                    conversationList.forEach { accountConversation: AssociatedAccountConversation ->
                        accountConversation.user!!.let {

                            val param = DFAccountTotalInfo.Param(accountConversation.user.imUser,
                                    accountConversation.user.userAtDomain,
                                    it.chatServerId,
                                    it.imDomain,
                                    it.trueName)

                            val totalInfo = DFAccountTotalInfo(accountConversation.iconUrl,
                                    it.trueName,
                                    it.companyName).apply {
                                this.param = param
                                // The match compares only `imUser`, so at most the entries sharing
                                // the logged-in user's `imUser` are flagged.
                                this.isCurrentLoginAccount = currentUser.imUser == accountConversation.user.imUser
                                // These conversations supply the `fileInfos` that clearCache
                                // deletes and the `size` values that sortFileList adds up for this
                                // account.
                                this.associationConversations = IMChatDataDao.getInstance().getConversationList(it,
                                        it.imUser,
                                        it.userAtDomain,
                                        it.chatServerId,
                                        it.imDomain)

                                LogUtils.v(TAG, "associationConversations.size-----${this.associationConversations.size}")
                            }

                            list.add(totalInfo)
                        }
                    }
                }
                return true
            }
        }
        // The task is stored in `associationTask` before it is queued, so releaseAllTask can
        // cancel it while it is pending or running.
        ThreadPoolUtils.executeOnIo(10, associationTask)
    }


    /**
     * The lock covers only building and queuing the task. The file deletion itself runs later on
     * the I/O thread, outside the lock.
     */
    @Synchronized
    open fun clearXiaoHuiCache(uiHandler: Handler) {
        clearCacheTask = object : ThreadUtils.SimpleTask<Boolean>() {
            override fun doInBackground(): Boolean {
                // Called with `isClearXH` true, so the cache directories are cleaned even when
                // `list` is empty. With `isClearMedia` false, only audio, video and text files are
                // deleted.
                return clearCache(list, false, true)
            }

            override fun onSuccess(result: Boolean?) {
                val message = Message.obtain()
                message.what = MSG_CLEAR_XIAOHUI_CACHE
                // A null result is posted as false, so a receiver can always read `obj` as a
                // Boolean.
                message.obj = result ?: false
                uiHandler.sendMessage(message)
            }
        }
        ThreadPoolUtils.executeOnIo(10, clearCacheTask)
    }


    @Synchronized
    open fun clearAllHistory(deleteConversations: Boolean, uiHandler: Handler) {
        clearHistoryTask = object : ThreadUtils.SimpleTask<Boolean>() {
            override fun doInBackground(): Boolean {
                // With `isClearMedia` set, every attachment's file, local image and thumbnail path
                // is deleted, whatever its type.
                var fileDelete = clearCache(list, true, false)
                var historyDei = false
                // `historyDei` becomes true once any non-null account's history delete succeeds.
                cachedConversations.forEach { accountConversation: AssociatedAccountConversation? ->
                    if (accountConversation == null) return@forEach

                    // The DAO call sits on the left of `||`, so it runs for every account even
                    // after an earlier account has already set `historyDei`.
                    historyDei =
                            IMChatDataDao.getInstance()
                                    .deleteHistoryByUserName(accountConversation.user.imUser, accountConversation.user.chatServerId) || historyDei

                    IMChatDataDao.getInstance()
                            .clearConversationUnreadCount(accountConversation.user.imUser, accountConversation.user.chatServerId)

                    // Conversations are removed only on request. Otherwise they stay, with their
                    // history deleted and their unread count reset to zero.
                    if (deleteConversations) {
                        IMChatDataDao.getInstance()
                                .deleteConversationsByCompanyId(accountConversation.user.imUser, accountConversation.user.chatServerId)
                    }
                }

                //添加系统机器人定义的消息
                IMChatDataDao.getInstance()
                        .saveImRobotTip("<p style=\"font-size: 16px; color: #000000\">\u6b22\u8fce\u4f7f\u7528\u5c0f\u6167\u52a9\u624b\uff0c\u8bf7\u6309\u7167\u6307\u5f15\u5b8c\u6210\u5de5\u4f5c\u5427\uff5e</p><font color=\"#dddddd\"><small>\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014</small></font><p style=\"font-size: 16px; color: #000000;\"><img  src=\"file:///android_asset/home_chat.png\" height=\"26\" width=\"26\" align=\"baseline\"/> \u521b\u5efa\u7fa4\u804a</p>\n<p style=\"font-size: 14px; color: #666666\"><small>\u521b\u5efa<a href=\"xiaohui://schemas.zenmeto.cn/im/create_group\"> \u7fa4\u804a</a>\uff0c\u4e0e\u5c0f\u4f19\u4f34\u5728\u4e0d\u540c\u7684\u8ba8\u8bba\u7ec4\u4e2d\u8ddf\u8fdb\u5de5\u4f5c\u5185\u5bb9\u6216\u9879\u76ee\u3002</small></p><font color=\"#dddddd\"><small>\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014</small></font><p style=\"font-size: 16px; color: #000000;\"><img  src=\"file:///android_asset/function_video_conference.png\" height=\"26\" width=\"26\"/> \u521b\u5efa\u89c6\u9891\u4f1a\u8bae</p>\n<p style=\"font-size: 14px; color: #666666\"><small>\u521b\u5efa<a href=\"xiaohui://schemas.zenmeto.cn/cloud/create_meeting\"> \u89c6\u9891\u4f1a\u8bae</a> \u8fdc\u7a0b\u9762\u5bf9\u9762\u6c9f\u901a\u3002</small></p><font color=\"#dddddd\"><small>\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014</small></font><p style=\"font-size: 16px; color: #000000;\"><img  src=\"file:///android_asset/function_cloud_desktop.png\" height=\"28\" width=\"28\"/> \u524d\u5f80\u4e91\u684c\u9762</p>\n<div style=\"font-size: 14px; color: #666666\"><small>\u524d\u5f80<a href=\"xiaohui://schemas.zenmeto.cn/cloud/account?type=desktop\"> \u4e91\u684c\u9762</a> \u968f\u65f6\u8fdb\u5165\u8fdc\u7a0b\u4e91\u684c\u9762\u529e\u516c\u3002</small></div>\n<div style=\"font-size: 14px; color: #666666\"><small>\u8bf7\u53c2\u8003<a href=\"xiaohui://schemas.zenmeto.cn/h5/webview?url=https://help.example/html/help/zhiyin.html\"> \u4e91\u684c\u9762\u767b\u5f55\u6307\u5f15 </a></small></div>",
                                Cxt.getStr(R.string.user_im_robot_title),
                                2)

                // Glide's disk-cache clearing has to run off the main thread, which is why it is
                // called here inside doInBackground.
                Glide.get(Cxt.get()).clearDiskCache()
                // Reports true if any attachment or any account's history was deleted. The robot
                // message and the Glide cache do not affect the result.
                return fileDelete || historyDei
            }


            override fun onSuccess(result: Boolean?) {
                val message = Message.obtain()
                message.obj = result ?: false
                message.what = MSG_CLEAR_ALL_HISTORY
                // The badge, conversation-refresh and unread-count updates are sent before the
                // handler message, so listeners are told before the caller's result arrives.
                EventBus.getDefault().post(UpdateConversationBadgeEvent())
                EventBus.getDefault().post(UpdateConversationFromClearCache(deleteConversations))
                AssociateUnReadMsgChangedEvent.updateAssociateUnReadMsgCntConversation()
                uiHandler.sendMessage(message)
            }
        }

        ThreadPoolUtils.executeOnIo(10, clearHistoryTask)
    }


    /**
     * On an empty list without `isClearXH` this returns false at once. With `isClearXH` set the
     * cache directories are still cleaned. Once `fileDelete` is true it stays true. Each delete call
     * still runs, because its result is computed before the check.
     */
    private fun clearCache(list: List<DFAccountTotalInfo?>, isClearMedia: Boolean, isClearXH: Boolean): Boolean {

        // With nothing to scan and no cache directories to clean, there is nothing to delete.
        if (list.isEmpty() && !isClearXH) return false

        var fileDelete = if (isClearXH) {
            // Both the internal and the external cache are always cleaned.
            CleanDataUtils.cleanInternalCache(Cxt.get()) or CleanDataUtils.cleanExternalCache(Cxt.get())
        } else {
            false
        }

        list.forEach { accountConversation ->

            if (accountConversation == null) return@forEach

            // Entries with null or empty conversation lists are skipped, so the nested loops below
            // only run over real conversations.
            if (accountConversation?.associationConversations.isNullOrEmpty()) return@forEach

            accountConversation.associationConversations.forEach { conversation ->

                if (conversation.fileInfos.isNullOrEmpty()) return@forEach

                conversation.fileInfos.forEach fileInfos@{ fileInfo: DFFileInfo ->

                    if (isClearMedia) {
                        // Example: if the main file is already gone but the thumbnail is deleted,
                        // `isLocalThumbDelete` is true and `fileDelete` becomes true.
                        var isFileDelete = CleanDataUtils.deleteFile(fileInfo.filePath)
                        var isImgDelete = CleanDataUtils.deleteFile(fileInfo.localImgPath)
                        val isLocalThumbDelete = CleanDataUtils.deleteFile(fileInfo.localThumbPath)
                        if (!fileDelete) {
                            fileDelete = isFileDelete || isImgDelete || isLocalThumbDelete
                        }
                        // Media mode handles the attachment completely here, so the type filter
                        // below applies only when clearing for clearXiaoHuiCache.
                        return@fileInfos
                    }

                    //清理多媒体
                    if (isMediaOrTextFile(fileInfo.filePath)) {
                        val deleteFile = CleanDataUtils.deleteFile(fileInfo.filePath)
                        if (!fileDelete) {
                            fileDelete = deleteFile
                        }
                    }
                }
            }


        }
        return fileDelete
    }

    /**
     * Null or empty paths count as not matching. Any other path matches if FileTypeIconMapping
     * classes it as audio, video or text.
     */
    private fun isMediaOrTextFile(filePath: String?): Boolean {
        return if (filePath.isNullOrEmpty()) {
            false
        } else {
            FileTypeIconMapping.isAudio(filePath)
                    || FileTypeIconMapping.isVideo(filePath)
                    || FileTypeIconMapping.isText(filePath)
        }
    }


    /**
     * Works on the shared `list`, so it only returns entries after initAssociationList has filled
     * it.
     */
    open fun sortFileList(): ArrayList<DFAccountTotalInfo> {
        return sortFileList(list)
    }


    /**
     * Despite the name, nothing is reordered: entries keep their input order, and those with no
     * conversations or with a total size of zero or less are dropped.
     */
    open fun sortFileList(list: List<DFAccountTotalInfo?>): ArrayList<DFAccountTotalInfo> {

        if (list.isEmpty()) return arrayListOf()
        val pathsList = mutableListOf<DFAccountTotalInfo>()
        list.forEach { accountConversation ->
            if (accountConversation == null) return@forEach

            if (accountConversation?.associationConversations.isNullOrEmpty()) return@forEach

            accountConversation.associationConversations.forEach conversations@{ conversation ->
                accountConversation.size += conversation.size
            }
            if (accountConversation.size <= 0) return@forEach

            pathsList.add(accountConversation)
        }

        // On the JVM, `mutableListOf` creates an ArrayList, so this cast succeeds.
        return pathsList as ArrayList<DFAccountTotalInfo>
    }


    /**
     * Cancels each task that has been created and not yet canceled. The fields keep their
     * references, so a later call skips tasks that are already canceled.
     */
    open fun releaseAllTask() {
        //释放任务
        if (associationTask != null && !associationTask!!.isCanceled) {
            associationTask!!.cancel()
        }
        if (clearCacheTask != null && !clearCacheTask!!.isCanceled) {
            clearCacheTask!!.cancel()
        }
        if (clearHistoryTask != null && !clearHistoryTask!!.isCanceled) {
            clearHistoryTask!!.cancel()
        }
    }
}
