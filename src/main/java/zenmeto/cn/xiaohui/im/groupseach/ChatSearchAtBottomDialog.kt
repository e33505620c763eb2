/*
 * Two-tab dialog for searching @ mentions in a room, built on the base search dialog with its own
 * title and tabs. subjectId is read in initFragment, so it must be set before the view is bound.
 */
package zenmeto.cn.xiaohui.im.groupseach

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.lanvalor.xhcommonlib.utils.Cxt
import kotlinx.android.synthetic.main.dialog_group_chat_bottom_search.view.*
import zenmeto.cn.xiaohui.R

class ChatSearchAtBottomDialog(height: Int, roomAtDomain: String) : BaseChatBottomSearchDialog(height = height, roomAtDomain = roomAtDomain) {
    var subjectId = 0L

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mDialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }

    override fun bindView(view: View?) {
        super.bindView(view)
        view?.let {
            it.tvSearchTitle.text = Cxt.getStr(R.string.group_at_search_title)
        }
    }

    override fun initFragment() {
        // Reassigned before the first use of mPagerAdapter below, so the adapter is built with
        // these two titles.
        mTitleList = listOf(
                Cxt.getStr(R.string.group_at_search_my),
                Cxt.getStr(R.string.group_at_search_other)
        )
        // Fragment order matches the title order, so the fragment at index i is shown under title
        // i.
        mFragmentList.add(SearchAtFragment.newAtMeInstance(roomAtDomain = roomAtDomain, subjectId = subjectId))
        mFragmentList.add(SearchAtFragment.newMyAtInstance(roomAtDomain = roomAtDomain, subjectId = subjectId))
        mPagerAdapter.notifyDataSetChanged()
    }

}
