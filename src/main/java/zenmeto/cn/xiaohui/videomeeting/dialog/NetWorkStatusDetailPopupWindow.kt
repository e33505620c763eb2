/*
 * Shows one participant's connection quality and media statistics in a popup. bindData picks the
 * arrow for the orientation, works out from LiveSwitcherInfo whether mic and camera are allowed,
 * then fills the status line, the detail rows and the connect time. updateNetInfo,
 * updateUploadInfo and updateRenderInfo later refresh parts of the view as events arrive, and they
 * reuse the allowed flags set by bindData. So bindData should run first; until it does, those
 * flags are false and every status shows placeholders. Views are looked up by id on each call
 * instead of being cached.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.DateFormatUtil
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.widget.GenericViewHolder

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingConnectionCameraEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingConnectionEvent

@SuppressLint("SetTextI18n")
open class NetWorkStatusDetailPopupWindow(var context: Context) : PopupWindow() {
    /**
     * Uses the inflated layout as the content, with a fixed 256dp width and a wrapped height.
     * Being focusable and touchable outside lets a touch outside the popup dismiss it.
     */
    val viewHolder = GenericViewHolder(context, R.layout.dialog_meeting_net_work_info).also {
        contentView = it.rootView
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        width = DensityUtils.dp2px(256f)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
    }

    /**
     * Shared state set in bindData and read by the later update calls; all of it stays false until
     * bindData runs.
     */
    private var isMicAllowed = false
    private var isCameraAllowed = false
    private var isAnyTrackAllowed = false
    private var isStatusValid = false

    // key: netWorkStatus (1 good, 2 normal, 3 bad, 0 none), value: text color
    var netStatusColorMapper = HashMap<Int, Int>().also {
        it[1] = Cxt.getColor(R.color.color_00db40)
        it[2] = Cxt.getColor(R.color.color_fccb00)
        it[3] = Cxt.getColor(R.color.color_fc465f)
        it[0] = Cxt.getColor(R.color.white)
    }

    fun bindData(data: LiveSwitcherInfo?, isPortrait: Boolean) {
        // Portrait shows the down arrow and landscape shows the right arrow. INVISIBLE rather than
        // GONE keeps both arrows' space in the layout.
        if (isPortrait) {
            contentView.findViewById<ImageView>(R.id.ivArrowRight).visibility = View.INVISIBLE
            contentView.findViewById<ImageView>(R.id.ivArrowDown).visibility = View.VISIBLE
        } else {
            contentView.findViewById<ImageView>(R.id.ivArrowDown).visibility = View.INVISIBLE
            contentView.findViewById<ImageView>(R.id.ivArrowRight).visibility = View.VISIBLE
        }

        // A null track flag counts as false, and the allow value must be exactly 1. For example,
        // audioTrackFlag true with allowMic 0 gives false.
        isMicAllowed = data != null && data.audioTrackFlag == true && data.allowMic == 1
        isCameraAllowed = data != null && data.videoTrackFlag == true && data.allowCamera == 1
        // When neither mic nor camera is allowed, the stats show placeholders even if the
        // connection event is valid.
        isAnyTrackAllowed = isMicAllowed || isCameraAllowed

        applySwitcherInfo(data)


        // -1 marks a missing event or time, and shows "--" instead of a formatted date.
        val time = data?.connectionEvent?.connectTime ?: -1L
        if (time != -1L) {
            contentView.findViewById<TextView>(R.id.tvConnect).text =
                DateFormatUtil.format("yyyy-MM-dd HH:mm:ss", time)
        } else {
            contentView.findViewById<TextView>(R.id.tvConnect).text = "--"
        }
    }

    /**
     * Refreshes everything from the switcher info. A null nickname falls back to the literal
     * shown. useDash is true, so invalid upload text reads "-- kbps".
     */
    private fun applySwitcherInfo(info: LiveSwitcherInfo?) {
        val event = info?.connectionEvent
        val dataValid = event != null && event.isValid
        isStatusValid = dataValid && isAnyTrackAllowed
        val nickName = info?.nickName ?: "连接中"
        showNetStatus(info?.netWorkStatus ?: 0, isStatusValid, nickName)
        showDetails(info?.connectionEvent, isStatusValid, true)
    }

    /**
     * Uses isAnyTrackAllowed from the last bindData. Unlike applySwitcherInfo, invalid data shows
     * "0 kbps" for upload because useDash is false.
     */
    fun updateNetInfo(data: MeetingConnectionEvent) {
        val dataValid = data.isValid
        isStatusValid = dataValid && isAnyTrackAllowed
        showNetStatus(data.netWorkStatus, isStatusValid, data.userNickName)
        showDetails(data, isStatusValid, false)
    }

    /**
     * Writes the upload row without checking validity. A zero diff forces "0"; otherwise the
     * event's formatted string is shown.
     */
    fun updateUploadInfo(data: MeetingConnectionEvent) {
        val bytesSent = if (data.bytesSentDiff == 0L) "0" else data.bytesSentStr
        contentView.findViewById<TextView>(R.id.tvnNetworkUpLoad).text = "$bytesSent kbps"
    }

    /**
     * The resolution is always written. The frame rate shows only when the camera was allowed at
     * the last bindData, otherwise "0 fps".
     */
    fun updateRenderInfo(cameraEvent: MeetingConnectionCameraEvent) {
        contentView.findViewById<TextView>(R.id.tvCameraRatio).text =
            "${cameraEvent.width} * ${cameraEvent.height}"
        if (isCameraAllowed) {
            contentView.findViewById<TextView>(R.id.tvCameraRate).text = "${cameraEvent.frameRate} fps"
        } else {
            contentView.findViewById<TextView>(R.id.tvCameraRate).text = "0 fps"
        }
    }

    /**
     * The bracketed label is set only when the data is valid and the status is 1 to 3. For
     * example, a valid status 2 gives "Title [normal label]" in the key-2 colour. Invalid data
     * gives "[--]" in the key-0 colour.
     */
    private fun showNetStatus(netStatus: Int, isValid: Boolean, nickName: String) {
        val quantile = if (isValid) {
            when (netStatus) {
                1 -> Cxt.getStr(R.string.meeting_net_status_detail_good)
                2 -> Cxt.getStr(R.string.meeting_net_status_detail_normal)
                3 -> Cxt.getStr(R.string.meeting_net_status_detail_bad)
                else -> "--"
            }
        } else {
            "--"
        }
        val text: String = Cxt.getStr(R.string.meeting_net_status_detail_title, nickName) + " [" + quantile + "]"
        val spanString = SpannableStringBuilder(text).apply {
            val color = if (isValid) {
                // Looks up the colour by the raw status, so the status must be a key in
                // netStatusColorMapper.
                netStatusColorMapper[netStatus]!!
            } else {
                netStatusColorMapper[0]!!
            }
            // Colours the appended label to the end: "Title [good]" colours " [good]". The start is
            // measured from the end, so spaces in the title or nickname do not shift it.
            setSpan(ForegroundColorSpan(color), text.length - (" [" + quantile + "]").length, text.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        }

        contentView.findViewById<TextView>(R.id.tvNetworkStatus).text = spanString
    }

    /**
     * Fills the detail rows from the event only when it is valid and non-null. The loss percentage
     * is coloured by the event's status. Otherwise every row shows placeholders, and useDash only
     * picks "--" or "0" for the upload row.
     */
    private fun showDetails(event: MeetingConnectionEvent?, isValid: Boolean, useDash: Boolean) {
        if (isValid && event != null) {
            contentView.findViewById<TextView>(R.id.tvnNetworkUpLoad).text = "${event.bytesSentStr} kbps"
            contentView.findViewById<TextView>(R.id.tvnNetworkLostPercent).text = "${event.packetsLostPercentStr} %"
            contentView.findViewById<TextView>(R.id.tvnNetworkLostPercent)
                .setTextColor(netStatusColorMapper[event.netWorkStatus]!!)
            contentView.findViewById<TextView>(R.id.tvnNetworkCurrentLost).text = "${event.packetsLostDiff} 个"
            contentView.findViewById<TextView>(R.id.tvnNetworkTotalLost).text = "${event.packetsLostTotal} 个"
            contentView.findViewById<TextView>(R.id.tvnNetworkJitter).text = "${event.jitterStr} ms"
        } else {
            val placeholder = if (useDash) "--" else "0"
            contentView.findViewById<TextView>(R.id.tvnNetworkUpLoad).text = "$placeholder kbps"
            contentView.findViewById<TextView>(R.id.tvnNetworkLostPercent).text = "-- %"
            contentView.findViewById<TextView>(R.id.tvnNetworkLostPercent)
                .setTextColor(netStatusColorMapper[0]!!)
            contentView.findViewById<TextView>(R.id.tvnNetworkCurrentLost).text = "-- 个"
            contentView.findViewById<TextView>(R.id.tvnNetworkTotalLost).text = "-- 个"
            contentView.findViewById<TextView>(R.id.tvnNetworkJitter).text = "-- ms"
        }

        // Both camera rows are reset on every call. A later updateRenderInfo is therefore needed
        // to show real camera values again.
        contentView.findViewById<TextView>(R.id.tvCameraRatio).text = "--"
        contentView.findViewById<TextView>(R.id.tvCameraRate).text = "-- fps"

    }

}
