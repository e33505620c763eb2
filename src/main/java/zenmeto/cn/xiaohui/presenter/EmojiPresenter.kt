/*
 * Synchronously maps each entry of EmojiItemManager.emojiList to a row holding its resource id,
 * text, unicode and the view's shared click listener, then hands the list to
 * onLoadingEmojiSuccess.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import zenmeto.cn.xiaohui.adapter.EmojiItemViewModel
import zenmeto.cn.xiaohui.utils.EmojiItemManager

class EmojiPresenter(view : EmojiProtocol.View) : BasePresenterImpl<EmojiProtocol.View>(view), EmojiProtocol.Presenter {

    override fun loadEmoji() {
        val onEmojiClickListener = view.getOnEmojiClickListener()
        val list: List<EmojiItemViewModel> = EmojiItemManager.emojiList.map {
            EmojiItemViewModel(it.resourceId,it.chineseText,it.unicode,onEmojiClickListener)
        }
        view.onLoadingEmojiSuccess(list)
    }
}
