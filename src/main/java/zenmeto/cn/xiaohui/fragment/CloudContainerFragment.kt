/*
 * Switches between two child fragments, a cloud account page and a cloud panel list, inside
 * R.id.llContainer. Each child gets the shared layoutChangeListener, whose onChanged flips to the
 * other tab, so either child can trigger the swap. The selected tab index is saved in a
 * KeyValueDao under a key that includes the current chat server id, so each server keeps its own
 * choice. restoreSavedTab reads that value whenever the view is inflated and defaults to the panel
 * tab. switchTab reuses children already registered under their tags, creates them only when
 * absent, and shows one while hiding the other in a single transaction.
 */
package zenmeto.cn.xiaohui.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragment
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.KeyValueDao

class CloudContainerFragment : AbstractMainActivityFragment() {

    /**
     * Replaced by restoreSavedTab each time the view is created.
     */
    private var currentTab = TAB_INDEX_ACCOUNT

    /**
     * The order sets the tab indices: index 0 is TAG_ACCOUNT, matching TAB_INDEX_ACCOUNT, and
     * index 1 is TAG_PANEL, matching TAB_INDEX_PANEL.
     */
    private val tabTags = mutableListOf(TAG_ACCOUNT, TAG_PANEL)

    private val tabFragments = mutableListOf<Fragment>()

    private val keyValueDao = KeyValueDao.getDao("CloudContainerFragment")

    private val layoutChangeListener = object : CloudLayoutChangeListener {
        override fun onChanged() {
            // Going from tab 0 leads to 1, and any other value leads to 0.
            if (currentTab == TAB_INDEX_ACCOUNT) {
                switchTab(TAB_INDEX_PANEL)
            } else switchTab(TAB_INDEX_ACCOUNT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cloud_account_container, container, false).apply { restoreSavedTab() }
    }

    /**
     * Rebuilds tabFragments in tabTags order, reusing any fragment already registered under each
     * tag before creating a new one.
     */
    private fun buildTabFragments() {
        tabFragments.clear()
        val newTabFragments = tabTags.map {
            // Looks up fragmentManager, the manager that also holds this container, so these tags
            // must be unique there.
            val fragment = (fragmentManager?.findFragmentByTag(it)
                ?: if (it == TAG_ACCOUNT) {
                    CloudAccountFragment.newInstance(layoutChangeListener)
                } else {
                    CloudPanelListPlusFragment.newInstance(layoutChangeListener)
                })
            attachLayoutListener(fragment)
            fragment
        }
        tabFragments.addAll(newTabFragments)
    }

    /**
     * The listener is set only when it is null, so one that is already set is never replaced. This
     * also reconnects children that the manager restored.
     */
    private fun attachLayoutListener(fragment: Fragment) {
        when (fragment) {
            is CloudPanelListPlusFragment -> {
                if (fragment.layoutChangeListener == null) {
                    fragment.layoutChangeListener = layoutChangeListener
                }
            }
            is CloudAccountFragment -> {
                if (fragment.cloudLayoutChangedListener == null) {
                    fragment.cloudLayoutChangedListener = layoutChangeListener
                }
            }
            else -> {
            }
        }
    }

    private fun restoreSavedTab() {
        // For example, server id 7 gives the key "TAG_CURRENT_TAB_7". A missing entry selects the
        // panel tab, and a non-numeric value would make toInt throw.
        currentTab = keyValueDao["${TAG_CURRENT_TAB}_" + ChatServerService.getInstance().getCurrentChatServerId()]?.toInt()
            ?: TAB_INDEX_PANEL
        switchTab(currentTab)
    }

    private fun switchTab(tab: Int) {
        fragmentManager?.apply {
            beginTransaction()?.let {
                tabTags.forEachIndexed { index, tag ->
                    val fragment = (findFragmentByTag(tag)
                        ?: if (tag == TAG_ACCOUNT) {
                            CloudAccountFragment.newInstance(layoutChangeListener)
                        } else {
                            CloudPanelListPlusFragment.newInstance(layoutChangeListener)
                        })
                    Log.d("ChameleonModel", " model=${fragment.toString()}")
                    attachLayoutListener(fragment)
                    // Only the selected child is added if it is not yet attached. The other child
                    // is just hidden.
                    if (tab == index) {
                        if (!fragment.isAdded) {
                            it.add(R.id.llContainer, fragment, tag)
                        }
                        it.show(fragment)
                    } else {
                        it.hide(fragment)
                    }
                }
                // Allows the commit after state has been saved instead of throwing, but such a
                // change may be lost when the state is restored.
                it.commitAllowingStateLoss()
            }
        }
        // The tab is recorded and saved even when fragmentManager is null and no transaction ran.
        currentTab = tab
        keyValueDao.save("${TAG_CURRENT_TAB}_" + ChatServerService.getInstance().getCurrentChatServerId(), currentTab.toString())
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The children sit in the same manager as this container, so the hidden state is passed on
        // to both tabs, including the one that is already hidden.
        tabTags.forEach {
            fragmentManager?.findFragmentByTag(it)?.onHiddenChanged(hidden)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface CloudLayoutChangeListener {
        fun onChanged()
    }

    companion object {

        const val TAG_ACCOUNT = "TAG_ACCOUNT"

        const val TAG_PANEL = "TAG_PANEL"

        const val TAG_CURRENT_TAB = "TAG_CURRENT_TAB"

        const val TAB_INDEX_ACCOUNT = 0

        const val TAB_INDEX_PANEL = 1
    }
}
