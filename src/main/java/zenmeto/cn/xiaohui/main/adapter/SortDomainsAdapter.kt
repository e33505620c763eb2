/*
 * Shows domains grouped under a letter, one outer row per group, with a nested vertical list of
 * ChatServerInfo entries inside each row. Sections are keyed by the character code of each group's
 * firstDomainLetter. A row shows its letter header only when it is the first row with that code,
 * so groups sharing a letter are expected to be adjacent. Tapping a nested entry routes through
 * ARouter to the association screen or the login screen, depending on whether domainAction is a
 * DomainAssociateImpl.
 */
package zenmeto.cn.xiaohui.main.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.SectionIndexer

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.main.BaseDomainActivity
import zenmeto.cn.xiaohui.main.DomainAction
import zenmeto.cn.xiaohui.main.DomainAssociateImpl
import zenmeto.cn.xiaohui.system.ChatServerInfo
import zenmeto.cn.xiaohui.widget.DomainViewList

/**
 * @Description: 排序域名列表
 */

class SortDomainsAdapter(
    val domainAction: DomainAction,
    context: Context,
    datas: List<DomainInfo>
) : BaseRecyclerAdapter<SortDomainsAdapter.DomainInfo>(context, R.layout.item_sort_domains, datas), SectionIndexer {
    /**
     * Nested rows read this value when they are bound, so a new keyword shows only after the rows
     * are rebound.
     */
    var searchKeyWord: String? = null

    override fun onBindViewHolderSafe(recViewHoder: BaseRecViewHolder, pos: Int) {
        val domainInfo = getItem(pos)
        val tvLetter = recViewHoder.getTextView(R.id.tv_letter)
        // Example: for firstDomainLetter "B" the section is 66. Only the first position whose
        // letter code is 66 shows the header.
        val section = getSectionForPosition(pos)
        if (getPositionForSection(section) == pos) {
            tvLetter.setVisibility(View.VISIBLE)
            tvLetter.text = domainInfo.firstDomainLetter
        } else {
            tvLetter.setVisibility(View.GONE)
        }
        // A new nested adapter over domainInfo.infos is built on every bind, so nested rows always
        // reflect the current group.
        val subDomainAdapter: BaseRecyclerAdapter<ChatServerInfo> =
            object : BaseRecyclerAdapter<ChatServerInfo>(
                mContext,
                R.layout.item_sort_domain_revision,
                domainInfo.infos
            ) {
                override fun onBindViewHolderSafe(recViewHoder: BaseRecViewHolder, position: Int) {
                    val info = dataList[position]
                    val viewList =
                        recViewHoder.getView(R.id.domain_view) as DomainViewList
                    viewList.setDominInfo(info.companyName, info.recommendImage)
                    viewList.setKeyWord(searchKeyWord)
                }
            }
        // The tapped entry and domainAction are passed as serializable extras with request code
        // 13. This requires mContext to be an Activity, or the cast throws.
        subDomainAdapter.setOnItemClickListener(object : NoDoubleOnItemClickListener() {
            override fun onItemClick(holder: BaseRecViewHolder?, position: Int) {
                ARouter.getInstance().build(
                    if (domainAction is DomainAssociateImpl) "/main/SpecificDomainAssociateActivity" else "/main/SpecificDomainLoginActivity"
                )
                    .withSerializable("chatServerInfo", domainInfo.infos[position])
                    .withSerializable(BaseDomainActivity.domainActionExtra, domainAction)
                    .navigation(mContext as Activity, 13)
            }
        })
        // The layout manager is set before the adapter is attached, and both are reset on each
        // bind of a recycled holder.
        val recyclerView = recViewHoder.getRecyclerView(com.yunbiaoju.online.R.id.recyclerDomains)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recViewHoder.getRecyclerView(com.yunbiaoju.online.R.id.recyclerDomains).adapter = subDomainAdapter
    }

    /**
     * Collects the distinct letter codes in a HashSet, so duplicates collapse and the array order
     * is not guaranteed.
     */
    override fun getSections(): Array<Any?> {
        val sectionLetters: MutableSet<Any?> = HashSet()
        if (dataList != null) {
            val count = dataList.size
            for (i in 0 until count) {
                val letter = getSectionForPosition(i)
                sectionLetters.add(letter)
            }
        }
        return sectionLetters.toTypedArray()
    }

    /**
     * Returns 0 for an empty list. Otherwise firstDomainLetter must be non-empty, or indexing [0]
     * throws.
     */
    override fun getSectionForPosition(position: Int): Int {
        return if (dataList == null || dataList.size == 0) 0 else dataList[position].firstDomainLetter[0].code
    }

    /**
     * Scans linearly for the first item with a matching letter code and returns -1 when there is
     * none or the list is empty.
     */
    override fun getPositionForSection(sectionIndex: Int): Int {
        if (dataList == null || dataList.size == 0) {
            return -1
        }
        val count = dataList.size
        for (i in 0 until count) {
            if (dataList[i].firstDomainLetter[0].code == sectionIndex) {
                return i
            }
        }
        return -1
    }

    /**
     * Both fields are lateinit and must be assigned before binding, or reading them throws
     * UninitializedPropertyAccessException.
     */
    class DomainInfo {
        lateinit var firstDomainLetter: String
        lateinit var infos: MutableList<ChatServerInfo>
    }
}
