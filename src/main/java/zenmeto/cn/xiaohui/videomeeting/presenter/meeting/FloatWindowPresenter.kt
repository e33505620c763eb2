/*
 * Keeps the floating meeting window in step with the material stored in
 * MeetingContext.displayingMaterialInfo. Each quit handler compares an id with that material. Only
 * when both type and id match does it hide that content through floatWindowView, clear the shared
 * field and show the empty panel; any other material is left as it is. Desktop privilege requests
 * are cached by desktop id and answered later from a JSON result, so
 * cacheDesktopGrantPrivilegeEvent must run before sendDesktopGrantPrivilegeResult for the same id.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingPhoneLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.DesktopGrantPrivilegeEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitFileShareMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitLiveEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import zenmeto.cn.xiaohui.videomeeting.wdget.FloatWindowViewInitListener

class FloatWindowPresenter(val floatWindowView: FloatWindowViewInitListener) :
    BaseFloatViewPresenter() {

    /**
     * Pending desktop privilege requests keyed by desktop id. A second request for the same id
     * replaces the first, and an entry leaves the map once its result is sent.
     */
    private val desktopGrantPrivilegeEvents = HashMap<String, DesktopGrantPrivilegeEvent>()

    /**
     * Without a MeetingContext instance nothing happens. Otherwise only a shown desktop whose id
     * equals desktopId is cleared, so with desktop "d1" showing, a call with "d2" leaves it
     * showing.
     */
    fun displayEmptyPanelIfQuitTopDesktop(desktopId: String) {

        MeetingContext.getInstanceOrNull()?.run {
            when (displayingMaterialInfo) {
                is DisplayingDesktopInfo -> {
                    if (desktopId == (displayingMaterialInfo as DisplayingDesktopInfo).id) {
                        this.displayingMaterialInfo = null
                        floatWindowView.goneDesktopContent()
                        floatWindowView.displayEmptyPanel()
                    }
                }
                else -> {

                }
            }
        }
    }

    /***
     * 判断是否需要隐藏空间文件界面，如果隐藏了，那么就显示空面板
     */
    fun displayEmptyPanelIfQuitTopFile(event: QuitFileShareMaterialEvent) {

        MeetingContext.getInstanceOrNull()?.run {
            when (displayingMaterialInfo) {
                is DisplayingSpaceFileInfo -> {
                    if ((displayingMaterialInfo as DisplayingSpaceFileInfo).id == event.id) {
                        this.displayingMaterialInfo = null
                        floatWindowView.goneFileContent()
                        floatWindowView.displayEmptyPanel()
                    }
                }
                else -> {

                }
            }
        }
    }

    /***
     * 判断是否需要隐藏直播界面，如果隐藏了，那么就显示空面板
     */
    fun displayEmptyPanelIfQuitTopLive(event: QuitLiveEvent) {
        // Only DisplayingLiveInfo is checked here, so phone live material is not cleared by this
        // handler; quitMaterialDisplay checks both.
        MeetingContext.getInstanceOrNull()?.run {
            when (displayingMaterialInfo) {
                is DisplayingLiveInfo -> {
                    if (event.id == (displayingMaterialInfo as DisplayingLiveInfo).id) {
                        this.displayingMaterialInfo = null
                        floatWindowView.hideFlLiveContent()
                        floatWindowView.displayEmptyPanel()
                    }
                }
                else -> {

                }
            }
        }
    }

    /**
     * Covers all four material types in one place. The when yields true only after hiding content
     * whose id matches, and the context is then cleared and the empty panel shown once below. Live
     * and phone live both use hideFlLiveContent. With no MeetingContext, orNull is null, the else
     * branch gives false and nothing changes.
     */
    fun quitMaterialDisplay(id: String) {
        val orNull = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo
        val materialInfoNeedsQuitting = when (orNull) {
            is DisplayingDesktopInfo -> {
                when (id) {
                    orNull.id -> {
                        floatWindowView.goneDesktopContent()
                        true
                    }
                    else -> {
                        false
                    }
                }
            }
            is DisplayingLiveInfo -> {
                when (id) {
                    orNull.id -> {
                        floatWindowView.hideFlLiveContent()
                        true
                    }
                    else -> false
                }
            }
            is DisplayingPhoneLiveInfo -> {
                when (id) {
                    orNull.id -> {
                        floatWindowView.hideFlLiveContent()
                        true
                    }
                    else -> false
                }
            }
            is DisplayingSpaceFileInfo -> {
                when (id) {
                    orNull.id -> {
                        floatWindowView.goneFileContent()
                        true
                    }
                    else -> {
                        false
                    }
                }
            }
            else -> {
                false
            }
        }
        if (materialInfoNeedsQuitting) {
            // The context is looked up again here; if it is gone by now, only the empty panel is
            // shown.
            MeetingContext.getInstanceOrNull()?.displayingMaterialInfo = null
            floatWindowView.displayEmptyPanel()
        }
    }

    /**
     * The JSON supplies the desktop id and a success flag. The cached request supplies the sender,
     * id and message id for the reply.
     */
    fun sendDesktopGrantPrivilegeResult(data: String) {
        val shareMaterialService = MeetingService.getInstance().shareMaterialService
        val jsonObject = JSONConstructor.builder(data).build()
        val id = jsonObject.optString("id")
        val success = jsonObject.optBoolean("success")

        val event = desktopGrantPrivilegeEvents[id]

        // A result with no cached request is dropped. Removing the entry after sending means a
        // repeated result for the same id sends nothing. The entry is removed even when
        // shareMaterialService is null.
        if (event != null) {
            shareMaterialService?.sendDesktopGrantPrivilegeResult(event.from, event.id, event.messageId, success)
            desktopGrantPrivilegeEvents.remove(id)
        }
    }

    fun cacheDesktopGrantPrivilegeEvent(
        desktopId: String,
        desktopGrantPrivilegeEvent: DesktopGrantPrivilegeEvent
    ) {
        desktopGrantPrivilegeEvents[desktopId] = desktopGrantPrivilegeEvent
    }
}
