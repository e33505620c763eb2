/*
 * A ConstraintLayout that inflates a personal card layout and fills it from a
 * PersonalCardViewModel. setViewModel loads the avatar with Glide, square or circle-cropped
 * according to the current user's setting. It then either hides the contact rows for a blacklisted
 * card, or shows them, fills in position, mobile, email and nickname, and narrows them by the
 * model's public flags. isDisplayAllMode is read during setViewModel, so it must be set before
 * binding. updateJobPosition, updateNickName and setEmailAddress can overwrite single fields
 * afterwards.
 */
package zenmeto.cn.xiaohui.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.DensityUtils
import kotlinx.android.synthetic.main.item_personal_card_new.view.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.common.Zoomer
import zenmeto.cn.xiaohui.presenter.PersonalCardViewModel
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp

class PersonalCardNewItem : ConstraintLayout {

    companion object{
        /**
         * 3dp converted to pixels once, when the companion object is first loaded.
         */
        var DEFAULT_PADDING:Int = DensityUtils.dp2px(3f)
    }
    /**
     * Read at click time, so it can be assigned before or after setViewModel.
     */
    var onMobileClickListener: OnClickListener? = null

    /**
     * When true, the public flags are ignored, and the company row always gets the joined company,
     * branch and job number text.
     */
    var isDisplayAllMode = false

    var oldBgMode = false

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView(){
        // Passing this as the root attaches the inflated children to this view, which lets the
        // synthetic view references resolve on it.
        LayoutInflater.from(context).inflate(R.layout.item_personal_card_new,this)
    }

    fun setOldBg(){
        oldBgMode = true
        val skinEntity = SkinService.getSkinEntity()
        CommonUtils.parseColor(skinEntity.titleBarColor)
    }

    @SuppressLint("SetTextI18n")
    @JvmOverloads
    fun setViewModel(viewModel: PersonalCardViewModel, isInBlackList: Boolean = false) {
        tvName.text = viewModel.name

        val currentUser = UserService.getInstance().currentUser
        // isUserHeadShape selects the square avatar with no transform; otherwise the image is
        // circle-cropped with the rounded placeholder.
        val requestOptions = if (currentUser.isUserHeadShape) {
            //切成方形
            RequestOptions().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar)
        } else {
            RequestOptions().transform(CircleCrop()).placeholder(R.drawable.default_rounded_avator).error(R.drawable.default_rounded_avator).placeholder(R.drawable.default_rounded_avator)
        }
        GlideApp.with(this).load(viewModel.avatarUrl).apply(requestOptions).into(ivAvatar)

