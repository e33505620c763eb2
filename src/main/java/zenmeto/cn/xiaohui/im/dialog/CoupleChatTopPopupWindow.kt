/*
 * Shows a full-width popup of couple chat actions and reports the tapped item's view id to one
 * listener. initContentView wires the audio call, video call, couple and person info entries
 * through bindItemClick. It sets the couple entry's visibility from the current user's flags and
 * makes the background view dismiss the popup.
 */
package zenmeto.cn.xiaohui.im.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvalor.xhcommonlib.widget.BasePopupWindow
import com.lanvalor.xhcommonlib.widget.GenericViewHolder

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.user.UserService

class CoupleChatTopPopupWindow(activity: Activity) :
    BasePopupWindow(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, -1) {


    /**
     * Receives the id of the tapped view. While it is null, taps on items do nothing, and because
     * it is read at tap time it may be set after the popup is built.
     */
    var onChatTopClickListener: OnCoupleChatTopClickListener? = null


    override fun getLayoutId() = R.layout.pop_couple_chat_top

    override fun initContentView(holder: GenericViewHolder?) {
        maskEnabled = false
        holder?.let {
            bindItemClick(it.rootView.findViewById(R.id.tvAudioCall))
            bindItemClick(it.rootView.findViewById(R.id.tvVideoCall))
            val user= UserService.getInstance().currentUser
            if (user.isSalableVersionEnable()){
                it.rootView.findViewById<TextView>(R.id.tvCouple).visibility=View.GONE
            }else{
                bindItemClick(it.rootView.findViewById(R.id.tvCouple))
            }
            bindItemClick(it.rootView.findViewById(R.id.tvPersonInfo))
            // The salable version keeps the couple entry hidden even when mixed chat is enabled
            it.rootView.findViewById<TextView>(R.id.tvCouple).visibility=if (!UserService.getInstance().currentUser.isMixChatEnable() || user.isSalableVersionEnable()){
                View.GONE
            }else{
                View.VISIBLE
            }
            it.rootView.findViewById<View>(R.id.vBackground).setOnClickListener {
                if (isShowing) {
                    dismiss()
                }
            }
        }
    }

    private fun bindItemClick(view: View?) {
        view?.setOnClickListener {
            onChatTopClickListener?.onItemClick(view.id)
        }
    }
}
