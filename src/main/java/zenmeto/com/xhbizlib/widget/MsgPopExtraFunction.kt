/*
 * Lists the entries of a message's long-press menu. Each entry pairs a drawable resource with a
 * string resource, and callers read resId for the icon and functionName for the text. The label is
 * looked up through Cxt on every read, so a language change shows without rebuilding anything.
 */
package zenmeto.com.xhbizlib.widget

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.lanvalor.xhcommonlib.utils.Cxt
import zenmeto.com.xhbizlib.R

/**
 * One entry of a message's long-press menu: its icon and label. An enum, since the Java callers
 * switch over the entries.
 */
enum class MsgPopExtraFunction(@DrawableRes val resId: Int, @StringRes val nameRes: Int) {
    /**
     * Entries are kept in declaration order, which is what values() and ordinal follow. Reordering
     * them changes both for every caller that relies on position.
     */
    FUNCTION_QUOTE(R.drawable.icon_msg_pop_quote, R.string.msg_pop_quote),
    FUNCTION_COPY(R.drawable.icon_msg_pop_copy, R.string.msg_pop_copy),
    /**
     * The withdraw entry uses the revert icon and the revert string resource.
     */
    FUNCTION_WITHDRAW(R.drawable.icon_msg_pop_revert, R.string.msg_pop_revert),
    FUNCTION_RE_SEND(R.drawable.icon_msg_pop_resend, R.string.msg_pop_re_send),
    FUNCTION_FORWARD(R.drawable.icon_msg_pop_forward, R.string.msg_pop_forward),
    FUNCTION_BACKLOG(R.drawable.icon_msg_pop_backlog, R.string.msg_pop_backlog),
    FUNCTION_DELETE(R.drawable.icon_msg_pop_delete, R.string.msg_pop_delete),
    FUNCTION_SWITCH_TO_SINGLE_CHAT(R.drawable.icon_msg_pop_to_single_chat, R.string.msg_pop_switch_to_single_chat),
    FUNCTION_MULTI_SELECT(R.drawable.icon_msg_pop_multi_select, R.string.msg_pop_multi_select),
    FUNCTION_ADD_ESSENCE(R.drawable.icon_msg_pop_essence, R.string.msg_pop_essence),
    FUNCTION_DELETE_ESSENCE(R.drawable.icon_msg_pop_essence_delete, R.string.msg_pop_delete_essence),
    FUNCTION_ADD_EMOJI_IMAGE(R.drawable.icon_msg_pop_add_emoji, R.string.msg_pop_add_emoji),
    FUNCTION_ADD_TO_SHARE(R.drawable.icon_msg_pop_add_to_share, R.string.msg_pop_add_to_share),
    FUNCTION_UPLOAD_TO_CLOUD_SPACE(R.drawable.icon_msg_pop_upload_to_cloud_space, R.string.msg_pop_upload_to_cloud_space),
    FUNCTION_PRINT(R.drawable.icon_msg_pop_print, R.string.msg_pop_print),
    FUNCTION_SCAN_QR_CODE(R.drawable.icon_msg_pop_scan_qr_code, R.string.msg_pop_scan_qr_code);

    /**
     * The label in the current language, read when asked for.
     */
    val functionName: String
        get() = Cxt.getStr(nameRes)
}
