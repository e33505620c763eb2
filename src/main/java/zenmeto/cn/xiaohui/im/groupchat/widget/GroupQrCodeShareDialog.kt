/*
 * Presents a share menu for a group QR code with four buttons: forward, share to moments, share to
 * Wx friends, and cancel. bindView looks up the four views first and only then wires their clicks.
 * Each share button reports to the optional listener before dismissing the dialog, and the two Wx
 * targets share one callback, told apart by a boolean.
 */
package zenmeto.cn.xiaohui.im.groupchat.widget

import android.view.View
import android.widget.TextView

import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import zenmeto.cn.xiaohui.R

class GroupQrCodeShareDialog:BaseBottomDialog() {

    private var mListener: GroupQrCodeShareClickListener? = null
    private lateinit var mTvShareToWxFriends: TextView
    private lateinit var  mTvShareToMoments: TextView
    private lateinit var mTvForward: TextView
    private lateinit var  mTvCancel: TextView

    override fun bindView(rootView: View?) {
        // A null root returns before the lateinit views are assigned, so bindClickListeners is
        // skipped too and no button responds.
        rootView?:return
        mTvForward = rootView.findViewById(R.id.tvForward)
        mTvShareToMoments = rootView.findViewById(R.id.tvMoments)
        mTvShareToWxFriends = rootView.findViewById(R.id.tvWxFriends)
        mTvCancel = rootView.findViewById(R.id.tvDismiss)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        mTvForward.setOnClickListener(object :NoDoubleClickListener(){
            override fun noDoubleClick(v: View?) {
                mListener?.onShareClick()
                dismiss()
            }
        })
        mTvShareToMoments.setOnClickListener(object :NoDoubleClickListener(){
            override fun noDoubleClick(v: View?) {
                // false marks the moments target, and true below marks the single-friend target,
                // matching isShareToFriend.
                mListener?.onShareWxClick(false)
                dismiss()
            }
        })

        mTvShareToWxFriends.setOnClickListener(object :NoDoubleClickListener(){
            override fun noDoubleClick(v: View?) {
                mListener?.onShareWxClick(true)
                dismiss()
            }
        })

        mTvCancel.setOnClickListener(object :NoDoubleClickListener(){
            override fun noDoubleClick(v: View?) {
                dismiss()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.pop_sharewechat_groupcode
    }

    /**
     * Passing null clears the listener, after which the share buttons only dismiss the dialog.
     */
    fun setShareClickListener(shareListener : GroupQrCodeShareClickListener?){
        this.mListener = shareListener
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface GroupQrCodeShareClickListener{
        fun onShareClick()
        fun onShareWxClick(isShareToFriend:Boolean)
    }
}
