/*
 * Hosts a tabbed pager of three feedback lists plus a button for writing new feedback. initView
 * attaches a FeedbackChildMessageList adapter to the pager, links the tab strip to it, and wires
 * the button to the listener passed to newInstance. The adapter builds one FeedbackListSubFragment
 * per type up front and takes each tab's title from a string array at the same index.
 */
package zenmeto.cn.xiaohui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.google.android.material.tabs.TabLayout

import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment
import zenmeto.cn.xiaohui.widget.NoScrollViewPager

class FeedbackListFragment : AbstractMainActivityFragment() {

    companion object {
        const val TAG = "EmojiFragment"

        @JvmStatic
        fun newInstance(listener: View.OnClickListener): FeedbackListFragment {
            val fragment = FeedbackListFragment()
            fragment.listener = listener
            return fragment
        }
    }

    /**
     * Filled only by newInstance; when it is null, the new-feedback button gets no click handler.
     */
    private var listener: View.OnClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context)
                .inflate(R.layout.fragment_feedback_list, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化视图
        initView(view);
    }

    fun initView(rootView: View) {

        // The pages are hosted in this fragment's child fragment manager.
        rootView.findViewById<NoScrollViewPager>(R.id.vpData).adapter = FeedbackChildMessageList(context, childFragmentManager)
        // Called after the adapter is set, so the tabs are built from getPageTitle for each page.
        rootView.findViewById<TabLayout>(R.id.tlTab).setupWithViewPager(rootView.findViewById<NoScrollViewPager>(R.id.vpData))
        rootView.findViewById<TextView>(R.id.tvNewFeedback).setOnClickListener(listener)
    }

    override fun immersionBarEnabled(): Boolean {
        return false
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed; the other pages
     * stop at the started state.
     */
    class FeedbackChildMessageList(context: Context?, fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        private val fragments = ArrayList<FeedbackListSubFragment>()

        val pageTitles: Array<String>

        init {
            val resources = context?.resources
            // Without a context the titles fall back to a three-element placeholder array, one per
            // page, so getPageTitle stays in range.
            pageTitles = resources?.getStringArray(R.array.see_invite_user) ?: Array(3) { "" }

            // The order here fixes positions: 0 is all, 1 is question, 2 is complaint, matching
            // the title indices.
            fragments.add(FeedbackListSubFragment.newInstance(FeedbackListSubFragment.TYPE_ALL))
            fragments.add(FeedbackListSubFragment.newInstance(FeedbackListSubFragment.TYPE_QUESTION))
            fragments.add(FeedbackListSubFragment.newInstance(FeedbackListSubFragment.TYPE_COMPLAINT))
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return pageTitles[position]
        }

        /**
         * The flag is read in each page's initData, so it only takes effect for pages whose
         * initData has not yet run.
         */
        fun setShowImmediately(isShowImmediately: Boolean) {
            for (fragment in fragments) {
                fragment.isShowImmediately = isShowImmediately
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
