/*
 * Fills a personal card view from a PersonalCardViewModel by inflating a fixed layout into itself
 * and writing into its child views. setViewModel sets the labelled text fields and loads the
 * avatar with Glide, using options chosen from the current user's settings. It then loads a
 * background image or falls back to a default drawable. Finally it applies per-field visibility
 * flags and builds the company and department line. Every constructor inflates the layout first,
 * so the children that the later findViewById calls need are already present.
 */
package zenmeto.cn.xiaohui.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.common.Zoomer
import zenmeto.cn.xiaohui.presenter.PersonalCardViewModel
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp

class PersonalCardItem : ConstraintLayout {

    /**
     * Read only when the mobile text is clicked, not when setViewModel runs, so assigning it
     * before or after binding both take effect; while it is null, clicks on the mobile text do
     * nothing.
     */
    var onMobileClickListener: View.OnClickListener? = null

    constructor(context: Context) : super(context) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflateLayout()
    }


    /**
     * Passing this as the parent attaches the inflated views directly under the card, which is
     * what lets findViewById on this layout reach tvName, ivAvatar and the others.
     */
    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.item_personal_card, this)
    }

    @SuppressLint("SetTextI18n")
    fun setViewModel(viewModel: PersonalCardViewModel) {
        findViewById<TextView>(R.id.tvName).text = viewModel.name
        // A null or blank position gives empty text; a position of "Manager" is shown as
        // "(Manager)".
        findViewById<TextView>(R.id.tvTitle).text =
            if (viewModel.position.isNullOrBlank()) "" else "(" + viewModel.position + ")"

        findViewById<TextView>(R.id.tvMobile).text = "手机: " + viewModel.mobile
        // The click listener is set again on every bind.
        findViewById<TextView>(R.id.tvMobile).setOnClickListener {
            if (this.onMobileClickListener != null) {
                this.onMobileClickListener!!.onClick(it)
            }
        }
        findViewById<TextView>(R.id.tvEmail).text = "邮箱: " + viewModel.email
        findViewById<TextView>(R.id.tvAddress).text = "地址: " + viewModel.location

        val userService = UserService.getInstance()
        // If isUserHeadShape is true, the avatar is shown uncropped with default_avatar as its
        // placeholder and error image; otherwise it is circle-cropped with default_rounded_avator
        // in both roles.
        val userOptions = if (userService.currentUser.isUserHeadShape) {
            RequestOptions.placeholderOf(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .placeholder(R.drawable.default_avatar)
        } else {
            RequestOptions.bitmapTransform(CircleCrop())
                .placeholder(R.drawable.default_rounded_avator)
                .error(R.drawable.default_rounded_avator)
                .placeholder(R.drawable.default_rounded_avator)
        }
        GlideApp.with(this)
            .load(viewModel.avatarUrl)
            .apply(userOptions)
            .into(findViewById<ImageView>(R.id.ivAvatar))

        // Background rule: if the default flag is set or the URL is blank, use
        // bg_new_personal_card_default. Otherwise the loaded drawable replaces the info block
        // background, and a failed load falls back to the same default.
        if (viewModel.useDefaultBackground) {
            resetBackground()
        } else {
            if (viewModel.backgroundUrl.isNullOrBlank()) {
                resetBackground()
            } else {
                Glide.with(this@PersonalCardItem)
                    .load(viewModel.backgroundUrl)
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            findViewById<ConstraintLayout>(R.id.clPersonalInfoBlock).background =
                                resource
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            findViewById<ConstraintLayout>(R.id.clPersonalInfoBlock).setBackgroundResource(
                                R.drawable.bg_new_personal_card_default
                            )
                        }
                    })

            }
        }
        // Runs after the texts are set and only changes visibility. The title uses INVISIBLE, so
        // its space stays reserved, while the other fields use GONE and collapse.
        setupPublicDataVisible(viewModel)

        val nickName = viewModel.nickName
        findViewById<TextView>(R.id.tvNickNames).text = if (nickName.isNullOrBlank()) {
            "未设置昵称"
        } else {
            "昵称: $nickName"
        }

        // The zoom opens only when the context is an Activity; in any other context the tap is
        // ignored. The URL comes from the viewModel captured at bind time.
        findViewById<ImageView>(R.id.ivAvatar).setOnClickListener { view ->
            (context as? Activity)?.let {
                Zoomer.zoomPhoto(it, view, viewModel.avatarUrl)
            }
        }

        bindCompanyAndDepartment(viewModel)

    }

    private fun setupPublicDataVisible(viewModel: PersonalCardViewModel) {
        findViewById<TextView>(R.id.tvTitle).visibility =
            if (viewModel.publicPosition) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.tvNickNames).visibility =
            if (viewModel.publicNickName) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvMobile).visibility =
            if (viewModel.publicMobile) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvEmail).visibility =
            if (viewModel.publicEmail) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvAddress).visibility =
            if (viewModel.publicLocation) View.VISIBLE else View.GONE
    }

    private fun resetBackground() {
        findViewById<ConstraintLayout>(R.id.clPersonalInfoBlock).setBackgroundResource(R.drawable.bg_new_personal_card_default)
    }

    /**
     * Replaces only the email text and keeps the same label, leaving the visibility that
     * setViewModel set unchanged.
     */
    @SuppressLint("SetTextI18n")
    fun setEmailAddress(emailAddress: String) {
        findViewById<TextView>(R.id.tvEmail).text = "邮箱: " + emailAddress
    }

    private fun bindCompanyAndDepartment(model: PersonalCardViewModel) {

        // Both flags lead to the combined format; a single flag shows just that raw field; neither
        // flag clears the line.
        if (model.publicCompany && model.publicBranch) {
            bindCompanyAndBranches(model)
        } else {
            if (model.publicCompany) {
                findViewById<TextView>(R.id.tvCompanyAndDepartment).text = model.companyName
            } else {
                if (model.publicBranch) {
                    findViewById<TextView>(R.id.tvCompanyAndDepartment).text = model.branches
                } else {
                    findViewById<TextView>(R.id.tvCompanyAndDepartment).text = ""
                }
            }
        }
    }

    /**
     * Blank parts are dropped from the line: company "A" with branches "B" gives "A(B)"; a blank
     * company with "B" gives "B"; "A" with blank branches gives "A"; both blank give empty text.
     */
    private fun bindCompanyAndBranches(model: PersonalCardViewModel) {
        val companyName = model.companyName
        val branches = model.branches
        if (!companyName.isNullOrBlank()) {
            val text = if (branches.isNullOrBlank()) {
                companyName
            } else {
                "$companyName($branches)"
            }
            findViewById<TextView>(R.id.tvCompanyAndDepartment).text = text
        } else {
            val text = if (branches.isNullOrBlank()) {
                ""
            } else {
                branches
            }
            findViewById<TextView>(R.id.tvCompanyAndDepartment).text = text
        }

    }

}
