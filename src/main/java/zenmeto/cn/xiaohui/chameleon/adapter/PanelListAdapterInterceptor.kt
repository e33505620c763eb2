/*
 * Maps each PanelPojo to the list item that renders it, choosing the item class from the pojo's
 * type string. ModelAdapter receives this interceptor through PanelListAdapter's constructor. The
 * type is upper-cased with Locale.ROOT, so matching ignores letter case and does not depend on the
 * device locale. There is no trimming, so a type with stray spaces, like a null type (turned into
 * an empty string) or any unlisted type, matches no branch and yields null. Each call builds a new
 * item instance.
 */
package zenmeto.cn.xiaohui.chameleon.adapter

import com.mikepenz.fastadapter.IInterceptor
import com.mikepenz.fastadapter.IItem
import java.util.Locale

import zenmeto.cn.xiaohui.adapter.FileModuleViewModel
import zenmeto.cn.xiaohui.adapter.MapModuleViewModel
import zenmeto.cn.xiaohui.chameleon.panels.H5WindowViewModel
import zenmeto.cn.xiaohui.chameleon.panels.HomeChatViewModel
import zenmeto.cn.xiaohui.chameleon.panels.HomePersonalProfileViewModel
import zenmeto.cn.xiaohui.chameleon.panels.MyCloudModuleViewModel
import zenmeto.cn.xiaohui.chameleon.panels.MyPersonalProfileViewModel
import zenmeto.cn.xiaohui.chameleon.panels.PreviousTabulationViewModel
import zenmeto.cn.xiaohui.chameleon.panels.TabulationViewModel
import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.BannerViewModel
import zenmeto.com.slot.CatalogViewModel
import zenmeto.com.slot.CloudEntrancePanelViewModel
import zenmeto.com.slot.CommonButtonViewModel
import zenmeto.com.slot.CommonHeaderViewModel
import zenmeto.com.slot.CommonTitleViewModel
import zenmeto.com.slot.DividerViewModel
import zenmeto.com.slot.FlexibleCatalogViewModel
import zenmeto.com.slot.FullScreenBannerViewModel
import zenmeto.com.slot.GridSlideByBlockViewModel
import zenmeto.com.slot.GridSlideInSmoothModeViewModelNew
import zenmeto.com.slot.HomeDiligenceViewModel
import zenmeto.com.slot.HomeNewWaterFallViewModel
import zenmeto.com.slot.HomeNoticeBoardViewModel
import zenmeto.com.slot.HomeTodoAffairsViewModel
import zenmeto.com.slot.HomeWaterFallViewModel
import zenmeto.com.slot.HotNewsModuleBannerViewModel
import zenmeto.com.slot.HotNewsModuleHeadLineViewModel
import zenmeto.com.slot.HotNewsModuleLeftImageViewModel
import zenmeto.com.slot.HotNewsModuleRightImageViewModel
import zenmeto.com.slot.HotNewsModuleViewModel
import zenmeto.com.slot.HotSpotModuleViewModel
import zenmeto.com.slot.HugeWaterFallViewModel
import zenmeto.com.slot.ImageListViewModel
import zenmeto.com.slot.ImageModule3dEffectModeViewModel
import zenmeto.com.slot.ImageModuleGridModeViewModel
import zenmeto.com.slot.ImageModuleSlideModeViewModel
import zenmeto.com.slot.PluginViewModel
import zenmeto.com.slot.TextModuleViewModel
import zenmeto.com.slot.VideoModuleViewModel

/**
 * The listener is optional and is passed on, possibly as null, only to the seven item types whose
 * constructors take it: notice board, to-do affairs, H5 window, diligence, classified catalog,
 * common button and flexible catalog; all other items are built without it.
 */
class PanelListAdapterInterceptor(private val childClickListener: FastAdapterItemChildClickListener?=null) : IInterceptor<PanelPojo, IItem<*,*>> {

