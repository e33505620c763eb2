/*
 * Contract between the quote-picking screen and its list pages: the host owns the selected quote
 * list, and pages report each check or uncheck to it.
 */
package zenmeto.cn.xiaohui.im.quote

import java.util.ArrayList

import zenmeto.cn.xiaohui.im.AbstractIMMessage

interface QuoteSelectedCallBack {
    /**
     * 获取选中的引用消息
     */
    fun getQuoteList(): ArrayList<AbstractIMMessage>?

    /**
     * 引用列表变化
     */
    fun onQuoteChange(imMessage: AbstractIMMessage, isCheck: Boolean)
}
