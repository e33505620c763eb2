/*
 * Keeps an in-memory cache, per logged-in user, of contacts whose remark is non-empty, and looks
 * up a contact's remark from it. syncUserRemarkData must fill the cache first; until then,
 * getTargetUserDomainName returns null. The singleton is created lazily under synchronization.
 */
package zenmeto.cn.xiaohui.im

import java.util.concurrent.ConcurrentHashMap
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhdatabaselib.entity.im.IMContact

class IMRemarkService {

    /**
     * Keyed by the current user's userAtDomain, so remarks cached for one account are not returned
     * for another; each sync replaces that user's whole list.
     */
    private val remarkCache = ConcurrentHashMap<String, List<IMContact>>()

    companion object {

        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            IMRemarkService()
        }

        fun getInstance(): IMRemarkService {
            return instanceHolder.value
        }
    }


    fun syncUserRemarkData() {
        val imUnameAtDomain = UserService.getInstance().getCurrentUser().userAtDomain
        imUnameAtDomain?.let {
            val allContacts = IMChatDataDao.getInstance().getAllContacts(imUnameAtDomain)
            val remarkableContacts =
                allContacts.filter { !it.remark.isNullOrEmpty() }//去除空备注
            remarkCache[imUnameAtDomain] = remarkableContacts
        }
    }

    private fun getCachedContacts(imUnameAtDomain: String): List<IMContact>? {
        return remarkCache[imUnameAtDomain]
    }

    fun getTargetUserDomainName(searchUserDomain: String?): String? {
        // a message just sent names no sender (the history gives one's own an empty one): no remark
        searchUserDomain ?: return null
        // A bare name gets the fixed domain suffix appended, while a name already ending in it is
        // used as is, so both forms match the cached imUnameAtDomain.
        val targetImUnameAtDomain =
            if (!searchUserDomain.endsWith("@chat.example")) "${searchUserDomain}@chat.example" else searchUserDomain
        val imUnameAtDomain = UserService.getInstance().getCurrentUser().userAtDomain ?: return null
        val contacts = getCachedContacts(imUnameAtDomain) ?: return null //从内存缓存中查询
        val contact = contacts.find { it.imUnameAtDomain == targetImUnameAtDomain }
        return contact?.remark
    }

    fun notifyRefresh(imUserName: String) {
        UpdateConversationEvent.updateConversation(imUserName)
    }


}
