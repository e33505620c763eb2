/*
 * Converts a hot-news data set into child view models, and returns a shorter list of items with
 * images when the target module is a banner.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Function
import zenmeto.com.slot.BaseHotNewsModuleViewModel
import zenmeto.com.slot.HotNewsModuleBannerViewModel
import zenmeto.com.slot.HotNewsModuleChildViewModel
import zenmeto.com.xhbizlib.model.HotNewsDataSetPojo

/**
 * model may be null, and limit is applied only when model is a HotNewsModuleBannerViewModel.
 */
class HotNewsByChannelMapper(val model: BaseHotNewsModuleViewModel<*, *, *>?,
                             val limit: Int) : Function<HotNewsDataSetPojo, List<HotNewsModuleChildViewModel>> {
    override fun apply(data: HotNewsDataSetPojo): List<HotNewsModuleChildViewModel> {
        if (model is HotNewsModuleBannerViewModel) {
            val allChildren = HotNewsModuleChildViewModel.transformHotNewsPojoToVmList(data.records)
            // Keeps items with a non-blank image and caps them at limit; for example, 5 records
            // with 3 images and limit 2 give the first two items with images.
            val bannerChildren = allChildren.filter {
                it.image.isNotBlank()
            }.take(limit)
            // No item with an image: fall back to the first record
            if (bannerChildren.isNullOrEmpty()) {
                return HotNewsModuleChildViewModel.transformHotNewsPojoToVmList(data.records).take(1)
            }
            return bannerChildren
        }
        // With a non-banner or null model, every record is converted and limit is ignored.
        return HotNewsModuleChildViewModel.transformHotNewsPojoToVmList(data.records)
    }
}
