/*
 * Clock-in screen that shows today's date and a running clock, lists today's clock-in records, and
 * posts a clock-in from a round button once location permission is granted. The presenter made in
 * initPresenter does the work: initData starts its timer, fence, config and history loads, and it
 * reports back through the view callbacks here. The geofence is added in onResume and removed,
 * with location stopped, in onPause. The `pause` flag is shared with a content observer on the
 * location-providers setting, so a setting change rebuilds the fence only while the fragment is
 * resumed. A returned location posts directly when inside range, asks for a remark when outside,
 * and opens location detail when the range is unknown.
 */
package zenmeto.cn.xiaohui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.ToastUtils
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.lanvalor.xhcommonlib.BaseActivity
import com.lanvalor.xhcommonlib.utils.GPSPermissionUtils

import java.text.SimpleDateFormat
import java.util.Date

import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.adapter.ClockInHistoryViewModel
import zenmeto.cn.xiaohui.common.CheckNotificationOn
import zenmeto.cn.xiaohui.dialog.OutOfOfficeRemarkDialog
import zenmeto.cn.xiaohui.dialog.OutOfOfficeRemarkDialogListener
import zenmeto.cn.xiaohui.presenter.ClockInPresenter
import zenmeto.cn.xiaohui.presenter.ClockInProtocol
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils
import zenmeto.cn.xiaohui.utils.LogUtils

class ClockInFragment : BaseXiaoHuiMvpFragment<ClockInProtocol.Presenter>(), ClockInProtocol.View {

    /**
     * Assigned in setupRecyclerView, which initView calls; it wraps the lazily created
     * itemAdapter.
     */
    private lateinit var adapter: FastAdapter<ClockInHistoryViewModel>
    /**
     * Kept in a field so the cancel callback can dismiss it; a new dialog replaces it on each
     * outside-range location.
     */
    private var remarkDialog: OutOfOfficeRemarkDialog? = null
    var onGotoLocationDetailListener: View.OnClickListener? = null
    var onClockInSuccessCallback: OnClockInSuccessCallback? = null
    /**
     * True from onPause until the next onResume; locationObserver reads it both when a change
     * arrives and again when its delayed task runs.
     */
    var pause: Boolean = false
    val handler = Handler()

    override fun initPresenter(): ClockInProtocol.Presenter = ClockInPresenter(this)

    @SuppressLint("SimpleDateFormat")
    override fun initView(contentView: View) {
        contentView.findViewById<TextView>(R.id.tvGotoLocationDetail).setOnClickListener {
            onGotoLocationDetailListener?.onClick(it)
        }
        // Formatted once, when the view is built; onTimerUpdate refreshes only the time text.
        val date = SimpleDateFormat("yyyy-MM-dd").format(Date())
        contentView.findViewById<TextView>(R.id.tvDate).text = date
        // The button starts disabled; only updateGeoFenceStatusForBeingInside or BeingOutside
        // enable it, and only after canLocate passes.
        requireView().findViewById<ImageView>(R.id.ivRound).isEnabled = false
        contentView.findViewById<ImageView>(R.id.ivRound).setOnClickListener {
            // Clocking in runs only from the listener given to requestLocationPermission, and only
            // when the host is a live BaseActivity.
            if (!activity!!.isFinishing && !activity!!.isDestroyed && activity is BaseActivity) {
                (activity as BaseActivity).requestLocationPermission(OnRequestListener {
                    presenter.clockIn()
                })
            }
        }
        val rvList = contentView.findViewById<RecyclerView>(R.id.rvList)
        setupRecyclerView(rvList)

    }

    /**
     * Order of the presenter calls: timer first, then the fence, then the config and history
     * loads.
     */
    override fun initData() {
        presenter.startTimer()
        presenter.initFence()
        presenter.loadClockInConfig()
        presenter.loadTodayClockInHistory()
    }

    private fun setupRecyclerView(view: RecyclerView) {
        view.layoutManager = LinearLayoutManager(context)
        // The first read of itemAdapter here creates it through its lazy delegate.
        adapter = FastAdapter.with(itemAdapter)
        view.adapter = adapter
    }

    override fun getLayoutId(): Int = R.layout.fragment_clock_in

    override fun reloadDataFromResume() {
    }

    override fun initImmersionBar() {
    }


    override fun onClockInSuccess() {
        onClockInSuccessCallback?.callback()
    }

    override fun onClockInFailure(msg: String) {
        ToastUtils.showLong(msg)
    }

