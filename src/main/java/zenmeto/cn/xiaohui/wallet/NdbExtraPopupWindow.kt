/*
 * Adds three entries after the entries from the base popup: scan, payment code, and order list.
 * Each entry starts a different activity from mActivity. initContentView fills the shared
 * mFunctionList. The private open methods are the actions tied to each entry.
 */
package zenmeto.cn.xiaohui.wallet

import android.app.Activity
import android.content.Intent

import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.GenericViewHolder
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.scan.ScanActivity

class NdbExtraPopupWindow(activity: Activity) : ExtraFunctionPopupWindow(activity) {

    var mAlreadyReadCallBack: (() -> Unit)? = null

    /**
     * super.initContentView runs first, so these entries follow any the base class adds. If mFunctionList
     * is null, nothing is added.
     */
    override fun initContentView(holder: GenericViewHolder?) {
        super.initContentView(holder)
        mFunctionList?.add(ExtraFunction(R.mipmap.ndb_menu_scan_icon, Cxt.getStr(R.string.clouder_menu_scan)) {
            openScan()
        })
        mFunctionList?.add(ExtraFunction(R.mipmap.ndb_menu_charge_icon, Cxt.getStr(R.string.xhpay_qrcode)) {
            openPaymentCode()
        })
        mFunctionList?.add(ExtraFunction(R.mipmap.ndb_menu_orderlist_icon, Cxt.getStr(R.string.xhpay_order_list)) {
            openOrderList()
        })
    }

    private fun openPaymentCode() {
        PaymentCodeActivity.start(mActivity)
    }

    private fun openOrderList() {
        PayOrderIndexActivity.goActivity(mActivity)
    }

    private fun openScan() {
        // Plain intent with no extras; ScanActivity gets no result handling here.
        val mainIntent = Intent(mActivity, ScanActivity::class.java)
        mActivity.startActivity(mainIntent)
    }
}
