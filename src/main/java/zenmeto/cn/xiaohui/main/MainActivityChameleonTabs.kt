/*
 * Turns a list of CustomPanelTabViewModel into bottom-tab items, keeps them in one shared
 * insertion-ordered map keyed by fragment tag, and answers later lookups by position, tag or tab
 * type. build must run first. It clears and refills the map, copies each model's icons, colours
 * and layout fields into a MainActivityTabItem, and gives the item a factory that creates its
 * fragment later through generateFragment. The first entry becomes the home page, and the position
 * getters search the map's value order, falling back to 0 or -1 when a tab is absent.
 */
package zenmeto.cn.xiaohui.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import java.net.URLEncoder
import zenmeto.cn.xiaohui.activity.CloudAccountStandAloneActivity
import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageFragment
import zenmeto.cn.xiaohui.fragment.ChameleonFragment
import zenmeto.cn.xiaohui.fragment.CloudContainerFragment
import zenmeto.cn.xiaohui.fragment.CloudPanelListPlusFragment
import zenmeto.cn.xiaohui.fragment.NoticeBoardFragment
import zenmeto.cn.xiaohui.im.contacts.ImContactsFragment
import zenmeto.cn.xiaohui.im.enterprisecontact.view.fragment.EnterpriseContactLevelFragment
import zenmeto.cn.xiaohui.nfjg.NfjgFragment
import zenmeto.cn.xiaohui.shop.ShopFragment
import zenmeto.cn.xiaohui.skin.IconUriListener
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.NewUserFragment
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.StringUtils

/**
 * A singleton, so every caller sees the same tabs until the next build replaces them.
 */
object MainActivityChameleonTabs {
    /**
     * Insertion order is kept, so an item's index in values equals its tab position.
     */
    private val itemsMap = LinkedHashMap<String, MainActivityTabItem>()
    fun build(tabs: List<CustomPanelTabViewModel>): MainActivityChameleonTabs {
        itemsMap.clear()
        // One counter serves every duplicated type and advances only for them, e.g. types [A, C,
        // A] give tags A_0, C, A_1, and [A, B, A, B] give A_0, B_1, A_2, B_3.
        var i = 0
        itemsMap.putAll(LinkedHashMap<String, MainActivityTabItem>().apply {
            tabs.forEach {
                val duplicatedTabs = tabs.filter { t -> t.type == it.type }
                // Tabs sharing a type get a numbered suffix so their tags stay unique
                val fragmentTag = if (duplicatedTabs.size > 1) {
                    "${it.type}_${i++}"
                } else {
                    it.type
                }
                put(fragmentTag, MainActivityTabItem().apply {
                    // The listeners hold the model itself, so getPath reads its icon fields at
                    // call time rather than a copy taken here.
                    activedTabIconRes = object : IconUriListener {
                        override fun getPath(): String {
                            return it.selectedIcon
                        }
                    }
                    tabIconRes = object : IconUriListener {
                        override fun getPath(): String {
                            return it.unSelectedIcon
                        }
                    }
                    tabName = it.title
                    // Only a CUSTOM_H5_TAB can redirect to a sub page, and never the tab that
                    // indexOf places at position 0.
                    setIsRedirectToSubPage(when {
                        tabs.indexOf(it) == 0 -> false
                        it.type == "CUSTOM_H5_TAB" -> it.isRedirectToSubPge
                        else -> false
                    })
                    this.subPageRoute = it.subPageRoute
                    popupCode = it.popupCode
                    isBottomLayoutVisible = it.isBottomLayoutVisible
                    isHasSlideMenu = it.hasSlideMenu
                    // No fragment is created here; generateFragment runs only when the item asks
                    // for one, so it reads the user and server state current at that moment.
                    setNewFragment(object : MainActivityTabItem.INewFragment {
                        override fun newFragment(): Fragment {
                            return generateFragment(it)
                        }
                    })
                    this.fragmentTag = fragmentTag

                    // Every item starts as non-home; after the loop only the first entry is
                    // flagged.
                    isHomePage = false
                    selectedTextColor = it.selectedColorInt
                    unSelectedTextColor = it.unSelectedColorInt
                    selectedIconLoops = it.selectedIconLoopTimes
                    unSelectedIconLoops = it.unSelectedIconLoopTimes
                    navStyle = it.navStyle
                    bgPictureOfWholeLayout = it.bgPictureOfWholeLayout
                    bgColorOfWholeLayout = it.bgColorOfWholeLayout
                })
            }
        })
        // elementAtOrNull leaves an empty tab list without a home page instead of throwing.
        itemsMap.values.elementAtOrNull(0)?.isHomePage = true
        return this
    }

