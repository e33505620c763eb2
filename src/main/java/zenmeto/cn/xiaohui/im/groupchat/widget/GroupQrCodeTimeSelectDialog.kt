/*
 * Shows a bottom dialog for choosing how long a group QR code stays valid, with options for no
 * limit, six hours and twelve hours, plus a cancel button. Choosing an option builds a label and
 * an expiry time in epoch milliseconds from its code, passes both to mCallBack, then dismisses the
 * dialog. Cancel only dismisses.
 */
package zenmeto.cn.xiaohui.im.groupchat.widget

import android.view.View
import android.widget.TextView
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import java.util.Calendar
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

/**
 * 群组二维码有效时间选择对话框
 */
class GroupQrCodeTimeSelectDialog : BaseBottomDialog() {

    /**
     * Receives the chosen label and expiry time; if it is null, the dialog still dismisses without
     * reporting a choice.
     */
    var mCallBack: ((expireTimeLabel: String, expireTime: Long) -> Unit)? = null

    /**
     * Option codes read by computeExpireTime and getExpireLabel; any other value falls into their
     * else branches.
     */
    companion object {
        const val UNLIMITED_TIME = 0x101
        const val SIX_HOURS = 0x102
        const val TWELVE_HOURS = 0x103
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_group_qr_code_valid_time_select
    }

    override fun bindView(v: View?) {
        requireView().findViewById<TextView>(R.id.tvUnLimit).clickWithTrigger {
            mCallBack?.invoke(UNLIMITED_TIME.getExpireLabel(),UNLIMITED_TIME.computeExpireTime())
            this.dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvSixHour).clickWithTrigger {
            mCallBack?.invoke(SIX_HOURS.getExpireLabel(),SIX_HOURS.computeExpireTime())
            this.dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvTwelveHour).clickWithTrigger {
            mCallBack?.invoke(TWELVE_HOURS.getExpireLabel(),TWELVE_HOURS.computeExpireTime())
            this.dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvCancel).clickWithTrigger {
            this.dismiss()
        }
    }


    /**
     * Adds the offset to the current hour and lets Calendar normalise overflow, so 22:30 plus 6
     * sets HOUR_OF_DAY to 28 and yields 04:30 the next day.
     */
    private fun Int.computeExpireTime() :Long {
        val cal = Calendar.getInstance()
        val currHour = cal.get(Calendar.HOUR_OF_DAY)
        return when(this) {
            SIX_HOURS -> {
                cal.set(Calendar.HOUR_OF_DAY,currHour+6)
                cal.timeInMillis
            }
            TWELVE_HOURS -> {
                cal.set(Calendar.HOUR_OF_DAY,currHour+12)
                cal.timeInMillis
            }
            else -> {
                // UNLIMITED_TIME, and any code without its own branch, gets this fixed value.
                9999999999999
            }
        }
    }


    /**
     * Maps the option code to the label text passed to the callback.
     */
    private fun Int.getExpireLabel() :String {
        return when(this) {
            SIX_HOURS -> {
                "6小时后失效"
            }
            TWELVE_HOURS -> {
                "12小时后失效"
            }
            else -> {
                "无效期限制"
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
