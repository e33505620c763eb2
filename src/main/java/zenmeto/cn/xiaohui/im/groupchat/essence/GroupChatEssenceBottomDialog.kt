/*
 * Bottom dialog for group chat essences that supplies its layout to BaseBottomDialog and takes a
 * height in its constructor.
 */
package zenmeto.cn.xiaohui.im.groupchat.essence

import android.view.View

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import zenmeto.cn.xiaohui.R

class GroupChatEssenceBottomDialog(val height: Int) : BaseBottomDialog() {
    override fun getLayoutId(): Int {
        return R.layout.dialog_group_chat_bottom_essence
    }

    override fun initView(v: View?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
