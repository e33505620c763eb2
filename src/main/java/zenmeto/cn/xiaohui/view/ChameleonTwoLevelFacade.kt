/*
 * Inflates a two-level refresh header and makes both of its images show the view model's image
 * through Glide and open the view model's route when tapped. Callers go through build, and all the
 * wiring runs in init, so the header and image fields are filled once the instance exists.
 */
package zenmeto.cn.xiaohui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.scwang.smart.refresh.header.TwoLevelHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import zenmeto.cn.xiaohui.R
import zenmeto.com.xhbizlib.route.RouteProxy

class ChameleonTwoLevelFacade private constructor(
    val context: Context,
    val viewModel: ChameleonTwoLevelHeaderViewModel,
    val refreshLayout: SmartRefreshLayout
) {

    var twoLevelHeader: TwoLevelHeader? = null
    var ivFloorImage: ImageView? = null
    var ivContentImage: ImageView? = null

    companion object {
        @JvmStatic
        fun build(
            context: Context,
            viewModel: ChameleonTwoLevelHeaderViewModel,
            refreshLayout: SmartRefreshLayout
        ): ChameleonTwoLevelFacade {
            return ChameleonTwoLevelFacade(context, viewModel, refreshLayout)
        }
    }

    init {
        val inflatedView = LayoutInflater.from(context)
            .inflate(R.layout.item_common_two_level_wrapper, null)
        // If the inflated root is not a TwoLevelHeader, the as? cast gives null, so both image
        // fields stay null and no image loads and no click listener is set.
        twoLevelHeader = inflatedView as? TwoLevelHeader
        ivFloorImage = twoLevelHeader?.findViewById(R.id.ivFloorImage)
        ivContentImage = twoLevelHeader?.findViewById(R.id.ivContentImage)

        ivFloorImage?.apply {
            Glide.with(context).load(viewModel.image).into(this)
            setOnClickListener {
                RouteProxy.navigate(viewModel.route,context)
            }
        }

        // Both images get the same URL and the same route, so either one can be tapped to
        // navigate.
        ivContentImage?.apply {
            Glide.with(context).load(viewModel.image).into(this)
            setOnClickListener {
                RouteProxy.navigate(viewModel.route,context)
            }
        }
    }

}
