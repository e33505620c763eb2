package zenmeto.cn.xiaohui.bluetoothpunchcard

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bluetoothpunchcard.presenter.BluetoothPunchCardPresenter
import zenmeto.cn.xiaohui.bluetoothpunchcard.presenter.BluetoothPunchCardProtocol
import zenmeto.cn.xiaohui.bluetoothpunchcard.presenter.BluetoothUUIDModel

/**
 * The punch card page ("url", titled "title") with a Bluetooth check beside it: the beacon UUIDs
 * of the company's punch points come from "host", and a low energy scan tells whether one of
 * them is in range.
 */
@Route(path = "/oa/bluetooth_punch_card")
class BluetoothPunchCardActivity : BaseXhMvpActivity<BluetoothPunchCardProtocol.Presenter>(), BluetoothPunchCardProtocol.View {

    private val punchUuids = HashSet<String>()
    private var scanning = false

    override fun getLayoutId() = R.layout.activity_bluetooth_punch_card

    override fun initPresenter(): BluetoothPunchCardProtocol.Presenter = BluetoothPunchCardPresenter(this)

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData() {
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("title") ?: ""
        findViewById<android.view.View>(R.id.llBack).setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        intent.getStringExtra("url")?.takeIf { it.isNotEmpty() }?.let { webView.loadUrl(it) }
        presenter.getBluetoothUuidList(intent.getStringExtra("host")?.takeIf { it.isNotEmpty() })
    }

    override fun getBluetoothUuidListSuccess(data: List<BluetoothUUIDModel>?) {
        punchUuids.clear()
        data?.forEach { punchUuids.add(it.uuid.lowercase()) }
        if (punchUuids.isEmpty()) {
            showStatus(getString(R.string.bluetooth_punch_no_point))
            return
        }
        val scanner = BluetoothAdapter.getDefaultAdapter()?.takeIf { it.isEnabled }?.bluetoothLeScanner
        if (scanner == null) {
            showStatus(getString(R.string.bluetooth_punch_turn_on))
            return
        }
        try {
            scanner.startScan(scanCallback)
            scanning = true
            showStatus(getString(R.string.bluetooth_punch_searching))
        } catch (e: SecurityException) {
            showStatus(getString(R.string.bluetooth_punch_turn_on))
        }
    }

    override fun getBluetoothUuidListFailure(errMsg: String) {
        showStatus(getString(R.string.bluetooth_punch_no_point))
    }

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val uuid = beaconUuid(result.scanRecord?.getManufacturerSpecificData(APPLE_ID)) ?: return
            if (punchUuids.contains(uuid)) {
                showStatus(getString(R.string.bluetooth_punch_in_range))
            }
        }
    }

    private fun showStatus(text: String) {
        findViewById<TextView>(R.id.tvBluetoothStatus).text = text
    }

    override fun onDestroy() {
        if (scanning) {
            try {
                BluetoothAdapter.getDefaultAdapter()?.bluetoothLeScanner?.stopScan(scanCallback)
            } catch (ignored: SecurityException) {
            }
        }
        super.onDestroy()
    }

    override fun finishActivity() {
        finish()
    }

    companion object {
        private const val APPLE_ID = 0x004C

        /** The proximity UUID of an iBeacon frame (02 15, then 16 bytes), lower case with dashes. */
        @JvmStatic
        fun beaconUuid(data: ByteArray?): String? {
            if (data == null || data.size < 18 || data[0].toInt() != 0x02 || data[1].toInt() != 0x15) {
                return null
            }
            val hex = StringBuilder()
            for (i in 2 until 18) {
                hex.append(String.format("%02x", data[i].toInt() and 0xFF))
                if (i == 5 || i == 7 || i == 9 || i == 11) hex.append('-')
            }
            return hex.toString()
        }
    }
}
