/*
 * A text-only variant of the tab item view. It gives the base class its own layout and the title,
 * message-count and badge views, each found by id on every call. It returns null for the icon
 * without searching, so no icon view is ever supplied.
 */
package zenmeto.cn.xiaohui.main.widget

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.main.MainActivityTabItem

@SuppressLint("ViewConstructor")
class ChameleonTabLayoutOnlyText(context: Context, viewModel: MainActivityTabItem) : AbstractChameleonTabLayoutView(context, viewModel) {
    override fun getIconView(): ImageView? {
        return null
    }

    override fun getTitleView(): TextView? {
        return this.findViewById(R.id.main_tabitem_txt)
    }

    override fun getMessageCountTextView(): TextView? {
        return this.findViewById(R.id.tv_message_count)
    }

    override fun getBadgeView(): ImageView? {
        return this.findViewById(R.id.tabitem_badge)
    }

    override fun getLayout(): Int {
        return R.layout.tabitem_main_page_only_text
    }
}
