/*
 * Shows one friend-request applicant as a rounded avatar plus a nickname, and opens a profile on
 * tap. Unlike the file-module items, this is a plain AbstractItem with no backing pojo. The tap
 * route depends on whether the current user is public. A public user goes directly to
 * ImContactInfoActivity with the applicant's account. Otherwise, the user details are requested
 * from EnterpriseContactService, and the result opens EnterpriseContactDetailActivity on success
 * or shows a not-found toast on failure.
 */
package zenmeto.cn.xiaohui.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation

/**
 * <p>
 * 添加好友申请人item
 */
class FriendRequestApplicantItemViewModel(
    val avatarUrl: String,
    val nickName: String,
    val imUserName: String
) : AbstractItem<FriendRequestApplicantItemViewModel, FriendRequestApplicantItemViewModel.ViewHolder>() {
    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)

    override fun getLayoutRes(): Int = R.layout.listitem_friend_request_item

    override fun getType(): Int = R.id.fastadapter_friend_request_applicant_item_id

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<FriendRequestApplicantItemViewModel>(view) {

        /**
         * itemView is the same view passed to the constructor.
         */
        private val context = itemView.context

        private val avatarView: ImageView = itemView.findViewById(R.id.ivAvatar)
        private val nickNameView: TextView = itemView.findViewById(R.id.tvNickName)

        override fun bindView(item: FriendRequestApplicantItemViewModel, payloads: MutableList<Any>) {
            // Binding is skipped when the host activity is finishing or destroyed, since Glide
            // rejects loads into a destroyed activity. A context that is not an Activity always
            // proceeds.
            val activity = context as? Activity
            if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
                return
            }
            // The default avatar covers both loading and failure, so an empty or broken URL still
            // shows an image. The 4dp corner radius is converted to pixels for the current screen
            // density.
            GlideApp.with(context).load(item.avatarUrl)
                .placeholder(R.drawable.default_normal_avator)
                .error(R.drawable.default_normal_avator)
                .apply(
                    RoundCornerOption(
                        DensityUtils.dp2px(context, 4f),
                        RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.FIT_XY
                    )
                )
                .into(avatarView)
            nickNameView.text = item.nickName
            // The listener is set on every bind and captures this bind's item, so reused rows open
            // the right applicant.
            itemView.setOnClickListener {
                // The current user's isPublic flag picks between opening the personal contact
                // screen directly and looking up the enterprise directory first.
                if (UserService.getInstance().currentUser.isPublic) {
                    val intent =
                        Intent(context, ImContactInfoActivity::class.java)
                    intent.putExtra("account", item.imUserName)
                    // These extras pass the applicant's IM user name as the account, ask the
                    // screen to offer an invite if the two are not friends, and set the
                    // member-info title.
                    intent.putExtra("showInviteIfNotFriend", true)
                    intent.putExtra("title", itemView.context.getString(R.string.groupmember_info))
                    context.startActivity(intent)
                } else {
                    // Nothing opens until one of the two callbacks below runs, with the
                    // applicant's IM user name as the lookup key.
                    EnterpriseContactService.getInstance()
                        .detailUser(item.imUserName, object : EnterpriseContactService.JobUser {
                            override fun callback(user: BranchUser?) {
                                val intent = Intent(
                                    context,
                                    EnterpriseContactDetailActivity::class.java
                                )
                                // The returned BranchUser, which may be null, is converted and
                                // passed as "bu", and "HideChat" asks the detail screen to hide
                                // chat.
                                intent.putExtra("bu", ContactDetailBean.from(user))
                                intent.putExtra("HideChat", true)
                                context.startActivity(intent)
                            }
                        }, object : BizFailListener {
                            override fun callback(
                                errorCode: Int,
                                failReason: String?
                            ) {
                                // Every failure shows the same not-found toast, and errorCode and
                                // failReason are ignored.
                                ToastUtil.getInstance().showToast(
                                    context.getString(
                                        R.string.user_im_chat_user_not_found
                                    )
                                )
                            }
                        })
                }
            }
        }

        /**
         * No resources from bindView are released here.
         */
        override fun unbindView(item: FriendRequestApplicantItemViewModel) {
        }
    }

}
