/*
 * Builds one list item that shows a 2D map centred on coordinates read from the panel's
 * properties, with a circle and a marker there and optional contact detail rows below it. Every
 * setting is read once, when the model is built, into private fields. The inner view holder reads
 * those fields on each bind: it sets the background, margins and map size, starts the map view's
 * lifecycle, moves the camera, fills the rows and adds the overlays. The holder ends that
 * lifecycle again in unbindView. The holder also sets up a location client for one high-accuracy
 * fix, but bindView never starts it.
 */
package zenmeto.cn.xiaohui.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.CircleOptions
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.maps2d.model.MyLocationStyle
import com.blankj.utilcode.util.ToastUtils
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.BaseActivity
import com.lanvalor.xhcommonlib.utils.TopActivityUtils
import core.support.getIgnoreKeyCase
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.LocationDetailActivity
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.ChameleonCommonConfigBgView
import zenmeto.com.slot.MultiAdapterModelWrapper
import zenmeto.com.utils.ChameleonViewUtils
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.RouteProxy
import com.lanvalor.xhcommonlib.utils.dp2px

/**
 * @Description: 地图模块
 */
class MapModuleViewModel(pojo: PanelPojo) : MultiAdapterModelWrapper<PanelPojo, MapModuleViewModel, MapModuleViewModel.ViewHolder>(pojo) {
    companion object {
        /**
         * Log tag for the success and error messages in the location listener.
         */
        const val TAG = "MapModuleViewModel"
    }

    /**
     * Height in dp, later turned into pixels for the map. It is 200 when there are no properties
     * or the key is missing; toFloat throws on text that is not a number.
     */
    private val itemHeight: Float = pojo.properties?.let {
        it.getIgnoreKeyCase("common_module_item_height")?.toFloat() ?: 200f
    } ?: 200f

    // 地点所在城市
    private val city = pojo.properties?.getIgnoreKeyCase("map_module_city") ?: ""

    // 地点详细地址
    private val address = pojo.properties?.getIgnoreKeyCase("map_module_address") ?: ""

    // 地点所属公司 或 地点名称
    private val companyName = pojo.properties?.getIgnoreKeyCase("map_module_company_name") ?: ""

    // 联系人
    private val contactInfo = pojo.properties?.getIgnoreKeyCase("map_module_contact_info") ?: ""

    // 联系人电话
    private val contactPhoneNumber = pojo.properties?.getIgnoreKeyCase("map_module_contact_phone_number") ?: ""

    // 联系网站
    private val contactWebsite = pojo.properties?.getIgnoreKeyCase("map_module_contact_website") ?: ""

    // 公司简述
    private val companyDescription = pojo.properties?.getIgnoreKeyCase("map_module_company_description") ?: ""

    // 是否显示详细信息
    private val showDetail = pojo.properties?.getIgnoreKeyCase("map_module_show_detail") == "1"

    /**
     * Null when the key is missing or the text is not a number. The camera only centres, and the
     * overlays are only added, when both longitude and latitude are non-null.
     */
    private val longitude = pojo.properties?.getIgnoreKeyCase("map_module_longitude")?.toDoubleOrNull()

    private val latitude = pojo.properties?.getIgnoreKeyCase("map_module_latitude")?.toDoubleOrNull()

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    /**
     * Does nothing, because every value is already read into fields when the model is built.
     */
    override fun transform() {
    }

    /**
     * FastAdapter tells item view types apart by this id, so no other item type may use it.
     */
    override fun getType(): Int = R.id.fastadapter_panel_map_module_id

    override fun getLayoutRes(): Int = R.layout.item_map_module

