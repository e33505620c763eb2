/*
 * Shows a full-screen, centred dialog with a main image and one visible close icon, both filled
 * from a ChameleonPopupViewModel. The constructor sets up the window and content, and updateView
 * must run afterwards to load the images and wire the clicks. Tapping the main image opens the
 * view model's route and then closes the dialog.
 */
package zenmeto.cn.xiaohui.main.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import com.bumptech.glide.Glide

import core.support.expandViewTouchDelegate

import zenmeto.cn.xiaohui.R
import zenmeto.com.slot.ChameleonPopupViewModel
import zenmeto.com.xhbizlib.route.RouteProxy

import com.lanvalor.xhcommonlib.utils.dp2px

class ChameleonPopup(
        context: Context
) : Dialog(context, R.style.date_picker_dialog) {
    companion object {
        const val TAG = "ChameleonPopup"
    }

    init {
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_chameleon_popup)

        // Touches outside no longer close the dialog, leaving the close icons and the main image
        // as the ways out besides the back key.
        setCanceledOnTouchOutside(false)

        window?.let { window ->
            val lp = window.getAttributes()
            lp.gravity = Gravity.CENTER
            window.setWindowAnimations(R.style.AnimScale) //添加动画
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            window.setAttributes(lp)
        }
    }

    fun updateView(viewModel: ChameleonPopupViewModel) {
        Glide.with(context).load(viewModel.image).into(findViewById(R.id.ivMainImage) as ImageView)

        val closeIconViews = listOf<ImageView>(
            findViewById(R.id.ivCloseAtRight),
            findViewById(R.id.ivCloseAtLeft),
            findViewById(R.id.ivCloseOnBottom)
        )

        // All three close icons get the same image, listener and touch area, widened by 4 dp
        // converted to pixels, so whichever one is shown below behaves the same.
        for (closeIcon in closeIconViews) {
            Glide.with(context).load(viewModel.closeIcon).into(closeIcon)

            closeIcon.setOnClickListener {
                dismiss()
            }

            closeIcon.expandViewTouchDelegate(4F.dp2px(context))
        }

        // One icon is made visible for Left, Right or Bottom; if the value matches none of these
        // branches, the visibilities stay as the layout set them.
        val closeIconLocation = viewModel.closeIconLocation
        if (closeIconLocation == ChameleonPopupViewModel.CloseIconLocation.Left) {
            findViewById<ImageView>(R.id.ivCloseAtLeft).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivCloseAtRight).visibility = View.GONE
            findViewById<ImageView>(R.id.ivCloseOnBottom).visibility = View.GONE
        } else if (closeIconLocation == ChameleonPopupViewModel.CloseIconLocation.Right) {
            findViewById<ImageView>(R.id.ivCloseAtRight).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivCloseAtLeft).visibility = View.GONE
            findViewById<ImageView>(R.id.ivCloseOnBottom).visibility = View.GONE
        } else if (closeIconLocation == ChameleonPopupViewModel.CloseIconLocation.Bottom) {
            findViewById<ImageView>(R.id.ivCloseOnBottom).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivCloseAtRight).visibility = View.GONE
            findViewById<ImageView>(R.id.ivCloseAtLeft).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.ivMainImage).setOnClickListener {
            RouteProxy.navigate(viewModel.route, context)
            dismiss()
        }
    }
}
