/*
 * A tab item view that shows both an icon and a title. It gives AbstractChameleonTabLayoutView its
 * layout resource and its icon, title, message-count and badge views. Each view is found by id
 * under this view on every call, so a missing id yields null.
 */
package zenmeto.cn.xiaohui.main.widget

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.main.MainActivityTabItem

@SuppressLint("ViewConstructor")
class ChameleonTabLayoutBothIconAndText(context: Context, viewModel: MainActivityTabItem) : AbstractChameleonTabLayoutView(context, viewModel) {
    override fun getIconView(): ImageView? {
        return this.findViewById(R.id.main_tabitem_pic)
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
        return R.layout.tabitem_main_page
    }
}