    /**
     * A holder can be reused for other items of this type. So every bind sets the visibility of
     * every row and clears the background config first, so nothing carries over from the last
     * item.
     */
    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<MapModuleViewModel>(view) {
        private val context: Context = view.context
        private val aMapView = view.findViewById<MapView>(com.yunbiaoju.online.R.id.aMapView)
        private val addressLayout = view.findViewById<ConstraintLayout>(R.id.clAddress)
        private val companyNameLayout = view.findViewById<ConstraintLayout>(R.id.clCompanyName)
        private val contactInfoLayout = view.findViewById<ConstraintLayout>(R.id.clContactInfo)
        private val phoneNumberLayout = view.findViewById<ConstraintLayout>(R.id.clPhoneNumber)
        private val websiteLayout = view.findViewById<ConstraintLayout>(R.id.clWebsite)
        private val companyDescriptionLayout = view.findViewById<ConstraintLayout>(R.id.clCompanyDescription)
        private val addressText = view.findViewById<TextView>(com.yunbiaoju.online.R.id.tvAddress)
        private val companyNameText = view.findViewById<TextView>(R.id.tvCompanyName)
        private val contactInfoText = view.findViewById<TextView>(R.id.tvContactInfo)
        private val phoneNumberText = view.findViewById<TextView>(R.id.tvPhoneNumber)
        private val websiteText = view.findViewById<TextView>(R.id.tvWebsite)
        private val companyDescriptionText = view.findViewById<TextView>(R.id.tvCompanyDescription)
        private val bgView = view.findViewById<ChameleonCommonConfigBgView>(com.yunbiaoju.online.R.id.vCommonBg)
        private val contentLayout = view.findViewById<LinearLayout>(com.yunbiaoju.online.R.id.llContent)
        /**
         * One client per holder, built on the application context rather than the activity.
         */
        private var locationClient: AMapLocationClient? = AMapLocationClient(context.applicationContext)// 定位客户端
        private var locationOption = AMapLocationClientOption()

        /**
         * These settings ask for a single, freshest high-accuracy fix with address data. They only
         * reach the client when startLocation applies them.
         */
        init {
            //设置定位模式为高精度模式（Battery_Saving为低功耗模式，Device_Sensors是仅设备模式）
            locationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //设置是否只定位一次
            locationOption.isOnceLocation = true
            //单次定位时获取最新的定位结果
            locationOption.isOnceLocationLatest = true
            //设置是否返回地址信息
            locationOption.isNeedAddress = true
        }

        /**
         * Applies the option, registers the listener, then starts. The listener only logs or shows
         * toasts; it does not change the map or the model.
         */
        private fun startLocation() {
            locationClient?.setLocationOption(locationOption)
            locationClient?.setLocationListener(object : AMapLocationListener {
                override fun onLocationChanged(aLocation: AMapLocation?) {
                    aLocation ?: run {
                        LogUtils.v("LocationDetailActivity", "[CLOCK_IN] aMapLocation 为空!")
                        return
                    }
                    // In the AMap location SDK, errorCode 0 means the fix succeeded.
                    if (aLocation.errorCode == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        LogUtils.v("LocationDetailActivity", aLocation.toStr())
                        if (aLocation.latitude <= 0 || aLocation.latitude <= 0) {
                            ToastUtils.showLong("定位失败,请稍候重试")
                            return
                        }
                        LogUtils.v(TAG, "[CLOCK_IN] 定位成功啦, detail = ${aLocation.province}${aLocation.city}${aLocation.district}")
                    } else {
                        //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                        ToastUtils.showLong("[CLOCK_IN] error code = ${aLocation.errorCode}, error info = ${aLocation.errorInfo}")
                        LogUtils.v(TAG, "[CLOCK_IN] error code = ${aLocation.errorCode}, error info = ${aLocation.errorInfo}")
                    }
                }
            })
            locationClient?.startLocation()// 启动定位
        }

        private fun stopLocation() {
            locationClient?.stopLocation()
        }

        /**
         * Hides the my-location button and the scale bar, and shows the compass.
         */
        private fun setUpMap(map: AMap?, model: MapModuleViewModel) {
            map?.setOnMapClickListener(object : AMap.OnMapClickListener {
                override fun onMapClick(latLng: LatLng?) {
                }
            })
            map?.uiSettings?.isMyLocationButtonEnabled = false//定位按钮
            map?.uiSettings?.isScaleControlsEnabled = false//比例尺
            map?.uiSettings?.isCompassEnabled = true//指南针

            //设置定位蓝点的样式
            val style = MyLocationStyle()
            // Fully transparent stroke and fill, so no accuracy circle is drawn around the
            // location dot.
            style.strokeColor(Color.argb(0, 0, 0, 0))
            style.strokeWidth(0f)
            style.radiusFillColor(Color.argb(0, 0, 0, 0))
            style.myLocationType(6)
            map?.setMyLocationStyle(style)
            // The my-location layer stays off, so the style above only matters if it is turned on
            // later.
            map?.isMyLocationEnabled = false

        }

        /**
         * The background runs first so the map view has its margins and size before the map is
         * used. MapView needs onCreate and onResume before its map is used; unbindView balances
         * them with onPause and onDestroy.
         */
        override fun bindView(item: MapModuleViewModel, payloads: MutableList<Any>) {
            setupBackground(item)
            aMapView.onCreate(null)
            aMapView.onResume()
            val map = aMapView.map
            // With coordinates, the camera centres there at zoom level 15. Without them,
            // zoomBy(7f) zooms in 7 levels from the map's current zoom; for example, zoom 3
            // becomes 10.
            val cameraUpdate = if (item.latitude != null && item.longitude != null) {
                CameraUpdateFactory.newLatLngZoom(LatLng(item.latitude!!, item.longitude!!), 15f)
            } else {
                //默认缩放
                CameraUpdateFactory.zoomBy(7f)
            }
            // Safe calls skip camera and map setup if the map is null.
            map?.moveCamera(cameraUpdate)
            setUpMap(map, item)
            initOtherViews(item)
            if (item.latitude != null && item.longitude != null) {
                // addCircleAndMarker takes longitude before latitude, the reverse of LatLng's
                // order; it swaps them back when it builds the LatLng.
                addCircleAndMarker(item.longitude!!, item.latitude!!, map)
            }
        }

        /**
         * Destroys the map view; the next bind calls onCreate on it again.
         */
        override fun unbindView(item: MapModuleViewModel) {
            aMapView.onPause()
            aMapView.onDestroy()
        }

        /**
         * The circle's colours come from LocationDetailActivity's constants. The marker uses the
         * gd_mark_icon resource.
         */
        private fun addCircleAndMarker(longitude: Double, latitude: Double, map: AMap) {
            val latLng = LatLng(latitude, longitude)
            map.addCircle(
                    CircleOptions()
                            .center(latLng)
                            .strokeColor(LocationDetailActivity.STROKE_COLOR)
                            .fillColor(LocationDetailActivity.FILL_COLOR)
                            .strokeWidth(2f))
            map.addMarker(MarkerOptions().position(latLng).apply { icon(BitmapDescriptorFactory.fromResource(R.mipmap.gd_mark_icon)) })
        }

        /**
         * The text is set even when blank, but a row is only shown when its value is not blank.
         * The click handlers check isNotEmpty, so a whitespace-only value would pass, but its row
         * is already hidden.
         */
        private fun initOtherViews(model: MapModuleViewModel) {
            if (model.showDetail) {
                addressText.text = model.address
                addressLayout.visibility = if (model.address.isNotBlank()) View.VISIBLE else View.GONE
                companyNameText.text = model.companyName
                companyNameLayout.visibility = if (model.companyName.isNotBlank()) View.VISIBLE else View.GONE
                contactInfoText.text = model.contactInfo
                contactInfoLayout.visibility = if (model.contactInfo.isNotBlank()) View.VISIBLE else View.GONE
                phoneNumberText.text = model.contactPhoneNumber
                phoneNumberLayout.visibility = if (model.contactPhoneNumber.isNotBlank()) View.VISIBLE else View.GONE
                websiteText.text = model.contactWebsite
                websiteLayout.visibility = if (model.contactWebsite.isNotBlank()) View.VISIBLE else View.GONE
                companyDescriptionText.text = model.companyDescription
                companyDescriptionLayout.visibility = if (model.companyDescription.isNotBlank()) View.VISIBLE else View.GONE
                // Hands the number to the top activity's phone-permission request; the call
                // assumes that activity is a BaseActivity.
                phoneNumberLayout.setOnClickListener {
                    if (model.contactPhoneNumber.isNotEmpty()) {
                        (TopActivityUtils.getTopActivity() as BaseActivity).requestPhonePermission(model.contactPhoneNumber)
                    }
                }
                websiteLayout.setOnClickListener {
                    if (model.contactWebsite.isNotEmpty()) {
                        // The web link is turned into an app route and opened with the holder's
                        // context.
                        val route = RouteProxy.convertH5LinkToRoute(model.contactWebsite)
                        RouteProxy.navigate(route, context)
                    }
                }
            } else {
                // Click listeners from an earlier bind stay attached, but their rows are hidden.
                addressLayout.visibility = View.GONE
                companyNameLayout.visibility = View.GONE
                contactInfoLayout.visibility = View.GONE
                phoneNumberLayout.visibility = View.GONE
                websiteLayout.visibility = View.GONE
                companyDescriptionLayout.visibility = View.GONE
            }
        }

        private fun setupBackground(model: MapModuleViewModel) {
            bgView.apply {
                // Clearing before updating stops a reused view from keeping the previous item's
                // background settings.
                clearProperties()
                updateProperties(model.pojo.properties)
                // Margins and paddings are added index by index when both are set, e.g. margins
                // [8,16,8,16] plus paddings [4,4,4,4] give [12,20,12,20]. If only paddings are set
                // they are used alone. A missing padding entry counts as 0.
                var bgConfigMargins = bgConfigMargins
                val bgConfigPaddings = bgConfigPaddings
                if (bgConfigMargins != null && bgConfigPaddings != null) {
                    bgConfigMargins = bgConfigMargins.mapIndexed { index: Int, i: Int ->
                        i + (bgConfigPaddings.getOrNull(index) ?: 0)
                    }
                } else if (bgConfigMargins == null) {
                    bgConfigMargins = bgConfigPaddings
                }
                // Index order in the list is top, left, bottom, right. setMargins below takes
                // left, top, right, bottom.
                val marginTop = bgConfigMargins?.getOrNull(0) ?: 0
                val marginLeft = bgConfigMargins?.getOrNull(1) ?: 0
                val marginBottom = bgConfigMargins?.getOrNull(2) ?: 0
                val marginRight = bgConfigMargins?.getOrNull(3) ?: 0
                // An empty or missing list leaves the content layout's current margins unchanged.
                if (bgConfigMargins != null && bgConfigMargins.isNotEmpty()) {
                    (contentLayout.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(marginLeft, marginTop, marginRight, marginBottom)
                }
                // The map fills the screen width minus the left and right margins. For example,
                // 1080 - 24 - 24 = 1032 px.
                val displayWidth = (DensityUtils.getDisplayWidth(this@ViewHolder.context) - marginLeft - marginRight)
                // itemHeight is in dp. For example, 200 dp at density 3 gives 600 px.
                val displayHeight = model.itemHeight.dp2px(this@ViewHolder.context)
                ChameleonViewUtils.setupViewWidthAndHeight(aMapView, displayWidth, displayHeight)
            }
        }
    }
}
