/*
 * Supplies the contact book as RxJava streams that do their work on the io scheduler and deliver
 * results on the main thread. The organization tree and the flat contact list are each a cache
 * read concatenated with a network load, so a subscriber can get a stored copy first and then a
 * fresh one. Each emission from getEnterpriseList or getEnterpriseListFromNet stores the root in
 * rootOrganization, and getEnterpriseSubMemberList reuses that root when it is set. Searches check
 * a per-keyword result map first, then an in-memory contact list, then the network, and every
 * network contact load clears that map. Contact lists get an assistant entry built from the
 * current user's robot account.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.model

import android.annotation.SuppressLint
import com.lanvalor.xhcommonlib.utils.Cxt
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.ContactSearchResultBean
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.enterprisecontact.ContactBookProtocol
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.OcPinYinUtil
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import org.json.JSONObject

/**
 * Both search caches are changed under a lock on this instance, since they are touched inside
 * Observable.create and map blocks that can run on io threads.
 */
class ContactBookModel : ContactBookProtocol.Model {

    /**
     * Null until an enterprise stream emits. With the cache-then-network stream it is first set to
     * the cached root and then replaced by the network root.
     */
    private var rootOrganization: BranchOrganization? = null

    /**
     * Built once on first use but cold, so each subscription reruns both sources. concat
     * subscribes to the network load only after the cache source completes, and the cache source
     * completes with no item when nothing is stored or parsing fails. Subscribers therefore get
     * zero or one cached root followed by the network root, or a network error.
     */
    private val mEnterpriseObservable: Observable<BranchOrganization> by lazy {
        Observable.concat(loadEnterpriseContactFromCache(), loadEnterpriseContactFromNet()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same cache-then-network shape for the flat contact list, and every emitted list already
     * contains the assistant entry.
     */
    private val mContactObservable: Observable<List<BranchUser>> by lazy {
        Observable.concat(loadAllContactFromCache(), loadAllContactFromNet()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Filled only by a search that had to load contacts from the network. Emptied whenever a
     * network contact load succeeds, so the next search without a keyword hit loads again.
     */
    private var contactCacheList = ArrayList<BranchUser>()

    /**
     * Maps a keyword to the result list last computed for it. An empty result is stored too, but
     * it reads as a miss, so a keyword with no matches is filtered again on every search.
     */
    private var searchCacheMap = HashMap<String, ArrayList<ContactSearchResultBean>>()

    override fun getEnterpriseList(): Observable<ArrayList<BranchOrganization>> {

        // Every emission replaces rootOrganization before the child branches are returned. The
        // cast hands over the root's own list, not a copy.
        return mEnterpriseObservable.map(Function<BranchOrganization, ArrayList<BranchOrganization>> { organization ->
            this@ContactBookModel.rootOrganization = organization

            organization.childBranch as ArrayList<BranchOrganization>
        })
    }

    /**
     * Skips the cache and builds a new chain on each call, so every subscription makes a new
     * request.
     */
    override fun getEnterpriseListFromNet(): Observable<ArrayList<BranchOrganization>> {
        return loadEnterpriseContactFromNet()
                .map(Function<BranchOrganization, ArrayList<BranchOrganization>> { organization ->
                    this@ContactBookModel.rootOrganization = organization

                    organization.childBranch as ArrayList<BranchOrganization>
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getEnterpriseSubMemberList(): Observable<List<BranchUser>> {
        // Before any root is known, the members come from the shared enterprise stream. This path
        // does not store the root, and it can emit twice, once for the cache and once for the
        // network.
        if (rootOrganization == null) {
            return mEnterpriseObservable.map { organization -> addXiaoHuiAssistant(organization.childUser as ArrayList<BranchUser>) }
        }

        // With a stored root, emits its members once and completes. addXiaoHuiAssistant may add
        // the assistant to the root's own member list, so later calls already find it there.
        return Observable.create<List<BranchUser>> { emitter ->
            emitter.onNext(addXiaoHuiAssistant(rootOrganization?.childUser as ArrayList<BranchUser>))
            emitter.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    @SuppressLint("CheckResult")
    override fun getAllContactList(): Observable<List<BranchUser>> {
        // Dropping cached search results here means a search after a reload filters the fresh list
        // instead of returning old matches.
        synchronized(this@ContactBookModel) {
            searchCacheMap.clear()
        }
        return mContactObservable
    }

    @SuppressLint("CheckResult")
    override fun getAllContactListFromNet(): Observable<List<BranchUser>> {
        return loadAllContactFromNet().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getRootOrganization(): BranchOrganization? = rootOrganization

    override fun searchContact(keyWord: String): Observable<ArrayList<ContactSearchResultBean>> {
        //思路，首先先查询缓存，在查询内存
        var result = ArrayList<ContactSearchResultBean>()
        // Example: the first search for "zs" with both caches empty loads contacts, filters them,
        // stores the matches under "zs" and fills contactCacheList. A second search for "zs" is
        // then served from the map, and a search for "li" filters contactCacheList without a
        // request.
        return Observable.create<ArrayList<ContactSearchResultBean>> { emitter ->
            synchronized(this@ContactBookModel) {
                if (searchCacheMap.containsKey(keyWord)) {
                    searchCacheMap[keyWord]?.apply {
                        result.addAll(this)
                    }
                }
            }
            // The list emitted here is the same result object that the later tiers append to and
            // store.
            emitter.onNext(result)
        }.flatMap { cachedResults ->
            if (cachedResults.isEmpty()) {
                if (contactCacheList.isEmpty()) {
                    // The network load clears both caches in its callback before this map runs.
                    // The loaded contacts therefore go into an empty contactCacheList, and the new
                    // keyword entry is not wiped.
                    getAllContactListFromNet().map { loadedContacts ->
                        synchronized(this@ContactBookModel) {
                            result.addAll(filterContactsByKeyword(loadedContacts, keyWord))
                            searchCacheMap[keyWord] = result
                            contactCacheList.addAll(loadedContacts)
                        }
                        result
                    }
                } else {
                    Observable.create<ArrayList<ContactSearchResultBean>> { emitter ->
                        synchronized(this@ContactBookModel) {
                            result.addAll(filterContactsByKeyword(contactCacheList, keyWord))
                            searchCacheMap[keyWord] = result
                        }
                        emitter.onNext(result)
                        emitter.onComplete()
                    }
                }
            } else {
                Observable.create<ArrayList<ContactSearchResultBean>> { emitter ->
                    emitter.onNext(cachedResults)
                    emitter.onComplete()
                }
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    private fun loadEnterpriseContactFromNet(): Observable<BranchOrganization> {
        val service = EnterpriseContactService.getInstance()
        // Wraps the callback API, and the request is made on subscription. On success it emits the
        // root once and completes. On failure it raises onError with a message carrying the code
        // and msg.
        return Observable.create<BranchOrganization> { emitter ->

            service.listOrganization(
                    EnterpriseContactService.JobBranch { branchOrganization, _ ->
                        emitter.onNext(branchOrganization)
                        emitter.onComplete()
                    },
                    BizFailListener { code, msg -> emitter.onError(Throwable("[rxListOrganization] onError , code:$code msg:$msg")) }
            )
        }.subscribeOn(Schedulers.io())
    }

    private fun loadEnterpriseContactFromCache(): Observable<BranchOrganization> {
        return Observable.create<BranchOrganization> { emitter ->
            try {
                // Reads a stored JSON string and rebuilds the root branch from it. If nothing is
                // stored, or any exception occurs, the source completes with no item and concat
                // moves on to the network.
                val enterpriseContactDataFromDao = EnterpriseContactService.getInstance().getEnterpriseContactDataFromDao()
                if (enterpriseContactDataFromDao != null) {
                    emitter.onNext(EnterpriseContactService.getInstance().getRootBranch(JSONObject(enterpriseContactDataFromDao)))
                }
                emitter.onComplete()
            } catch (ex: Exception) {
                ex.printStackTrace()
                emitter.onComplete()
            }
        }
    }

    private fun loadAllContactFromNet(): Observable<List<BranchUser>> {
        val service = EnterpriseContactService.getInstance()
        return Observable.create<List<BranchUser>> { emitter ->
            service.listAllBranch(EnterpriseContactService.GetAllUserList { branchUsers ->
                synchronized(this@ContactBookModel) {
                    // Cleared under the same lock searchContact uses, and before the list is
                    // emitted, so no keyword keeps matches computed from the previous contact
                    // list.
                    contactCacheList.clear()
                    searchCacheMap.clear()
                }
                emitter.onNext(addXiaoHuiAssistantEffective(branchUsers as ArrayList<BranchUser>))
                emitter.onComplete()
            }, BizFailListener { code, msg -> emitter.onError(Throwable("[rxListOrganization] onError , code:$code msg:$msg")) })
        }.subscribeOn(Schedulers.io())
    }

    private fun loadAllContactFromCache(): Observable<List<BranchUser>> {
        return Observable.create<List<BranchUser>> { emitter ->
            try {
                // A null or non-ArrayList value makes this cast throw. The catch below then
                // completes the source with no item, so concat falls through to the network.
                val branchUsers = EnterpriseContactService.getInstance().cacheAllContactList as ArrayList<BranchUser>
                emitter.onNext(addXiaoHuiAssistantEffective(branchUsers))
                emitter.onComplete()
            } catch (ex: Exception) {
                ex.printStackTrace()
                emitter.onComplete()
            }
        }
    }

    /**
     * A user matches when the keyword is a substring of the nickname or the pinyin abbreviation,
     * ignoring case, or of the mobile number or remark, matching case exactly. Example: "ZS"
     * matches the assistant's nickNamePy "xhzs". An empty keyword matches every user.
     */
    private fun filterContactsByKeyword(list: List<BranchUser>, keyword: String): ArrayList<ContactSearchResultBean> {
        if (list.isEmpty()) {
            return ArrayList()
        }
        val results = ArrayList<ContactSearchResultBean>()
        val currentUser = UserService.getInstance().currentUser
        for (user in list) {
            val mobilephone = user.getMobilephone() ?: ""
            val nickName = user.getNickname() ?: ""
            val remark = user.getRemark() ?: ""
            val nickNamePy = user.getNickNamePy() ?: ""
            if (nickName.toLowerCase().contains(keyword.toLowerCase()) || mobilephone.contains(keyword) || remark.contains(keyword) || nickNamePy.toLowerCase().contains(keyword.toLowerCase())) {
                val contactSearchResultBean = ContactSearchResultBean()
                val jid = user.getFriendId()
                val username = user.getJgImUsername()
                val imUserName = user.getImUserName()
                val imUserNameAtDomain = user.getImUserNameAtDomain()
                val position = user.getPosition()
                // Makes one chat-history lookup per matching user, keyed by the user's
                // domain-qualified IM name. lastMsgTime is set only when a record exists.
                val lastChatHistoryByTargetName = IMChatDataDao.getInstance().getLastChatHistoryByTargetName(UserService.getInstance().currentUser.imUser, imUserNameAtDomain)
                val avatarUrl = user.getAvatarUrl()//人员头像
                contactSearchResultBean.friendId = jid
                contactSearchResultBean.conTitle = nickName
                contactSearchResultBean.avarUrl = avatarUrl
                // Username order: the jg username if present, else imUserName. When imUserName is
                // the current user's robot name, username takes the current user's imUser and
                // imUserName keeps the robot name. With neither name set, the last branch assigns
                // null.
                if (username != null) {
                    contactSearchResultBean.username = username
                } else if (imUserName != null) {
                    if (imUserName == currentUser.imRobotName) {
                        contactSearchResultBean.username = currentUser.imUser
                        contactSearchResultBean.imUserName = currentUser.imRobotName
                    } else {
                        contactSearchResultBean.username = imUserName
                    }
                } else {
                    contactSearchResultBean.username = imUserName

                }
                contactSearchResultBean.imAtDomain = imUserNameAtDomain
                contactSearchResultBean.position = position
                lastChatHistoryByTargetName?.apply {
                    contactSearchResultBean.lastMsgTime = this.createTime.time
                }
                results.add(contactSearchResultBean)
            }
        }
        return results
    }

    private fun addXiaoHuiAssistantEffective(list: ArrayList<BranchUser>): List<BranchUser> {
        // Expects list to be ordered group by group in the iteration order of indexBranchUserMap,
        // with "#" not among the groups before "X". The assistant is appended to the "X" group's
        // list inside that map, and that group is sorted by nickname and spliced back between the
        // slices before and after it. Example: groups A(3), B(2), X(4), Z(1) over 10 users give
        // slices [0,5) and [9,10), so the merged list has 11 entries.
        val indexMapping =  EnterpriseContactService.getInstance().indexBranchUserMap
        val xGroupList = indexMapping["X"]
        val xListSize = xGroupList?.size ?:0
        val oc_officialServiceUser = BranchUser()
        oc_officialServiceUser.imUserName = UserService.getInstance().currentUser.imRobotName
        oc_officialServiceUser.imUserNameAtDomain = UserService.getInstance().currentUser.imRobotNameAtDomain
        oc_officialServiceUser.nickname = Cxt.getStr(R.string.user_im_robot_title)
        oc_officialServiceUser.pinyin = "xiaohuizhushou"
        oc_officialServiceUser.isBranch = false
        oc_officialServiceUser.name = Cxt.getStr(R.string.user_im_robot_title)
        oc_officialServiceUser.firstLetter = "X"
        oc_officialServiceUser.nickNamePy = "xhzs"
        oc_officialServiceUser.position = ""
        val keySet = indexMapping.keys
        // count of contacts listed before the "X" group, skipping "#"
        var preListSize = 0
        for (key in keySet) {
            if ("#" == (key)) {
                continue
            }
            if ("X" == (key)) {
                break
            }
            val groupList = indexMapping[key]
            preListSize += (groupList?.size ?:0)
        }
         val beforeXList = list.subList(0, preListSize)
         // With no "X" group, the prefix is every non-"#" group and no assistant is added. The
         // prefix plus the "X" size must not exceed list.size, or subList throws.
         val afterXList = list.subList( preListSize+xListSize,list.size)
        xGroupList?.add(oc_officialServiceUser)

        // This sets a system property for the whole process, not just for this sort.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true")
        val sortedXList: List<BranchUser>? = xGroupList?.filterNotNull()?.sortedWith(Comparator { o1, o2 -> OcPinYinUtil.ocPinYinCompare(o1.nickname, o2.nickname) })
        val mergedList =  ArrayList<BranchUser>()
        mergedList.addAll(beforeXList)
        sortedXList?.apply {
            mergedList.addAll(this)
        }
        mergedList.addAll(afterXList)
        // filterNotNull returns a new list and drops null entries from both slices.
        return mergedList.filterNotNull()

    }

    /**
     * Works on the list it is given, which for getEnterpriseSubMemberList is the root's own member
     * list. sortedWith returns a new, stable-sorted list, so entries the comparator treats as
     * equal keep their incoming order when compared only by firstLetter.
     */
    private fun addXiaoHuiAssistant(list: ArrayList<BranchUser>): List<BranchUser> {
        val oc_officialServiceUser = BranchUser()
        oc_officialServiceUser.imUserName = UserService.getInstance().currentUser.imRobotName
        oc_officialServiceUser.imUserNameAtDomain = UserService.getInstance().currentUser.imRobotNameAtDomain
        oc_officialServiceUser.nickname = Cxt.getStr(R.string.user_im_robot_title)
        oc_officialServiceUser.pinyin = "xiaohuizhushou"
        oc_officialServiceUser.isBranch = false
        oc_officialServiceUser.name = Cxt.getStr(R.string.user_im_robot_title)
        oc_officialServiceUser.firstLetter = "X"
        oc_officialServiceUser.nickNamePy = "xhzs"
        oc_officialServiceUser.position = ""
        // The root's own member list is shown, so the assistant is added to it, but only once.
        if (list.none { it?.imUserName == oc_officialServiceUser.imUserName }) {
            list.add(oc_officialServiceUser)
        }
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true")
        val filterNotNull = list.filterNotNull()
        return filterNotNull.sortedWith(Comparator { o1, o2 -> OcPinYinUtil.ocPinYinCompare(o1.firstLetter, o2.firstLetter) })
    }


}
