/*
 * Builds the items shown in a chat side bar and passes them to the view in one list. The order is
 * fixed: a highlight-board entry only in group chats, then search, then settings (its label
 * depends on the chat kind), then one entry per cached chatkit bean from the view, and a custom
 * entry last. Each item carries the same optional click listener.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.utils.Cxt
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.adapter.ChatSlideBarItemViewModel
import zenmeto.cn.xiaohui.im.EmbedChatkitViewBean
import zenmeto.cn.xiaohui.im.FixedChatkitViewBean
import zenmeto.cn.xiaohui.im.chatlet.ComplexChatletViewBean
import zenmeto.cn.xiaohui.im.chatlet.OpenUserDefineChatletBean
import zenmeto.cn.xiaohui.im.chatlet.SimpleChatletViewBean
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import zenmeto.com.FastAdapterItemChildClickListener
import java.io.File

class ChatSlideBarPresenter(view: ChatSlideBarProtocol.View, private val isGroupChat:Boolean, private val onItemClickListener:FastAdapterItemChildClickListener? =null) :
        BasePresenterImpl<ChatSlideBarProtocol.View>(view),ChatSlideBarProtocol.Presenter{
    override fun loadBarItems() {
        // Example: a group chat with two cached beans gives six items (board, search, settings,
        // two cached, custom); a single chat with none gives three.
        val tmpList= mutableListOf<ChatSlideBarItemViewModel>()
        if(isGroupChat) {
            tmpList.add(ChatSlideBarItemViewModel("精华看板", "",   "", R.drawable.icon_slidebar_lighlight_broad,null,onItemClickListener))
        }
        tmpList.addAll(arrayOf(
                ChatSlideBarItemViewModel("搜索", "",   "", R.drawable.icon_slidebar_search,null,onItemClickListener),
                ChatSlideBarItemViewModel(if(isGroupChat) "设置" else "个人设置", "",  "", R.drawable.icon_slidebar_setting,null,onItemClickListener)
        ).toList())
        tmpList.addAll(buildCachedBarItems())
        tmpList.add(ChatSlideBarItemViewModel("自定义", "", "", R.drawable.icon_slidebar_more, null,onItemClickListener))
        view.onLoadingBarItemsSucceed(tmpList)
    }

    /**
     * Maps each cached bean to exactly one item, in the view's order. The bean itself goes into
     * the item so a click can act on it.
     */
    private fun buildCachedBarItems():List<ChatSlideBarItemViewModel>{
        val cachedChatkitViewBeansFromHostPage = view.cachedChatkitViewBeansFromHostPage
        return cachedChatkitViewBeansFromHostPage.map{bean->
            val name:String
            val iconUrl:String
            val iconDrawableId :Int
            // name, iconUrl and iconDrawableId are declared without values, so every branch must
            // set all three. A drawable id of -1 marks items whose icon comes from iconUrl.
            when(bean){
                is FixedChatkitViewBean->{
                    name= Cxt.getRes().getString(bean.nameStrId)
                    // A fixed bean uses the file at its uriListener path as the icon when that
                    // file exists. Otherwise it falls back to the bean's own drawable with an
                    // empty URL.
                    val uriListener = bean.uriListener
                    if(uriListener != null){
                        val file = File(uriListener.path)
                        if (file.exists() || file.isFile) {
                            iconDrawableId=-1
                            iconUrl =uriListener.path?:""
                        }else{
                            iconDrawableId=bean.iconDrawable
                            iconUrl =""
                        }
                    }else{
                        iconDrawableId=bean.iconDrawable
                        iconUrl =""
                    }
                }
                is SimpleChatletViewBean->{
                    // Chatlet beans always use a remote icon URL; null names and URLs become empty
                    // strings.
                    name=bean.chatkitDisplayName?:""
                    iconUrl=bean.iconUrl?:""
                    iconDrawableId = -1
                }
                is ComplexChatletViewBean->{
                    name=bean.chatkitDisplayName?:""
                    iconUrl=bean.iconUrl?:""
                    iconDrawableId = -1
                }
                is EmbedChatkitViewBean->{
                    name=bean.name?:""
                    iconUrl=bean.icon?:""
                    iconDrawableId = -1
                }
                is OpenUserDefineChatletBean->{
                    // User-defined chatlets use a local drawable and no URL.
                    name=bean.nameStr?:""
                    iconUrl=""
                    iconDrawableId = bean.iconDrawable
                }
                else->{
                    // Bean types not listed above get an empty name, no URL and -1.
                    name=""
                    iconUrl=""
                    iconDrawableId = -1
                }
            }
            // The second argument is always empty for cached items.
            ChatSlideBarItemViewModel(name, "", iconUrl, iconDrawableId,bean,onItemClickListener)
        }
    }

}