        if (isInBlackList) {
            // INVISIBLE keeps each hidden view's space, so the name and avatar stay where they are
            // in the layout.
            tvTitle.visibility = View.INVISIBLE
            tvNickNames.visibility = View.INVISIBLE

            tvCompanyAndDepartment.visibility = View.INVISIBLE

            ivMail.visibility = View.INVISIBLE
            tvEmail.visibility = View.INVISIBLE

            ivMobile.visibility = View.INVISIBLE
            tvMobile.visibility = View.INVISIBLE

        } else {
            // Each view is set back to VISIBLE so that a view hidden by an earlier blacklisted
            // bind on the same instance shows again.
            tvTitle.visibility = View.VISIBLE
            tvNickNames.visibility = View.VISIBLE

            tvCompanyAndDepartment.visibility = View.VISIBLE

            ivMail.visibility = View.VISIBLE
            tvEmail.visibility = View.VISIBLE

            ivMobile.visibility = View.VISIBLE
            tvMobile.visibility = View.VISIBLE

            // The official position wins when it is non-empty; for example, an empty official
            // position and a position of "Engineer" give "(Engineer)".
            if (!TextUtils.isEmpty(viewModel.officialPosition)) {
                updateJobPosition(viewModel.officialPosition)
            } else {
                updateJobPosition(viewModel.position)
            }

            ivMobile.setImageResource(R.drawable.icon_personal_card_mobile)
            ivMobile.setPadding(0, 0, 0, 0)
            // An empty mobile shows the placeholder "无".
            tvMobile.text = if (TextUtils.isEmpty(viewModel.mobile)) "无" else viewModel.mobile
            tvMobile.setOnClickListener {
                onMobileClickListener?.onClick(it)
            }
            tvEmail.text = if (TextUtils.isEmpty(viewModel.email)) "无" else viewModel.email
            updateNickName(viewModel.nickName)
            ivAvatar.setOnClickListener {
                (context as? Activity)?.let { activity -> Zoomer.zoomPhoto(activity, it, viewModel.avatarUrl) }
            }
            // This runs after the texts are filled so it can replace them with "无" and override
            // the VISIBLE states set above.
            setupPublicDataVisible(viewModel)
            updateCompanyVisibility(viewModel)
        }
    }

    fun updateJobPosition(position: String) {
        // A blank position gives empty text rather than "()".
        tvTitle.text = if (position.isBlank()) "" else "(" + position + ")"
    }

    fun updateNickName(nickName: String) {
        tvNickNames.text = if (nickName.isBlank()) "未设置昵称" else nickName
    }


    private fun setupPublicDataVisible(viewModel: PersonalCardViewModel) {
        if (isDisplayAllMode) {
            tvTitle.visibility = View.VISIBLE
            tvNickNames.visibility = View.VISIBLE
            tvMobile.visibility = View.VISIBLE
            tvEmail.visibility = View.VISIBLE
            ivMail.visibility = View.VISIBLE
        } else {
            tvTitle.visibility = if (viewModel.publicPosition) View.VISIBLE else View.INVISIBLE

            // The nickname collapses with GONE, while the title keeps its space with INVISIBLE.
            tvNickNames.visibility = if (!viewModel.publicNickName) View.GONE else View.VISIBLE

            // Only the text is replaced; the mobile view stays visible and keeps its click
            // listener.
            if (!viewModel.publicMobile) {
                tvMobile.text = "无"
            }

            if (!viewModel.publicEmail) {
                tvEmail.text = "无"
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun setEmailAddress(emailAddress: String) {
        tvEmail.text = "邮箱: $emailAddress"
    }

    private fun updateCompanyVisibility(viewModel: PersonalCardViewModel) {
        // For example, with publicCompany false and publicBranch true in normal mode, only the
        // branch is shown, while display-all mode always builds the full joined text.
        if (isDisplayAllMode) {
            updateCompanyAndBranchText(viewModel)
        } else {
            //显示部门或者公司
            if (viewModel.publicCompany && viewModel.publicBranch) {
                //两个都开了
                updateCompanyAndBranchText(viewModel)
            } else if (viewModel.publicCompany) {
                //且不展示部门
                tvCompanyAndDepartment.text = viewModel.companyName
            } else if (viewModel.publicBranch) {
                //展示部门
                tvCompanyAndDepartment.text = viewModel.branches
            } else {
                tvCompanyAndDepartment.text = ""
                //都不展示
            }
        }
    }

    /**
     * Non-blank parts are joined with " / "; for example, "Acme", a blank branch and "007" give
     * "Acme / 007". jobNum is checked with isNotEmpty, so a whitespace-only job number is still
     * appended.
     */
    private fun updateCompanyAndBranchText(viewModel: PersonalCardViewModel) {
        val companyName = viewModel.companyName
        val branch = viewModel.branches
        val jobNum = viewModel.jobNum
        val officialPosition = viewModel.officialPosition

        val change = StringBuilder()

        if (!companyName.isBlank()) {
            change.append(companyName)
        }

        if (!branch.isBlank()) {
            if (change.isNotEmpty()) {
                change.append(" / ")
            }
            change.append(branch)
        }

        if (jobNum.isNotEmpty()) {
            if (change.isNotEmpty()) {
                change.append(" / ")
            }
            change.append(jobNum)
        }
        tvCompanyAndDepartment.text = change.toString()
    }

}
