/*
 * Contract for the emoji picker: the view supplies an optional click listener for the emoji rows
 * and receives the built rows or an error message.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.adapter.EmojiItemViewModel
import zenmeto.com.FastAdapterItemChildClickListener

interface EmojiProtocol {

    interface View : BaseView{
        fun onLoadingEmojiSuccess(result: List<EmojiItemViewModel>)
        fun onLoadingEmojiFailed(errorMsg: String)

        fun getOnEmojiClickListener(): FastAdapterItemChildClickListener?
    }

    interface Presenter : BasePresenter{
        fun loadEmoji()
    }
}
