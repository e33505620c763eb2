/*
 * Binds one selectable card-background option in a FastAdapter list. The item holds an image URL
 * and an optional label. Its ViewHolder maps the adapter's selection state onto the container, a
 * check mark and the label's checked state. Every view is looked up again on each bind, and
 * everything shown comes from the item at bind time.
 */
package zenmeto.cn.xiaohui.adapter

import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import zenmeto.cn.xiaohui.R
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation

/**
 * @desc: 个人名片 - 自定义背景
 */
class PersonalCardBgViewModel(
    var background: String,
    var defaultText: String
) : AbstractItem<PersonalCardBgViewModel, PersonalCardBgViewModel.ViewHolder>() {

    override fun getType(): Int {
        return R.id.fastadapter_personal_card_bg_id
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_personal_card_background
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<PersonalCardBgViewModel>(view) {

        override fun bindView(item: PersonalCardBgViewModel, payloads: List<Any>) {
            val context = itemView.context
            val tvDefault: CheckedTextView = view.findViewById(R.id.tvDefault)
            val ivBackground: ImageView = view.findViewById(R.id.ivBackground)
            val clStyle: ConstraintLayout = view.findViewById(R.id.clStyle)
            val ivSelected: ImageView = view.findViewById(R.id.ivSelected)

            // isSelected is AbstractItem's selection state, and the same flag also drives
            // ivSelected and the checked state of tvDefault below.
            clStyle.isSelected = item.isSelected

            // A blank URL hides the image and skips loading, so a recycled holder keeps its
            // previous bitmap, but hidden.
            ivBackground.visibility = if (item.background.isBlank()) View.GONE else View.VISIBLE
            if (item.background.isNotBlank()) {
                // Loads with 4dp rounded corners on all four sides and stretches the image with
                // FIT_XY to fill the view.
                Glide.with(context)
                    .load(item.background)
                    .apply(RoundCornerOption(DensityUtils.dp2px(context, 4f), RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.FIT_XY))
                    .into(ivBackground)
            }

            ivSelected.visibility = if (item.isSelected) View.VISIBLE else View.GONE

            // The text is assigned even when blank; only the visibility reflects whether there is
            // a label.
            tvDefault.visibility = if (item.defaultText.isBlank()) View.GONE else View.VISIBLE
            tvDefault.text = item.defaultText
            tvDefault.isChecked = item.isSelected
        }

        override fun unbindView(item: PersonalCardBgViewModel) {
        }
    }
}