    /**
     * An errorCode of 0 is the AMap success code; any other code goes to the log-and-toast branch.
     */
    override fun onLocationReturned(aMapLocation: AMapLocation) {
        if (aMapLocation.errorCode == 0) {
            LogUtils.v(TAG, aMapLocation.toStr())
            val latitude = aMapLocation.latitude
            // A fix whose latitude is zero or below is treated as failed, so nothing is posted.
            if (latitude <= 0 || aMapLocation.latitude <= 0) {
                ToastUtils.showLong("定位失败,请稍候重试")
                return
            }
            val longitude = aMapLocation.longitude
            val address = aMapLocation.address
            // A nullable result gives three cases: true posts with no remark, false asks for a
            // remark, and null falls back to the location-detail link.
            val insideClockInRange = presenter.isInsideClockInRange()
            when (insideClockInRange) {
                true -> presenter.postClockInInfoToServer(longitude, latitude, address, null)
                false -> {
                    activity?.let {
                        // The coordinates and address captured above are reused when the remark is
                        // confirmed, so no new fix is taken.
                        remarkDialog = OutOfOfficeRemarkDialog.build(it, object : OutOfOfficeRemarkDialogListener {
                            override fun onConfirmButtonClicked(remark: String) {
                                presenter.postClockInInfoToServer(longitude, latitude, address, remark)
                            }

                            override fun onCancelButtonClicked() {
                                remarkDialog?.dismiss()
                            }

                        })
                        remarkDialog?.show()
                    }
                }
                // Acts as if the user tapped the location-detail text, passing that TextView to
                // the listener.
                null -> onGotoLocationDetailListener?.onClick(requireView().findViewById(R.id.tvGotoLocationDetail))
            }
        } else {
            LogUtils.v(TAG, "[CLOCK_IN] error code = ${aMapLocation.errorCode}, error info = ${aMapLocation.errorInfo}")
            ToastUtils.showLong("高德地图有小差: error code = ${aMapLocation.errorCode}, error info = ${aMapLocation.errorInfo}")
        }
    }

    /**
     * Resets the screen to a gray, disabled button with an empty title and a prompt to locate
     * again.
     */
    override fun updateGeoFenceStatusForLocFail() {
        requireView().findViewById<TextView>(R.id.tvGotoLocationDetail).text = "去重新定位."
        requireView().findViewById<TextView>(R.id.tvClockInTitle).text = ""
        requireView().findViewById<ImageView>(R.id.ivRound)
                .setImageResource(R.drawable.icon_clock_in_round_gray)
        requireView().findViewById<ImageView>(R.id.ivRound).isEnabled = false
    }

    /**
     * Checks the system state itself. With GPS on and either fine or coarse permission granted, it
     * hides the location hint and settings link. With no permission, the link opens
     * CheckNotificationOn.goToSetting. With GPS off, the link opens the system location-source
     * settings. It never enables the button.
     */
    override fun updateGeoFenceStatusForLocClose() {
        requireView().findViewById<ImageView>(R.id.ivRound).isEnabled = false
        requireView().findViewById<TextView>(R.id.tvGotoLocationDetail).text = "去重新定位."
        requireView().findViewById<ImageView>(R.id.ivRound)
                .setImageResource(R.drawable.icon_clock_in_round_gray)
        requireView().findViewById<TextView>(R.id.tvLocationInfo).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvLocationSetting).visibility = View.VISIBLE

