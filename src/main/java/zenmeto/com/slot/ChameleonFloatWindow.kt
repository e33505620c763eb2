/*
 * Floating-ball view that inflates its layout in every constructor and is then filled by
 * updateFloatWindow. The layout holds two image and close-button pairs, a normal size and a huge
 * one. Both pairs get the same icons and listeners, and isBigBanner decides which pair is visible.
 * Tapping either image navigates to the model's route, and tapping either close button hides the
 * whole view.
 */
package zenmeto.com.slot

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.example.xh_resource_slot.R
import core.support.expandViewTouchDelegate
import zenmeto.com.xhbizlib.route.RouteProxy
import com.lanvalor.xhcommonlib.utils.dp2px

/**
 * 悬浮球视图
 */
class ChameleonFloatWindow : ConstraintLayout {

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    initView()
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    initView()
  }

  constructor(context: Context) : super(context) {
    initView()
  }

  /**
   * Inflates with this view as the root, so the child ids used in updateFloatWindow are found on
   * this view.
   */
  private fun initView() {
    LayoutInflater.from(context).inflate(R.layout.item_panel_float_window, this)
  }

  /**
   * 更新悬浮球
   *
   * @param viewModel FloatWindowViewModel
   */
  fun updateFloatWindow(viewModel: FloatWindowViewModel) {
    // Both sizes receive the same icon and close icon, and only their visibility differs. Each
    // call replaces the listeners set by the previous call.
    Glide.with(context).load(viewModel.icon).into(findViewById<ImageView>(R.id.ivImage))
    Glide.with(context).load(viewModel.icon).into(findViewById<ImageView>(R.id.ivHugeImage))
    Glide.with(context).load(viewModel.closeIcon).into(findViewById<ImageView>(R.id.ivClose))
    Glide.with(context).load(viewModel.closeIcon).into(findViewById<ImageView>(R.id.ivHugeClose))
    findViewById<ImageView>(R.id.ivImage).setOnClickListener {
      RouteProxy.navigate(viewModel.route, context)
    }
    findViewById<ImageView>(R.id.ivHugeImage).setOnClickListener {
      RouteProxy.navigate(viewModel.route, context)
    }
    findViewById<ImageView>(R.id.ivClose).setOnClickListener {
      // Closing sets the whole float window GONE, not just the button, and updateFloatWindow never
      // sets it visible again.
      visibility = View.GONE
    }
    findViewById<ImageView>(R.id.ivHugeClose).setOnClickListener {
      visibility = View.GONE
    }

    // Both close buttons get the touch expansion, whichever pair ends up visible.
    findViewById<View>(R.id.ivClose).expandViewTouchDelegate(4f.dp2px(context))
    findViewById<View>(R.id.ivHugeClose).expandViewTouchDelegate(4f.dp2px(context))
    // Exactly one pair is shown. For a big banner the huge image shows and the normal pair is
    // hidden, otherwise the reverse; in either case the close button shows only when isCloseable
    // is true.
    if (viewModel.isBigBanner) {
      findViewById<ImageView>(R.id.ivImage).visibility = View.GONE
      findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
      findViewById<ImageView>(R.id.ivHugeImage).visibility = View.VISIBLE
      findViewById<ImageView>(R.id.ivHugeClose).visibility = if (viewModel.isCloseable) View.VISIBLE else View.GONE
    } else {
      findViewById<ImageView>(R.id.ivHugeImage).visibility = View.GONE
      findViewById<ImageView>(R.id.ivHugeClose).visibility = View.GONE
      findViewById<ImageView>(R.id.ivImage).visibility = View.VISIBLE
      findViewById<ImageView>(R.id.ivClose).visibility = if (viewModel.isCloseable) View.VISIBLE else View.GONE
    }
  }
}
