/*
 * Contract between the clock-in screen and its presenter. The presenter exposes location control,
 * the fence lifecycle, config and history loading, and posting a clock-in. The view receives
 * location fixes, fence enter and leave changes, and the clocked state.
 */
package zenmeto.cn.xiaohui.presenter

import com.amap.api.location.AMapLocation
import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

interface VisitLocationProtocol {
    /**
     * Fence calls go initFence, then addFence; retryFence runs removeFence, destroyFence,
     * initFence and addFence in that order.
     */
    interface Presenter : BasePresenter {
        /**
         * 打卡
         */
        fun clockIn()

        /**
         * 开启定位
         */
        fun startLocation()

        /**
         * 停止定位
         */
        fun stopLocation()

        /**
         * 销毁定位对象
         */
        fun destroyLocationClient()

        /**
         * 初始化围栏
         */
        fun initFence()

        /**
         * 增加围栏
         */
        fun addFence()

        /**
         * 移除围栏
         */
        fun removeFence()

        /**
         * 销毁围栏
         */
        fun destroyFence()

        /**
         * 当围栏未加载好后，进入定时连接状态
         */
        fun retryFence()

        /**
         * 加载考勤配置信息
         */
        fun loadClockInConfig(toClockin: Boolean)

        /**
         * 加载今日打卡记录
         */
        fun loadTodayClockInHistory()

        /**
         * 是否处于打卡区域内
         */
        fun isInsideClockInRange(): Boolean?


        /**
         * 发送打卡信息到服务器
         */
        fun postClockInInfoToServer(longitude: Double, latitude: Double, address: String, remark: String? = null)


        /**
         * 检查围栏初始化情况
         */
        fun checkFenceWorkStatus()

    }

    /**
     * The implementation calls these from Rx results observed on the main thread and from the
     * fence broadcast receiver.
     */
    interface View : BaseView {
        /**
         * The implementation only passes true, and only when today's history list is empty.
         */
        fun onClocked(clocked: Boolean)

        /**
         * Receives each fix from the location client unchecked, including failed ones.
         */
        fun onLocationReturned(aMapLocation: AMapLocation)

        /**
         * 围栏中状态发生变化
         */
        fun updateGeoFenceStatusForBeingOutside()

        /**
         * Called for both the enter and the stay fence events.
         */
        fun updateGeoFenceStatusForBeingInside()

    }
}