        if (GPSPermissionUtils.isOPen(activity) && activity != null) {
            //检测定位权限
            if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                //如果定位权限没开，就跳转到定位权限开启界面
                updateGeoFenceStatusForLocFail()
                requireView().findViewById<TextView>(R.id.tvLocationInfo).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvLocationSetting).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvLocationSetting).setOnClickListener {
                    CheckNotificationOn.goToSetting(activity)
                }
                return
            }
            requireView().findViewById<TextView>(R.id.tvLocationInfo).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvLocationSetting).visibility = View.GONE
        } else {//如果定位服务没开，就跳转到定位服务开启界面
            updateGeoFenceStatusForLocFail()
            requireView().findViewById<TextView>(R.id.tvLocationInfo).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvLocationSetting).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvLocationSetting).setOnClickListener {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                requireContext().startActivity(intent)
            }
        }
    }

    /**
     * True only when the activity is present, fine or coarse permission is granted, and GPS is on;
     * each `?: return false` exits early if the activity is gone.
     */
    private fun canLocate(): Boolean {
        return activity != null && (ActivityCompat.checkSelfPermission(activity
                ?: return false, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity
                ?: return false, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) && GPSPermissionUtils.isOPen(activity)
    }

    /**
     * If locating is not possible, the gray, disabled state set by the LocClose and LocFail paths
     * is left as it is.
     */
    override fun updateGeoFenceStatusForBeingInside() {
        if (!canLocate()) return

        requireView().findViewById<TextView>(R.id.tvClockInTitle).text = "打卡"
        requireView().findViewById<ImageView>(R.id.ivRangeTip).setImageResource(R.drawable.icon_clock_in_inside)
        requireView().findViewById<TextView>(R.id.tvRangeTip).text = "在考勤范围"
        requireView().findViewById<ImageView>(R.id.ivRound).setImageResource(R.drawable.icon_clock_in_round)
        requireView().findViewById<ImageView>(R.id.ivRound).isEnabled = true
    }

    /**
     * Same guard as the inside case; only the title, range icon and range text differ.
     */
    override fun updateGeoFenceStatusForBeingOutside() {
        if (!canLocate()) return

        requireView().findViewById<TextView>(R.id.tvClockInTitle).text = "外勤"
        requireView().findViewById<ImageView>(R.id.ivRangeTip).setImageResource(R.drawable.icon_clock_in_outside)
        requireView().findViewById<TextView>(R.id.tvRangeTip).text = "不在考勤范围"
        requireView().findViewById<ImageView>(R.id.ivRound).setImageResource(R.drawable.icon_clock_in_round)
        requireView().findViewById<ImageView>(R.id.ivRound).isEnabled = true
    }

    /**
     * Built with a null Handler, so onChange is not posted to a looper; the work is therefore
     * posted to the UI thread with a 1000 ms delay. `pause` is checked again inside because the
     * fragment may pause during the wait. Removing the fence, stopping location and then adding
     * the fence rebuilds it for the new provider state.
     */
    private val locationObserver = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            if (!pause) {
                HandlerThreadUtils.runOnUIThreadDelay(Runnable {
                    if (pause) return@Runnable
                    presenter.removeFence()
                    presenter.stopLocation()
                    presenter.addFence()
                    updateGeoFenceStatusForLocClose()
                }, 1000)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so it stays active across onPause and
        // relies on `pause` to ignore changes while the fragment is paused.
        val uri = Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
        activity?.contentResolver?.registerContentObserver(uri, false, locationObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.contentResolver?.unregisterContentObserver(locationObserver)
    }

    @SuppressLint("SimpleDateFormat")
    override fun onTimerUpdate() {
        // HH is the 24-hour field, so half past two in the afternoon shows as 14:30:00.
        val time = SimpleDateFormat("HH:mm:ss").format(Date())
        requireView().findViewById<TextView>(R.id.tvTime).text = time
    }

    override fun onLoadClockInHistorySuccess(result: List<ClockInHistoryViewModel>) {
        // Clearing before adding replaces the list rather than appending. An empty result shows
        // ivEmpty. Otherwise the list scrolls to its last entry, so three records scroll to
        // position 2.
        itemAdapter.clear()
        itemAdapter.add(result)
        if (result.isEmpty()) {
            requireView().findViewById<ImageView>(R.id.ivEmpty).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvList).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.ivEmpty).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvList).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvList).smoothScrollToPosition(result.size - 1)
        }
    }

    override fun onLoadClockInHistoryFailed(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }

    override fun onResume() {
        super.onResume()
        // Cleared before addFence so observer changes are handled again from now on.
        pause = false
        LogUtils.v(TAG, "[CLOCK IN] 打卡fragment onResume")
        presenter.addFence()
        updateGeoFenceStatusForLocClose()
    }

    override fun onPause() {
        super.onPause()
        // Set before the fence is removed so a pending observer task ends without re-adding the
        // fence.
        pause = true
        LogUtils.v(TAG, "[CLOCK IN] 打卡fragment onPause")
        presenter.removeFence()
        presenter.stopLocation()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Tied to the view's lifetime, unlike the observer, which lives until onDestroy.
        presenter.destroyFence()
        presenter.destroyLocationClient()
    }

    override fun onLoadConfigSuccess() {
        // The clock-in area becomes visible only after the config loads.
        requireView().findViewById<ConstraintLayout>(R.id.clClockIn).visibility = View.VISIBLE
    }

    override fun onLoadConfigFailed(msg: String) {
        ToastUtils.showLong("读取打卡配置失败: $msg")
    }

    /**
     * Lets code that holds the fragment reload today's records through the presenter.
     */
    fun callPresenterToLoadToadyClockInHistory() {
        presenter.loadTodayClockInHistory()
    }

    companion object {

        const val TAG = "ClockInFragment"

        /**
         * Both callbacks are stored only in fields, so they are null when the fragment is built by
         * its no-argument constructor; the `?.` calls on them then do nothing.
         */
        @JvmStatic
        fun newInstance(onGotoLocationDetailListener: View.OnClickListener?, onClockInSuccessCallback: OnClockInSuccessCallback?): ClockInFragment {
            val fragment = ClockInFragment()
            fragment.onGotoLocationDetailListener = onGotoLocationDetailListener
            fragment.onClockInSuccessCallback = onClockInSuccessCallback
            return fragment
        }
    }

    /**
     * Created on first use, by setupRecyclerView or by a history callback, whichever runs first.
     */
    private val itemAdapter: ItemAdapter<ClockInHistoryViewModel> by lazy {
        ItemAdapter<ClockInHistoryViewModel>()
    }
}
