/*
 * Shows a full-width popup of group chat actions and reports the tapped item's view id to one
 * listener. The constructor's type changes the first entry: TYPE_NO_ANSWER_BOARD hides it and
 * TYPE_PERSON_INFO swaps its icon and label for person info. TYPE_DEFAULT or any other value
 * leaves it unchanged. initContentView binds the items and the background view that dismisses the
 * popup.
 */
package zenmeto.cn.xiaohui.im.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvalor.xhcommonlib.widget.BasePopupWindow
import com.lanvalor.xhcommonlib.widget.GenericViewHolder

import zenmeto.cn.xiaohui.R

class GroupChatTopPopupWindow(activity: Activity, private var type: Int) :
    BasePopupWindow(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, -1) {

    companion object {
        const val TYPE_DEFAULT = 0
        const val TYPE_NO_ANSWER_BOARD = 1
        const val TYPE_PERSON_INFO = 2
    }

    var onChatTopClickListener: OnChatTopClickListener? = null

    /**
     * Reads answerBoardView, so initContentView must have assigned it before this block runs, or
     * the lateinit access throws.
     */
    init {
        if (type == TYPE_NO_ANSWER_BOARD)
            answerBoardView.visibility = View.GONE
        else if (type == TYPE_PERSON_INFO) {
            answerBoardView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_couple_chat_top_person, 0, 0)
            answerBoardView.text = mActivity.getString(R.string.enterprise_contact_detail_title)
        }
    }


    override fun getLayoutId() = R.layout.pop_chat_top_info

    private lateinit var answerBoardView: TextView

    override fun initContentView(holder: GenericViewHolder?) {
        maskEnabled = false
        holder?.let {
            bindItemClick(it.rootView.findViewById(R.id.tvAnswerBoard))
            bindItemClick(it.rootView.findViewById(R.id.tvSearch))
            bindItemClick(it.rootView.findViewById(R.id.tvFile))
            // Same view as the first bound item, kept so the init block can change it.
            answerBoardView = it.rootView.findViewById(R.id.tvAnswerBoard)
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
