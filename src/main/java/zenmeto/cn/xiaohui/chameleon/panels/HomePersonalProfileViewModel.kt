/*
 * Builds the home screen's personal header panel as a FastAdapter item: a background image from
 * the current template, a circular avatar and the current user's true name. Each bind reads fresh
 * values from the TemplateService and UserService singletons rather than from the PanelPojo passed
 * in. Tapping the avatar opens MyPersonalCardActivity. transform and unbindView do nothing, so all
 * work happens in bindView.
 */
package zenmeto.cn.xiaohui.chameleon.panels

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.NoDoubleClickListener

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity
import zenmeto.cn.xiaohui.user.TemplateService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.MultiAdapterModelWrapper

/**
 * 首页-个人信息
 */
class HomePersonalProfileViewModel(pojo: PanelPojo) : MultiAdapterModelWrapper<PanelPojo, HomePersonalProfileViewModel, HomePersonalProfileViewModel.ViewHolder>(pojo) {
    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_home_personal_profile
    }

    override fun getType(): Int {
        // Constant view type id; every instance of this model reports the same type to the
        // multi-type adapter.
        return R.id.fastadapter_panel_home_personal_profile_id
    }

    override fun transform() {

    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<HomePersonalProfileViewModel>(view) {

        /**
         * View ids differ from the field names: ivBg is bound to ivHeader and tvUserName to
         * tvNickName.
         */
        var ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        var ivBg: ImageView = itemView.findViewById(R.id.ivHeader)
        var tvUserName: TextView = itemView.findViewById(R.id.tvNickName)

        override fun bindView(item: HomePersonalProfileViewModel, payloads: MutableList<Any>) {
            // If the context is null, none of the three setters run and the views keep whatever
            // the recycled holder last showed.
            itemView.context?.let {
                setBackground(it)
                setUserAvatar(it)
                setUserName()
            }
        }

        private fun setBackground(context: Context) {
            // Falls back to an empty string when the service instance or the current template is
            // missing.
            val bgImage = TemplateService.getInstance()?.currentTemplate?.bgImage ?: ""
            LogUtils.v(TAG, "set background bgImage: $bgImage")
            val requestOptions = RequestOptions.placeholderOf(R.drawable.home_background)
            // Low-resolution preview of the same image at 10% of the target size, attached as a
            // thumbnail to the full request below.
            val thumbnailRequest = Glide
                .with(context)
                .load(bgImage)
                .apply(requestOptions)
                .thumbnail(0.1f)
                .listener(object : RequestListener<Drawable> {
                    // Returning false lets Glide continue its normal failure handling, so the
                    // error or placeholder drawable is still applied.
                    override fun onLoadFailed(e: GlideException?,
                                              model: Any,
                                              target: Target<Drawable>,
                                              isFirstResource: Boolean): Boolean {
                        return false
                    }

                    // Returning false lets Glide set the loaded drawable on the target as usual.
                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>,
                                                 dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        return false
                    }

                })
            // Full-size request that shows the thumbnail first, replacing it with the full image
            // once loaded.
            Glide.with(context).load(bgImage)
                .apply(requestOptions)
                .thumbnail(thumbnailRequest)
                .into(ivBg)
        }

        private fun setUserAvatar(context: Context) {
            val avatarURL = UserService.getInstance()?.currentUser?.avatarURL ?: ""
            // Crops the avatar to a circle and shows the default rounded avatar both while loading
            // and when loading fails.
            val requestOptions = RequestOptions
                .bitmapTransform(CircleCrop())
                .placeholder(R.drawable.default_rounded_avator)
                .error(R.drawable.default_rounded_avator)
                .placeholder(R.drawable.default_rounded_avator)
            Glide.with(context).load(avatarURL).apply(requestOptions).into(ivAvatar)
            // A new listener replaces the previous one on every bind, so each holder keeps exactly
            // one avatar click handler.
            ivAvatar.setOnClickListener(object : NoDoubleClickListener() {
                override fun noDoubleClick(view: View){
                    // Uses the context captured at bind time to start the card screen.
                    MyPersonalCardActivity.goActivity(context)
                }
            })
        }

        private fun setUserName() {
            val trueName = UserService.getInstance()?.currentUser?.trueName ?: ""
            tvUserName.text = trueName
        }

        /**
         * Pending Glide loads are not cleared when the holder is unbound.
         */
        override fun unbindView(item: HomePersonalProfileViewModel) {

        }

    }

    companion object {
        const val TAG = "HomePersonalProfileViewModel"
    }

}
