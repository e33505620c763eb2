/*
 * Callback for tab-bar clicks, handed the clicked tab's MainActivityTabItem.
 */
package zenmeto.cn.xiaohui.main.widget

import zenmeto.cn.xiaohui.main.MainActivityTabItem

/**
 * tabBar点击监听
 */
interface OnTabItemClickInsideListener {
    fun onTabClicked(viewModel:MainActivityTabItem)
}
