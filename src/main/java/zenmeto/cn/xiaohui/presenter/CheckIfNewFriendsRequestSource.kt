/*
 * Turns the callback-based query for unhandled friend requests into an Observable that emits
 * whether any exist, then completes.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.ObservableSource
import io.reactivex.Observer
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriend
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriendService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

object CheckIfNewFriendsRequestSource : ObservableSource<Boolean> {
    override fun subscribe(observer: Observer<in Boolean>) {
        NewFriendService.getInstance().getUnHandledNewFriends(object : NewFriendService.NewFriendListListener {
            override fun callback(data: MutableList<NewFriend>) {
                // An empty list maps to false and any non-empty list to true; for example, two
                // pending requests emit true.
                if (data.size == 0) {
                    observer.onNext(false)
                } else {
                    observer.onNext(true)
                }
                observer.onComplete()
            }
        }, object : BizFailListener {
            // A failed request is emitted as false followed by completion rather than as onError,
            // so subscribers treat it as "no requests".
            override fun callback(errorCode: Int, msg: String) {
                observer.onNext(false)
                observer.onComplete()
            }
        })
    }
}
