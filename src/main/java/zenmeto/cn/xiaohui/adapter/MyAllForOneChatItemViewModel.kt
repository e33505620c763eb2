/*
 * Defines one FastAdapter row for a group chat, showing a label for the last active time, the
 * group name and a merged group avatar. On each bind the holder first shows a cached default
 * avatar. It then asks the chat DAO on an IO thread for the room's first members' avatar URLs and
 * hands them, on the main thread, to the SImageView merged loader keyed by room name. One
 * CompositeDisposable per holder is cleared before each load and on unbind, so a recycled row does
 * not receive a result for a group it no longer shows.
 */
package zenmeto.cn.xiaohui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.TextView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.DensityUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.siv.ImageLoader
import zenmeto.cn.xiaohui.siv.SImageView
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService

class MyAllForOneChatItemViewModel(
    val logo: String,
    val name: String,
    val  latestActiveTime :String,
    val refImUserName:String,
    val  mucName:String,
    val naturalName:String,
    val  subjectId:Long,
    val imRoomName:String

        ):AbstractItem<MyAllForOneChatItemViewModel,MyAllForOneChatItemViewModel.ViewHolder >(){

    override fun getLayoutRes(): Int = R.layout.listitem_all_for_one_chat_groups

    override fun getType(): Int = R.id.fastadapter_my_all_for_one_chat_item_id

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }


    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<MyAllForOneChatItemViewModel>(view) {

        private val context = itemView.context

        //图像元素
        private val avatarImage: SImageView = view.findViewById(R.id.ivGroupIcon)

        private val latestActiveTimeText: TextView =view.findViewById(R.id.tvTime)

        private val nameText = view.findViewById<TextView>(R.id.tvGroupName)

        /**
         * Holds at most one pending avatar load, because loadAvatar clears it before adding a new
         * one.
         */
        private val mDisposable: CompositeDisposable = CompositeDisposable()

        /**
         * A weak reference caches the decoded default avatar for this holder; if the bitmap is
         * garbage-collected, the next call decodes it again.
         */
        var defaultBmWeak: WeakReference<Bitmap>? = null

        override fun bindView(item: MyAllForOneChatItemViewModel, payloads: MutableList<Any>) {
            // The label is a localized string resource followed by latestActiveTime exactly as
            // given, with no date formatting.
            latestActiveTimeText.text= Cxt.getStr(R.string.user_im_group_last_active_time) +item.latestActiveTime
            nameText.text=item.name
            val logoSize = DensityUtils.dp2px(XiaohuiApp.getApp(),6f)
            loadAvatar(item)
        }

        // Shows the default avatar, then loads the merged avatar of the room's first members in the background.
        private fun loadAvatar(item: MyAllForOneChatItemViewModel) {
            // The current user's userAtDomain and the full room name together form the DAO lookup
            // key for member avatars.
            val currentUser = UserService.getInstance().currentUser
            val userName = currentUser.userAtDomain
            val roomName = item.imRoomName + "@conference.chat.example"
            // The default is shown before the async load starts, so a recycled view does not keep
            // the previous group's avatar while the query runs.
            avatarImage.showBitmap(getDefaultBitmap(view.context))
            mDisposable.clear()
            // The source emits a single onNext and never calls onComplete. When the DAO returns
            // null or an empty array it emits onError instead, and the error handler only prints
            // the stack trace, so the default avatar stays.
            mDisposable.add(Observable.unsafeCreate<Array<String>> { observer ->
                val avatarUrls = IMChatDataDao.getInstance().getFirst9MembersAvatars(userName, roomName)
                if (avatarUrls != null && avatarUrls.isNotEmpty()) {
                    observer.onNext(avatarUrls)
                } else {
                    observer.onError(NullPointerException("未有获取到图片地址异常"))
                }
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ imageUrls ->

                    avatarImage.loadMergedImage(roomName, object:ImageLoader.AllUrlsLoader{
                        // Returns the URL array captured from the emission; the merged loader
                        // reads it through this callback.
                        override fun getUrls(): Array<String>? {
                            return imageUrls
                        }
                    })
                }) { throwable -> throwable.printStackTrace() })
        }

        /**
         * Decodes the drawable only when there is no cache or the cached bitmap has been
         * collected; the result can still be null if decoding fails.
         */
        private fun getDefaultBitmap(context:Context):Bitmap?{
            if(defaultBmWeak==null||defaultBmWeak!!.get()==null){
                defaultBmWeak=WeakReference(BitmapFactory.decodeResource(context.resources, R.drawable.default_avatar))
            }
            return defaultBmWeak!!.get()
        }


        /**
         * Clearing disposes the pending load, so a late result cannot draw into a view that has
         * been handed to another item.
         */
        override fun unbindView(item: MyAllForOneChatItemViewModel) {
            mDisposable.clear()
        }
    }


}
