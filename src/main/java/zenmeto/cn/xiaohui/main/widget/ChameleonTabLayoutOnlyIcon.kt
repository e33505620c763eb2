/*
 * An icon-only variant of the tab item view. It gives the base class its own layout and the icon,
 * message-count and badge views, each found by id on every call. It returns null for the title
 * without searching, so no title view is ever supplied.
 */
package zenmeto.cn.xiaohui.main.widget

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.main.MainActivityTabItem

@SuppressLint("ViewConstructor")
class ChameleonTabLayoutOnlyIcon(context: Context, viewModel: MainActivityTabItem) : AbstractChameleonTabLayoutView(context, viewModel) {
    override fun getIconView(): ImageView? {
        return this.findViewById(R.id.main_tabitem_pic)
    }

    override fun getTitleView(): TextView? {
        return null;
    }

    override fun getMessageCountTextView(): TextView? {
        return this.findViewById(R.id.tv_message_count)
    }

    override fun getBadgeView(): ImageView? {
        return this.findViewById(R.id.tabitem_badge)
    }

    override fun getLayout(): Int {
        return R.layout.tabitem_main_page_only_icon
    }
}
