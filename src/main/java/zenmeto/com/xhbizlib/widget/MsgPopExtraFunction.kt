package zenmeto.com.xhbizlib.widget

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.lanvalor.xhcommonlib.utils.Cxt
import zenmeto.com.xhbizlib.R

/**
 * One entry of a message's long-press menu: its icon and label. The entries are fixed instances,
 * so callers compare them by identity.
 */
class MsgPopExtraFunction private constructor(@DrawableRes val resId: Int, @StringRes val nameRes: Int) {

    /**
     * The label in the current language, read when asked for.
     */
    val functionName: String
        get() = Cxt.getStr(nameRes)

    companion object {
        @JvmField val FUNCTION_QUOTE = MsgPopExtraFunction(R.drawable.icon_msg_pop_quote, R.string.msg_pop_quote)
        @JvmField val FUNCTION_COPY = MsgPopExtraFunction(R.drawable.icon_msg_pop_copy, R.string.msg_pop_copy)
        @JvmField val FUNCTION_WITHDRAW = MsgPopExtraFunction(R.drawable.icon_msg_pop_revert, R.string.msg_pop_revert)
        @JvmField val FUNCTION_RE_SEND = MsgPopExtraFunction(R.drawable.icon_msg_pop_resend, R.string.msg_pop_re_send)
        @JvmField val FUNCTION_FORWARD = MsgPopExtraFunction(R.drawable.icon_msg_pop_forward, R.string.msg_pop_forward)
        @JvmField val FUNCTION_BACKLOG = MsgPopExtraFunction(R.drawable.icon_msg_pop_backlog, R.string.msg_pop_backlog)
        @JvmField val FUNCTION_DELETE = MsgPopExtraFunction(R.drawable.icon_msg_pop_delete, R.string.msg_pop_delete)
        @JvmField val FUNCTION_SWITCH_TO_SINGLE_CHAT = MsgPopExtraFunction(R.drawable.icon_msg_pop_to_single_chat, R.string.msg_pop_switch_to_single_chat)
        @JvmField val FUNCTION_MULTI_SELECT = MsgPopExtraFunction(R.drawable.icon_msg_pop_multi_select, R.string.msg_pop_multi_select)
        @JvmField val FUNCTION_ADD_ESSENCE = MsgPopExtraFunction(R.drawable.icon_msg_pop_essence, R.string.msg_pop_essence)
        @JvmField val FUNCTION_DELETE_ESSENCE = MsgPopExtraFunction(R.drawable.icon_msg_pop_essence_delete, R.string.msg_pop_delete_essence)
        @JvmField val FUNCTION_ADD_EMOJI_IMAGE = MsgPopExtraFunction(R.drawable.icon_msg_pop_add_emoji, R.string.msg_pop_add_emoji)
        @JvmField val FUNCTION_ADD_TO_SHARE = MsgPopExtraFunction(R.drawable.icon_msg_pop_add_to_share, R.string.msg_pop_add_to_share)
        @JvmField val FUNCTION_UPLOAD_TO_CLOUD_SPACE = MsgPopExtraFunction(R.drawable.icon_msg_pop_upload_to_cloud_space, R.string.msg_pop_upload_to_cloud_space)
        @JvmField val FUNCTION_PRINT = MsgPopExtraFunction(R.drawable.icon_msg_pop_print, R.string.msg_pop_print)
        @JvmField val FUNCTION_SCAN_QR_CODE = MsgPopExtraFunction(R.drawable.icon_msg_pop_scan_qr_code, R.string.msg_pop_scan_qr_code)
    }
}