    /**
     * For example, a type of "banner" becomes "BANNER" and yields a BannerViewModel, while
     * "Hot_News_Module" and "HOT_NEWS_MODULE_NORMAL_MODE" both give a HotNewsModuleViewModel.
     * Several strings share one class: CLOUD_ACCOUNT_GROUP and CLOUD_ENTRANCE_1 both map to
     * CloudEntrancePanelViewModel, and TABULATION and INTEGRATED_TABULATION both map to
     * PreviousTabulationViewModel, whereas LIST_MODULE maps to TabulationViewModel. Branch order
     * does not matter, since each string appears in only one branch. A new type string must be
     * added here in upper case, or it falls through to null.
     */
    override fun intercept(it: PanelPojo): IItem<*,*>? = when((it.type?:"").toUpperCase(Locale.ROOT)){
       "GRID_SLIDE"-> GridSlideByBlockViewModel(it)
       "TEXT_MODULE"-> TextModuleViewModel(it)
       "HOT_NEWS_MODULE_RIGHT_SUMMARY_MODE"-> HotNewsModuleRightImageViewModel(it)
       "HOT_NEWS_MODULE_LEFT_SUMMARY_MODE"-> HotNewsModuleLeftImageViewModel(it)
       "HOT_NEWS_MODULE_BANNER_MODE"-> HotNewsModuleBannerViewModel(it)
       "HOT_NEWS_MODULE_HEADLINE_MODE"-> HotNewsModuleHeadLineViewModel(it)
       "HOT_NEWS_MODULE","HOT_NEWS_MODULE_NORMAL_MODE"-> HotNewsModuleViewModel(it)
       "MY_CLOUD_MODULE"-> MyCloudModuleViewModel(it)
       "COMMON_HEADER"-> CommonHeaderViewModel(it)
       "ME_PERSONAL_PROFILE"-> MyPersonalProfileViewModel(it)
       "HOT_SPOT_MODULE"-> HotSpotModuleViewModel(it)
       "HOME_PERSONAL_PROFILE"-> HomePersonalProfileViewModel(it)
       "BANNER"-> BannerViewModel(it)
       "WATER_FALL_ITEM"-> HomeWaterFallViewModel(it)
       "WATER_FALL_ITEM2"->HomeNewWaterFallViewModel(it)
       "VIDEO_MODULE"-> VideoModuleViewModel(it)
       "HOME_NOTICE_BOARD"-> HomeNoticeBoardViewModel(it,childClickListener)
       "HOME_TODO_AFFAIRS"-> HomeTodoAffairsViewModel(it,childClickListener)
       "H5_WINDOW"-> H5WindowViewModel(it,childClickListener)
       "HOME_DILIGENCE"-> HomeDiligenceViewModel(it,childClickListener)
       "FILE_MODULE"-> FileModuleViewModel(it)
       "LIST_MODULE"->TabulationViewModel(it)
       "CLOUD_ACCOUNT_GROUP"->CloudEntrancePanelViewModel(it)
       "DIVIDER_MODULE"-> DividerViewModel(it)
       "COMMON_TITLE"->CommonTitleViewModel(it)
        "IMAGE_LIST"->ImageListViewModel(it)
        "CLASSIFIED_CATELOG"->CatalogViewModel(it,childClickListener)
        "COMMON_BUTTON"->CommonButtonViewModel(it,childClickListener)
        "HOME_CHAT"->HomeChatViewModel(it)
        "PLUGIN_MODULE"->PluginViewModel(it)
        "CLOUD_ENTRANCE_1"->CloudEntrancePanelViewModel(it)

       "HUGE_WATER_FALL"->HugeWaterFallViewModel(it)
       "MAP_MODULE"->MapModuleViewModel(it)

       "IMAGE_MODULE_FROM1"->ImageModuleGridModeViewModel(it)
       "IMAGE_MODULE_FROM2"->ImageModule3dEffectModeViewModel(it)
       "IMAGE_MODULE_FROM3"->ImageModuleSlideModeViewModel(it)

       "INTEGRATED_GRID_SLIDE_INDIVIDUAL"->GridSlideInSmoothModeViewModelNew(it)
        "FULL_SCREEN_BANNER"->FullScreenBannerViewModel(it)
        "TABULATION"-> PreviousTabulationViewModel(it)
        "INTEGRATED_TABULATION"-> PreviousTabulationViewModel(it)
        "FLEXIBLE_CATALOG"-> FlexibleCatalogViewModel(it, childClickListener)

        else-> null
    }
}