    /**
     * Dispatches on the tab type; any type not listed falls through to a ChameleonFragment that
     * receives the type itself.
     */
    private fun generateFragment(it: CustomPanelTabViewModel): Fragment {
        if (it.type == "ORIGINAL_HOME_TAB") {
            return AbstractMainActivityFragment.getHomeFragment()
        } else if (it.type == "CUSTOM_H5_TAB") {
            // Missing server or user data becomes empty text or -1, so all four query parameters
            // are still appended, in this order.
            val companyName = ChatServerService.getInstance()?.currentChatServer?.companyName
                ?: ""
            val token = UserService.getInstance()?.currentUserToken ?: ""
            val chatServerId = ChatServerService.getInstance()?.currentChatServerId ?: -1L
            var url = StringUtils.appendUri(it.url.trim(), "token=$token")
            url = StringUtils.appendUri(url, "companyName=$companyName")
            url = StringUtils.appendUri(url, "chatServerId=$chatServerId")
            // The company name goes in twice: raw above, and here encoded as UTF-8 form data,
            // where spaces become '+' and non-ASCII characters become %XX bytes.
            url = StringUtils.appendUri(url, "encodedCompanyName=${URLEncoder.encode(companyName, "utf-8")}")
            val bundle = Bundle()
            bundle.putString("url", url)
            val commonWebPageFragment =
                CommonWebPageFragment.newInstance(bundle)
            return commonWebPageFragment
        } else if (it.type == "ORIGINAL_CLOUD_TAB") {
            return if (isSalableVersion()) {
                CloudPanelListPlusFragment.newInstance()
            } else CloudContainerFragment()
        } else if (it.type == "ORIGINAL_ADDRESS_LIST" || it.type == "ADDRESS_LIST") {
            // A null user or a false flag both lead to the enterprise contact fragment.
            return if (UserService.getInstance()?.currentUser?.isPublic == true) {
                ImContactsFragment()
            } else {
                EnterpriseContactLevelFragment()
            }
        } else if (it.type == "ORIGINAL_MINE_TAB") {
            return NewUserFragment()
        } else if (it.type == "ORIGINAL_CHAT_TAB") {
            return ConversationFragment()
        } else if (it.type == "ORIGINAL_SHOP_TAB") {
            return ShopFragment()
        } else if (it.type == "ORIGINAL_NOTICE_BOARD") {
            return NoticeBoardFragment.newInstance(true, false)
        } else if (it.type == "ORIGINAL_MEETING_TAB") {
            return CloudAccountStandAloneActivity.buildMeetingFragment()
        } else if (it.type == "ORIGINAL_DESKTOP_TAB") {
            return CloudAccountStandAloneActivity.buildDesktopFragment()
        } else if (it.type == "NOTICE_BOARD") {
            return NoticeBoardFragment.newInstance(true, false)
        } else if (it.type == "ORIGINAL_NFJG_TAB") {
            return NfjgFragment()
        } else {
            return ChameleonFragment.newInstance(it.type, false)
        }
    }

    /**
     * Each read builds a new list, so changing it does not touch the map.
     */
    val items: List<MainActivityTabItem>
        get() = itemsMap.values.toMutableList()

    /**
     * Unlike homePage, elementAt throws for an index outside the tab count.
     */
    fun getTabItemAt(i: Int): MainActivityTabItem {
        return itemsMap.values.elementAt(i)
    }

    val homePage: MainActivityTabItem?
        get() = itemsMap.values.elementAtOrNull(0)

    fun getTabItemByTag(tabTag: String): MainActivityTabItem? {
        return itemsMap[tabTag]
    }

    /**
     * Returns the tab titles in tab order, not the map's fragment tags.
     */
    val tabTagList: List<String>
        get() = itemsMap.values.map { it.tabName }

    /**
     * Looks up by map key, so a type that was duplicated in build is stored only under suffixed
     * tags and yields null here.
     */
    private fun indexOfTabTag(type: String): Int? {
        return if (getTabItemByTag(type) == null) {
            null
        } else {
            itemsMap.values.toMutableList().indexOf(getTabItemByTag(type))
        }
    }

    /**
     * A missing cloud tab falls back to 0, the home position.
     */
    val cloudAccountTabPosition: Int
        get() {
            return indexOfTabTag("ORIGINAL_CLOUD_TAB") ?: 0
        }
    /**
     * Matches build, which always puts the home page at index 0.
     */
    val homeTabPosition: Int
        get() {
            return 0
        }
    val shopTabPosition: Int
        get() {
            return indexOfTabTag("ORIGINAL_SHOP_TAB") ?: 0
        }
    /**
     * Unlike the cloud and shop getters, a missing chat tab gives -1.
     */
    val conversationPosition: Int
        get() {
            return indexOfTabTag("ORIGINAL_CHAT_TAB") ?: -1
        }
    val userTabPosition: Int
        get() {
            // The first matching position wins when several tabs qualify.
            val userTabsPosArray = userTabsPosArray
            if (userTabsPosArray.isNotEmpty()) {
                return userTabsPosArray[0]
            }
            return -1
        }
    /**
     * A tab matches by an unsuffixed ORIGINAL_MINE_TAB tag or by a title containing the given
     * text, e.g. tags [home, chat, ORIGINAL_MINE_TAB] yield [2].
     */
    val userTabsPosArray: List<Int>
        get() = itemsMap.values.toMutableList().mapIndexedNotNull { index, mainActivityTabItem ->
            if (mainActivityTabItem.fragmentTag == "ORIGINAL_MINE_TAB" || mainActivityTabItem.tabName.contains(
                    "我的"
                )
            ) {
                index
            } else null
        }


    /**
     * Reads the current user's flag each time a cloud tab fragment is created.
     */
    private fun isSalableVersion(): Boolean {
        return UserService.getInstance().currentUser.isSalableVersionEnable()
    }
}
