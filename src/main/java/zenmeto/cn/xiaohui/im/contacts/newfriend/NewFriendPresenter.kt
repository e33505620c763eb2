/*
 * Turns a flat list of friend requests into a sectioned list for display. Requests are split by
 * isHost, and each non-empty group is preceded by a dummy title entry whose name comes from a
 * string resource. The two functions differ only in section order: sent first or received first.
 * Empty input yields an empty list.
 */
package zenmeto.cn.xiaohui.im.contacts.newfriend

import com.lanvalor.xhcommonlib.utils.Cxt
import zenmeto.cn.xiaohui.R

class NewFriendPresenter{
  companion object {
    /**
     * 添加小标题条目，数据分类
     * 过滤 本人或者好友操作的处理
     */
  @JvmStatic
    fun  splitFriendDataByType(rawData:List<NewFriend>):MutableList<NewFriend>{
        val transferData= mutableListOf<NewFriend>()
        // filter keeps input order within each group, so [A(host), B, C(host)] becomes title, A,
        // C, title, B.
        val sendNewFriends = rawData.filter {
            it.isHost
        }
        val receivedNewFreinds = rawData.filter {
            !it.isHost
        }
      if (sendNewFriends.isNotEmpty()) {
            // Title rows set only isDummyTitle and name; every other field keeps NewFriend's
            // defaults.
            val sentTitle = NewFriend().apply {
                isDummyTitle = true
                name = Cxt.get().getString(R.string.user_im_send_add_friend_apply)
            }
            transferData.add(sentTitle)
            transferData.addAll(sendNewFriends)
        }

        if (receivedNewFreinds.isNotEmpty()) {
            val receivedTitle = NewFriend().apply {
                isDummyTitle = true
                name = Cxt.get().getString(R.string.user_im_recevice_add_friend_apply)
            }
            transferData.add(receivedTitle)
            transferData.addAll(receivedNewFreinds)
        }

        return transferData
    }

  /**
   * 添加小标题条目，数据分类
   * 过滤 本人或者好友操作的处理
   */
  @JvmStatic
    fun splitFriendDataByTypeYesPMP(rawData:List<NewFriend>):List<NewFriend>{
      val transferData= mutableListOf<NewFriend>()
      val sendNewFriends = rawData.filter {
        it.isHost
      }
      val receivedNewFreinds = rawData.filter {
        !it.isHost
      }

      // Received requests come first here, the reverse of splitFriendDataByType.
      if (receivedNewFreinds.isNotEmpty()) {
        val receivedTitle = NewFriend().apply {
          isDummyTitle = true
          name = Cxt.get().getString(R.string.user_im_recevice_add_friend_apply)
        }
        transferData.add(receivedTitle)
        transferData.addAll(receivedNewFreinds)
      }

      if (sendNewFriends.isNotEmpty()) {
        val sentTitle = NewFriend().apply {
          isDummyTitle = true
          name = Cxt.get().getString(R.string.user_im_send_add_friend_apply)
        }
        transferData.add(sentTitle)
        transferData.addAll(sendNewFriends)
      }


      return transferData
    }
  }
}
